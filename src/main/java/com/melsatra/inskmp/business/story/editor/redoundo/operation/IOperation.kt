/*
 * Common type of undo/redo records; each exposes its operation state.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.operation

interface IOperation {
    val operationState: ProjectOperationState
}

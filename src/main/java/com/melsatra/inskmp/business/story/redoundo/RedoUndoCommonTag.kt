/*
 * Pairs a redo/undo operation event with a user operation that can be set later.
 */
package com.melsatra.inskmp.business.story.redoundo

import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation

data class RedoUndoCommonTag(
    val operationEvent: RedoUndoOperationEvent,
    var userOperation: IOperation? = null,
)

/*
 * Marks edit metadata that the V2 redo/undo editor copies.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

interface IRedoUndoEditorV2Dependency : IEditDataCopy

/*
 * Carries the data tied to one redo/undo step: per direction a seek position, a state to change to
 * and one to check, a selected line and split data, plus the user operation.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.extradata

import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation

/**
 * Seek positions and selected lines default to -1, the rest to null; fields from redoSplitData on
 * are var, so they can be set after construction.
 */
data class RedoUndoExtraData(
    val operationNameId: Int,
    val undoSeekPosition: Double = -1.0,
    val redoSeekPosition: Double = -1.0,
    val undoChangeState: ProjectEditState? = null,
    val redoChangeState: ProjectEditState? = null,
    val undoSelectLine: Int = -1,
    val redoSelectLine: Int = -1,
    var redoSplitData: SplitExtraData? = null,
    var undoSplitData: SplitExtraData? = null,
    var undoCheckState: ProjectEditState? = null,
    var redoCheckState: ProjectEditState? = null,
    var trackUndoSeekPosition: Double? = null,
    var trackRedoSeekPosition: Double? = null,
    var userOperation: IOperation? = null
) {
}

/*
 * Records inserting a clip at addIndex, optionally splitting the clip at splitIndex first;
 * splitIndex is passed up as clipIndex.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.operation

class SplitAndInsertClipOperation (
    private val splitIndex:Int,
    val addIndex:Int,
    val needSplit: Boolean
):NodeOperation(ProjectOperationState.NODE_SPLIT_AND_ADD, splitIndex) {

    override val operationState = ProjectOperationState.NODE_SPLIT_AND_ADD


    /**
     * Omits inherited swap and trim fields.
     */
    override fun toString(): String {
        return "SplitAndInsertClipOperation(splitIndex=$splitIndex, addIndex=$addIndex, needSplit=$needSplit)"
    }

}

/*
 * Records adding addClipSize clips at clipIndex as a node operation, with its state fixed to
 * NODE_ADD.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.operation

open class AddNodeOperation(
    clipIndex: Int,
    val addClipSize: Int
) : NodeOperation(ProjectOperationState.NODE_ADD, clipIndex) {

    override val operationState = ProjectOperationState.NODE_ADD

    override fun toString(): String {
        return "AddNodeOperation(clipIndex = $clipIndex addClipSize=$addClipSize)"
    }

}

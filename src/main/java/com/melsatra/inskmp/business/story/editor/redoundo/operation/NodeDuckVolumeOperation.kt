/*
 * Notes, during a clip volume edit, whether background music ducking changed; it can be attached
 * to a NodeVolumeOperation as its child.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.operation

data class NodeDuckVolumeOperation(
    private val duckClipIndex:Int,
    val hasChangedDuckVolume:Boolean
):NodeOperation(ProjectOperationState.NODE_DUCK_VOLUME_ENABLE, duckClipIndex) {

    override val operationState = ProjectOperationState.NODE_DUCK_VOLUME_ENABLE
    override fun toString(): String {
        return "NodeDuckVolumeOperation(state=$state,duckClipIndex=$duckClipIndex, hasChangedDuckVolume=$hasChangedDuckVolume)"
    }

    /**
     * Besides the inherited checks (state, clipIndex, swapTargetIndex, isTrimStart), also compares
     * duckClipIndex and the flag.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NodeDuckVolumeOperation) return false
        if (!super.equals(other)) return false

        if (duckClipIndex != other.duckClipIndex) return false
        if (hasChangedDuckVolume != other.hasChangedDuckVolume) return false

        return true
    }

    /**
     * Extends the parent hash with the same two fields, matching equals.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + duckClipIndex
        result = 31 * result + hasChangedDuckVolume.hashCode()
        return result
    }

}

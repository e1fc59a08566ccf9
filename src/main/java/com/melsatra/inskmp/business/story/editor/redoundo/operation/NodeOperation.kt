/*
 * Base record for timeline clip (node) edits: state plus clip index, with optional swap target and
 * trim side set after construction. Equality covers all four values.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.operation

open class NodeOperation(
    val state: ProjectOperationState,
    val clipIndex:Int
):IOperation{

    override val operationState = state

    /**
     * Stays -1 unless a caller sets it after construction.
     */
    var swapTargetIndex: Int = -1

    var isTrimStart = false // 当前变化的裁剪是头部裁剪

    override fun toString(): String {
        return "NodeOperation(state=$state, clipIndex=$clipIndex, swapTargetIndex=$swapTargetIndex)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NodeOperation) return false

        if (state != other.state) return false
        if (clipIndex != other.clipIndex) return false
        if (swapTargetIndex != other.swapTargetIndex) return false
        if (isTrimStart != other.isTrimStart) return false

        return true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + clipIndex
        result = 31 * result + swapTargetIndex
        result = 31 * result + isTrimStart.hashCode()
        return result
    }

    companion object{
        /**
         * A sentinel clipIndex below any valid position and distinct from the -1 swap default.
         */
        const val OPERATION_ALL_INDEX = -1000
    }

}

/*
 * Records an effect operation by state, effect type and id; operationState mirrors state.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.operation

open class MeiSheOperation(
    val state: ProjectOperationState,
    val meisheType: MeiSheType,
    val meisheId: String,
) : IOperation {

    override val operationState = state

    /**
     * NONE maps to no SDK effect type in toKMPMeisheEffectType.
     */
    enum class MeiSheType{
        SUBTITLE,STICKER,EFFECT,NONE
    }


    /**
     * Equal when state, type and id match; hashCode combines the same three fields so hashed
     * collections stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeiSheOperation) return false

        if (this.state != other.state) return false
        if (this.meisheType != other.meisheType) return false
        if (meisheId != other.meisheId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + meisheType.hashCode()
        result = 31 * result + meisheId.hashCode()
        return result
    }
}

/*
 * Holds a MeiShe transition with optional resourceSign and licSign. Its none and validity checks
 * come only from the ITransitionMetaData defaults, so neither sign affects them.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.transition

data class MeiSheTransition(
    override val uuid: String,
    override var duration: Double,
    override var transitionName: String? = null,
    var resourceSign: String?,
    var licSign: String?,
    override val extraInfo: Any? = null,
) : ITransitionMetaData {
    override val type: TransitionEffectType = TransitionEffectType.MeiSheTransition

    override fun isNone(): Boolean {
        return super.isNone()
    }

    override fun isValid(): Boolean {
        return super.isValid()
    }

    override fun copyData(): ITransitionMetaData {
        // The copy is shallow, so extraInfo is shared with the original.
        return this.copy()
    }
}

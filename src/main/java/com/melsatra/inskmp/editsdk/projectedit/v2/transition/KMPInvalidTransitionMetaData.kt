/*
 * Null-object transition typed None, so isValid returns false, and copyData hands back this same
 * instance.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.transition

import com.melsatra.inskmp.editsdk.utils.generateUUID

class KMPInvalidTransitionMetaData: ITransitionMetaData {
    override var transitionName: String? = null
    override val type: TransitionEffectType = TransitionEffectType.None
    override var duration: Double = 0.0
    override val extraInfo: Any? = null
    override fun copyData(): ITransitionMetaData = this
    /**
     * Each instance draws its own id at construction.
     */
    override val uuid: String = generateUUID()
}

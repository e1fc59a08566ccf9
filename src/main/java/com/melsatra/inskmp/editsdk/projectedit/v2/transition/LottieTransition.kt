/*
 * Describes a Lottie-type transition and decides whether it is usable by looking up JSON in
 * LottieTransitionJsonCacheUtil. isValid first applies the ITransitionMetaData default check, then
 * needs non-empty JSON found by uuid, and for a 360 transition also non-empty JSON found by
 * vr360JsonSign.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.transition

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieTransitionJsonCacheUtil

/**
 * 注意这里的 baseJsonSign 和 vr360JsonSign 需要先注册到 [LottieTransitionJsonCacheUtil]
 */
data class LottieTransition(
    override val uuid: String,
    override var duration: Double,
    override var transitionName: String? = null,
    /** 是否为360度转场 */
    val isVr360Transition: Boolean,
    val baseJsonSign: String,
    val vr360JsonSign: String,
    override val extraInfo: Any? = null,
) : ITransitionMetaData {
    override val type: TransitionEffectType = TransitionEffectType.LottieTransition

    override fun isNone(): Boolean {
        return super.isNone()
    }

    override fun copyData(): ITransitionMetaData {
        // The copy is shallow, so extraInfo is shared with the original.
        return this.copy()
    }

    override fun isValid(): Boolean {
        if (!super.isValid()) {
            return false
        }
        return if (isVr360Transition) {
            // For a 360 transition, an empty result from either lookup makes it invalid.
            LottieTransitionJsonCacheUtil.getJson(uuid).isNotEmpty() &&
                    LottieTransitionJsonCacheUtil.getJsonBy(vr360JsonSign).isNotEmpty()
        } else {
            // baseJsonSign is not checked here; only the uuid lookup decides.
            LottieTransitionJsonCacheUtil.getJson(uuid).isNotEmpty()
        }
    }
}

/*
 * Describes a NewPano transition with a turning point, a base duration, optional motion-blur
 * parameters and a mutable transDuration. isValid first applies the ITransitionMetaData default
 * check, then needs non-empty cached JSON for baseJsonSign only. A missing JSON for vr360JsonSign
 * does not make it invalid.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.transition

import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.INewPanoCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieTransitionJsonCacheUtil

/**
 * ## NewPano 转场
 *
 * 注意这里的 baseJsonSign 和 vr360JsonSign 需要先注册到 [LottieTransitionJsonCacheUtil]
 */
data class NewPanoTransition(
    override val uuid: String,
    override var duration: Double,
    override var transitionName: String? = null,
    val baseJsonSign: String,
    val vr360JsonSign: String,
    val configTurningPoint: Double,
    val configBaseTransitionDuration: Int,
    val motionBlurParams: INewPanoCutScene.MotionBlurParams?,
    var transDuration: Int = 0,
    override val extraInfo: Any? = null,
) : ITransitionMetaData {
    override val type: TransitionEffectType = TransitionEffectType.NewPanoTransition

    override fun isNone(): Boolean {
        return super.isNone()
    }

    override fun copyData(): ITransitionMetaData {
        // The copy is shallow, so motionBlurParams and extraInfo are shared with the original.
        return this.copy()
    }

    override fun isValid(): Boolean {
        if (!super.isValid()) {
            return false
        }
        // 如果是 newpano 转场, vr360的转场不影响
        return LottieTransitionJsonCacheUtil.getJsonBy(baseJsonSign).isNotEmpty()
    }
}

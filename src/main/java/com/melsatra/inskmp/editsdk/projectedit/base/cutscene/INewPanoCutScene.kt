/*
 * Contract for panoramic cut scenes. It exposes a pano JSON path, the base transition JSON and its
 * duration, a turning point, and optional motion-blur settings.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.cutscene

interface INewPanoCutScene : ICutScene {

    val panoJsonPath: String?

    fun getConfigTurningPoint(): Double

    val baseTransitionJson: String

    fun getBaseTransitionDuration(): Int

    fun getMotionBlurParams(): MotionBlurParams?

    data class MotionBlurParams(
        var blurStrength: Float = 1.0f,
        var blurThreshold: Float = 1.0f,
    )

}

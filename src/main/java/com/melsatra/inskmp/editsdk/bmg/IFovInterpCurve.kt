/*
 * Contract that FovInterpCurveWrapper meets by delegating to the platform curve, so callers work
 * with EyePoint and KmpFovInterpCurveConfig rather than platform types.
 */
package com.melsatra.inskmp.editsdk.bmg

interface IFovInterpCurve {
    fun getModelAlphaYFovRad(yCameraFovRad: Double, distance: Double): Double
    fun getModelAlphaXFovRad(xCameraFovRad: Double, distance: Double, aspect: Float): Double
    fun getDegreeFov(radFov: Double): Double
    fun getRadiansFov(degreeFov: Double): Double
    fun getCameraYFovRadWithRealXFovRadCompat(realXFovRad: Double): EyePoint
    val fovInterpCurveConfig: KmpFovInterpCurveConfig
    fun getInterpGetRealXFovRadWithYFovRad(yFovRad: Double, distance: Double, aspect: Float): Double
}

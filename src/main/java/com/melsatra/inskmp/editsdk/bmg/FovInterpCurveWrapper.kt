/*
 * Adapts a platform FovInterpCurve to IFovInterpCurve. Numeric methods pass their arguments
 * straight through. Results that are platform eye points or configs are converted to EyePoint or
 * KmpFovInterpCurveConfig on every call, so each caller gets a fresh copy that shares nothing with
 * platformCurve.
 */
package com.melsatra.inskmp.editsdk.bmg

class FovInterpCurveWrapper(
    private val platformCurve: com.melsatra.arvbmg.fovInterpCurve.FovInterpCurve
) : IFovInterpCurve {

    override fun getModelAlphaYFovRad(yCameraFovRad: Double, distance: Double): Double =
        platformCurve.getModelAlphaYFovRad(yCameraFovRad, distance)

    override fun getModelAlphaXFovRad(xCameraFovRad: Double, distance: Double, aspect: Float): Double =
        platformCurve.getModelAlphaXFovRad(xCameraFovRad, distance, aspect)

    override fun getDegreeFov(radFov: Double): Double =
        platformCurve.getDegreeFov(radFov)

    override fun getRadiansFov(degreeFov: Double): Double =
        platformCurve.getRadiansFov(degreeFov)

    /**
     * Delegates to the platform method of the same name without the Compat suffix, then converts
     * the returned eye point.
     */
    override fun getCameraYFovRadWithRealXFovRadCompat(realXFovRad: Double): EyePoint {
        return platformCurve.getCameraYFovRadWithRealXFovRad(realXFovRad).toKMP()
    }

    override val fovInterpCurveConfig: KmpFovInterpCurveConfig
        // Each read builds a new converted copy, so edits to the result do not reach
        // platformCurve.
        get() = platformCurve.getmFovInterpCurveConfig().toKMP()

    /**
     * Calls the platform method through its class, not through platformCurve, so the result
     * depends only on the three arguments and never on this curve's config.
     */
    override fun getInterpGetRealXFovRadWithYFovRad(yFovRad: Double, distance: Double, aspect: Float): Double {
        return com.melsatra.arvbmg.fovInterpCurve.FovInterpCurve.getInterpGetRealXFovRadWithYFovRad(yFovRad, distance, aspect)
    }
}

/*
 * Bridges the shared config to the platform FovInterpCurve: the config is converted with
 * toPlatform to build the curve, and a query result is converted back with toKMP.
 */
package com.melsatra.inskmp.editsdk.bmg

import com.melsatra.arvbmg.fovInterpCurve.FovInterpCurve

fun KmpFovInterpCurveConfig.getCameraXFovRadWithRealXFovRad(realXFov: Float): EyePoint {
    TODO("KmpFovInterpCurveConfig.getCameraXFovRadWithRealXFovRad Not yet implemented")
}

fun KmpFovInterpCurveConfig.getCameraYFovRadWithRealXFovRad(realXFov: Float): EyePoint {
    val cameraYFovRadWithRealXFovRad =
        FovInterpCurve(this.toPlatform()).getCameraYFovRadWithRealXFovRad(realXFov.toDouble())
    return cameraYFovRadWithRealXFovRad.toKMP()
}

/**
 * Builds the curve once and hands it to the wrapper, unlike the query function above, which builds
 * a new curve on every call.
 */
fun createFovInterpCurveWrapper(fovConfig: KmpFovInterpCurveConfig): IFovInterpCurve {
    return FovInterpCurveWrapper(FovInterpCurve(fovConfig.toPlatform()))
}

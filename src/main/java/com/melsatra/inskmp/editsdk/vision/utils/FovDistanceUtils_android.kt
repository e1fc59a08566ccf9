/*
 * Android implementations of the two platform functions FovDistanceUtils calls. One forwards the
 * yFov/distance-to-real-xFov query to FovInterpCurve. The other builds a FovInterpCurve from a
 * FovInterpConfig and wraps it as IFovInterpCurve.
 */
package com.melsatra.inskmp.editsdk.vision.utils

import com.melsatra.arvbmg.fovInterpCurve.FovInterpCurve
import com.melsatra.arvbmg.util.EyePointManager
import com.melsatra.inskmp.editsdk.bmg.FovInterpCurveWrapper
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig

fun convertCameraYFovAndDistanceToRealXFov(
    cameraYFov: Double,
    distance: Double,
    aspect: Float,
): Double {
    return FovInterpCurve.getInterpGetRealXFovRadWithYFovRad(cameraYFov, distance, aspect)
}

fun createFovInterpCurve(fovInterpConfig: FovInterpConfig?): IFovInterpCurve? {
    if (fovInterpConfig == null) return null

    val fovInterpCurveConfig = FovInterpCurve.FovInterpCurveConfig().apply {
        // Float division of widthRatio by heightRatio, so 16 and 9 give about 1.778.
        aspect = fovInterpConfig.widthRatio.toFloat() / fovInterpConfig.heightRatio
        deDistort = fovInterpConfig.isDewarp
        startRealYFovDegree = fovInterpConfig.startYPaniniFov.toDouble()
        endRealYFovDegree = fovInterpConfig.endYPaniniFov.toDouble()
        debug = false
        // Key points are converted to EyePoints, sorted by ascending fov, and copied into the
        // ArrayList the curve config expects.
        eyePointArrayList = ArrayList(fovInterpConfig.keyPoints
            .map { kp ->
                EyePointManager.EyePoint().apply {
                    fov = kp.fov.toDouble()
                    distance = kp.distance.toDouble()
                    modelAlpha = kp.modelAlpha.toDouble()
                }
            }
            .sortedBy { it.fov })
    }
    return FovInterpCurveWrapper(FovInterpCurve(fovInterpCurveConfig))
}

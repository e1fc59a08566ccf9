/*
 * Builds a platform FovInterpCurveApei from an optional curve config and start and end eye points,
 * and converts each looked-up eye point back to EyePoint.
 */
package com.melsatra.inskmp.editsdk.bmg

class FovInterpCurveApei(
    curveConfig: KmpFovInterpCurveConfig?,
    startPoint: EyePoint,
    endPoint: EyePoint
) {

    /**
     * A null curveConfig is passed on as null.
     */
    private val inner = com.melsatra.arvbmg.fovInterpCurve.FovInterpCurveApei(
        curveConfig?.toPlatform(),
        startPoint.toPlatform(),
        endPoint.toPlatform()
    )

    fun getEyePointWithRatio(ratio: Float): EyePoint {
        return inner.getEyePointWithRatio(ratio).toKMP()
    }
}

/*
 * Carries the inputs for an omni Panini FOV interpolation curve: aspect ratio, dewarp flag, and
 * start and end Y FOV degrees.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey
import com.melsatra.inskmp.editsdk.bmg.EyePoint

data class SetOmniPaniniFovInterpCurveReqParam(
    var aspectRatio: Double,
    var isDewarp: Boolean,
    var startRealYFovDegree: Double,
    var endRealYFovDegree: Double,
) : IRenderReqParam {

    override val key: RenderRequestKey = RenderRequestKey.SetOmniPaniniInterpCurve
    /**
     * Set after construction: fields declared in the body are not used by the data class's equals,
     * hashCode or copy.
     */
    var debugMode: Boolean = false
    var curvePoints: Array<EyePoint>? = null
}

/*
 * Enables or disables pinch gestures as a render request, with a limit that defaults to 0.1 when
 * omitted.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class SetPinchGestureInfoReqParam(val enable: Boolean, val limit: Float = 0.1f) : IRenderReqParam {
    override val key: RenderRequestKey = RenderRequestKey.SetPinchGestureInfo
}

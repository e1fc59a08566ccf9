/*
 * Carries a single fov value as a render request identified by the SetFov key.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class SetFovReqParam(
    val fov: Float,
): IRenderReqParam{
    override val key: RenderRequestKey = RenderRequestKey.SetFov

}

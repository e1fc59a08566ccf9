/*
 * Render request that carries a yaw value and is identified to the render session by the SetYaw
 * request key.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class SetYawReqParam(val yaw: Float) : IRenderReqParam {
    override val key: RenderRequestKey
        get() = RenderRequestKey.SetYaw
}

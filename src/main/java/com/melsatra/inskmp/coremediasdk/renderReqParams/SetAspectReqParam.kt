/*
 * Carries a single aspect value as a render request identified by the SetAspect key.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class SetAspectReqParam(
    val aspect: Float,
) : IRenderReqParam{
    override val key: RenderRequestKey = RenderRequestKey.SetAspect
}

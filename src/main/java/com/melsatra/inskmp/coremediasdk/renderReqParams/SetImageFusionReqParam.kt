/*
 * Wraps one image fusion on/off flag as a render request, tagged with the UpdateRenderModelType
 * request key.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class SetImageFusionReqParam(val imageFusionSwitch: Boolean) : IRenderReqParam {
    override val key = RenderRequestKey.UpdateRenderModelType
}

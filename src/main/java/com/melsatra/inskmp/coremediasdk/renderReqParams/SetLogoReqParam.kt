/*
 * Wraps a single logo on/off flag as a render request identified by the SetLogo key.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class SetLogoReqParam(val logoSwitch: Boolean) : IRenderReqParam {
    override val key = RenderRequestKey.SetLogo
}

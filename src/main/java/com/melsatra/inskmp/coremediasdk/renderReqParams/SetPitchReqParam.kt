/*
 * Carries one Float pitch value as a render request under the SetPitch key.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class SetPitchReqParam(val pitch: Float) : IRenderReqParam {
    override val key = RenderRequestKey.SetPitch
}

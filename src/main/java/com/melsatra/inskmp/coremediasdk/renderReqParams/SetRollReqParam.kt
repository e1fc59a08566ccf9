/*
 * Carries one Float roll value as a render request under the SetRoll key, with equality by value.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class SetRollReqParam(val roll: Float) : IRenderReqParam {
    override val key: RenderRequestKey = RenderRequestKey.SetRoll
}

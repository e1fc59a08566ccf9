/*
 * Carries one distance value under the SetDistance key; equality and copy use only distance,
 * because key is declared outside the constructor.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class SetDistanceReqParam(
    val distance: Float,
) : IRenderReqParam{
    override val key: RenderRequestKey = RenderRequestKey.SetDistance
}

/*
 * Packages a stabilizer and a dynamic config into one render request identified by the
 * SetStabilizer key.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey
import com.melsatra.inskmp.editsdk.work.asset.bmg.DynamicConfigParam
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSequenceStabilizer

data class SetFlowStateReqParam(
    var stabilizer: BMGSequenceStabilizer? = null,
    var config: DynamicConfigParam? = null,
) : IRenderReqParam {
    override val key: RenderRequestKey = RenderRequestKey.SetStabilizer
}

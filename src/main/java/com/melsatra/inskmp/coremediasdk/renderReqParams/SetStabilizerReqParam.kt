/*
 * Hands a sequence stabilizer over as a render request under the SetStabilizer key; as a plain
 * class it compares by reference.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGSequenceStabilizer

class SetStabilizerReqParam(
    var stabilizer: BMGSequenceStabilizer,
) : IRenderReqParam {

    override val key = RenderRequestKey.SetStabilizer

}

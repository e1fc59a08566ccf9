/*
 * A render request parameter identified by the ClearFiltersHistory key.
 */
package com.melsatra.inskmp.coremediasdk.renderReqParams

import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestKey

data class ClearFiltersHistoryReqParam(
    val clearHistory: Boolean = true,
) : IRenderReqParam {
    override val key: RenderRequestKey = RenderRequestKey.ClearFiltersHistory
}

/*
 * Closed set of AI tag run events, each naming its work, so a when over them can be exhaustive.
 */
package com.melsatra.inskmp.business.player.viewmodel.aitag

import com.melsatra.inskmp.business.aitag.model.KMPAITagAnalyzeResult

sealed class KMPAITagEvent {
    data class Unsupported(val workName: String) : KMPAITagEvent()
    data class Cached(val workName: String) : KMPAITagEvent()
    data class Started(val workName: String) : KMPAITagEvent()
    /**
     * StrategyUpdated and Finished are the only events that carry an analysis result.
     */
    data class StrategyUpdated(val workName: String, val result: KMPAITagAnalyzeResult) : KMPAITagEvent()
    data class Finished(val workName: String, val result: KMPAITagAnalyzeResult) : KMPAITagEvent()
    /**
     * Failures report a numeric code instead of a result.
     */
    data class Failed(val workName: String, val errorCode: Int) : KMPAITagEvent()
    data class Cancelled(val workName: String, val reason: KMPAITagCancelReason) : KMPAITagEvent()
}

/*
 * Holds one activity's summary, laps, samples and optional events; NormalMerger reads the summary
 * and samples from it.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.normal

import com.melsatra.inskmp.business.dashBoard.data.model.iGPSPORT.IGPSportEvent

data class NormalDetailData constructor(
    val summary: NormalSummary,
    val activityId: Long,
    val summaryId: String,
    val laps: List<NormalLaps>,
    var samples: List<NormalSample>,
    var events: List<IGPSportEvent>?,
)

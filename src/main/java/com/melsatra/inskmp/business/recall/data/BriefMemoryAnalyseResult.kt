/*
 * Holds per-group actions from one analysis and the camera type they share.
 */
package com.melsatra.inskmp.business.recall.data

data class BriefMemoryAnalyseResult(
    val actions: List<BriefMemoryAction>,
    val cameraType: String,
    val developerTrace: BriefMemoryDeveloperTrace? = null
)

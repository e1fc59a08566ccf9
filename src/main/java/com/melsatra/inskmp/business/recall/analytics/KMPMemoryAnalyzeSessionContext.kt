/*
 * Bundles the source works and the session-level fields shared by one memory-analysis report;
 * orderType and apeiResultSource may be null.
 */
package com.melsatra.inskmp.business.recall.analytics

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

data class KMPMemoryAnalyzeSessionContext(
    val sourceWorks: List<IPairWorkV2>,
    val preAnalyzeStatusMap: Map<String, String>,
    val enterFrom: String,
    val triggerMethod: String,
    val insDurationMs: Long,
    val editSessionId: String,
    val orderType: String?,
    val apeiResultSource: Any?,
)

/*
 * Builds the telemetry event sent when highlight analysis finishes. Analyzed duration and status
 * are always sent. The error code, highlight count, highlightAlgori and highlights string are
 * added to the parameter map only when they are non-null.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPHighlightFinishAnalyzeReportData(
    val analyzedDuration: Float,
    val analyzeStatus: Boolean,
    val errorCode: String?,
    val highlightCnt: Int?,
    val highlightAlgori: String?,
    val highlights: String?,
) : KMPPlayerReportData() {
    override val eventName: String = "highlight_finish_analyze_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // The map is mutable so that the optional entries below can be added after it is created.
        val map = mutableMapOf<String, Any>(
            "analyzed_duration" to analyzedDuration,
            "analyze_status" to analyzeStatus,
        )
        // Optional values are only reported when present
        errorCode?.let { map["error_code"] = it }
        highlightCnt?.let { map["highlight_cnt"] = it }
        highlightAlgori?.let { map["highlight_algori"] = it }
        highlights?.let { map["highlights"] = it }
        return map
    }
}

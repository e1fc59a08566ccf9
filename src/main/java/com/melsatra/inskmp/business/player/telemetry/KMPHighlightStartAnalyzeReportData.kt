/*
 * Describes the telemetry event for the start of highlight analysis, which reports only the
 * required highlightAlgori value under highlight_algori.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPHighlightStartAnalyzeReportData(
    val highlightAlgori: String,
) : KMPPlayerReportData() {
    override val eventName: String = "highlight_start_analyze_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "highlight_algori" to highlightAlgori,
        )
    }
}

/*
 * Carries four view and analysis values for one event and returns them as extra parameters under
 * snake_case keys, without reading the dependency.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * AI 影片点击打开上报数据。
 */
data class KMPAiFilmClickOpenReportData(
    val currentView: String,
    val currentRatio: String,
    val ifAnalyzed: Boolean,
    val trimStatus: Boolean?,
) : KMPPlayerReportData() {

    override val eventName: String = "ai_film_click_open_kmp"

    /**
     * trimStatus is nullable, so trim_status may map to null; it is passed through, not dropped.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        return mapOf(
            "current_view" to currentView,
            "current_ratio" to currentRatio,
            "if_analyzed" to ifAnalyzed,
            "trim_status" to trimStatus,
        )
    }

}

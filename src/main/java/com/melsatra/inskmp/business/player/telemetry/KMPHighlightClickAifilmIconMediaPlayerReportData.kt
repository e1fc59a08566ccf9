/*
 * Builds the report for the highlight_click_aifilm_icon_media_player_kmp event from the current
 * view, highlightCnt, highlightAlgori and highlights, which extraParams returns under snake_case
 * keys.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPHighlightClickAifilmIconMediaPlayerReportData(
    val currentView: String,
    val highlightCnt: Int,
    val highlightAlgori: String,
    val highlights: String?,
) : KMPPlayerReportData() {

    override val eventName: String = "highlight_click_aifilm_icon_media_player_kmp"

    /**
     * highlights may be null, so the map allows null values and keeps the highlights key even when
     * there is no value.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        return mapOf(
            "current_view" to currentView,
            "highlight_cnt" to highlightCnt,
            "highlight_algori" to highlightAlgori,
            "highlights" to highlights,
        )
    }
}

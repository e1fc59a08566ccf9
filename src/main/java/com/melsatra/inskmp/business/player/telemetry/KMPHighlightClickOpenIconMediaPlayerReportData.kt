/*
 * Describes one click on the highlight open icon and turns its fields into a named event with a
 * keyed parameter map.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPHighlightClickOpenIconMediaPlayerReportData(
    val currentView: String,
    val currentRatio: String,
    val ifAnalyzed: Boolean,
    val highlightCnt: Int?,
    val highlightAlgori: String,
    val highlights: String?,
    val trimStatus: Boolean?,
    val dewarpStatus: Boolean?,
) : KMPPlayerReportData() {
    override val eventName: String = "highlight_click_open_icon_media_player_kmp"
    /**
     * The nullable highlightCnt, highlights, trimStatus and dewarpStatus go in as null values
     * rather than being dropped, so the map always holds all eight keys.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> = mapOf(
        "current_view" to currentView,
        "current_ratio" to currentRatio,
        "if_analyzed" to ifAnalyzed,
        "highlight_cnt" to highlightCnt,
        "highlight_algori" to highlightAlgori,
        "highlights" to highlights,
        "trim_status" to trimStatus,
        "dewarp_status" to dewarpStatus,
    )
}

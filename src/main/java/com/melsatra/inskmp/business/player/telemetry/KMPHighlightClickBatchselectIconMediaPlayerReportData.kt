/*
 * Builds the report for the highlight_click_batchselect_icon_media_player_kmp event; extraParams
 * maps highlightCnt, highlightAlgori and highlights to snake_case keys.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPHighlightClickBatchselectIconMediaPlayerReportData(
    val highlightCnt: Int?,
    val highlightAlgori: String,
    val highlights: String?,
) : KMPPlayerReportData() {

    override val eventName: String = "highlight_click_batchselect_icon_media_player_kmp"

    /**
     * Both highlightCnt and highlights are nullable, and each null stays in the map as a null
     * value under its key.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        return mapOf(
            "highlight_cnt" to highlightCnt,
            "highlight_algori" to highlightAlgori,
            "highlights" to highlights,
        )
    }
}

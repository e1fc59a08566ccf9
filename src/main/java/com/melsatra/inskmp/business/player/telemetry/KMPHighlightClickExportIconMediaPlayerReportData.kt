/*
 * Carries the values of one click on the highlight export icon and turns them into an event name
 * plus a parameter map, both overriding members declared by KMPPlayerReportData.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPHighlightClickExportIconMediaPlayerReportData(
    val exportId: String,
    val taskType: String,
    val highlightCnt: Int,
    val highlightAlgori: String,
    val highlights: String?,
    val buttonStatusLogo: Boolean,
    val buttonStatusIlog: Boolean,
    val buttonStatusTimewatermark: Boolean,
    val buttonStatusLensGuardTypeList: List<String>,
) : KMPPlayerReportData() {
    /**
     * Declared in the class body, so it is left out of the generated equals, hashCode and copy,
     * and is the same for every instance.
     */
    override val eventName: String = "highlight_click_export_icon_media_player_kmp"
    /**
     * Each constructor field is keyed by its snake_case name; mapOf keeps this insertion order,
     * and the lens-guard list goes in as the List itself rather than a joined string.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> = mapOf(
        "export_id" to exportId,
        "task_type" to taskType,
        "highlight_cnt" to highlightCnt,
        "highlight_algori" to highlightAlgori,
        "highlights" to highlights,
        "button_status_logo" to buttonStatusLogo,
        "button_status_ilog" to buttonStatusIlog,
        "button_status_timewatermark" to buttonStatusTimewatermark,
        "button_status_lens_guard_type_list" to buttonStatusLensGuardTypeList,
    )
}

/*
 * Carries the state at the moment the trim save icon is clicked and maps each of its seven fields
 * to a snake_case parameter.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPTrimClickSaveIconMediaPlayerReportData(
    val afterTrimDuration: Float,
    val clipNumber: Int,
    val clipDurationList: String,
    val viewManualAdjustStatusList: List<Boolean>,
    val currentViewList: Any,
    val trimType: String,
    val coverStatus: Boolean,
) : KMPPlayerReportData() {
    override val eventName: String = "trim_click_save_icon_media_player_kmp"

    /**
     * Values go in as given: the Boolean list and the untyped currentViewList are not flattened to
     * strings here.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> = mapOf(
        "after_trim_duration" to afterTrimDuration,
        "clip_number" to clipNumber,
        "clip_duration_list" to clipDurationList,
        "view_manual_adjust_status_list" to viewManualAdjustStatusList,
        "current_view_list" to currentViewList,
        "trim_type" to trimType,
        "cover_status" to coverStatus,
    )
}

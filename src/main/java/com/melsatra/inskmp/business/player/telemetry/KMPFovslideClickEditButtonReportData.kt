/*
 * Builds the telemetry report for the fovslide_click_edit_button_kmp event; extraParams returns
 * the four constructor values under matching snake_case keys.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPFovslideClickEditButtonReportData(
    val dewarpStatus: Boolean,
    val currentRatio: String,
    val currentView: String,
    val iconType: String,
) : KMPPlayerReportData() {

    override val eventName: String = "fovslide_click_edit_button_kmp"

    /**
     * Every field is non-null, so the map can be typed Map<String, Any> with no null entries.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "dewarp_status" to dewarpStatus,
            "current_ratio" to currentRatio,
            "current_view" to currentView,
            "icon_type" to iconType,
        )
    }
}

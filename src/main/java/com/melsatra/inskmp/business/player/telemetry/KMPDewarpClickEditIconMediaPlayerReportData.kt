/*
 * Telemetry event for the dewarp edit icon in the media player. It pairs the current view string
 * with a Boolean dewarp status in one mixed-type map.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPDewarpClickEditIconMediaPlayerReportData(
    val currentView: String,
    val dewarpStatus: Boolean
): KMPPlayerReportData() {
    override val eventName: String = "dewarp_click_edit_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> =
        mapOf(
            "current_view" to currentView,
            "dewarp_status" to dewarpStatus
        )
}

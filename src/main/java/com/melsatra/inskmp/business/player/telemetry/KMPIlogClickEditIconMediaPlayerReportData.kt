/*
 * Telemetry event for an edit-icon click that sends the ilogStatus flag as its single extra
 * parameter, ilog_status, and never reads the dependency argument.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPIlogClickEditIconMediaPlayerReportData(
    val ilogStatus: Boolean,
) : KMPPlayerReportData() {
    override val eventName: String = "ilog_click_edit_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "ilog_status" to ilogStatus,
        )
    }
}

/*
 * Builds the app_clear_click_recover_icon_media_player_kmp parameters from one entry, the
 * orientation's value; the dependency argument is not read.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPClearClickRecoverIconMediaPlayerReportData(
    val orientation: KMPPlayerReportOrientation
) : KMPPlayerReportData() {

    override val eventName: String = "app_clear_click_recover_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "orientation" to orientation.value
        )
    }
}

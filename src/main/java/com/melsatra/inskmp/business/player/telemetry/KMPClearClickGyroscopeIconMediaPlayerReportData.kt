/*
 * Builds the app_clear_click_gyroscope_icon_media_player_kmp parameters: the orientation's value,
 * and the Boolean status sent as the string "true" or "false".
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPClearClickGyroscopeIconMediaPlayerReportData(
    val orientation: KMPPlayerReportOrientation,
    val status: Boolean,
) : KMPPlayerReportData() {

    override val eventName: String = "app_clear_click_gyroscope_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "orientation" to orientation.value,
            "status" to status.toString()
        )
    }
}

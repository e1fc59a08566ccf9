/*
 * Telemetry event for the jumpcut end-icon click that reports the clip duration as a Float under
 * clip_duration and does not read the dependency argument.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPJumpcutClickEndIconMediaPlayerReportData(val clipDuration: Float) :
    KMPPlayerReportData() {
    override val eventName: String = "jumpcut_click_end_icon_media_player_kmp"
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf("clip_duration" to clipDuration)
    }
}

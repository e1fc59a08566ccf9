/*
 * Telemetry event for the jumpcut switch-icon click that reports trimType under trim_type and
 * ignores the dependency argument.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPJumpcutClickSwitchIconMediaPlayerReportData(val trimType: String) :
    KMPPlayerReportData() {
    override val eventName: String = "jumpcut_click_switch_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf("trim_type" to trimType)
    }
}

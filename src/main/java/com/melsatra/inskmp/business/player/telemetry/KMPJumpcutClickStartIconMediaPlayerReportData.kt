/*
 * Jumpcut start-icon click event that sets only its event name and keeps the inherited
 * extraParams.
 */
package com.melsatra.inskmp.business.player.telemetry

class KMPJumpcutClickStartIconMediaPlayerReportData : KMPPlayerReportData() {
    override val eventName: String = "jumpcut_click_start_icon_media_player_kmp"
}

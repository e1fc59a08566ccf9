package com.melsatra.inskmp.business.player.telemetry

/**
 * Telemetry event carrying no fields, defined solely by its event name.
 */
class KMPMoreClickOpenIconMediaPlayerReportData : KMPPlayerReportData() {
    override val eventName: String get() = "more_click_open_icon_media_player_kmp"
}

package com.melsatra.inskmp.business.player.telemetry

/**
 * Field-less telemetry event; only the fixed event name is overridden here.
 */
class KMPMoreClickCloseIconMediaPlayerReportData : KMPPlayerReportData() {
    override val eventName: String get() = "more_click_close_icon_media_player_kmp"
}

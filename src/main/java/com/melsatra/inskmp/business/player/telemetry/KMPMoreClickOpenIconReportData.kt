package com.melsatra.inskmp.business.player.telemetry

/**
 * Event with no data of its own beyond the fixed name.
 */
class KMPMoreClickOpenIconReportData : KMPPlayerReportData() {
    override val eventName: String get() = "more_click_open_icon_kmp"
}

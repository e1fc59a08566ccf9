package com.melsatra.inskmp.business.player.telemetry

/**
 * Field-less telemetry event whose only override is the event name.
 */
class KMPMoreClickSaveIconReportData : KMPPlayerReportData() {
    override val eventName: String get() = "more_click_save_icon_kmp"
}

/*
 * Telemetry event that overrides only its fixed event name, adding no fields.
 */
package com.melsatra.inskmp.business.player.telemetry

class KMPMarkClickAddIconReportData : KMPPlayerReportData() {
    override val eventName: String get() = "mark_click_add_icon_kmp"
}

/*
 * Ratio edit icon click event that overrides only the event name.
 */
package com.melsatra.inskmp.business.player.telemetry

class KMPRatioClickEditIconReportData : KMPPlayerReportData() {
    override val eventName: String = "ratio_click_edit_icon_kmp"
}

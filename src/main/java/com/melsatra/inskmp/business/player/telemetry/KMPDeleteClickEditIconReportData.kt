/*
 * An event carrying only its fixed name; any parameters come from KMPPlayerReportData.
 */
package com.melsatra.inskmp.business.player.telemetry

class KMPDeleteClickEditIconReportData: KMPPlayerReportData() {
    override val eventName: String = "delete_click_edit_icon_kmp"
}

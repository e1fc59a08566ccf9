/*
 * A parameterless event identified only by its name; parameters come from KMPPlayerReportData.
 */
package com.melsatra.inskmp.business.player.telemetry

class KMPDownloadClickEditIconReportData: KMPPlayerReportData() {
    override val eventName: String = "download_click_edit_icon_kmp"
}

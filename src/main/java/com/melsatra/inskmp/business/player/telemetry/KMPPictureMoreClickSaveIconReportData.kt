/*
 * Event for tapping the save icon under more; only eventName is overridden.
 */
package com.melsatra.inskmp.business.player.telemetry

internal class KMPPictureMoreClickSaveIconReportData: KMPPlayerReportData() {

    override val eventName: String = "more_click_save_icon"

}

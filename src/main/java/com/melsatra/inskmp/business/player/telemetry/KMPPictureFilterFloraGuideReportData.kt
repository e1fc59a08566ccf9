/*
 * Event for the filter flora guidance popup showing; only eventName is overridden.
 */
package com.melsatra.inskmp.business.player.telemetry

internal class KMPPictureFilterFloraGuideReportData: KMPPlayerReportData() {

    override val eventName: String = "filter_flora_guidance_popup_show"

}

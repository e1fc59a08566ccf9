/*
 * Telemetry event for a click on the filter flora guidance popup, reporting the caller's action
 * string.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPPictureFilterFloraGuideClickReportData(
    val action: String
) : KMPPlayerReportData() {

    override val eventName: String = "click_filter_flora_guidance_popup"


    /**
     * The action is passed through as given, with no fixed set of values enforced.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return mapOf(
            "action" to action
        )
    }
}

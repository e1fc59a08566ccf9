/*
 * Reports a switch of screenshot type, carrying the chosen type as a single string.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPScreenshotClickSwitchButtonScreenshottypeReportData(
    val switchScreenshottype: String
) : KMPPlayerReportData() {
    override val eventName: String
        get() = "screenshot_click_switch_button_screenshottype_kmp"

    /**
     * Yields a one-entry map built only from the constructor value; dependency is not read.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        return mapOf(
            "switch_screenshottype" to switchScreenshottype
        )
    }

}

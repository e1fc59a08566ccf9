/*
 * Telemetry event for the panophoto screenshot save button, sending the method and button name
 * strings.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPPicturePanophotoScreenshotClickSaveButtonReportData(
    val method: String,
    val buttonName: String
) : KMPPlayerReportData() {

    override val eventName: String = "panophoto_screenshot_click_save_button"

    /**
     * The return type narrows to Map<String, String> because both values are strings.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, String> = mapOf(
        "method" to method,
        "button_name" to buttonName
    )
}

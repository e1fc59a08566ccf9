/*
 * Reports a screenshot save click, copying three string fields into parameters under snake_case
 * keys.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPScreenshotClickSaveButtonReportData(
    val method: String,
    val screenshotType: String,
    val liveFileDuration: String
) : KMPPlayerReportData() {
    override val eventName: String
        get() = "screenshot_click_save_button_kmp"

    /**
     * The dependency argument is not read, and the live file duration is passed as a string, not a
     * number.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        return mapOf(
            "method" to method,
            "screenshot_type" to screenshotType,
            "live_file_duration" to liveFileDuration
        )
    }

}

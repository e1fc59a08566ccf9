/*
 * Builds the telemetry payload for a download-method switch click: a fixed event name plus one
 * string parameter taken straight from the constructor.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Maps to `download_click_switch_button_downloadmethod_kmp`.
 *
 * `switchDownloadMethod`: reported as `switch_download_method`
 */
data class KMPDownloadClickSwitchButtonDownloadmethodReportData(
    val switchDownloadMethod: String,
) : KMPPlayerReportData() {

    override val eventName: String = "download_click_switch_button_downloadmethod_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // The dependency is never read, and the returned map always holds exactly this one entry.
        return mapOf("switch_download_method" to switchDownloadMethod)
    }
}

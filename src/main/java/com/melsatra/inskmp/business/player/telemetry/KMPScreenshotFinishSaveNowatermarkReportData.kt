/*
 * Carries the fields of one screenshot-save event and turns them into the snake_case parameter map
 * sent with the event name below.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPScreenshotFinishSaveNowatermarkReportData(
    val method: String,
    val screenshotType: String,
    val exportFinishDuration: Long,
    val exportStatus: Boolean,
    val liveFileDuration: String,
    val reasonString: String? = null,
) : KMPPlayerReportData() {
    override val eventName: String = "screenshot_finish_save_nowatermark_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return buildMap {
            put("method", method)
            put("screenshot_type", screenshotType)
            put("export_finish_duration", exportFinishDuration)
            put("export_status", exportStatus)
            put("live_file_duration", liveFileDuration)
            // reason_string is put only when a reason is given, so an instance with the default
            // null yields five keys rather than six.
            if (reasonString != null) {
                put("reason_string", reasonString)
            }
        }
    }
}

/*
 * Builds the export-icon report, merging file information from the telemetry dependency with
 * parameters supplied by the caller.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Photo — click export icon
 */
internal data class KMPPictureClickExportIconReportData(
    val extraParams: Map<String, Any?>
) : KMPPlayerReportData() {

    override val eventName: String = "app_click_export_icon_media_player"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> = buildMap {
        put("files", dependency.getFiles())
        // putAll runs after files is set, so a caller entry keyed "files" replaces the
        // dependency's value.
        putAll(extraParams)
    }
}

/*
 * Single-parameter event: the property dolbyVisionStatus is reported under the key
 * dolbyvision_status, matching the lowercase spelling in eventName.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPDolbyVisionClickEditIconMediaPlayerReportData(
    val dolbyVisionStatus: Boolean
): KMPPlayerReportData() {
    override val eventName: String = "dolbyvision_click_edit_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> =
        mapOf("dolbyvision_status" to dolbyVisionStatus)
}

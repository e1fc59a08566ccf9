/*
 * Builds the payload for a dual-trail edit-icon click, reporting the caller's on/off status as one
 * parameter.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * Maps to `dual_trail_click_edit_icon_media_player_kmp`.
 *
 * `dualTrailStatus`: reported as `dual_trail_status`
 */
data class KMPDualTrailClickEditIconMediaPlayerReportData(
    val dualTrailStatus: Boolean,
) : KMPPlayerReportData() {

    override val eventName: String = "dual_trail_click_edit_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // The Boolean goes into the map as-is, not turned into a string, and the dependency is
        // ignored.
        return mapOf("dual_trail_status" to dualTrailStatus)
    }
}

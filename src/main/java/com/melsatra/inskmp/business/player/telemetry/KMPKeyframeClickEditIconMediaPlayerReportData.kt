/*
 * Captures the player's view state when the keyframe edit icon is clicked and sends it as a
 * telemetry event. The state covers the current view, trim status, mark count, ratio, fov, the
 * offsets and the dewarp flag.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPKeyframeClickEditIconMediaPlayerReportData(
    val currentView: String,
    val trimStatus: Boolean,
    val totalMarkNumber: Int,
    val currentRatio: String,
    val fov: Int,
    val realFovOffset: Int,
    val pitchOffset: Int,
    val yawOffset: Int,
    val rollOffset: Int,
    val dewarpStatus: Boolean,
) : KMPPlayerReportData() {

    override val eventName: String = "keyframe_click_edit_icon_media_player_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // All ten values are non-null constructor properties, so every key is always present. Each
        // snake_case key maps to exactly one property.
        return mapOf(
            "current_view" to currentView,
            "trim_status" to trimStatus,
            "total_mark_number" to totalMarkNumber,
            "current_ratio" to currentRatio,
            "fov" to fov,
            "real_fov_offset" to realFovOffset,
            "pitch_offset" to pitchOffset,
            "yaw_offset" to yawOffset,
            "roll_offset" to rollOffset,
            "dewarp_status" to dewarpStatus
        )
    }
}

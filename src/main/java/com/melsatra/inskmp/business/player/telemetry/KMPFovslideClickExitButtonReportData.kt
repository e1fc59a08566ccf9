/*
 * Builds the report for the fovslide_click_exit_button_kmp event from the original and final fov,
 * fov type, the real fov, pitch, yaw and roll offsets, and dewarp, ratio and view state.
 * extraParams copies each value under its snake_case key.
 */
package com.melsatra.inskmp.business.player.telemetry

internal data class KMPFovslideClickExitButtonReportData(
    val originalFov: Int,
    val fov: Int,
    val fovType: String,
    val realFovOffset: Int,
    val pitchOffset: Int,
    val yawOffset: Int,
    val rollOffset: Int,
    val dewarpStatus: Boolean?,
    val currentRatio: String,
    val currentView: String,
) : KMPPlayerReportData() {

    override val eventName: String = "fovslide_click_exit_button_kmp"

    /**
     * dewarpStatus is nullable, so the value type is Any? and a null status stays in the map as a
     * null dewarp_status entry instead of being dropped.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        return mapOf(
            "original_fov" to originalFov,
            "fov" to fov,
            "fov_type" to fovType,
            "real_fov_offset" to realFovOffset,
            "pitch_offset" to pitchOffset,
            "yaw_offset" to yawOffset,
            "roll_offset" to rollOffset,
            "dewarp_status" to dewarpStatus,
            "current_ratio" to currentRatio,
            "current_view" to currentView,
        )
    }
}

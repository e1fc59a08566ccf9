/*
 * Describes the report sent when the ratio switch button is clicked: a fixed event name plus nine
 * view-state fields passed through unchanged under snake_case keys.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPRatioClickSwitchButtonReportData(
    val fov: Int,
    val dewarpStatus: Boolean?,
    val currentView: String,
    val trimStatus: Boolean?,
    val ratio: String,
    val realFovOffset: Any?,
    val pitchOffset: Any?,
    val yawOffset: Any?,
    val rollOffset: Any?,
) : KMPPlayerReportData() {
    override val eventName: String
        get() = "ratio_click_switch_button_kmp"

    /**
     * Ignores dependency. Nullable statuses and offsets stay in the map as null entries rather
     * than being dropped.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        return mapOf(
            "fov" to fov,
            "dewarp_status" to dewarpStatus,
            "current_view" to currentView,
            "trim_status" to trimStatus,
            "ratio" to ratio,
            "real_fov_offset" to realFovOffset,
            "pitch_offset" to pitchOffset,
            "yaw_offset" to yawOffset,
            "roll_offset" to rollOffset,
        )
    }
}

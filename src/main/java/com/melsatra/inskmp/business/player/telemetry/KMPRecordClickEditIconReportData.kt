/*
 * Carries the view state reported when the record edit icon is clicked, exposing it as a fixed
 * event name and a snake_case parameter map.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPRecordClickEditIconReportData(
    val currentView: String,
    val dewarpStatus: Boolean?,
    val currentRatio: String,
    val trimStatus: Boolean?,
    val fov: Int,
    val realFovOffset: Any?,
    val pitchOffset: Any?,
    val yawOffset: Any?,
    val rollOffset: Any?,
) : KMPPlayerReportData() {

    override val eventName: String
        get() = "record_click_edit_icon_kmp"

    /**
     * mapOf keeps insertion order, so keys come out in declaration order. The ratio goes under
     * current_ratio, and null statuses or offsets are kept as entries.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any?> {
        return mapOf(
            "current_view" to currentView,
            "dewarp_status" to dewarpStatus,
            "current_ratio" to currentRatio,
            "trim_status" to trimStatus,
            "fov" to fov,
            "real_fov_offset" to realFovOffset,
            "pitch_offset" to pitchOffset,
            "yaw_offset" to yawOffset,
            "roll_offset" to rollOffset
        )
    }
}

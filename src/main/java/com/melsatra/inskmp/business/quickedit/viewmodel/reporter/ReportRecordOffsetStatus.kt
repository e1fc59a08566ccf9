/*
 * Records whether roll, distance, yaw, pitch and fov were adjusted, as flags that default to
 * false, and turns them into a map.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

data class ReportRecordOffsetStatus(
    /** 是否调整过roll */
    val rollStatus: Boolean = false,
    /** 是否调整过距离 */
    val distanceStatus: Boolean = false,
    /** 是否调整过yaw */
    val yawStatus: Boolean = false,
    /** 是否调整过pitch */
    val pitchStatus: Boolean = false,
    /** 是否调整过fov */
    val fovStatus: Boolean = false
) {
    /**
     * Each key gets an _adjust_status suffix, and distance comes last in the map rather than in
     * field order.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "roll_adjust_status" to rollStatus,
            "pitch_adjust_status" to pitchStatus,
            "yaw_adjust_status" to yawStatus,
            "fov_adjust_status" to fovStatus,
            "distance_adjust_status" to distanceStatus
        )
    }
}

/*
 * Bundles the original and adjusted fov strings with the float fov, pitch, yaw and roll offsets,
 * and turns them into a map.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

data class ReportRecordOffsetParams(
    /** 原始fov */
    val originalFov: String,
    /** 调整后fov */
    val fov: String,
    /** 调整fov offset */
    val realFovOffset: Float,
    /** 调整pitch offset */
    val pitchOffset: Float,
    /** 调整yaw offset */
    val yawOffset: Float,
    /** 调整roll offset */
    val rollOffset: Float
) {
    /**
     * Returns six entries in field order with snake_case keys; realFovOffset keeps its real_
     * prefix.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "original_fov" to originalFov,
            "fov" to fov,
            "real_fov_offset" to realFovOffset,
            "pitch_offset" to pitchOffset,
            "yaw_offset" to yawOffset,
            "roll_offset" to rollOffset
        )
    }
}

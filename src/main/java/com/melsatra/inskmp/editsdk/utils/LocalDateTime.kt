package com.melsatra.inskmp.editsdk.utils

/**
 * A date and time of day without a zone (month 1-12).
 */
data class LocalDateTime(
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
    val minute: Int,
    val second: Int,
    val millisecond: Int = 0,
)

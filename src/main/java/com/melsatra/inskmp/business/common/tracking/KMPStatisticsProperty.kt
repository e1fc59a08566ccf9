package com.melsatra.inskmp.business.common.tracking

/**
 * Type-safe property keys for statistics error tracking.
 */
enum class KMPStatisticsProperty(
    val key: String,
) {
    /**
     * fromStringKeyProperties reads these key strings back, so renaming one stops maps written
     * with the old key from parsing.
     */
    ErrorCode("error_code"),
    ErrorMsg("error_msg"),
}

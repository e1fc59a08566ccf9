/*
 * Log severities ranked 0 (VERBOSE) to 4 (ERROR).
 */
package com.melsatra.inskmp.foundation.log

import kotlin.jvm.JvmStatic

enum class LogLevel(val value: Int) {
    VERBOSE(0),
    DEBUG(1),
    INFO(2),
    WARNING(3),
    ERROR(4);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): LogLevel {
            // Unknown values, for example 7, fall back to INFO.
            return entries.firstOrNull { it.value == value } ?: INFO
        }
    }
}

/*
 * Filters log calls against one global level.
 */
package com.melsatra.sdk.common.log

import android.util.Log

/**
 * Comparisons go by declaration order, so NONE, the last entry, silences every call.
 */
enum class LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, NONE }

/** The SDK's log: android.util.Log at or above [level]. */
object Logger {
    /**
     * VERBOSE by default, so all four calls log; setting WARN keeps only w and e.
     */
    var level = LogLevel.VERBOSE

    fun d(tag: String, message: String) {
        if (level <= LogLevel.DEBUG) Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        if (level <= LogLevel.INFO) Log.i(tag, message)
    }

    fun w(tag: String, message: String, throwable: Throwable? = null) {
        if (level <= LogLevel.WARN) Log.w(tag, message, throwable)
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        if (level <= LogLevel.ERROR) Log.e(tag, message, throwable)
    }
}

/*
 * Routes cache log messages under one fixed tag to LogUtil, and drops every message while the
 * global enabled flag is false.
 */
package com.melsatra.inskmp.hybridcache.util

import com.melsatra.inskmp.foundation.log.LogUtil

public object KMPHybridCacheLogger {
    private const val TAG = "KMPHybridCache"
    /** Enable/disable logging globally. Disabled by default. */
    public var enabled: Boolean = false

    /**
     * Callers still build interpolated message strings before the enabled check runs.
     */
    public fun v(message: String) { if (enabled) LogUtil.v(TAG, message) }
    public fun d(message: String) { if (enabled) LogUtil.d(TAG, message) }
    public fun i(message: String, splitPrint: Boolean = false) { if (enabled) LogUtil.i(TAG, message, splitPrint) }
    public fun w(message: String) { if (enabled) LogUtil.w(TAG, message) }
    /**
     * LogUtil takes the throwable ahead of the message, possibly null.
     */
    public fun e(message: String, throwable: Throwable? = null) { if (enabled) LogUtil.e(TAG, throwable, message) }
}

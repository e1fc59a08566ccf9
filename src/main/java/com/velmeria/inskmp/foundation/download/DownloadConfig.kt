package com.velmeria.inskmp.foundation.download

/**
 * As a data class, equality and copy() cover every field, headers included, so copy() changes one
 * setting and keeps the rest.
 */
data class DownloadConfig(
    /** Download URL */
    val url: String,
    /** Save path */
    val filePath: String,
    /** Task priority. Default: NORMAL */
    val priority: DownloadPriority = DownloadPriority.NORMAL,
    /** Maximum concurrent tasks. Default: 3 */
    val maxConcurrency: Int = 3,
    /** Enable breakpoint resume. Default: true */
    val isBreakpointResume: Boolean = true,
    /** Maximum retry count on failure. Default: 3 */
    val maxRetries: Int = 3,
    /** Retry interval in milliseconds. Default: 3000ms */
    val retryIntervalMs: Long = 3_000L,
    /** Download only over Wi-Fi. Default: false */
    val wifiOnly: Boolean = false,
    /** Custom request headers */
    val headers: Map<String, String> = emptyMap(),
)

/*
 * Result of one generated movement: its id, start offset and duration.
 */
package com.melsatra.inskmp.business.themetemplate.helper

data class PanoResultInfo(
    val fileName: String,
    val startTimeInMs: Long,
    val durationMS: Long,
)

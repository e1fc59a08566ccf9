/*
 * A mutable record of one clip's hash id, adjusted start and end times in milliseconds, and
 * optional speed segments.
 */
package com.melsatra.inskmp.business.task.hybridedit

data class ClipCurrentInfo(
    var hashId: String = "",
    var adjustStartMs: Double = 0.0,
    var adjustEndMs: Double = 0.0,
    var speedList: List<HybridClipSpeedInfo>? = null
)

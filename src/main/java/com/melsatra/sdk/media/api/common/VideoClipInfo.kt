/*
 * Describes one video clip by a nullable input URL and work wrapper, plus start and end times in
 * milliseconds.
 */
package com.melsatra.sdk.media.api.common

import com.melsatra.sdk.media.api.work.WorkWrapper

data class VideoClipInfo(
    val inputUrl: String?, //视频url
    val wrapper: WorkWrapper?,
    val startTimeMs: Int, // 视频开始时间
    val endTimeMs: Int // 视频结束时间
)

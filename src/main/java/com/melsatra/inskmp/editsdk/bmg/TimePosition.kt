/*
 * Time stamps and clip index placing a sample in the source and joined timelines.
 */
package com.melsatra.inskmp.editsdk.bmg

data class TimePosition(
    var srcTimeMs: Double = 0.0, // 原素材的时间戳
    var srcRepeatTimeMs: Double = 0.0,
    var mediaTimeMs: Double = 0.0,  // 多段视频拼接后的相对视频起始时间时间戳
    var clipIndex: Int = 0, // 数据所属素材索引
    var srcProgressTimeMs: Double = 0.0
)

/*
 * Gson target for the watermark config JSON: update time, version and watermark items.
 */
package com.melsatra.insta360.basemedia.model.timewatermark

data class TimeWaterMarkConfig(
    /**
     * 配置最近更新时间
     */
    val updateTime: String,
    /**
     * 版本号
     */
    val version: Int,

    val watermark: MutableList<TimeWaterMarkItemData>
)

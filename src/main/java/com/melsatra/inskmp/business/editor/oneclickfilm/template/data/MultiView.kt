/*
 * Describes a timed multi-view layout for kotlinx.serialization, with nullable fields whose
 * defaults are null, so a key missing from the input decodes to null.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import kotlinx.serialization.Serializable

/**
 * Times are whole milliseconds held as Int, and nothing here checks that the start comes before
 * the end or how many feathering values there are.
 */
@Serializable
data class MultiView(
    // 开始时间
    val startTimeInMS: Int? = null,
    // 结束时间
    val endTimeInMS: Int? = null,
    // 类型
    val type: String? = null,
    // 多画幅窗口信息
    val windowArray: List<MultiViewWindowInfo>? = null,
    // 圆角信息
    val cornerRadius: MultiViewCornerRadius? = null,
    // 羽化程度
    val featheringRadius: List<Float>? = null
)

/*
 * Holds one best-view record that pairs a work key with a view transform, the time in ms it
 * applies to, and a score; every field has a default value.
 */
package com.melsatra.inskmp.business.recall.data

import com.melsatra.inskmp.editsdk.bmg.Transform

/**
 * 一条「最佳 view」记录。
 *
 * 字段语义：
 * - [workSerializedKey]：方案包 key
 * - [transform]：视角变换
 * - [timestampMs]：该视角对应的时间（ms）
 * - [viewScore]：视角评分，占位默认 -1.0
 */
data class BestCoverView(
    val workSerializedKey: String = "",
    val transform: Transform = Transform(),
    val timestampMs: Long = 0L,
    val viewScore: Double = -1.0,
) {
    companion object {
        /** 占位空视角（全部字段取默认值）。 */
        fun empty(): BestCoverView = BestCoverView()
    }
}

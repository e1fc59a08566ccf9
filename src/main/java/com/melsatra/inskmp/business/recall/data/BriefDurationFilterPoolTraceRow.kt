package com.melsatra.inskmp.business.recall.data

/**
 * 时长过滤层「按槽索引池」行。
 *
 * @property slotIndex 时长槽下标
 * @property slotLabel 时长槽标签
 * @property shortTierLabels 短档池标签（头 … 尾）
 * @property longTierLabels 长档池标签（头 … 尾）
 */
data class BriefDurationFilterPoolTraceRow(
    val slotIndex: Int,
    val slotLabel: String,
    val shortTierLabels: List<String>,
    val longTierLabels: List<String>,
)

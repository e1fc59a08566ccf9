package com.melsatra.inskmp.business.recall.data

/**
 * 时长过滤层「资产决策」行。
 *
 * @property fileName 资产文件名
 * @property effectiveDurationMs 参与筛选的有效时长
 * @property slotIndex 时长槽下标
 * @property tier 档位
 * @property decision 决策结果
 * @property reason 决策原因
 */
data class BriefDurationFilterAssetDecisionTraceRow(
    val fileName: String,
    val effectiveDurationMs: Long,
    val slotIndex: Int,
    val tier: String,
    val decision: String,
    val reason: String,
)

package com.melsatra.inskmp.business.recall.data

/**
 * 时长过滤层「选取步骤」行。
 *
 * @property stepOrder 全局步骤序号
 * @property tier 档位
 * @property round 外层轮次
 * @property poolIndex 池内下标或序号
 * @property event 步骤事件
 * @property fileName 资产文件名
 * @property addMs 本步增量时长
 * @property totalAfterMs 本步结束后累计有效时长
 */
data class BriefDurationFilterStepTraceRow(
    val stepOrder: Int,
    val tier: String,
    val round: Int,
    val poolIndex: Int,
    val event: String,
    val fileName: String,
    val addMs: Long,
    val totalAfterMs: Long,
)

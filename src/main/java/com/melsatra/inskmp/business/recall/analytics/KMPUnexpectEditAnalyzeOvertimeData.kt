package com.melsatra.inskmp.business.recall.analytics

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 分析超时埋点数据
 * @property workList 工作列表
 * @property realProcessPercent 实际处理进度百分比（超时时的进度）
 * @property editSessionId 编辑会话 ID
 */
data class KMPUnexpectEditAnalyzeOvertimeData(
    val workList: List<IPairWorkV2>,
    val editSessionId: String? = null,
    val realProcessPercent: Float,
)

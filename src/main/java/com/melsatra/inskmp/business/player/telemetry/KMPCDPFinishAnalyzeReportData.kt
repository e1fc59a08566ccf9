/*
 * Builds the parameter map for the cdp_sc_r event. Status and error fields are always added, and
 * rid fields are added only on success. The four durations and every per-phase duration are
 * rounded to two decimals before they are stored. The reuse flag goes through the start event's
 * companion formatter, so both events send the same string. samplingMode is sent under the key
 * rid_strategy, and the dependency argument is never read.
 */
package com.melsatra.inskmp.business.player.telemetry

import kotlin.math.round

/**
 * cdp_sc_r - KMP 侧 CDP 分析结束上报
 *
 * 继承 [KMPPlayerReportData]。
 *
 * status 语义：
 * - `success`：分析执行完成，额外上报 rid 相关统计字段：
 *   `rid`、`rid_version`、`rids`、`total_num`。
 * - `fail`：携带 `error_code` 与 `error_msg`，不上报 rid 相关字段。
 */
data class KMPCDPFinishAnalyzeReportData(
    /** 分析状态：success / fail */
    val status: String,
    /** 错误码 */
    val errorCode: Int = 0,
    /** 错误信息 */
    val errorMsg: String = "",
    /** 实际使用的 rid，仅 success 上报 */
    val rid: String = "0",
    /** rid 版本号，仅 success 上报 */
    val ridVersion: String = "",
    /** rids 列表，仅 success 上报 */
    val rids: List<Map<String, Any>> = emptyList(),
    /** rid 总数，仅 success 上报 */
    val totalNum: Int = 0,
    /** 分析耗时 */
    val analyzedDuration: Float = 0f,
    /** 全部分析耗时 */
    val totalAnalyzedDuration: Float = 0f,
    /** 后台分析耗时 */
    val backAnalyzedDuration: Float = 0f,
    /** 播放流程分析耗时 */
    val playerAnalyzedDuration: Float = 0f,
    /** 分阶段耗时 */
    val phaseAnalyzedDuration: Map<String, Float> = emptyMap(),
    /** 分析结果是否复用 */
    val resultDataReuse: Boolean = false,
    /** 结果来源标记 */
    val resultSource: String = "",
    /** 采样模式，以 rid_strategy 上报 */
    val samplingMode: String = "normal"
) : KMPPlayerReportData() {

    companion object {
        /** 事件名称 */
        const val EVENT_NAME = "cdp_sc_r"

        /** 分析完成状态 */
        const val STATUS_SUCCESS = "success"

        /** 分析失败状态 */
        const val STATUS_FAIL = "fail"

        /**
         * 保留两位小数（round 为就近取偶舍入）；NaN 与无穷大原样返回。
         */
        private fun Float.toTwoDecimals(): Float {
            // NaN and infinity return early, so they are sent unchanged rather than passed through
            // scaling and round.
            if (isNaN() || isInfinite()) return this
            val scaled = this * 100f
            // Example: 3.14159f scales to about 314.159 and rounds to 314, giving 3.14. A tie such
            // as 0.125f scales to 12.5 and rounds to even 12, giving 0.12, not 0.13.
            return round(scaled) / 100f
        }
    }

    override val eventName: String = EVENT_NAME

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["status"] = status
        map["error_code"] = errorCode
        map["error_msg"] = errorMsg

        // The match is exact and case-sensitive, so any other status, including "fail", leaves the
        // rid keys out. error_code and error_msg are sent for every status, as 0 and "" when
        // unset.
        if (status == STATUS_SUCCESS) {
            map["rid"] = rid
            map["rid_version"] = ridVersion
            map["rids"] = rids
            map["total_num"] = totalNum
        }

        map["analyzed_duration"] = analyzedDuration.toTwoDecimals()
        map["total_analyzed_duration"] = totalAnalyzedDuration.toTwoDecimals()
        map["back_analyzed_duration"] = backAnalyzedDuration.toTwoDecimals()
        map["player_analyzed_duration"] = playerAnalyzedDuration.toTwoDecimals()

        // An empty phase map leaves the key out instead of sending an empty object.
        if (phaseAnalyzedDuration.isNotEmpty()) {
            val phaseMap = mutableMapOf<String, Any>()
            for ((key, value) in phaseAnalyzedDuration) {
                phaseMap[key] = value.toTwoDecimals()
            }
            map["phase_analyzed_duration"] = phaseMap
        }

        map["result_data_reuse"] = KMPCDPStartAnalyzeReportData.formatResultDataReuse(resultDataReuse)
        map["result_source"] = resultSource
        map["rid_strategy"] = samplingMode
        return map
    }
}

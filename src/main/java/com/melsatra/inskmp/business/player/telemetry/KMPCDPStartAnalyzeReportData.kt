/*
 * Builds the cdp_sc_s parameter map from two entries: the formatted reuse flag and the result
 * source, which is sent even when empty. Its companion exposes the reuse formatter that cdp_sc_r
 * also calls, so both events encode the flag the same way.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * cdp_sc_s - KMP 侧 CDP 分析开始上报
 *
 * 继承 [KMPPlayerReportData]，上报 `result_data_reuse` / `result_source` 字段。
 */
data class KMPCDPStartAnalyzeReportData(
    /** 分析结果是否复用 */
    val resultDataReuse: Boolean,
    /** 结果来源标记 */
    val resultSource: String = ""
) : KMPPlayerReportData() {

    companion object {
        /** 事件名称 */
        const val EVENT_NAME = "cdp_sc_s"

        /**
         * 格式化结果复用标记。
         *
         * 复用 [CDPAnalyticsKeys.formatResultDataReuse]，cdp_sc_s / cdp_sc_r 共用。
         */
        fun formatResultDataReuse(value: Boolean): String =
            CDPAnalyticsKeys.formatResultDataReuse(value)
    }

    override val eventName: String = EVENT_NAME

    /**
     * The dependency argument is not read.
     */
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["result_data_reuse"] = formatResultDataReuse(resultDataReuse)
        map["result_source"] = resultSource

        return map
    }
}

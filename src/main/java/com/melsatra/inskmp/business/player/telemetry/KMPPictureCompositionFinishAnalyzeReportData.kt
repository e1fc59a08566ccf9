/*
 * Reports the end of a picture analysis run. The constructor takes timing, status, error details,
 * the recommendation count and the algorithm output. extraParams maps these to the
 * picture_composition_finish_analyze parameters. analyzed_duration, analyze_status and
 * apei_result_data_reuse are always present, while every other key appears only when its field is
 * non-null.
 */
package com.melsatra.inskmp.business.player.telemetry

data class KMPPictureCompositionFinishAnalyzeReportData(

    /**
     * 分析画面的耗时
     */
    val analyzedDuration: Float,
    /**
     * 分析结果
     */
    val analyzeStatus: KMPPictureAnalyzeStatus,
    /**
     * 分析失败的错误码
     */
    val errorCode: String?,
    /**
     * 分析失败的错误描述
     *
     */
    val errorMsg: String?,
    /**
     * 算法结果中的推荐个数
     */
    val resultNum: Int?,
    /**
     * 算法分析结果
     */
    val analyzeResult: List<Map<String, Any?>>?,

    /**
     * ApeiResult生成的字段
     */
    val apeiResult: Map<String, Any?>?,
    /**
     * apeiResult 是否被复用了
     */
    val apeiResultDataReuse: Boolean?,

    /**
     * apei结果来自哪里
     */
    val apeiResultSource: KMPApeiResultSource?,

    ) : KMPPlayerReportData() {
    override val eventName: String = "picture_composition_finish_analyze"
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        return buildMap<String, Any> {
            this["analyzed_duration"] = analyzedDuration
            this["analyze_status"] = analyzeStatus.value
            if (errorCode != null) {
                this["error_code"] = errorCode
            }
            if (errorMsg != null) {
                this["error_msg"] = errorMsg
            }
            if (resultNum != null) {
                this["result_num"] = resultNum
            }
            if (analyzeResult != null) {
                // The analysis list goes through formatApeiReportList, the list counterpart of the
                // map formatter applied to apei_result below.
                this["analyze_result"] = KMPPictureAnalyticsParamBuilder.formatApeiReportList(analyzeResult)
            }
            if (apeiResult != null) {
                this["apei_result"] = KMPPictureAnalyticsParamBuilder.formatApeiReportMap(apeiResult)
            }
            // Null here counts as no reuse: apeiResultDataReuse = null yields
            // apei_result_data_reuse = false instead of a missing key.
            this["apei_result_data_reuse"] = apeiResultDataReuse ?: false
            if (apeiResultSource != null) {
                this["apei_result_source"] = apeiResultSource.value
            }
        }
    }
}

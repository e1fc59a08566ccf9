/*
 * Describes the telemetry event for starting AI analysis. It carries the current view, the button,
 * a total estimated duration and four estimated stage durations. extraParams always sends the view
 * and the button, and adds each estimate only when one was given.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * 开始 AI 分析上报数据
 */
data class KMPViewStartAnalyzeReportData(
    /**
     * 当前视图
     */
    val currentView: String,
    /**
     * 按钮
     */
    val viewButton: String,
    /**
     * AI 预估总时间
     */
    val aiViewEstimatedTotalDuration: Float? = null,
    /**
     * AI 预估模型加载时长
     */
    val aiViewEstimatedLoadingModelDuration: Float? = null,
    /**
     * AI 预估推理时长
     */
    val aiViewEstimatedInferenceDuration: Float? = null,
    /**
     * AI 预估场景识别时长
     */
    val aiViewEstimatedSceneRecognitionDuration: Float? = null,
    /**
     * AI 预估轨迹生成时长
     */
    val aiViewEstimatedTrajectoryGenerationDuration: Float? = null
) : KMPPlayerReportData() {
    override val eventName: String = "view_start_analyze_kmp"

    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // buildMap keeps insertion order, so the two required keys come first and the estimates
        // follow in declaration order. The dependency is unused.
        return buildMap<String, Any> {
            put("current_view", currentView)
            put("view_button", viewButton)
            // A null estimate leaves its key out rather than sending null. For example, if only
            // the total is set to 3.5, the map holds three entries.
            if (aiViewEstimatedTotalDuration != null) {
                put("ai_view_estimated_total_duration", aiViewEstimatedTotalDuration)
            }
            if (aiViewEstimatedLoadingModelDuration != null) {
                put("ai_view_estimated_loading_model_duration", aiViewEstimatedLoadingModelDuration)
            }
            if (aiViewEstimatedInferenceDuration != null) {
                put("ai_view_estimated_inference_duration", aiViewEstimatedInferenceDuration)
            }
            if (aiViewEstimatedSceneRecognitionDuration != null) {
                put("ai_view_estimated_scene_recognition_duration", aiViewEstimatedSceneRecognitionDuration)
            }
            if (aiViewEstimatedTrajectoryGenerationDuration != null) {
                put("ai_view_estimated_trajectory_generation_duration", aiViewEstimatedTrajectoryGenerationDuration)
            }
        }
    }
}

/*
 * Builds the telemetry payload for the event reported when an AI view analysis or preview ends.
 * Four required fields are always reported, and the many optional fields carry errors, result
 * reuse, estimated versus actual timings, and per-stage durations. extraParams turns the fields
 * into a map keyed by snake_case names under one fixed event name. Each optional field is written
 * only when non-null, so a missing value drops its key instead of sending null.
 */
package com.melsatra.inskmp.business.player.telemetry

/**
 * KMP AI 观景-分析结束浏览动作上报
 */
data class KMPViewFinishAnalyzeReportData(
    val currentView: String,     // 当前观景
    val viewButton: String,      // 预览按钮
    val analyzedDuration: Float, // 分析或者预览进行了多久
    val analyzeStatus: String,   // 分析状态

    val errorCode: String? = null,                                         // 错误码
    val currentSubject: String? = null,                                    // 当前主体
    val apeiResultDataReuse: Boolean? = null,                              // 结果是否进行复用
    val apeiResultSource: List<String>? = null,                            // 结果来源
    val aiViewEstimatedTotalDuration: Float? = null,                       // AI观景预估总时长
    val aiViewEstimatedLoadingModelDuration: Float? = null,                // AI观景预估加载模型时长
    val aiViewEstimatedInferenceDuration: Float? = null,                   // AI观景预估推理时长
    val aiViewEstimatedSceneRecognitionDuration: Float? = null,            // AI观景预估场景识别时长
    val aiViewEstimatedTrajectoryGenerationDuration: Float? = null,        // AI观景预估轨迹生成时长
    val aiViewActualTotalDuration: Float? = null,                          // AI观景实际总时长
    val aiViewActualLoadingModelDuration: Float? = null,                   // AI观景实际加载模型时长
    val aiViewActualInferenceDuration: Float? = null,                      // AI观景实际推理时长
    val aiViewActualSceneRecognitionDuration: Float? = null,               // AI观景实际场景识别时长
    val aiViewActualTrajectoryGenerationDuration: Float? = null,           // AI观景实际轨迹生成时长
    val currentStageBeforeExiting: String? = null,                         // 退出时所处的阶段
    val exampleAnimationStageDuration: Float? = null,                      // 示例动画阶段的时长
    val analyzeFilesStageDuration: Float? = null,                          // 分析文件阶段的时长
    val tipsStageDuration: Float? = null,                                  // 小提示阶段的时长
    val totalDisplayApeiPictureNumber: Int? = null                         // 累计展示的 APEI 图片数量
) : KMPPlayerReportData() {

    // Set per instance but identical for every report, whatever the field values are.
    override val eventName: String = "view_finish_analyze_kmp"

    // The map's value type is the non-null Any, so nulls cannot be stored, which is why every
    // optional field below goes through a null-safe let.
    override fun extraParams(dependency: IPlayerTelemetryDependency): Map<String, Any> {
        // buildMap keeps insertion order, so keys come out in this order; for example, the four
        // required fields plus errorCode "E1" give a five-entry map.
        return buildMap {
            put("current_view", currentView)
            put("view_button", viewButton)
            put("analyzed_duration", analyzedDuration)
            put("analyze_status", analyzeStatus)
            errorCode?.let { put("error_code", it) }
            currentSubject?.let { put("current_subject", it) }
            // Only null is skipped, so false is still reported as a value.
            apeiResultDataReuse?.let { put("apei_result_data_reuse", it) }
            // An empty list is not null, so it is still reported under this key.
            apeiResultSource?.let { put("apei_result_source", it) }
            // Estimated and actual timings are checked independently, so an estimate can appear
            // without its matching actual value.
            aiViewEstimatedTotalDuration?.let { put("ai_view_estimated_total_duration", it) }
            aiViewEstimatedLoadingModelDuration?.let { put("ai_view_estimated_loading_model_duration", it) }
            aiViewEstimatedInferenceDuration?.let { put("ai_view_estimated_inference_duration", it) }
            aiViewEstimatedSceneRecognitionDuration?.let { put("ai_view_estimated_scene_recognition_duration", it) }
            aiViewEstimatedTrajectoryGenerationDuration?.let { put("ai_view_estimated_trajectory_generation_duration", it) }
            aiViewActualTotalDuration?.let { put("ai_view_actual_total_duration", it) }
            aiViewActualLoadingModelDuration?.let { put("ai_view_actual_loading_model_duration", it) }
            aiViewActualInferenceDuration?.let { put("ai_view_actual_inference_duration", it) }
            aiViewActualSceneRecognitionDuration?.let { put("ai_view_actual_scene_recognition_duration", it) }
            aiViewActualTrajectoryGenerationDuration?.let { put("ai_view_actual_trajectory_generation_duration", it) }
            currentStageBeforeExiting?.let { put("current_stage_before_exiting", it) }
            exampleAnimationStageDuration?.let { put("example_animation_stage_duration", it) }
            analyzeFilesStageDuration?.let { put("analyze_files_stage_duration", it) }
            tipsStageDuration?.let { put("tips_stage_duration", it) }
            // Zero is still reported; only a null count drops the key.
            totalDisplayApeiPictureNumber?.let { put("total_display_apei_picture_number", it) }
        }
    }
}

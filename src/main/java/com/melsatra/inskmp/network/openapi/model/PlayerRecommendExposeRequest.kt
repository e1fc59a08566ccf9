/*
 * Serializable payload reporting that a recommendation was shown, naming the displayed target and
 * scene plus the request, strategy and source fields the close report also carries.
 */
package com.melsatra.inskmp.network.openapi.model

import kotlinx.serialization.Serializable

/**
 * Only feature_sub_type is nullable here.
 */
@Serializable
class PlayerRecommendExposeRequest(
    val request_id: String,                 // 推荐请求事件ID
    val strategy_id: Long,                  // 策略ID
    val target_id: String,                  // 推荐目标ID(视频id/编辑器入口ID/直播间id/获奖经历id)
    val feature_module: String,             // 来源功能模块，如 play_video/camera/album 等
    val feature_sub_type: String?,          // 来源功能子类型
    val feature_id: Long,                   // 来源ID，如视频id/话题id/关键词id等
    val recommend_scene: Int,               // 推荐场景
)

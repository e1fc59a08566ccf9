/*
 * Serializable payload reporting that a player recommendation was closed, tied to its request
 * event, strategy and source feature.
 */
package com.melsatra.inskmp.network.openapi.model

import kotlinx.serialization.Serializable

/**
 * Only feature_sub_type may be null; every other field is required.
 */
@Serializable
class PlayerRecommendCloseRequest(
    val request_id: String,                 // 推荐请求事件ID
    val strategy_id: Long,                  // 策略ID
    val feature_module: String,             // 来源功能模块，如 play_video/camera/album 等
    val feature_sub_type: String?,          // 来源功能子类型
    val feature_id: Long,                   // 来源ID，如视频id/话题id/关键词id等
)

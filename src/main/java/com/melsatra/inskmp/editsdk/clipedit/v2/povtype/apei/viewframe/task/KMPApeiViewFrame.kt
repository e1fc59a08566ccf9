package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * KMP Apei Task View Frame
 *
 * 视角建议帧数据模型
 * 描述视频中某个时间点的推荐视角信息
 *
 * @param id 唯一标识符 (UUID)
 * @param viewFrameType 视角建议帧类型 (FOCUS/LANDSCAPE/ASTEROID)
 * @param fovs 视角朝向 (Original space)
 * @param fovsPanini 视角朝向 (Panini 投影空间)
 * @param score 评分
 * @param viewScore 视角评分
 * @param viewAspect 视角方位
 * @param isFallback 是否为确保满足所有切片时长的兜底视角（默认 false）
 */
data class KMPApeiViewFrame(
    val id: String = generateUUID(),
    val viewFrameType: KMPViewFrameType,
    val fovs: Transform,
    val fovsPanini: Transform,
    val score: Double,
    val viewScore: Double,
    val viewAspect: ViewAspect,
    val isFallback: Boolean = false
)

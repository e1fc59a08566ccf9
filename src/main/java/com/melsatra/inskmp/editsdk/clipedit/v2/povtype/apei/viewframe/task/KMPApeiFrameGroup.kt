package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task

import com.melsatra.inskmp.editsdk.task.apei.ViewAspect

/**
 * KMP Apei Task View Frame Group
 *
 * 视角建议帧分组
 * 包含指定 ViewFrameType 下的多个 KMPApeiViewFrame
 *
 * @param viewFrameType 视角建议帧类型
 * @param frames 该类型下的视角建议帧列表
 */
data class KMPApeiFrameGroup(
    val viewFrameType: KMPViewFrameType,
    val frames: List<KMPApeiViewFrame>
) {
    /**
     * 是否为空
     */
    val isEmpty: Boolean get() = frames.isEmpty()

    /**
     * 获取最高分的帧（按 score 和 viewScore 排序）
     */
    fun highestScoreFrame(): KMPApeiViewFrame? =
        frames.maxWithOrNull(
            compareBy<KMPApeiViewFrame> { it.score }
                .thenBy { it.viewScore }
        )

    /**
     * 查找指定视角的帧
     */
    fun findFrameByAspect(aspect: ViewAspect): KMPApeiViewFrame? =
        frames.find { it.viewAspect == aspect }

    /**
     * 是否包含指定视角的帧
     */
    fun hasAspect(aspect: ViewAspect): Boolean =
        frames.any { it.viewAspect == aspect }
}

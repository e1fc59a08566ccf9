/*
 * Holds per-clip tallies of edit modes, keyframes and camera-movement clips, and turns them into a
 * map with snake_case string keys. Every count defaults to zero, so a default instance yields all
 * zeros.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

data class ReportRecordCount(
    /** 自由模式数量 */
    val freeCount: Int = 0,
    /** 稳定器模式数量 */
    val stabilizerCount: Int = 0,
    /** 法线模式数量 */
    val forwardCount: Int = 0,
    /** 主角模式数量 */
    val protagonistCount: Int = 0,
    val apeiRecommendedCount: Int = 0,
    val apeiAlternativeCount: Int = 0,
    /** 其他数量 */
    val otherCount: Int = 0,
    /** 关键帧运镜数量 */
    val keyframeClipCount: Int = 0,
    /** 关键帧数量 */
    val keyframeCount: Int = 0,
    /** 关键帧自动数量 */
    val keyFrameAutoCount: Int = 0,
    /** 关键帧手动数量 */
    val keyFrameManualCount: Int = 0,
    /** 运镜数量 */
    val movementClipCount: Int = 0
) {
    /**
     * Returns twelve entries, one per field, with each Int boxed as Any. mapOf keeps insertion
     * order, so movement_clip_count comes right after the two apei counts even though its field is
     * declared last.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "free_count" to freeCount,
            "stabilizer_count" to stabilizerCount,
            "forward_count" to forwardCount,
            "protagonist_count" to protagonistCount,
            "apei_recommended_count" to apeiRecommendedCount,
            "apei_alternative_count" to apeiAlternativeCount,
            "movement_clip_count" to movementClipCount,
            "other_count" to otherCount,
            "keyframe_clip_count" to keyframeClipCount,
            "keyframe_count" to keyframeCount,
            "keyframe_auto_count" to keyFrameAutoCount,
            "keyframe_manual_count" to keyFrameManualCount
        )
    }
}

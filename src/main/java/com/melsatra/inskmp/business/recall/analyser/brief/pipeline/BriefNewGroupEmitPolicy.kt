/*
 * Decides whether a group may be pushed as a new group. The group must pass both a volume rule and
 * a progress rule, and the default implementation joins them with a short-circuit AND, so the
 * progress rule is only checked after the volume rule passes.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

/**
 * 实时分析推新组策略 —— 单一接口集中维护「什么组可以推送」。
 *
 * 两条件均须满足（由 [default] 组合）：
 *
 * | 条件 | 当前阈值 | 说明 |
 * |------|----------|------|
 * | **量级** | 段数 ≥ [MIN_SEGMENT_COUNT_TO_EMIT] **或** 有效总时长 ≥ [MIN_TOTAL_DURATION_MS_TO_EMIT] | OR 关系 |
 * | **算法进度** | 分组 progress ≥ [MIN_PROGRESS_TO_EMIT] | 进度须达到 100% |
 */
interface BriefNewGroupEmitPolicy {

    /** 综合判断当前分组是否允许推出新组 */
    fun shouldEmitNewGroup(
        assetCount: Int,
        totalEffectiveDurationMs: Long,
        progress: Float,
    ): Boolean

    /** 量级规则 */
    fun meetsVolumeRule(
        assetCount: Int,
        totalEffectiveDurationMs: Long,
    ): Boolean

    /** 进度规则 */
    fun meetsProgressRule(progress: Float): Boolean

    companion object {

        /** 推新组最少段数 */
        const val MIN_SEGMENT_COUNT_TO_EMIT = 3

        /** 推新组最少各段有效时长之和 */
        const val MIN_TOTAL_DURATION_MS_TO_EMIT = 30_000L

        /** 平面照片的有效时长 */
        const val PLANE_PHOTO_EFFECTIVE_DURATION_MS = 3_000L

        /** 分组 progress 达到此值才允许推新组（100%） */
        const val MIN_PROGRESS_TO_EMIT = 1.0f

        /**
         * Example: 2 segments totalling 31_000 ms pass the volume rule on duration even though the
         * count is below 3, but with progress 0.99f the group is still rejected, because progress
         * must reach 1.0f.
         */
        val default: BriefNewGroupEmitPolicy = object : BriefNewGroupEmitPolicy {

            override fun shouldEmitNewGroup(
                assetCount: Int,
                totalEffectiveDurationMs: Long,
                progress: Float,
            ): Boolean =
                meetsVolumeRule(assetCount, totalEffectiveDurationMs) &&
                    meetsProgressRule(progress)

            // Either threshold alone is enough, so an assetCount of 0 can still pass if the summed
            // duration reaches 30_000 ms.
            override fun meetsVolumeRule(
                assetCount: Int,
                totalEffectiveDurationMs: Long,
            ): Boolean =
                assetCount >= MIN_SEGMENT_COUNT_TO_EMIT ||
                    totalEffectiveDurationMs >= MIN_TOTAL_DURATION_MS_TO_EMIT

            override fun meetsProgressRule(progress: Float): Boolean =
                progress >= MIN_PROGRESS_TO_EMIT
        }
    }
}

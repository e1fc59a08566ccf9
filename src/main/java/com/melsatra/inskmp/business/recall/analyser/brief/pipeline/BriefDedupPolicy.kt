/*
 * Decides, for each candidate memory group, whether its stored result needs rewriting. toSnapshot
 * projects the group and its assets into a snapshot. The default Deduplication then compares that
 * snapshot with the stored state for the same key. No stored state gives no action, a deleted one
 * gives SkipDeleted, an equal one gives Noop, and any difference gives Update carrying the
 * snapshot.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.pipeline

import com.melsatra.inskmp.business.recall.analyser.brief.asset.effectiveDurationMsForRecall
import com.melsatra.inskmp.business.recall.analyser.brief.group.BriefMemoryGroup
import com.melsatra.inskmp.business.recall.data.BriefMemoryAction
import com.melsatra.inskmp.business.recall.data.BriefMemoryAssetSnapshot
import com.melsatra.inskmp.business.recall.data.BriefMemoryGroupSnapshot
import com.melsatra.inskmp.business.recall.data.ExistingBriefGroupState
import com.melsatra.inskmp.business.recall.data.MemoryGroupKey

/**
 * 去重策略：根据历史结果比较，决定 Update / Noop / SkipDeleted。
 *
 * 默认实现按"本次资产快照 vs 已知结果"逐字段比较：进度、时间范围、资产文件集合，
 * 任一变化都会触发 Update；已删除的结果返回 SkipDeleted。
 */
object BriefDedupPolicy {
    val default: Deduplication = DefaultDedup

    /**
     * 判断已知结果是否与 snapshot 等价（不需要更新）。
     */
    internal fun isUnchanged(
        existing: ExistingBriefGroupState,
        snapshot: BriefMemoryGroupSnapshot,
    ): Boolean {
        // Assets are compared only as a set of file names, so reordering them changes nothing, and
        // two assets sharing a name count once.
        val samePaths = existing.assetNames == snapshot.assets.map { it.fileName }.toSet()
        // All four checks must hold. Progress is a Float compared exactly, so even a tiny drift
        // yields Update. Group start and end, title key and festival flag are not compared.
        return existing.progress == snapshot.progress &&
                existing.assetEarliestCreationMs == snapshot.assetEarliestCreationMs &&
                existing.assetLatestCreationMs == snapshot.assetLatestCreationMs &&
                samePaths
    }

    /**
     * 把分组投影成 snapshot。
     */
    fun toSnapshot(
        group: BriefMemoryGroup,
        progress: Float,
        titleKey: String,
    ): BriefMemoryGroupSnapshot = BriefMemoryGroupSnapshot(
        cameraSN = group.cameraSN,
        groupStartMs = group.groupStartMs,
        groupEndMs = group.groupEndMs,
        assetEarliestCreationMs = group.assetStartMs,
        assetLatestCreationMs = group.assetEndMs,
        assets = group.assets.map { asset ->
            BriefMemoryAssetSnapshot(
                assetKey = asset.assetKey,
                filePath = asset.filePath,
                fileName = asset.fileName,
                creationTimeMs = asset.creationTimeMs,
                durationMs = asset.durationMs,
                effectiveDurationMs = asset.effectiveDurationMsForRecall(),
            )
        },
        progress = progress,
        titleKey = titleKey,
        isFestival = group.isFestival,
    )

    fun interface Deduplication {
        /**
         * 给定当前候选分组与历史结果，返回应当执行的动作。
         *
         * @param key 幂等键
         * @param group 本次构建出的分组
         * @param snapshot 已投影为快照的结果（动作是 Update 时直接透传到 action）
         * @param existing 历史同 key 已知结果；null 表示首次出现，此时返回 null
         */
        fun decide(
            key: MemoryGroupKey,
            group: BriefMemoryGroup,
            snapshot: BriefMemoryGroupSnapshot,
            existing: ExistingBriefGroupState?,
        ): BriefMemoryAction?
    }

    private object DefaultDedup : Deduplication {
        override fun decide(
            key: MemoryGroupKey,
            group: BriefMemoryGroup,
            snapshot: BriefMemoryGroupSnapshot,
            existing: ExistingBriefGroupState?,
        ): BriefMemoryAction? {
            // A null state means the key has not been seen before. The caller gets null rather
            // than any action.
            if (existing == null) return null
            // Deletion is checked before equality, so a deleted result is skipped even when the
            // snapshot has changed.
            if (existing.isDelete) return BriefMemoryAction.SkipDeleted(key)
            if (BriefDedupPolicy.isUnchanged(existing, snapshot)) return BriefMemoryAction.Noop(key)
            return BriefMemoryAction.Update(key, snapshot)
        }
    }
}

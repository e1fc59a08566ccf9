/*
 * Converts a pure analysis result into SDK-bound payloads by walking its actions in order. Create
 * actions become new-group payloads, Update actions become update payloads carrying the original
 * key, and Noop and SkipDeleted actions produce nothing. Both kinds resolve their asset snapshots
 * to works through the supplied resolver, and the developer trace passes through unchanged.
 */
package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.business.recall.data.BriefMemoryAction
import com.melsatra.inskmp.business.recall.data.BriefMemoryAnalyseResult
import com.melsatra.inskmp.business.recall.data.BriefMemoryAssetSnapshot
import com.melsatra.inskmp.business.recall.data.MemoryAnalyseResult
import com.melsatra.inskmp.business.recall.data.MemoryGroupPayload
import com.melsatra.inskmp.business.recall.data.MemoryGroupUpdatePayload
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 纯数据层 → SDK 绑定层的转换：把 [BriefMemoryAnalyseResult] 的各 [BriefMemoryAction] 用 [BriefAssetWorkResolver]
 * 解析为带 [IPairWorkV2] 的 [MemoryAnalyseResult]。
 *
 * 未解析到 Work 的 snapshot 直接丢弃；按 serializedKey 去重。
 */
object MemoryAnalyseResultBinder {

    fun bind(
        pure: BriefMemoryAnalyseResult,
        resolver: BriefAssetWorkResolver,
    ): MemoryAnalyseResult {
        // Output order follows the order of the actions in the input.
        val newGroups = mutableListOf<MemoryGroupPayload>()
        val updateGroups = mutableListOf<MemoryGroupUpdatePayload>()
        for (a in pure.actions) {
            when (a) {
                is BriefMemoryAction.Create -> {
                    // A group whose assets all fail to resolve still yields a payload, with an
                    // empty works list.
                    val works = resolveWorks(a.group.assets, resolver)
                    newGroups.add(
                        MemoryGroupPayload(
                            works = works,
                            cameraSN = a.group.cameraSN,
                            groupByDateStart = a.key.groupByDateStart,
                            groupByDateEnd = a.key.groupByDateEnd,
                            workEarliestCreateTimeMs = a.group.assetEarliestCreationMs,
                            workLatestCreateTimeMs = a.group.assetLatestCreationMs,
                            titleKey = a.group.titleKey,
                            progress = a.group.progress,
                        )
                    )
                }
                is BriefMemoryAction.Update -> {
                    // Unlike Create, only progress, the creation-time bounds and the works are
                    // sent alongside the key.
                    val works = resolveWorks(a.group.assets, resolver)
                    updateGroups.add(
                        MemoryGroupUpdatePayload(
                            key = a.key,
                            works = works,
                            progress = a.group.progress,
                            workEarliestCreateTimeMs = a.group.assetEarliestCreationMs,
                            workLatestCreateTimeMs = a.group.assetLatestCreationMs,
                        )
                    )
                }
                is BriefMemoryAction.Noop,
                is BriefMemoryAction.SkipDeleted -> { /* 无效果 */ }
            }
        }
        return MemoryAnalyseResult(
            payloadsToCreate = newGroups,
            payloadsToUpdate = updateGroups,
            developerTrace = pure.developerTrace,
        )
    }

    private fun resolveWorks(
        assets: List<BriefMemoryAssetSnapshot>,
        resolver: BriefAssetWorkResolver,
    ): List<IPairWorkV2> {
        // Snapshots whose file name the resolver cannot match are dropped here.
        val list = assets.mapNotNull { resolver.resolve(it.fileName) }
        val seen = hashSetOf<Any?>()
        // Set.add returns false for a key already seen, so only the first work per serializedKey
        // survives; for example, works A, B, A2 where A2 shares A's key give A, B.
        return list.filter { seen.add(it.serializedKey) }
    }
}

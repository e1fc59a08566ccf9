/*
 * Works out, for one camera update, which in-memory analysis entries belong to the given payloads
 * and which analysis file paths must be kept. Each payload's video paths are mapped through the
 * snapshot to analysis paths, and only paths already in the in-memory map yield entries. The first
 * payloads, up to the guaranteed count, are protected. When there are fewer payloads than that
 * count, more in-memory paths are protected in order of their latest record update.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadKey
import com.melsatra.inskmp.business.recall.algodata.data.AlgoDownloadRecord
import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp

object AlgoEntriesCalculator {

    /**
     * newMemoryEntries can repeat an entry when two payloads share an analysis file.
     * protectedFilePaths also keeps candidate paths that are not in memory yet.
     */
    data class ComputeResult(
        val newMemoryEntries: List<AlgoAnalyzeSubFileInfoKmp>,
        val minGuaranteedEntries: Int,
        val protectedFilePaths: Set<AlgoFilePath>
    )

    /**
     * 纯函数实现。
     *
     *  - snapshot: 判重源
     *  - cameraSN: 触发本次 update 的相机 SN
     *  - videoFilePathsPerPayload: 每个 payload 的视频文件路径
     *  - inMemoryEntries: 当前内存 Map
     *  - records: 当前 records Map
     *  - guaranteedMemoryCount: 需要保护的条目数
     */
    fun compute(
        snapshot: AlgoAnalyseDataSnapshot,
        cameraSN: String,
        videoFilePathsPerPayload: List<List<String>>,
        inMemoryEntries: Map<AlgoFilePath, AlgoAnalyzeSubFileInfoKmp>,
        records: Map<AlgoDownloadKey, AlgoDownloadRecord>,
        guaranteedMemoryCount: Int
    ): ComputeResult {
        /**
         * With no payloads the top-up step below is skipped as well, even for a positive
         * guaranteedMemoryCount.
         */
        if (videoFilePathsPerPayload.isEmpty()) {
            return ComputeResult(emptyList(), 0, emptySet())
        }

        val collected = mutableListOf<AlgoAnalyzeSubFileInfoKmp>()
        var minGuaranteedEntries = 0
        /**
         * With guaranteedMemoryCount 3 and 2 payloads, payloads 0 and 1 are protected. With 5
         * payloads, payloads 0 to 2 are protected. A zero or negative count protects none.
         */
        val minimumProtectedCount = minOf(guaranteedMemoryCount, videoFilePathsPerPayload.size)
        val protectedFilePaths = mutableSetOf<AlgoFilePath>()

        videoFilePathsPerPayload.forEachIndexed { payloadIndex, paths ->
            // 当前 payload 所有视频对应的分析文件路径（去重）
            val candidates = mutableSetOf<AlgoFilePath>()
            for (p in paths) {
                // The set merges analysis paths shared by several videos of the same payload, so
                // each entry is counted once per payload.
                candidates += snapshot.analyzeFilesFor(cameraSN, p)
            }

            // 只收集已在内存中的条目
            val matched = candidates.mapNotNull { inMemoryEntries[it] }
            collected.addAll(matched)

            // 前 minimumProtectedCount 个 payload 的文件受保护
            if (payloadIndex < minimumProtectedCount) {
                // Only entries found in memory are counted, so a protected payload whose files are
                // absent adds paths but no count.
                minGuaranteedEntries += matched.size
                protectedFilePaths.addAll(candidates)
            }
        }

        // payload 数不足时，从内存中其余条目按最近更新时间补足受保护文件
        if (videoFilePathsPerPayload.size < guaranteedMemoryCount) {
            // Example: guaranteedMemoryCount 4 with 2 payloads gives needed 2, so the two
            // unprotected in-memory paths with the highest lastUpdatedMs are added. Paths with no
            // matching record sort as 0 and come last.
            val needed = guaranteedMemoryCount - videoFilePathsPerPayload.size
            val candidates = inMemoryEntries.keys
                .filter { it !in protectedFilePaths }
                .sortedByDescending { path ->
                    records.entries
                        .filter { it.key.analyzeFilePath == path }
                        .maxOfOrNull { it.value.lastUpdatedMs } ?: 0L
                }
                .take(needed)
            for (path in candidates) {
                protectedFilePaths.add(path)
            }
        }

        return ComputeResult(collected, minGuaranteedEntries, protectedFilePaths)
    }
}

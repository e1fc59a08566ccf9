package com.melsatra.inskmp.business.recall.ambient.usecase

import com.melsatra.inskmp.business.recall.algodata.AlgoAnalyseDataCoordinator
import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.editsdk.ambientedit.model.IdleBatch
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 把 [AlgoAnalyseDataCoordinator.queryIdleSnapshotForVideos] 的扁平 per-video 缓存折叠成按
 * materialBaseToken 输出的 List<IdleBatch> — 一次 batch 查询，每个 group 内同路径 batch 合并去重
 * （`analyzeFilePath` 作 key 去重、保留首次出现的实例）。
 *
 * 返回值语义：
 *  - 所有 input 均无视频路径 / cameraSN 空：[emptyMap]
 *  - 完全 miss：map 全 entry → null
 *  - 部分命中：命中的 entry → List<IdleBatch>（非空）；未命中 entry → null
 *  - 全命中：所有 entry → List<IdleBatch>
 */
object IdleSnapshotBuilder {

    private const val TAG = "AmbientEdit_IdleSnapshotBuilder"

    /**
     * @param coordinator 算法数据协调层
     * @param cameraSN    查询使用的 cameraSN；空 → emptyMap
     * @param inputs      本轮参与评估的 input 列表
     */
    suspend fun build(
        coordinator: AlgoAnalyseDataCoordinator,
        cameraSN: String,
        inputs: List<IdleSnapshotInput>,
    ): Map<String, List<IdleBatch>?> {
        if (cameraSN.isNullOrBlank()) {
            LogUtil.i(TAG, "build: blank cameraSN → emptyMap (full COMPUTE)")
            return emptyMap()
        }
        // distinct() makes a path shared by several inputs get queried only once; each input still
        // rebuilds its own batches from flatCache below.
        val allPaths = inputs.flatMap { it.videoFilePaths }.distinct()
        if (allPaths.isEmpty()) {
            LogUtil.i(TAG, "build: no video paths from any input → emptyMap")
            return emptyMap()
        }
        val flatCache = coordinator.queryIdleSnapshotForVideos(cameraSN, allPaths)
        // A path whose batch list is null or empty counts as a miss here, so the hits figure is
        // per path, not per input.
        val totalHits = flatCache.values.count { !it.isNullOrEmpty() }
        LogUtil.i(TAG, "build: cameraSN=$cameraSN inputs=${inputs.size} flatPaths=${allPaths.size} hits=$totalHits")
        // Keyed by materialBaseToken: if two inputs share a token, the later put overwrites the
        // earlier entry.
        return buildMap(inputs.size) {
            for (input in inputs) {
                if (input.videoFilePaths.isEmpty()) {
                    // 无视频路径无法命中 → null
                    put(input.materialBaseToken, null)
                    continue
                }
                // 把每条 path 命中的 batch 拼回，按 analyzeFilePath 去重保留首次出现；
                // 命中（集合非空）→ List<IdleBatch>，未命中 → null
                val byKey = LinkedHashMap<AlgoFilePath, IdleBatch>()
                for (path in input.videoFilePaths) {
                    // Paths missing from flatCache or mapped to null add nothing. A batch whose
                    // analyzeFilePath was already seen through another path is skipped.
                    flatCache[path]?.forEach { batch ->
                        if (byKey[batch.analyzeFilePath] == null) byKey[batch.analyzeFilePath] = batch
                    }
                }
                // If no batch was collected, the entry is null, the same as for an input with no
                // video paths.
                put(input.materialBaseToken, byKey.values.toList().takeIf { it.isNotEmpty() })
            }
        }
    }
}

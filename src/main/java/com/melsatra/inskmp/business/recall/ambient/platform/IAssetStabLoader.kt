/*
 * Defines how each platform turns paired work and stream-parameter entries into assets and
 * stabilizers, with an optional suspend wait for the stabilizer cache before loading.
 */
package com.melsatra.inskmp.business.recall.ambient.platform

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.bmg.BMGStabilizer
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * 资产稳定器加载接口
 *
 * 各平台通过传入 IPairWorkV2 + KMPClipStreamParams 对列表，构造 [Asset] + [BMGStabilizer]。
 */
interface IAssetStabLoader {

    /**
     * The assets and stabilizers are arrays, so this data class's generated equals and hashCode
     * compare them by identity, not by content; failedWorkNames is an empty list unless a loader
     * supplies names.
     */
    data class LoadResult(
        val assets: Array<Asset>,
        val stabilizers: Array<BMGStabilizer>,
        val validClipParams: List<Pair<IPairWorkV2, KMPClipStreamParams>>,
        /** 构造失败的 work 名称列表 */
        val failedWorkNames: List<String> = emptyList(),
    )

    /**
     * 在调用 [load] 之前等待稳定器缓存就绪，默认空实现。
     */
    suspend fun awaitStabCacheReady() {}

    /**
     * The awaitStabCacheReady contract says to await it before this call; its default returns at
     * once.
     */
    fun load(clipParams: List<Pair<IPairWorkV2, KMPClipStreamParams>>): LoadResult
}

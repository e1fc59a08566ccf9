/*
 * Chooses which work supplies a memory's cover. resolve skips works with blank keys and returns
 * the first video lasting at least 3000 ms, with a 0–3000 ms dynamic window. Failing that, it
 * returns the first video with only a first frame, or null when there is no keyed video. Selection
 * keeps only the key, and findWork maps it back to the first work with an equal key.
 */
package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getCameraWork
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.foundation.log.LogUtil

object MemoryCoverWorkSelector {

    private const val TAG = "[Memory][CoverWorkSelector]"

    /**
     * The fallback path leaves the window fields at their defaults, so they still read 0 and 3000
     * when supportsDynamicWindow is false.
     */
    data class Selection(
        /** 选中 work 的 serializedKey。 */
        val workSerializedKey: String,
        val timestampMs: Long = 0L,
        val dynamicStartMs: Long = 0L,
        val dynamicEndMs: Long = 3000L,
        /** 是否可出动态封面窗口。false 时仅取首帧。 */
        val supportsDynamicWindow: Boolean,
    )

    fun resolve(works: List<IPairWorkV2>): Selection? {
        // 过滤掉取不到 key 的 work，避免空 key 互相"命中"。
        val keyed = works.filter { !it.serializedKey.isNullOrBlank() }
        if (keyed.isEmpty()) {
            LogUtil.w(TAG, "resolve: no valid work")
            return null
        }
        // 优先：按顺序找第一个"视频且 ≥3s"的 work，直接用它出 [0,3s] 真实内容作动态封面。
        keyed.firstVideoWithMinDuration(minDurationMs = 3000L)?.let {
            // The filter above guarantees a non-blank key, so orEmpty only satisfies the nullable
            // type.
            return Selection(
                workSerializedKey = it.serializedKey.orEmpty(),
                timestampMs = 0L,
                dynamicStartMs = 0L,
                dynamicEndMs = 3000L,
                supportsDynamicWindow = true,
            )
        }
        // 回退：没有 ≥3s 的视频时，取第一个视频的首帧兜底；没有视频则不出封面。
        val firstVideo = keyed.firstOrNull { it.isVideo() }
        /**
         * This is null only when no keyed work is a video; short videos still reach this fallback.
         */
        if (firstVideo == null) {
            LogUtil.w(TAG, "resolve: no video for fallback first frame")
            return null
        }
        return Selection(
            workSerializedKey = firstVideo.serializedKey.orEmpty(),
            timestampMs = 0L,
            supportsDynamicWindow = false,
        )
    }

    /** 在 works 里按 selection 反查回 work 引用。未找到返回 null。 */
    fun findWork(works: List<IPairWorkV2>, selection: Selection): IPairWorkV2? =
        works.firstOrNull { it.serializedKey == selection.workSerializedKey }

    // ── 内部工具：取视频 work 的内容时长

    private fun List<IPairWorkV2>.firstVideoWithMinDuration(minDurationMs: Long): IPairWorkV2? {
        for (work in this) {
            if (!work.isVideo()) continue
            // List order decides: an earlier 5 s video wins over a later 60 s one.
            if (work.contentDurationMs() >= minDurationMs) return work
        }
        return null
    }

    private fun IPairWorkV2.contentDurationMs(): Long {
        // A loading failure is swallowed, and the durations already on the work are used.
        try {
            loadExtraData(INSKMPEditSDKMgr.dependency.getWorkDependency().getDefaultLoadExtraDataCallbackV2())
        } catch (_: Throwable) {
            // 加载失败时仍按已有时长计算
        }
        val cameraDuration = getCameraWork()?.getDurationInMs() ?: 0L
        if (cameraDuration > 0) return cameraDuration
        val durationMs = getDurationInMs()
        return if (durationMs > 0) durationMs else 0L
    }
}

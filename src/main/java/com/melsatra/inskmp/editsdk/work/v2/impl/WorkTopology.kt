/*
 * Maps a work's flat list of entries onto a grid of segments by file streams, where flat index =
 * segment × fileStreamCount + stream index. Every count is recomputed on each read from
 * work.shared.workEntries and work.streamType, so nothing here goes stale when the entries change.
 * logicalCount decides whether the entries count as separate items or as one. The URL helpers read
 * entries by flat index, and parseEntryUrl is the single path through the config strategy.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.type.StreamType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.work.v2.isBurst
import com.melsatra.inskmp.editsdk.work.v2.isIntervalShooting
import com.melsatra.inskmp.editsdk.work.v2.starModeType

/**
 * 包级 topology helper：承载 WorkV2 的 flatIndex / segment 推导逻辑。
 *
 * 不耦合 UI / Compose。
 */
internal class WorkTopology(
    private val work: WorkV2
) {

    val logicalCount: Int
        get() {
            // 优先以锚定的目标文件判断拍摄模式，取不到时回退到自身
            val anchor = work.anchorTargetFile(0) as? WorkV2 ?: work
            // Interval, burst and star-lapse-photo captures expose each entry as its own item. Any
            // other work counts as one item, so a video with 4 entries gives 1.
            return if (anchor.isIntervalShooting || anchor.isBurst || anchor.starModeType == StarModeType.STAR_LAPSE_PHOTO) {
                entryCount
            } else {
                1
            }
        }

    val entryCount: Int
        get() = work.shared.workEntries.size

    /**
     * Only DUAL_STREAM_FILE stores two files per segment. streamCount instead counts 2 for any
     * non-SINGLE type, so the two values can differ.
     */
    val fileStreamCount: Int
        get() = if (work.streamType == StreamType.DUAL_STREAM_FILE) 2 else 1

    val streamCount: Int
        get() = if (work.streamType == StreamType.SINGLE) 1 else 2

    val segmentCount: Int
        get() {
            if (!work.isMultiSegmentVideo) {
                // A work that is not multi-segment has exactly one segment as soon as any entry
                // exists.
                return if (entryCount > 0) 1 else 0
            }
            debugAssertValidEntryGrid("segmentCount")
            return if (entryCount <= 0) {
                0
            } else {
                // Integer division drops a trailing partial segment. For example, 5 entries with 2
                // file streams give 2 segments; the leftover entry is only reported through the
                // debug log.
                entryCount / fileStreamCount
            }
        }

    fun isValidEntryIndex(index: Int): Boolean = index in 0 until entryCount

    fun clampEntryIndex(index: Int): Int {
        // With no entries the index is returned unchanged, because coerceIn(0, -1) would throw on
        // an empty range.
        if (entryCount <= 0) return index
        return index.coerceIn(0, entryCount - 1)
    }

    fun flatIndex(segmentIndex: Int, fileStreamIndex: Int): Int {
        // No bounds check is done here. For example, segment 2, stream 1 of a dual-file work gives
        // 2 × 2 + 1 = 5.
        return segmentIndex * fileStreamCount + fileStreamIndex
    }

    fun segmentLeaderFlatIndex(segmentIndex: Int): Int {
        return flatIndex(segmentIndex, 0)
    }

    fun segmentEntryFlatIndices(segmentIndex: Int): IntArray {
        return IntArray(fileStreamCount) { offset -> flatIndex(segmentIndex, offset) }
    }

    fun segmentIndexForEntry(entryIndex: Int): Int {
        // The index is clamped before mapping. For example, entry 9 of 6 dual-file entries becomes
        // 5, which maps to segment 2.
        return segmentIndexOf(clampEntryIndex(entryIndex))
    }

    fun segmentIndexOf(flatIndex: Int): Int {
        if (fileStreamCount <= 0) return 0
        return flatIndex / fileStreamCount
    }

    fun fileStreamIndexOf(flatIndex: Int): Int {
        if (fileStreamCount <= 0) return 0
        return flatIndex % fileStreamCount
    }

    /**
     * 拿到 entry 维度 url（不经过 strategy / cloud）。
     */
    fun rawEntryUrl(index: Int): String? {
        return work.shared.workEntries.getOrNull(index)?.url
    }

    /**
     * 从 workEntries 取 entries[i].url -> strategy.getUrlForParse。
     */
    fun parseEntryUrl(index: Int): String {
        val entry = work.shared.workEntries.getOrNull(index)
        // A missing entry sends an empty string to the strategy instead of returning null as
        // rawEntryUrl does.
        return work.config.strategy.getUrlForParse(entry?.url.orEmpty())
    }

    /**
     * 播放 URL（当前语义与 parseEntryUrl 一致）。
     */
    fun playEntryUrl(index: Int): String {
        return parseEntryUrl(index)
    }

    /**
     * 非法 entry 网格诊断。
     * entryCount 应为 fileStreamCount 的整数倍；调试模式下不满足时打 warn 日志。
     */
    fun debugAssertValidEntryGrid(apiName: String) {
        val fileStreamCount = fileStreamCount
        if (fileStreamCount <= 0) return
        val remainder = entryCount % fileStreamCount
        if (remainder == 0) return
        // A mismatch is logged only when debug is enabled. runCatching keeps a logging failure
        // from reaching callers such as segmentCount.
        if (!INSKMPEditSDKMgr.isEnableDebug) return
        runCatching {
            LogUtil.w(
                "WorkV2",
                "TopologyMismatch: api=$apiName, entryCount=$entryCount, fileStreamCount=$fileStreamCount, remainder=$remainder"
            )
        }
    }
}

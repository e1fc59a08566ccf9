/*
 * Defines the cover-export completion events. Per-memory events carry one memory's dynamic-cover
 * folder path or static-cover path. The batch events deliver every memory ID that succeeded in a
 * round in a single list.
 */
package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.business.recall.data.BestCoverView

/**
 * 封面导出完成事件。
 */
sealed class MemoryCoverExportEvent {

    data class DynamicCoverReady(val memoryId: String, val folderPath: String) : MemoryCoverExportEvent()
    data class StaticCoverReady(val memoryId: String, val coverPath: String, val bestCoverView: BestCoverView?) : MemoryCoverExportEvent()

    /**
     * 全部动态封面已完成后发出（批量完成语义）。
     * [memoryIds] 为本轮成功生成动态封面的全部 memory ID，集合一次性投递。
     */
    data class AllDynamicCoverReady(val memoryIds: List<String>) : MemoryCoverExportEvent()

    /**
     * 全部静态封面已完成后发出（批量完成语义）。
     * [memoryIds] 为本轮成功生成静态封面的全部 memory ID，集合一次性投递。
     */
    data class AllStaticCoverReady(val memoryIds: List<String>) : MemoryCoverExportEvent()
}

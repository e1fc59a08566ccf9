package com.melsatra.inskmp.business.recall.album

import com.melsatra.inskmp.business.recall.data.AutoMemoryInfo

/**
 * auto-memory 事件总线事件。
 */
sealed class AlbumAutoMemoryEvent {

    /**
     * 单条 auto-memory 落库或局部字段刷新后的整行快照。
     *
     * 携带 [reason] 用于收集方区分触发来源。
     */
    data class ItemChanged(
        val autoMemoryInfo: AutoMemoryInfo,
        val reason: Reason
    ) : AlbumAutoMemoryEvent()

    /**
     * 删除通知。
     */
    data class ItemDeleted(
        val memoryId: String
    ) : AlbumAutoMemoryEvent()

    /**
     * 触发 [ItemChanged] 的场景语义。
     */
    enum class Reason {
        /** 首次落库。 */
        INSERT,

        /** 整行更新。 */
        UPDATE,

        /** 静态封面就绪。 */
        STATIC_COVER_READY,

        /** 动态封面就绪。 */
        DYNAMIC_COVER_READY,

        /** 分析器回写后的更新。 */
        UPDATE_FROM_ANALYSER,

        /** 完成首次有效回忆创建后的通知。 */
        FIRST_FILM_SAVED
    }
}

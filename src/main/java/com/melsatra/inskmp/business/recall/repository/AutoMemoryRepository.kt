/*
 * Keeps auto memories in an insertion-ordered map keyed by id and answers filtered, sorted queries
 * over it. save, update, the banner setters and soft delete each change the map or a stored entry,
 * then notify listeners with an insert, update or delete event. Deleted entries stay in the map,
 * flagged isDelete, so queryAll, queryById and queryByGroupKey still return them. Only query hides
 * them, unless includeDeleted is set. No locking is done.
 */
package com.melsatra.inskmp.business.recall.repository

import com.melsatra.inskmp.business.recall.album.AlbumAutoMemoryEvent
import com.melsatra.inskmp.business.recall.album.AlbumAutoMemoryListener
import com.melsatra.inskmp.business.recall.album.AlbumAutoMemoryQuery
import com.melsatra.inskmp.business.recall.album.matchesAiFilmCondition
import com.melsatra.inskmp.business.recall.album.matchesCoverAndSourceConditions
import com.melsatra.inskmp.business.recall.album.matchesCreateTimeRange
import com.melsatra.inskmp.business.recall.album.toComparator
import com.melsatra.inskmp.business.recall.data.AutoMemoryInfo

/**
 * [IAutoMemoryRepository] over the memories kept in this process, by id; every change is told to
 * the registered listeners.
 */
class AutoMemoryRepository : IAutoMemoryRepository {

    private val memories = LinkedHashMap<String, AutoMemoryInfo>()
    private val listeners = mutableListOf<AlbumAutoMemoryListener>()

    /**
     * Listeners are copied before the loop, so a listener that registers or unregisters during its
     * callback does not disturb this pass.
     */
    private fun emit(event: AlbumAutoMemoryEvent) = listeners.toList().forEach { it.onEvent(event) }

    /**
     * Edits the stored object in place, then reports an UPDATE. An unknown id does nothing and
     * sends no event.
     */
    private fun change(id: String, edit: AutoMemoryInfo.() -> Unit) {
        val info = memories[id] ?: return
        info.edit()
        emit(AlbumAutoMemoryEvent.ItemChanged(info, AlbumAutoMemoryEvent.Reason.UPDATE))
    }

    /**
     * A null query field matches everything because the item's own value is compared with itself;
     * for example, a null cameraSN accepts every camera. Results are sorted first and then cut to
     * limit, when limit is set.
     */
    override fun query(query: AlbumAutoMemoryQuery): List<AutoMemoryInfo> = memories.values.filter {
        (query.includeDeleted || !it.isDelete) && (query.ids?.contains(it.id) ?: true) &&
            (query.cameraType ?: it.cameraType) == it.cameraType && (query.cameraSN ?: it.cameraSN) == it.cameraSN &&
            (query.titleKey ?: it.titleKey) == it.titleKey && (query.isWatch ?: it.isWatch) == it.isWatch &&
            (query.isExport ?: it.isExport) == it.isExport && it.matchesCreateTimeRange(query) &&
            it.matchesCoverAndSourceConditions(query) && it.matchesAiFilmCondition(query)
    }.sortedWith(query.sort.toComparator()).let { list -> query.limit?.let { list.take(it) } ?: list }

    override fun queryById(id: String): AutoMemoryInfo? = memories[id]

    override fun setBannerMemoryClose(memoryId: String, isClose: Boolean) = change(memoryId) { isBannerMemoryClose = isClose }

    override fun setBannerExposedAt(memoryId: String, nowMs: Long) = change(memoryId) { bannerExposedAtMs = nowMs }

    override fun registerListener(listener: AlbumAutoMemoryListener) {
        listeners += listener
    }

    override fun unregisterListener(listener: AlbumAutoMemoryListener) {
        listeners -= listener
    }

    override fun queryByGroupKey(cameraSN: String, groupByDateStart: String, groupByDateEnd: String): AutoMemoryInfo? =
        memories.values.firstOrNull {
            it.cameraSN == cameraSN && it.groupByDateStart == groupByDateStart && it.groupByDateEnd == groupByDateEnd
        }

    /**
     * Replaces any entry with the same id. The replacement is still reported as INSERT, and it
     * keeps the original map position.
     */
    override fun save(info: AutoMemoryInfo) {
        memories[info.id] = info
        emit(AlbumAutoMemoryEvent.ItemChanged(info, AlbumAutoMemoryEvent.Reason.INSERT))
    }

    /**
     * An unknown id is dropped with no event, so update never adds an entry.
     */
    override fun update(info: AutoMemoryInfo) {
        if (info.id !in memories) return
        memories[info.id] = info
        emit(AlbumAutoMemoryEvent.ItemChanged(info, AlbumAutoMemoryEvent.Reason.UPDATE))
    }

    override fun queryAll(): List<AutoMemoryInfo> = memories.values.toList()

    /**
     * Only the flag is set; the entry stays in the map and reports ItemDeleted with just the id.
     */
    override fun softDeleteById(id: String) {
        val info = memories[id] ?: return
        info.isDelete = true
        emit(AlbumAutoMemoryEvent.ItemDeleted(id))
    }
}

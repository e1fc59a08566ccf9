/*
 * Keeps an in-memory and persisted copy of the user's cloud media list and its recycle bin in step
 * with the server. load does a full load when no search cursor is stored and an incremental load
 * otherwise. Both page through the server until an empty page comes back, then, under lock,
 * rebuild or patch searchList and recycleList, write them to storage and persist the new search
 * and delete cursors. Results are dropped if clear() interrupted the flow or the signed-in user id
 * changed since the load began. Local actions (watch, move to recycle, recover, real delete) edit
 * the in-memory sets, write through to storage and notify the listeners registered per load type.
 */
package com.melsatra.inskmp.network.cloud

import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.thread.SynchronizedList
import com.melsatra.inskmp.editsdk.thread.SynchronizedSet
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.runOnBackground
import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.network.cloud.model.CloudMediaDeleteData
import com.melsatra.inskmp.network.cloud.model.CloudMediaDeleteListData
import com.melsatra.inskmp.network.cloud.model.CloudMediaSyncListData
import com.melsatra.inskmp.network.model.ApiResult
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 负责“云端素材列表数据同步”
 *
 * 本地“全局变量” searchList 用来缓存全部云端素材
 * 本地“全局变量” recycleList 用来缓存全部回收站云端素材
 * 两者的数据会与本地存储同步
 */
object KMPCloudMediaSync {

    private const val TAG = "KMPCloudMediaSync"

    // ============================ 常量 ============================
    private const val NETWORK_ERROR = -9998

    // 30天过期
    private const val FULL_LOAD_EXPIRE_DAYS = 30

    /**
     * Set on the first load so checkLastFullLoadTime runs at most once for this object; nothing
     * here resets it, not even clear().
     */
    private var isCheckFullLoadInterval = false

    /** 标记是否应该中断后台流程 */
    @Volatile
    private var isInterrupt: Boolean = false

    // ============================ 核心变量 ============================

    // 由于在子线程加载数据时，数据会被多次写入到该 list 中，因此需要加锁
    private val searchList = SynchronizedSet<CloudMediaBaseInfo>()

    // 由于在子线程加载数据时，数据会被多次写入到该 list 中，因此需要加锁
    private val recycleList = SynchronizedSet<CloudMediaBaseInfo>()

    /**
     * Holds the delete records merged by mergeDeleteList; incrementalLoad clears it before each
     * pass and removeAll clears it too, so it holds only the latest pass.
     */
    private val deleteList = SynchronizedList<CloudMediaDeleteData>()
    /**
     * Ids passed to watchCloudMedias, kept even when no cached media matched, so
     * isCloudMediaWatched can answer for media not loaded yet; duplicates may be added and
     * removeAll does not clear it.
     */
    private val watchedList = SynchronizedList<String>()

    /** 缓存加载素材列表的回调，在加载完成后，通知观察者使用加载好的数据 */
    private val listeners: MutableMap<CloudMediaLoadType, IKMPCloudMediaSyncListener> = mutableMapOf()

    /**
     * Server cursor for the media list. A value of 0 or less means nothing has been synced yet,
     * and load then does a full load. It is reread from storage at the start of each load,
     * advanced by each loadRemote page, and persisted only after insertAll succeeds.
     */
    @Volatile
    private var lastSearchUpdatePosition: Long = 0L

    /**
     * Cursor for delete records. In a full load it is taken from the response to the request sent
     * from position 0 or below. In an incremental load it starts from storage and moves with each
     * loadRemoteDelete page.
     */
    @Volatile
    private var lastDeleteUpdatePosition: Long = 0L

    // ============================ 锁定信息 ============================

    /**
     * 资源锁，使用 synchronized 来锁定
     */
    private val lock = Any()

    // ============================ 依赖注入区域 ============================

    private val mainDependency: IINSEditDependency
        get() = INSKMPEditSDKMgr.getDependency()

    /**
     * Re-read through the SDK manager on every access; nothing here caches it.
     */
    private val cloudDependency: IINSEditCloudDependency
        get() = mainDependency.getCloudDependency()

    private val storage: ICloudMediaDataStorage
        get() = cloudDependency.cloudMediaDataStorage

    // ============================ 获取数据相关 ============================

    suspend fun load(loadType: CloudMediaLoadType): List<CloudMediaBaseInfo> {
        // This id is passed down as lastUid, and checkStatus compares it with the current id so
        // that results fetched for a user who has since changed or logged out are discarded.
        val currentUserId = mainDependency.getCurrentUserId()
        if (currentUserId == null) {
            LogUtil.w(TAG, "[load], not login, return empty list")
            return emptyList()
        }

        // Clears an interrupt left by an earlier clear() so this load can run; a clear() during
        // the load sets it again and stops the paging loops.
        isInterrupt = false
        lastSearchUpdatePosition = storage.getLastSearchUpdatePosition()
        LogUtil.i(TAG, "[load], lastSearchUpdatePosition=$lastSearchUpdatePosition, loadType=${loadType.name}")
        // If the 30-day check fires, it zeroes the in-memory cursor synchronously, before the
        // branch below, so this same load takes the full path.
        if (!isCheckFullLoadInterval) {
            isCheckFullLoadInterval = true
            checkLastFullLoadTime()
        }
        // Example: a stored cursor of 0 after install or reset goes full; any positive cursor goes
        // incremental, which can still fall back to full when the local cache is empty.
        if (lastSearchUpdatePosition <= 0) {
            // 没有同步位置，走全量加载
            fullLoad(loadType, currentUserId)
        } else {
            // 已有同步位置，走增量加载
            incrementalLoad(loadType, currentUserId)
        }
        // Returns a sorted copy of the set for loadType even when the load was interrupted or its
        // results were discarded.
        return getSortedList(loadType)
    }

    fun clear() {
        LogUtil.i(TAG, "[clear], 清除所有本地云素材数据")
        // Setting the flag first makes running loops stop at their next check and makes
        // checkStatus reject pending responses, before removeAll wipes data in the background.
        isInterrupt = true
        removeAll()
    }

    // ============================ 素材状态相关 ============================

    fun watchCloudMedias(mediaIds: List<String>) {
        LogUtil.d(TAG, "[watchCloudMedias], mediaIds.size=${mediaIds.size}, mediaIds=$mediaIds")
        // Only media already in searchList are marked played and written back; a match whose
        // mediaStates is null is still passed to update unchanged.
        val matched = searchList.findInSnapshot(mediaIds)
        matched.forEach {
            it.mediaStates?.played = true
        }
        LogUtil.d(TAG, "[watchCloudMedias], matched.size=${matched.size}")
        if (matched.isNotEmpty()) {
            update(matched)
        }
        watchedList.addAll(mediaIds)
    }

    /** 检查云端素材是否已观看 */
    fun isCloudMediaWatched(mediaId: String): Boolean {
        return watchedList.contains(mediaId)
    }

    // ============================ 素材删除或者恢复  ============================

    /** 删除云端素材到回收站 */
    fun deleteToRecycle(mediaIds: List<String>) {
        LogUtil.i(TAG, "[deleteToRecycle], mediaIds.size=${mediaIds.size}, mediaIds=$mediaIds")
        // Ids are matched against a snapshot; ids not cached are skipped, so matched.size can be
        // smaller than mediaIds.size.
        val matched = searchList.findInSnapshot(mediaIds)
        matched.forEach {
            it.deleteStatus = CloudMediaDeleteStatus.RECYCLE.value
        }
        LogUtil.i(TAG, "[deleteToRecycle], matched.size=${matched.size}")
        if (matched.isNotEmpty()) {
            // The sets are switched before update, so they already reflect the new status when
            // listeners receive onCloudMediaUpdate.
            transferMedias(matched, searchList, recycleList)
            update(matched)
        }
    }

    /** 恢复云端素材 */
    fun recoverFromRecycle(mediaIds: List<String>) {
        LogUtil.i(TAG, "[recoverFromRecycle], mediaIds.size=${mediaIds.size}, mediaIds=$mediaIds")
        // Only ids currently in recycleList can be recovered; ids found only in searchList, or not
        // at all, are ignored.
        val matched = recycleList.findInSnapshot(mediaIds)
        matched.forEach {
            it.deleteStatus = CloudMediaDeleteStatus.NORMAL.value
        }
        LogUtil.i(TAG, "[recoverFromRecycle], matched.size=${matched.size}")
        if (matched.isNotEmpty()) {
            transferMedias(matched, recycleList, searchList)
            update(matched)
        }
    }

    /** 彻底删除素材 */
    fun realDelete(mediaIds: List<String>) {
        LogUtil.i(TAG, "[realDelete], mediaIds.size=${mediaIds.size}, mediaIds=$mediaIds")
        val matched = recycleList.findInSnapshot(mediaIds)
        LogUtil.i(TAG, "[realDelete], matched.size=${matched.size}")
        if (matched.isNotEmpty()) {
            // Removed from recycleList only; delete then drops the rows from storage and fires
            // onCloudMediaDelete, with no server call here.
            recycleList.removeAll(matched.toSet())
            delete(matched)
        }
    }

    // ============================ 数据操作相关 ============================

    fun findSameNameCloudMedias(mediaIds: List<String>): List<CloudMediaBaseInfo> {
        LogUtil.d(TAG, "[findSameNameCloudMedias], mediaIds.size=${mediaIds.size}, mediaIds=$mediaIds")
        // Both sets are merged so a same-name search covers normal and recycled media; an object
        // equal in both appears once.
        val sourceList = mutableSetOf<CloudMediaBaseInfo>().apply {
            addAll(searchList.toList())
            addAll(recycleList.toList())
        }.toSet()
        // For each id, every cached media with the same mediaName is returned, including the media
        // itself. Example: ids [a, b] where a and b share a name yield that group twice, because
        // flatten keeps duplicates.
        return mediaIds
            .mapNotNull { mediaId ->
                val info = sourceList.find { it.mediaId == mediaId }
                if (info != null) {
                    val list = sourceList.filter { it.mediaName == info.mediaName }
                    LogUtil.d(TAG, "[findSameNameCloudMedias], 找到了mediaId=${mediaId}的云素材, mediaName=${info.mediaName}, 同名素材有${list.size}个")
                    list
                } else {
                    LogUtil.e(TAG, "[findSameNameCloudMedias], 没有找到mediaId=${mediaId}的云素材，请检查错误")
                    null
                }
            }
            .flatten()
    }

    fun isLocalCloudMediaEmpty(): Boolean {
        // Asks storage rather than the in-memory sets, so it reflects persisted rows even before
        // any load.
        return storage.count() <= 0L
    }

    /**
     * 重置素材列表最新位置信息
     */
    fun resetSyncPosition() {
        LogUtil.i(TAG, "[resetSyncPosition]")
        resetLastSearchUpdatePosition()
        resetLastDeleteUpdatePosition()
    }

    // ============================ 回调相关 ============================

    fun registerListener(loadType: CloudMediaLoadType, listener: IKMPCloudMediaSyncListener) {
        // One listener per load type; registering again for the same type replaces the earlier
        // listener.
        listeners[loadType] = listener
        LogUtil.d(TAG, "[registerListener], listeners.size=${listeners.size}")
    }

    fun unRegisterListener(loadType: CloudMediaLoadType) {
        listeners.remove(loadType)
    }

    // ============================ 内部流程方法 ============================

    /**
     * 全量数据加载
     *
     * @param lastUid    请求开始前的用户 id
     */
    private suspend fun fullLoad(loadType: CloudMediaLoadType, lastUid: Int) {
        // All pages are collected here and committed only after the loop; the in-memory sets are
        // untouched until then.
        val remoteList = mutableListOf<CloudMediaBaseInfo>()
        // 第一页请求成功后就通知回调
        var loadCount = 0
        // Stops on an empty page, a failed request, a failed status check or an interrupt.
        while (!isInterrupt) {
            val isLoaded = loadRemote(remoteList, lastUid)
            if (!isLoaded) {
                break
            }
            loadCount++
            if (loadCount == 1) {
                // After the first non-empty page listeners get onResult, but the sets still hold
                // their earlier contents because remoteList is not merged yet.
                onResult(loadType)
            }
        }
        synchronized(lock) {
            // Checked again under lock, so a logout or clear() during paging leaves the caches and
            // storage as they were.
            if (checkStatus(lastUid)) {
                // 清空本地缓存数据
                searchList.clear()
                recycleList.clear()
                // With isFullLoad true, groupRemoteList only adds items, relying on the clears
                // just above.
                groupRemoteList(isFullLoad = true, remoteList = remoteList)
                val result = insertAll(remoteList)
                // The cursors and the full-load time are saved only if storage accepted the rows;
                // otherwise the next load rereads the old stored cursor and repeats the work.
                if (result) {
                    // 重新覆写数据库 lastSearchUpdatePosition, lastDeleteUpdatePosition 值
                    storage.saveLastSearchUpdatePosition(lastSearchUpdatePosition)
                    storage.saveLastDeleteUpdatePosition(lastDeleteUpdatePosition)
                    // 记录更新全量加载时间
                    storage.saveLastFullLoadTimestamp(currentTimeSeconds())
                }
                // Listeners get the rebuilt list whether or not the insert succeeded.
                onResult(loadType)
            }
        }
        LogUtil.i(TAG, "[fullLoad], finish -> loadCount=$loadCount")
    }

    /**
     * 增量更新数据
     *
     * @param lastUid    请求开始前的用户 id
     */
    private suspend fun incrementalLoad(loadType: CloudMediaLoadType, lastUid: Int) {
        // Replaces the set for the requested type with rows from storage; the other type's set
        // keeps what it held.
        loadLocal(loadType)
        // 内存缓存为空但 lastSearchUpdatePosition 不为 0，回退到全量加载
        val isMemoryEmpty = when (loadType) {
            CloudMediaLoadType.NORMAL -> searchList.isEmpty()
            CloudMediaLoadType.RECYCLE -> recycleList.isEmpty()
        }
        // Example: with a stored cursor of 500 and no stored rows, only changes after 500 would be
        // fetched and the list would be incomplete, so both cursors are zeroed and a full load
        // runs instead.
        if (isMemoryEmpty) {
            LogUtil.w(TAG, "[incrementalLoad], local cache is empty but lastSearchUpdatePosition=$lastSearchUpdatePosition, fallback to fullLoad")
            resetLastSearchUpdatePosition()
            resetLastDeleteUpdatePosition()
            fullLoad(loadType, lastUid)
            return
        }
        // Listeners see the stored list before any network request is made.
        onResult(loadType)
        // Read from storage here because loadRemote only sets the delete cursor for a request from
        // position 0 or below, which this path does not send.
        lastDeleteUpdatePosition = storage.getLastDeleteUpdatePosition()
        // 构建临时存储增量删除/新增数据 List
        val tmpRemoteDeleteList = mutableListOf<CloudMediaDeleteData>()
        // Cleared so mergeDeleteList acts only on the ids fetched in this pass.
        deleteList.clear()
        val remoteList = mutableListOf<CloudMediaBaseInfo>()
        // 请求所有的增量更新数据
        while (!isInterrupt) {
            val isLoaded = loadRemote(remoteList, lastUid)
            if (!isLoaded) {
                break
            }
        }
        // 请求所有的增量删除数据
        while (!isInterrupt) {
            // Delete records are fetched only after all media changes have been paged in.
            val isLoaded = loadRemoteDelete(tmpRemoteDeleteList, lastUid)
            if (!isLoaded) {
                break
            }
        }
        // If the check fails, nothing fetched in this pass is applied and no cursor is saved.
        synchronized(lock) {
            if (!checkStatus(lastUid)) {
                return
            }
            groupRemoteList(isFullLoad = false, remoteList = remoteList)
            // Deletes run after grouping, so an id present in both the changes and the delete
            // records is dropped from the in-memory sets.
            mergeDeleteList(tmpRemoteDeleteList)
            val result = insertAll(remoteList)
            if (result) {
                // 重新覆写数据库 lastSearchUpdatePosition, lastDeleteUpdatePosition 值
                storage.saveLastSearchUpdatePosition(lastSearchUpdatePosition)
                storage.saveLastDeleteUpdatePosition(lastDeleteUpdatePosition)
            }
        }
    }

    /**
     * Fetches one page of the media list from lastSearchUpdatePosition and appends it to
     * remoteList. It returns true only for a non-empty page, which tells the paging loops to
     * request again. A failed request resumes with null after onLoadError, which ends paging like
     * an empty page.
     */
    private suspend fun loadRemote(
        remoteList: MutableList<CloudMediaBaseInfo>,
        lastUid: Int,
    ): Boolean {
        // 请求开始时的素材列表位置
        val lastUpdatePosition = lastSearchUpdatePosition
        LogUtil.i(TAG, "[loadRemote], begin -> lastSearchUpdatePosition=$lastUpdatePosition")
        // 同步请求素材列表
        val responseData = try {
            // Wraps the callback API as a suspend call; each branch resumes once, and an exception
            // raised while suspended, such as on cancellation, is caught below and treated as no
            // data.
            suspendCancellableCoroutine<CloudMediaSyncListData?> { cont ->
                CloudNetworkManager.searchListV2(lastUpdatePosition, listOf("MM")) { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            cont.resume(result.data)
                        }
                        is ApiResult.Error -> {
                            val error = result.error
                            LogUtil.e(
                                TAG,
                                "[loadRemote], searchListV2 error: type=${error::class.simpleName}" +
                                ", message=${error.message}" +
                                ", httpCode=${error.getHttpCodeOrNull()}" +
                                ", lastUpdatePosition=$lastUpdatePosition"
                            )
                            // Every registered listener receives NETWORK_ERROR whichever load type
                            // is running.
                            onLoadError(NETWORK_ERROR)
                            cont.resume(null)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e, "[loadRemote], exception: ${e::class.simpleName}: ${e.message}, lastUpdatePosition=$lastUpdatePosition")
            null
        }
        val list = responseData?.list
        // Cursors change only under lock and after checkStatus, so a response arriving after
        // logout or clear() cannot move them.
        synchronized(lock) {
            // 由于加锁了，因此需要在加锁里查看 uid 有没有发生变化
            if (!checkStatus(lastUid)) {
                LogUtil.w(TAG, "[loadRemote], status check failed after request, lastUid=$lastUid")
                return false
            }
            // 全量拉取时，记录删除数据的最新位置
            val deleteLastUpdatePosition = responseData?.deleteLastUpdatePosition
            // Only the request from position 0 or below takes the delete cursor, so the later
            // incremental delete fetch starts from the point of that full snapshot.
            if (lastUpdatePosition <= 0L && deleteLastUpdatePosition != null) {
                lastDeleteUpdatePosition = deleteLastUpdatePosition
            }
            // 更新增量的 list 数据最新位置
            val newLastUpdatePosition = responseData?.lastUpdatePosition
            if (newLastUpdatePosition != null) {
                lastSearchUpdatePosition = newLastUpdatePosition
            }
        }
        val newLastUpdatePosition = responseData?.lastUpdatePosition
        LogUtil.i(TAG, "[loadRemote], result -> lastSearchUpdatePosition=$lastUpdatePosition, newLastSearchUpdatePosition=$newLastUpdatePosition, list.size=${list?.size}")
        // Appended outside the lock; remoteList is a local of the calling load, so only that
        // coroutine touches it.
        return if (list != null && list.isNotEmpty()) {
            remoteList.addAll(list)
            true
        } else {
            false
        }
    }

    /**
     * Same paging contract as loadRemote but for delete records, starting from
     * lastDeleteUpdatePosition. An error resumes with null without calling onLoadError. A missing
     * device id is sent as an empty string.
     */
    private suspend fun loadRemoteDelete(
        tmpRemoteDeleteList: MutableList<CloudMediaDeleteData>,
        lastUid: Int,
    ): Boolean {
        val lastUpdatePosition = lastDeleteUpdatePosition
        LogUtil.d(TAG, "[loadRemoteDelete], lastDeleteUpdatePosition=$lastUpdatePosition")
        val responseData = try {
            suspendCancellableCoroutine<CloudMediaDeleteListData?> { cont ->
                CloudNetworkManager.deleteList(
                    lastUpdatePosition,
                    mainDependency.getDeviceId().orEmpty(),
                ) { result ->
                    when (result) {
                        is ApiResult.Success -> cont.resume(result.data)
                        is ApiResult.Error -> cont.resume(null)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e, "[loadRemoteDelete], exception")
            null
        }
        val list = responseData?.list
        synchronized(lock) {
            // 由于加锁了，因此需要在加锁里查看 uid 有没有发生变化
            if (!checkStatus(lastUid)) {
                return false
            }
            // 更新增量的 list 数据最新位置
            val newLastUpdatePosition = responseData?.lastUpdatePosition
            if (newLastUpdatePosition != null) {
                lastDeleteUpdatePosition = newLastUpdatePosition
            }
        }
        val newLastUpdatePosition = responseData?.lastUpdatePosition
        LogUtil.i(TAG, "[loadRemoteDelete], result -> list.size=${list?.size}, lastDeleteUpdatePosition=$lastUpdatePosition, newLastDeleteUpdatePosition=$newLastUpdatePosition")
        return if (list != null && list.isNotEmpty()) {
            tmpRemoteDeleteList.addAll(list)
            true
        } else {
            false
        }
    }

    private fun loadLocal(loadType: CloudMediaLoadType) {
        LogUtil.d(TAG, "[loadLocal], loadType=${loadType.name}")
        val result = when (loadType) {
            CloudMediaLoadType.NORMAL -> {
                storage.queryAllNormalMedia()
            }
            CloudMediaLoadType.RECYCLE -> {
                storage.queryAllRecycleMedia()
            }
        }
        when (loadType) {
            CloudMediaLoadType.NORMAL -> {
                searchList.clear()
                searchList.addAll(result)
            }
            CloudMediaLoadType.RECYCLE -> {
                recycleList.clear()
                recycleList.addAll(result)
            }
        }
        LogUtil.i(TAG, "[loadLocal], result -> result.size=${result.size}")
    }

    /**
     * Deletes the fetched ids from storage and from both in-memory sets; records whose mediaId is
     * null are skipped.
     */
    private fun mergeDeleteList(tmpRemoteDeleteList: List<CloudMediaDeleteData>) {
        // 对于临时存储的增量删除数据，进行统一存储
        deleteList.addAll(tmpRemoteDeleteList)
        val snapshot = deleteList.toList()
        LogUtil.i(TAG, "[mergeDeleteList], deleteList.size=${snapshot.size}, lastDeleteUpdatePosition=$lastDeleteUpdatePosition")
        val deleteIds = snapshot.mapNotNull { it.mediaId }.toSet()
        // 统一删除本地缓存数据
        storage.delete(deleteIds.toList())
        // 在 searchList, recycleList 中本地删除
        searchList.removeAll(searchList.filter { deleteIds.contains(it.mediaId) }.toSet())
        recycleList.removeAll(recycleList.filter { deleteIds.contains(it.mediaId) }.toSet())
    }

    /**
     * Routes each remote item by deleteStatus: NORMAL to searchList and RECYCLE to recycleList;
     * any other status value is ignored.
     */
    private fun groupRemoteList(isFullLoad: Boolean, remoteList: List<CloudMediaBaseInfo>) {
        val group = remoteList.groupBy { it.deleteStatus }
        LogUtil.i(TAG, "[groupRemoteList], isFullLoad=$isFullLoad, group.size=${group.size}")
        group.entries.forEach {
            val deleteStatus = it.key
            val dataList = it.value.toSet()
            when (deleteStatus) {
                CloudMediaDeleteStatus.NORMAL.value -> {
                    // 在 searchList 中缓存
                    if (isFullLoad) {
                        // 全量加载
                        searchList.addAll(dataList)
                    } else {
                        // 增量需要删除对回收站的冗余数据
                        recycleList.removeAll(dataList)
                        // Removing and then adding swaps any cached entry the set treats as equal
                        // for the fresh object, and the removal from recycleList handles an item
                        // recovered since the last sync.
                        searchList.removeAll(dataList)
                        searchList.addAll(dataList)
                    }
                }
                CloudMediaDeleteStatus.RECYCLE.value -> {
                    // 在 recycleList 中缓存
                    if (isFullLoad) {
                        recycleList.addAll(dataList)
                    } else {
                        // Mirror of the NORMAL case: an item now in the recycle bin leaves
                        // searchList.
                        searchList.removeAll(dataList)
                        recycleList.removeAll(dataList)
                        recycleList.addAll(dataList)
                    }
                }
            }
        }
    }

    private fun insertAll(list: List<CloudMediaBaseInfo>): Boolean {
        // Entries equal to each other are written once; the returned flag decides whether either
        // load path saves the cursors.
        return storage.insertOrUpdate(list.toSet().toList())
    }

    private fun delete(list: List<CloudMediaBaseInfo>) {
        LogUtil.i(TAG, "[delete], list.size=${list.size}")
        storage.delete(list.mapNotNull { it.mediaId })
        onCloudMediaDelete(list)
    }

    /**
     * Writes through to storage and then notifies every listener, whatever its load type; the
     * storage result is ignored.
     */
    private fun update(list: List<CloudMediaBaseInfo>) {
        LogUtil.d(TAG, "[update], list.size=${list.size}")
        storage.insertOrUpdate(list)
        onCloudMediaUpdate(list)
    }

    /**
     * Runs on a background thread, so callers return before the data is gone; the NORMAL listener
     * then gets onResult on the main thread.
     */
    private fun removeAll() {
        LogUtil.i(TAG, "[removeAll], 清除所有本地云素材数据")
        runOnBackground {
            searchList.clear()
            recycleList.clear()
            deleteList.clear()
            // Shares the lock used by the load paths, so the wipe and cursor reset do not
            // interleave with a commit in progress.
            synchronized(lock) {
                storage.deleteAll()
                resetLastSearchUpdatePosition()
                resetLastDeleteUpdatePosition()
            }
            // 本地清理云素材数据后，通知素材列表回调
            runOnMainThread {
                onResult(CloudMediaLoadType.NORMAL)
            }
        }
    }

    /**
     * 云素材定期重拉逻辑：
     * 检测上一次全量加载的时间，如果距离上一次全量加载时间超过 30 天，则清除本地数据重新拉取
     */
    private fun checkLastFullLoadTime() {
        LogUtil.d(TAG, "[checkLastFullLoadTime]")
        val currentTime = currentTimeSeconds()
        val lastFullLoadTime = storage.getLastFullLoadTimestamp()
        // 0 means no full load time has been saved yet, so there is nothing to expire.
        if (lastFullLoadTime == 0L) {
            LogUtil.d(TAG, "[checkLastFullLoadTime], 没有上一次全量加载的数据，不需要走30天重拉数据逻辑")
            return
        }
        // Integer division turns seconds into whole days, and abs also counts a clock set
        // backwards. Example: 2,600,000 s gives 30 days and triggers a reload, while 2,591,999 s
        // gives 29 and does not.
        val interval = abs(currentTime - lastFullLoadTime) / 60 / 60 / 24
        if (interval < FULL_LOAD_EXPIRE_DAYS) {
            LogUtil.d(TAG, "[checkLastFullLoadTime], 距离上一次全量加载时间不超过30天，不需要走30天重拉数据的逻辑")
            return
        }
        LogUtil.i(TAG, "[checkLastFullLoadTime], 距离上一次全量加载时间超过30天，重新拉取数据")
        // Zeroing the cursors here, synchronously, is what sends the calling load down the full
        // path.
        resetLastSearchUpdatePosition()
        resetLastDeleteUpdatePosition()
        removeAll()
    }

    // ============================ 其它扩展方法 ============================

    private fun checkStatus(lastUid: Int): Boolean {
        // Guards every commit point. It returns false after clear(), or when the current user
        // differs from the one the load started with; that includes logout, where the id becomes
        // null.
        if (isInterrupt) {
            LogUtil.e(TAG, "[checkStatus], 流程被打断了, uid=${mainDependency.getCurrentUserId()}, lastUid=$lastUid")
            return false
        }
        val uid = mainDependency.getCurrentUserId()
        if (uid != lastUid) {
            LogUtil.e(TAG, "[checkStatus], 用户退出登录了，不再处理当前的素材同步请求结果, uid=${mainDependency.getCurrentUserId()}, lastUid=$lastUid")
            return false
        }
        return true
    }

    // ============================ 私有工具扩展 ============================

    /** 在快照列表中按 mediaId 批量查找 */
    private fun SynchronizedSet<CloudMediaBaseInfo>.findInSnapshot(
        mediaIds: List<String>,
    ): List<CloudMediaBaseInfo> {
        // Searches a snapshot; each id maps to its first match, missing ids are dropped, and the
        // order of mediaIds is kept.
        val snapshot = toList()
        return mediaIds.mapNotNull { id ->
            snapshot.find { it.mediaId == id }
        }
    }

    /** 将素材从一个列表移动到另一个列表 */
    private fun transferMedias(
        items: List<CloudMediaBaseInfo>,
        from: SynchronizedSet<CloudMediaBaseInfo>,
        to: SynchronizedSet<CloudMediaBaseInfo>,
    ) {
        val itemSet = items.toSet()
        from.removeAll(itemSet)
        to.addAll(itemSet)
    }

    /** 素材列表按拍摄时间降序，回收站按更新时间、拍摄时间降序，返回新列表 */
    private fun getSortedList(loadType: CloudMediaLoadType): List<CloudMediaBaseInfo> {
        return when (loadType) {
            CloudMediaLoadType.NORMAL -> {
                // Returns new lists, so callers' copies do not change with later syncs.
                searchList.toList().sortedByDescending { it.shootTime }
            }
            CloudMediaLoadType.RECYCLE -> {
                // Example: two recycled items with the same lastUpdateTime are then ordered by
                // shootTime, newest first.
                recycleList.toList().sortedWith(
                    compareByDescending<CloudMediaBaseInfo> { it.lastUpdateTime }
                        .thenByDescending { it.shootTime }
                )
            }
        }
    }

    private fun onResult(loadType: CloudMediaLoadType) {
        // Only the listener registered for this type is called.
        listeners[loadType]?.onResult(getSortedList(loadType))
    }

    private fun onCloudMediaUpdate(list: List<CloudMediaBaseInfo>) {
        // Broadcast to every registered listener regardless of its load type.
        for ((_, listener) in listeners) {
            listener.onCloudMediaUpdate(list)
        }
    }

    private fun onCloudMediaDelete(list: List<CloudMediaBaseInfo>) {
        for ((_, listener) in listeners) {
            listener.onCloudMediaDelete(list)
        }
    }

    /**
     * Called from loadRemote with NETWORK_ERROR; each listener receives the same code.
     */
    internal fun onLoadError(errorCode: Int) {
        for ((_, listener) in listeners) {
            listener.onLoadError(errorCode)
        }
    }

    private fun currentTimeSeconds(): Long {
        return DatetimeUtil.nowEpochSeconds()
    }

    /**
     * Memory and storage are zeroed together, so the next load, which rereads storage, also starts
     * from scratch.
     */
    private fun resetLastSearchUpdatePosition() {
        lastSearchUpdatePosition = 0L
        storage.saveLastSearchUpdatePosition(0L)
    }

    private fun resetLastDeleteUpdatePosition() {
        lastDeleteUpdatePosition = 0L
        storage.saveLastDeleteUpdatePosition(0L)
    }

    // ============================ 变量名称常量 ============================

    const val KEY_SP_CLOUD_MEDIA_SEARCH_LAST_UPDATE_POSITION =
        "KEY_SP_CLOUD_MEDIA_SEARCH_LAST_UPDATE_POSITION"
    const val KEY_SP_CLOUD_MEDIA_DELETE_LAST_UPDATE_POSITION =
        "KEY_SP_CLOUD_MEDIA_DELETE_LAST_UPDATE_POSITION"
    const val KEY_SP_CLOUD_LAST_FULL_LOAD_TIMESTAMP =
        "KEY_SP_CLOUD_LAST_FULL_LOAD_TIMESTAMP"
}

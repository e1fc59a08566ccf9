/*
 * Keeps an in-memory cache of recycle-bin works, both main pairs and their LRV companions, built
 * from a cloud recycle data source, and tells registered listeners about refreshes, updates and
 * deletions. Refreshes are queued and run one at a time: refreshAlbums enqueues an event id,
 * tryRefreshAlbum starts the head task, and onRefreshResult clears the running task and starts the
 * next one. Sync callbacks, refresh, delete and recovery all write into allWorkSet, and LRV works
 * are also indexed in lrvCacheMap by their PairWorkKey. Launched work runs on a single-parallelism
 * dispatcher and hops to the main thread before notifying listeners.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.business.quickedit.utils.KMPConcurrentSkipListSet
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.thread.SynchronizedMap
import com.melsatra.inskmp.editsdk.thread.ThreadSafeQueue
import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.containCloudWork
import com.melsatra.inskmp.editsdk.work.v2.getCloudWork
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.CloudMediaDeleteStatus
import com.melsatra.inskmp.network.cloud.CloudMediaLoadType
import com.melsatra.inskmp.network.cloud.CloudNetworkManager
import com.melsatra.inskmp.network.cloud.IKMPCloudMediaSyncListener
import com.melsatra.inskmp.network.cloud.KMPCloudMediaSync
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.network.model.ApiError
import com.melsatra.inskmp.network.model.ApiResult
import com.melsatra.inskmp.workkit.datasource.CloudWorkDataSource
import com.melsatra.inskmp.workkit.datasource.IDeleteCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object PairWorkRecycleRepository {

    private const val TAG = "PairWorkRecycleRepository"

    /**
     * Ordering and duplicate detection both follow IPairWorkV2.compareTo, because the set is built
     * with a comparator that delegates to it.
     */
    private val allWorkSet = KMPConcurrentSkipListSet<IPairWorkV2> { o1, o2 -> o1.compareTo(o2) }
    /**
     * Maps a non-empty PairWorkKey to the LRV work of that pair, so getLrvWork can find a main
     * work's LRV companion by the shared key.
     */
    private val lrvCacheMap = SynchronizedMap<String, IPairWorkV2>()

    private val refreshListenerList = ThreadSafeQueue<RefreshListener>()
    private val updateListenerList = ThreadSafeQueue<UpdateListener>()
    private val deleteListenerList = ThreadSafeQueue<DeleteListener>()

    /**
     * A data class, so two tasks with the same eventId are equal.
     */
    private data class RefreshTask(val eventId: Int)

    private val refreshTasks = ThreadSafeQueue<RefreshTask>()
    /**
     * Non-null while a refresh is in flight. tryRefreshAlbum checks it to decide whether to only
     * queue, and onRefreshResult resets it.
     */
    private var currentRefreshTask: RefreshTask? = null

    /**
     * Parallelism of one means coroutines launched in scope run one after another and never mutate
     * the cache at the same moment.
     */
    private val singleDispatcher = Dispatchers.Default.limitedParallelism(1)

    /**
     * Only logs the exception. Because scope uses a SupervisorJob, a failing launch does not
     * cancel the other coroutines in scope.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        LogUtil.e(TAG, "[CoroutineException] ${e.message}")
    }

    private val scope = CoroutineScope(singleDispatcher + SupervisorJob())

    /**
     * The first access creates the data source and registers the sync listener in the same step,
     * so sync callbacks start only after something uses the data source.
     */
    private val cloudRecycleDataSource by lazy {
        CloudWorkDataSource(CloudMediaLoadType.RECYCLE).also {
            registerCloudMediaSyncListener()
        }
    }

    /**
     * Guards against registering the recycle sync listener more than once.
     */
    private var cloudListenerRegistered = false

    /**
     * Resolved lazily and may be null, in which case the benefit-info update after a recovery is
     * skipped.
     */
    private val precondition by lazy {
        INSKMPEditSDKMgr.dependency.getWorkDependency().getICloudWorkDataSourceDependency()?.searchPrecondition
    }

    private fun registerCloudMediaSyncListener() {
        if (cloudListenerRegistered) return
        cloudListenerRegistered = true
        KMPCloudMediaSync.registerListener(CloudMediaLoadType.RECYCLE, object : IKMPCloudMediaSyncListener {
            // A full result is merged without clearing the cache first and without calling
            // onUpdate.
            override fun onResult(list: List<CloudMediaBaseInfo>) {
                val result = cloudRecycleDataSource.buildCloudWorks(list)
                mergeIntoCache(result.workList, result.lrvWorkList)
            }

            override fun onCloudMediaUpdate(list: List<CloudMediaBaseInfo>) {
                // 增量 delta：合并新增/更新的回收站媒体
                val result = cloudRecycleDataSource.buildCloudWorks(list)
                mergeIntoCache(result.workList, result.lrvWorkList)
                onUpdate()
            }

            override fun onCloudMediaDelete(list: List<CloudMediaBaseInfo>) {
                // 回收站 delta：这些媒体已从回收站中移除
                // 将对应的 IPairWorkV2 从 allWorkSet 和 lrvCacheMap 中移除
                val deletedMediaIds = list.mapNotNull { it.mediaId }.toSet()
                // If no ids are usable, nothing is removed, but listeners are still told to
                // update.
                if (deletedMediaIds.isEmpty()) {
                    onUpdate()
                    return
                }
                // 找到需要移除的 work
                val worksToRemove = allWorkSet.toList().filter { work ->
                    if (!work.containCloudWork()) return@filter false
                    val cloudWork = work.getCloudWork() ?: return@filter false
                    cloudWork.mediaId in deletedMediaIds
                }
                for (work in worksToRemove) {
                    // Removes the lrvCacheMap entry under this work's key, which holds the LRV
                    // companion stored for the same pair.
                    val key = PairWorkKey.ofPairWork(work)
                    if (key.isNotEmpty()) {
                        lrvCacheMap.remove(key)
                    }
                    allWorkSet.remove(work)
                }
                onUpdate()
            }

            override fun onLoadError(errorCode: Int) {
                LogUtil.e(TAG, "[onLoadError] errorCode=$errorCode")
            }
        })
    }

    // ==================== Public API ====================

    fun refreshAlbums(): Int {
        // The event id is returned so the caller can match it against onRefreshStart and
        // onRefreshResult.
        val eventId = EventIdUtils.eventId
        refreshTasks.offer(RefreshTask(eventId))
        // If a refresh is already running, the new task waits in refreshTasks until
        // onRefreshResult starts it.
        tryRefreshAlbum()
        return eventId
    }

    private fun tryRefreshAlbum() {
        if (currentRefreshTask != null) {
            LogUtil.i(TAG, "[tryRefreshAlbum] task running, queued")
            return
        }
        // Returns when the queue is empty.
        val task = refreshTasks.poll() ?: return
        currentRefreshTask = task
        onRefreshStart(task.eventId)
        scope.launch(singleDispatcher + exceptionHandler) {
            val result = cloudRecycleDataSource.search()
            // Clearing before the merge makes each refresh replace the whole cache, including the
            // LRV index, rather than add to it.
            allWorkSet.clear()
            lrvCacheMap.clear()
            mergeIntoCache(result.workList, result.lrvWorkList)
            // Listener calls run on the main thread. The reported error code is always 0 on this
            // path.
            withContext(Dispatchers.Main.immediate) {
                onUpdate()
                onRefreshResult(task.eventId, 0)
            }
        }
    }

    fun deleteWorkList(list: List<IPairWorkV2>) {
        // An empty list returns at once and triggers no listener calls.
        if (list.isEmpty()) return
        // Drops works that have no cloud work and appends the LRV companions of the rest. For
        // example, two cloud works where one has a cached LRV give three entries.
        val allWorkList = collectCloudWorksWithLrv(list)
        scope.launch(singleDispatcher + exceptionHandler) {
            val errorCode = suspendDeleteDataSource(allWorkList)
            if (errorCode == 0) {
                // The set is changed only on success. Listeners are notified either way.
                allWorkSet.removeAll(allWorkList.toSet())
            }
            withContext(Dispatchers.Main.immediate) {
                onUpdate()
                if (errorCode == 0) {
                    notifyDeleteListeners(allWorkList, false)
                } else {
                    LogUtil.e(TAG, "[deleteWorkList] errorCode=$errorCode")
                    // On failure, no per-work onDelete is sent; only onDeleteFinish(false) is.
                    deleteListenerList.forEach { it.onDeleteFinish(false) }
                }
            }
        }
    }

    private suspend fun suspendDeleteDataSource(workList: List<IPairWorkV2>): Int {
        if (workList.isEmpty()) return 0
        // Turns the data source's callback API into a suspend call that resumes with the code from
        // onDeleteAll. Each onDelete along the way removes that work from PairWorkManager.
        return suspendCancellableCoroutine { continuation ->
            cloudRecycleDataSource.delete(workList, object : IDeleteCallback {
                override fun onDelete(work: IPairWorkV2) {
                    PairWorkManager.removeWork(work, removeCloud = true, removeCacheIfInvalid = true)
                }

                override fun onDeleteAll(errorCode: Int) {
                    continuation.resume(errorCode) { }
                }
            })
        }
    }

    fun recoveryWorkList(list: List<IPairWorkV2>, callback: (errorCode: Int) -> Unit) {
        // With an empty list, callback is never invoked.
        if (list.isEmpty()) return
        val allWorkList = collectCloudWorksWithLrv(list)
        scope.launch(singleDispatcher + exceptionHandler) {
            val errorCode = suspendRecoveryToAlbum(allWorkList)
            if (errorCode == 0) {
                allWorkSet.removeAll(allWorkList.toSet())
            }
            withContext(Dispatchers.Main.immediate) {
                onUpdate()
                if (errorCode == 0) {
                    notifyDeleteListeners(allWorkList, true)
                } else {
                    // On failure, only onDeleteFinish(true) is sent, with no per-work onDelete.
                    // callback always runs last, on the main thread.
                    deleteListenerList.forEach { it.onDeleteFinish(true) }
                }
                callback(errorCode)
            }
        }
    }

    private suspend fun suspendRecoveryToAlbum(workList: List<IPairWorkV2>): Int {
        if (workList.isEmpty()) return 0
        // Only non-LRV cloud works contribute a mediaId. Works without a cloud work are skipped.
        val mediaIds = workList.mapNotNull { work ->
            val cloudWork = work.getCloudWork() ?: return@mapNotNull null
            if (!cloudWork.isLrv()) cloudWork.mediaId else null
        }
        // 只处理当前仍在回收站中的媒体
        val toRecoverMedias = KMPCloudMediaSync.findSameNameCloudMedias(mediaIds)
            .filter { it.deleteStatus == CloudMediaDeleteStatus.RECYCLE.value }
        val targetMediaIds = toRecoverMedias.mapNotNull { it.mediaId }
        // If nothing is still in the recycle bin, no request is sent, and the method returns the
        // same code the network-error branch uses.
        if (targetMediaIds.isEmpty()) {
            LogUtil.e(TAG, "[recoveryToAlbum] target recovery list is empty")
            return -9998
        }
        LogUtil.d(TAG, "[recoveryToAlbum] mediaIds=${mediaIds.size}, targetMediaIds=${targetMediaIds.size}")
        // Recovery goes through deleteMedias with action "recover", sending only the ids that
        // passed the recycle-status filter.
        return suspendCancellableCoroutine { continuation ->
            CloudNetworkManager.deleteMedias(mediaIds = targetMediaIds, action = "recover") { result ->
                when (result) {
                    is ApiResult.Success -> {
                        KMPCloudMediaSync.recoverFromRecycle(targetMediaIds)
                        // Every work in workList is removed from PairWorkManager, including LRVs
                        // and works whose media were filtered out above.
                        for (work in workList) {
                            PairWorkManager.removeWork(work, removeCloud = true, removeCacheIfInvalid = true)
                        }
                        precondition?.updateBenefitInfo()
                        continuation.resume(0) { }
                    }

                    is ApiResult.Error -> {
                        // NetworkError and Timeout map to -9998, and any other ApiError maps to
                        // -9999.
                        val errorCode = when (result.error) {
                            is ApiError.NetworkError, is ApiError.Timeout -> -9998
                            else -> -9999
                        }
                        LogUtil.e(TAG, "[recoveryToAlbum] error: ${result.error.message}, code=$errorCode")
                        continuation.resume(errorCode) { }
                    }
                }
            }
        }
    }

    /**
     * 获取回收站作品列表（主pair，已过滤LRV）
     */
    fun getWorkList(): List<IPairWorkV2> {
        // Returns a snapshot without LRV works.
        return allWorkSet.toList().filter { !it.isLrv() }
    }

    /**
     * 获取回收站全部作品（含LRV）
     */
    fun getAllWorks(): List<IPairWorkV2> {
        return allWorkSet.toList()
    }

    fun getLrvWork(work: IPairWorkV2): IPairWorkV2? {
        val key = PairWorkKey.ofPairWork(work)
        // A work with an empty key cannot have an LRV entry, so null is returned without a lookup.
        if (key.isEmpty()) return null
        return lrvCacheMap.get(key)
    }

    // ==================== Internal Methods ====================

    internal fun mergeIntoCache(workList: List<IPairWorkV2>, lrvWorkList: List<IPairWorkV2>) {
        // Every work goes into the set, but only LRV works are indexed. For example, two main
        // works plus one LRV grow the set by up to three and the map by one.
        allWorkSet.addAll(workList + lrvWorkList)
        for (lrvWork in lrvWorkList) {
            val key = PairWorkKey.ofPairWork(lrvWork)
            if (key.isNotEmpty()) lrvCacheMap[key] = lrvWork
        }
    }

    private fun collectCloudWorksWithLrv(list: List<IPairWorkV2>): List<IPairWorkV2> {
        val cloudWorks = list.filter { it.containCloudWork() }
        // Works with no cached LRV contribute nothing here.
        val lrvWorks = cloudWorks.mapNotNull { getLrvWork(it) }
        return cloudWorks + lrvWorks
    }

    internal fun onUpdate() {
        // Listeners are posted to the main thread whatever thread calls this.
        runOnMainThread {
            updateListenerList.forEach { it.onUpdate() }
        }
    }

    private fun onRefreshStart(eventId: Int) {
        runOnMainThread {
            refreshListenerList.forEach { it.onRefreshStart(eventId) }
        }
    }

    internal fun onRefreshResult(eventId: Int, errorCode: Int) {
        refreshListenerList.forEach { it.onRefreshResult(eventId, errorCode) }
        // The running task is cleared only after listeners are told, so a refreshAlbums call made
        // from a listener is queued, not started on top of the current one.
        currentRefreshTask = null
        tryRefreshAlbum()
    }

    internal fun notifyDeleteListeners(works: List<IPairWorkV2>, isRecovery: Boolean) {
        // Each listener gets onDelete once per work, then onDeleteFinish once after all the works.
        for (work in works) {
            deleteListenerList.forEach { it.onDelete(work) }
        }
        deleteListenerList.forEach { it.onDeleteFinish(isRecovery) }
    }

    // ==================== Listener Registration ====================

    fun registerUpdateListener(listener: UpdateListener) {
        updateListenerList.offer(listener)
    }

    fun unregisterUpdateListener(listener: UpdateListener) {
        updateListenerList.remove(listener)
    }

    fun registerRefreshListener(listener: RefreshListener) {
        refreshListenerList.offer(listener)
    }

    fun unregisterRefreshListener(listener: RefreshListener) {
        refreshListenerList.remove(listener)
    }

    fun registerDeleteListener(listener: DeleteListener) {
        deleteListenerList.offer(listener)
    }

    fun unregisterDeleteListener(listener: DeleteListener) {
        deleteListenerList.remove(listener)
    }

    // ==================== Listener Interfaces ====================

    interface UpdateListener {
        fun onUpdate()
    }

    interface RefreshListener {
        /**
         * Has an empty default, so implementers need to override only onRefreshResult.
         */
        fun onRefreshStart(eventId: Int) {}
        fun onRefreshResult(eventId: Int, errorCode: Int)
    }

    interface DeleteListener {
        fun onDelete(work: IPairWorkV2)
        /**
         * isRecovery is true for a recovery and false for a delete, on success and on failure
         * alike.
         */
        fun onDeleteFinish(isRecovery: Boolean)
    }
}

/*
 * Keeps one shared in-memory set of paired works gathered from phone storage, FMG, camera SD and
 * internal storage, USB readers, USB cameras, cloud and registered custom sources, and answers
 * queries, deletions and FMG file naming against it. A refresh turns a RepositoryLocation into a
 * source plan and hands each entry to a per-source SourceRefreshActor, along with a shared
 * RefreshBarrier and the merge mutex. Each actor's result returns through mergeSourceResult, which
 * cascades stale works out of PairWorkManager and then merges new works into allWorkSet and
 * lrvCacheMap. Domain filters decide which cached works a source owns; location filters, used by
 * queries, also check device readiness.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.business.quickedit.utils.KMPConcurrentSkipListSet
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils
import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.thread.SynchronizedMap
import com.melsatra.inskmp.editsdk.thread.ThreadSafeQueue
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.inskmp.editsdk.work.asset.AssetFactory
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.identicalKey
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.containCameraInternalStorage
import com.melsatra.inskmp.editsdk.work.v2.containCameraSdStorage
import com.melsatra.inskmp.editsdk.work.v2.containCameraWork
import com.melsatra.inskmp.editsdk.work.v2.containCloudWork
import com.melsatra.inskmp.editsdk.work.v2.containLocalWork
import com.melsatra.inskmp.editsdk.work.v2.containUsbCameraWork
import com.melsatra.inskmp.editsdk.work.v2.containUsbWork
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.editsdk.work.v2.setRawUrls
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.CloudMediaLoadType
import com.melsatra.inskmp.network.cloud.KMPCloudMediaSync
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.usb.IINSEditUsbDependency
import com.melsatra.inskmp.workkit.actor.RefreshBarrier
import com.melsatra.inskmp.workkit.actor.SourceRefreshActor
import com.melsatra.inskmp.workkit.datasource.CardLocation
import com.melsatra.inskmp.workkit.datasource.CloudWorkDataSource
import com.melsatra.inskmp.workkit.datasource.DataSourceDescriptor
import com.melsatra.inskmp.workkit.datasource.FMGWorkDataSource
import com.melsatra.inskmp.workkit.datasource.FmgFileNameUtil
import com.melsatra.inskmp.workkit.datasource.ICustomDomainFilter
import com.melsatra.inskmp.workkit.datasource.IRemoteWorkDataSourceDependency
import com.melsatra.inskmp.workkit.datasource.IWorkDataSource
import com.melsatra.inskmp.workkit.datasource.KMPWorkRepositoryParams
import com.melsatra.inskmp.workkit.datasource.LocalWorkDataSource
import com.melsatra.inskmp.workkit.datasource.RemoteSourceType
import com.melsatra.inskmp.workkit.datasource.RemoteWorkDataSource
import com.melsatra.inskmp.workkit.datasource.SearchResult
import com.melsatra.inskmp.workkit.datasource.WorkRepositoryResultCode
import com.melsatra.inskmp.workkit.trace.PairWorkRepositoryAnalyticsAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

/**
 * A process-wide singleton, so every caller shares the same caches, listener queues, actors and
 * coroutine scope. State written by one refresh or deletion is visible to every later query.
 */
object PairWorkRepository {

    private const val TAG = "PairWorkRepository"

    const val FMG_VIDEO_SUFFIX = ".mp4"
    const val FMG_VIDEO_TEMP_SUFFIX = "_temp.mp4"
    const val FMG_DOLLY_ZOOM_VIDEO_SUFFIX = "_temp_dolly_zoom.mp4"

    /**
     * Installed on the deletion and USB cache-clearing launches below. An uncaught throwable there
     * is only logged as a warning, and because the scope uses a SupervisorJob, that failure does
     * not cancel the scope or its other children.
     */
    private val searchExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        LogUtil.w(TAG, "search fail: $throwable")
    }

    // --- 本地缓存 ---
    internal val allWorkSet: KMPConcurrentSkipListSet<IPairWorkV2> = KMPConcurrentSkipListSet { o1, o2 -> o1.compareTo(o2) }
    /**
     * Maps a PairWorkKey string to the LRV work with that key, next to allWorkSet, which is
     * ordered by IPairWorkV2.compareTo. Every writer in this object skips works whose key is
     * empty, and the getLrvWork lookups return null for such keys, so the two sides agree.
     */
    internal val lrvCacheMap: SynchronizedMap<String, IPairWorkV2> = SynchronizedMap()

    // --- 监听器 ---
    internal val refreshListenerList: ThreadSafeQueue<RefreshListener> = ThreadSafeQueue()
    /**
     * Receives postWorkChangeEvent on the main thread, for example once for each work cascaded out
     * of PairWorkManager as stale.
     */
    private val workChangeListenerList: ThreadSafeQueue<OnWorkChangeNotifyListener> = ThreadSafeQueue()
    /**
     * Listeners are wrapped in EditWeakRef. onUpdate drops any wrapper whose get() returns null,
     * and unregisterUpdateListener clears wrappers that are empty or hold the given listener.
     */
    private val updateListenerList: ThreadSafeQueue<EditWeakRef<UpdateListener>> = ThreadSafeQueue()
    internal val deleteListenerList: ThreadSafeQueue<DeleteListener> = ThreadSafeQueue()
    internal val loadCloudListenerList: ThreadSafeQueue<LoadCloudListener> = ThreadSafeQueue()

    /**
     * Starts as END with eventId -1 and errorCode -1, so a sticky listener registered before any
     * refresh sees that state. In this object, only onRefreshStart and dispatchRefreshResult write
     * it.
     */
    private var curRefreshState: RefreshState = RefreshState.END()

    // ========== 多源并发刷新 ==========

    /** 合并锁：交给各 SourceRefreshActor，用于互斥合并 allWorkSet */
    internal val mergeMutex: Mutex = Mutex()

    /** 单线程调度器：所有刷新协程在同一线程执行 */
    private val singleDispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)
    /**
     * Every launch in this object runs on singleDispatcher, so refresh completion tasks, deletions
     * and USB cache clears execute one at a time on one thread. A coroutine that suspends, for
     * example while waiting on a data source callback, lets the next queued one run meanwhile.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + singleDispatcher)

    /** 按 sourceId 持有的 SourceRefreshActor 实例 */
    private val sourceActors: SynchronizedMap<String, SourceRefreshActor> = SynchronizedMap()

    /** 按 eventId 记录各 location 的刷新结果 */
    internal val actorRefreshResults: SynchronizedMap<Long, MutableMap<String, SearchResult>> = SynchronizedMap()

    /** 按 eventId 记录 [移除的过期 work 数, 移除前 allWorkSet 大小] 的累加值 */
    internal val actorStaleStats: SynchronizedMap<Long, IntArray> = SynchronizedMap()

    // ========== 平台层 dependency ==========

    private val workDependency: IINSEditWorkDependency by lazy { INSKMPEditSDKMgr.dependency.getWorkDependency() }
    /**
     * Lazy, so the SDK manager's USB dependency is not fetched until a domain or location filter
     * first needs to know whether wired USB is attached.
     */
    private val usbDependency: IINSEditUsbDependency by lazy { INSKMPEditSDKMgr.dependency.getUsbDependency() }
    /**
     * May be null. In filterByLocation, a null dependency makes every checkReady comparison false,
     * so camera and USB locations then match no cached work even if such works are in allWorkSet.
     */
    private val remoteDataSourceDependency: IRemoteWorkDataSourceDependency? by lazy { workDependency.getIRemoteWorkDataSourceDependency() }

    /** 平台层依赖 */
    internal val platform: IPairWorkRepositoryDependency by lazy { workDependency.getIWorkRepositoryPlatformDependency() }

    // ========== 数据源 ==========

    internal val localDataSource by lazy { LocalWorkDataSource(platform.getLocalDataSourceFolders()) }
    /**
     * Camera SD and camera internal storage each get their own RemoteWorkDataSource keyed by card
     * location. The plan gives them separate location ids, so each gets its own actor, its own
     * stale removal and its own entry in actorRefreshResults.
     */
    internal val remoteCameraSdDataSource by lazy { RemoteWorkDataSource(RemoteSourceType.Camera, CardLocation.STOR_CL_CAMERA_SD) }
    internal val remoteCameraInternalDataSource by lazy { RemoteWorkDataSource(RemoteSourceType.Camera, CardLocation.STOR_CL_CAMERA_INNER) }
    /**
     * Both USB and USB_WIRED map to this single reader source in toSourcePlan. Only the domain and
     * location filters tell them apart, by whether wired USB is attached at the time of the check.
     */
    internal val remoteUsbSdDataSource by lazy { RemoteWorkDataSource(RemoteSourceType.Usb, CardLocation.STOR_CL_READER) }
    /**
     * Built without a card location, unlike the other remote sources. filterByLocation
     * nevertheless checks its readiness against the reader card location.
     */
    internal val remoteUsbCameraDataSource by lazy { RemoteWorkDataSource(RemoteSourceType.USB_CAMERA) }
    private val fmgWorkDataSource by lazy { FMGWorkDataSource() }
    /**
     * Creating the cloud source also registers the CloudMediaSync listener. That happens the first
     * time anything reads this property: a refresh plan that includes CLOUD, addSingleCloudWork or
     * clearAllCloudWorkAndCache.
     */
    internal val cloudNormalDataSource by lazy {
        CloudWorkDataSource(CloudMediaLoadType.NORMAL).also { registerCloudMediaSyncListener() }
    }

    // 自定义数据源：通过 registerDataSource 注册的描述符
    // （memberOf 决定父 location 刷新时是否一并拉取该 source）
    private val customDataSourceMap = SynchronizedMap<String, DataSourceDescriptor>()

    // CloudMediaSync 监听器是否已注册
    private var cloudListenerRegistered = false

    // ========== 自定义 DataSource 注册 ==========

    /**
     * 注册自定义 DataSource，刷新时由 toSourcePlan 纳入，结果合并到 allWorkSet。
     *
     * @param descriptor 数据源描述符（含 dataSource + location + memberOf）
     */
    fun registerDataSource(descriptor: DataSourceDescriptor) {
        // Keyed by location id, so a second descriptor with the same id replaces the first. The
        // change takes effect at the next toSourcePlan. An actor already created for that id keeps
        // its original data source, because getOrCreateActor reuses actors by id.
        customDataSourceMap.set(descriptor.location.id, descriptor)
        LogUtil.i(TAG, "[registerDS] ${descriptor.location.id}, memberOf=${descriptor.memberOf}")
    }

    /**
     * 取消注册自定义 DataSource
     *
     * @param location 之前注册时使用的 RepositoryLocation.Custom
     */
    fun unregisterDataSource(location: RepositoryLocation.Custom) {
        // Removes only the descriptor. Works already merged from that source stay in allWorkSet,
        // and afterwards the Custom domain and location filters for this id match nothing.
        customDataSourceMap.remove(location.id)
    }

    // ========== 自定义类型注册 ==========

    private val customTypeMap = SynchronizedMap<String, ICustomDomainFilter>()

    /**
     * 注册自定义类型过滤器，按 RepositoryType.Custom 过滤时使用。
     *
     * @param id 自定义类型标识
     * @param filter 域模型过滤器
     */
    fun registerCustomType(id: String, filter: ICustomDomainFilter) {
        // Keyed by id, so registering again under the same id replaces the earlier filter.
        customTypeMap.set(id, filter)
        LogUtil.i(TAG, "[registerCustomType] $id")
    }

    /**
     * 取消注册自定义类型过滤器
     *
     * @param id 之前注册时使用的类型标识
     */
    fun unregisterCustomType(id: String) {
        customTypeMap.remove(id)
    }

    /**
     * 根据已注册的 CustomRepositoryType 过滤匹配的 IPairWorkV2
     *
     * @param type 自定义类型
     * @param work 已合并到 allWorkSet 的 IPairWorkV2
     * @return true 表示该 work 匹配此自定义类型；未注册过滤器时也返回 true
     */
    internal fun matchesCustomType(type: RepositoryType.Custom, work: IPairWorkV2): Boolean {
        // An id with no registered filter falls back to true. RepositoryType.Custom("x") with no
        // filter therefore lets every work through filterByType, LRV works included, unlike ALL,
        // which excludes LRV.
        return customTypeMap.get(type.id)?.matches(work) ?: true
    }

    /**
     * 注册 CloudMediaSync 监听器（只注册一次），将事件转发给云端加载监听器。
     */
    private fun registerCloudMediaSyncListener() {
        // The flag is set before registering, so later calls return early and only one
        // PairWorkCloudMediaSyncListener is ever added through this path.
        if (cloudListenerRegistered) return
        cloudListenerRegistered = true
        KMPCloudMediaSync.registerListener(CloudMediaLoadType.NORMAL, PairWorkCloudMediaSyncListener())
    }

    // ========== 刷新入口 ==========

    fun refreshAlbums(
        location: RepositoryLocation = RepositoryLocation.ALL,
        triggerSource: RefreshTriggerSource = RefreshTriggerSource.UNKNOWN,
    ): Int {
        // The Int event id is what refresh listeners receive. Its Long copy keys
        // actorRefreshResults, actorStaleStats, the request params and the analytics calls.
        val eventId = EventIdUtils.eventId
        val eventIdLong = eventId.toLong()
        // Example: ALL yields the seven built-in entries PHONE, FMG, CAMERA_SD, CAMERA_INTERNAL,
        // USB, USB_CAMERA and CLOUD, plus every custom descriptor whose memberOf contains ALL
        // itself.
        val sourcePlan = location.toSourcePlan()
        val params = KMPWorkRepositoryParams(eventIdLong)

        val sourceCount = sourcePlan.entries.size
        LogUtil.i(TAG, "[KMP-refreshAlbums] location=$location, eventId=$eventId, sourceCount=$sourceCount")

        // 刷新统计计时起点
        val refreshStart = currentTimeMs()

        // hasCache is sampled before the state changes to START, so the analytics event records
        // the cache status as it was when the refresh was requested.
        PairWorkRepositoryAnalyticsAdapter.onRefreshStarted(eventIdLong, location.toString(), sourceCount, PairWorkManager.hasCache())

        // State moves to START and refresh listeners are notified synchronously on the calling
        // thread, before any actor receives this event's request.
        onRefreshStart(eventId)

        // 每个 source 交给各自的 Actor 刷新，RefreshBarrier 按 source 数量汇合
        val barrier = RefreshBarrier(sourcePlan.entries.size)
        // Plan keys become actor ids, so the same location across successive refreshes reuses one
        // actor and its data source.
        for ((sourceId, entry) in sourcePlan.entries) {
            // Every actor gets the same params, carrying this event id, and the same barrier,
            // which was sized to the number of plan entries.
            getOrCreateActor(sourceId, entry.location, entry.dataSource).requestRefresh(params, barrier)
        }

        // refreshAlbums does not wait on the barrier itself. The completion task is queued on the
        // single-thread scope with everything needed to report this event, and the event id is
        // returned at once so callers can match later callbacks.
        scope.launch { refreshAlbumsTask(barrier, eventIdLong, location, triggerSource, refreshStart, sourcePlan, eventId) }

        return eventId
    }

    /**
     * 按 sourceId 获取或创建 SourceRefreshActor。
     */
    private fun getOrCreateActor(sourceId: String, location: RepositoryLocation, dataSource: IWorkDataSource): SourceRefreshActor {
        // Reuses the actor stored under sourceId. The location and data source from the first call
        // for an id stay bound to that actor for the life of the process.
        var actor = sourceActors.get(sourceId)
        if (actor == null) {
            // Each actor shares mergeMutex. It calls back into mergeSourceResult with its
            // location, result and event id, and into onUpdate for UI notification.
            actor = SourceRefreshActor(sourceId, location, dataSource, mergeMutex,
                { loc, result, eid -> mergeSourceResult(loc, result, eid) },
                { onUpdate() },
            )
            sourceActors.put(sourceId, actor)
        }
        return actor
    }

    /**
     * 单个数据源的结果合并：先移除本域中已不存在的 work，再增量更新缓存，并记录统计。
     */
    private fun mergeSourceResult(location: RepositoryLocation, result: SearchResult, eventId: Long) {
        // Runs once per source result; the counts are taken only for logging and analytics.
        val workSize = result.workList.size
        val beforeSize = allWorkSet.size
        LogUtil.d(TAG, "[mergeSourceResult] location=$location, workSize=$workSize, allWorkSetBefore=$beforeSize")

        // Results are collected per event, in arrival order, keyed by location id. A second result
        // for the same location within one event overwrites the first.
        val eventMap = actorRefreshResults.getOrPut(eventId) { LinkedHashMap() }
        eventMap[location.locationId] = result

        // removeStale 并记录 staleCount 与移除前的 allWorkSet 大小
        val sizeBeforeStale = allWorkSet.size
        val removeStaleStart = currentTimeMs()
        // Stale removal runs before the merge. Works missing from this result are cascaded out of
        // PairWorkManager and announced while still in allWorkSet; updateCacheIncremental then
        // removes them from the set.
        val staleCount = result.removeStaleForLocation(location)
        val stat = actorStaleStats.getOrPut(eventId) { intArrayOf(0, 0) }
        // Sums accumulate over all sources of one event. Example: two sources removing 3 and 0
        // works from sets of size 100 and 120 leave the stat as [3, 220].
        stat[0] += staleCount; stat[1] += sizeBeforeStale
        val removeStaleCost = currentTimeMs() - removeStaleStart

        val mergeStart = currentTimeMs()
        // Merges under the location's domain filter. Works of other locations that share a key
        // with a new work donate their sub-works to it.
        updateCacheIncremental(location, result.workList, result.lrvWorkList)
        val mergeCost = currentTimeMs() - mergeStart

        // 上报 merge + removeStale 统计
        PairWorkRepositoryAnalyticsAdapter.onSourceMerged(eventId, removeStaleCost, staleCount,
            sizeBeforeStale, mergeCost, allWorkSet.size, location.toString())

        LogUtil.d(TAG, "[mergeSourceResult] location=$location, allWorkSetAfter=${allWorkSet.size}")
    }

    /**
     * 手机存储域判定：排除相机、U 盘、U 盘相机、云端的 work，剩余即为手机存储。
     */
    private fun inPhoneStorageDomain(w: IPairWorkV2): Boolean =
        !w.containCameraWork() && !w.containUsbWork() && !w.containUsbCameraWork() && !w.containCloudWork()

    /**
     * 本地图库域判定：手机存储 - FMG。
     */
    private fun inLocalGalleryDomain(w: IPairWorkV2): Boolean =
        inPhoneStorageDomain(w) && !w.isFmg

    /** FMG 域判定：手机存储中的 FMG work。 */
    private fun inFmgDomain(w: IPairWorkV2): Boolean =
        inPhoneStorageDomain(w) && w.isFmg

    /** 仅存在云端副本（无本地、相机、U 盘、U 盘相机副本）的 work */
    internal fun IPairWorkV2.isCloudOnly(): Boolean =
        containCloudWork() && !containLocalWork() && !containCameraWork()
                && !containUsbWork() && !containUsbCameraWork()

    /** 提取结果中 work（或 lrv work）的 key 集合，供 stale 比较。 */
    private fun SearchResult.extractKeySet(isLrv: Boolean): Set<String> =
        (if (isLrv) lrvWorkList else workList).map { PairWorkKey.ofPairWork(it) }.toSet()

    /**
     * All flags default to false, and removeTagsForLocation sets exactly one. They are passed
     * positionally to PairWorkManager.removeWork in the order local, camera, usb, usbCamera,
     * cloud.
     */
    private data class RemoveFlags(
        val removeLocal: Boolean = false,
        val removeCamera: Boolean = false,
        val removeUsb: Boolean = false,
        val removeUsbCamera: Boolean = false,
        val removeCloud: Boolean = false
    )

    /** 从 PairWorkManager 级联清理单个 work 并通知变化，不从 allWorkSet 移除。 */
    private fun removeWorkFromCache(work: IPairWorkV2, flags: RemoveFlags) {
        // The work is left in allWorkSet here; updateCacheIncremental removes it from the set
        // afterwards.
        PairWorkManager.removeWork(
            work,
            flags.removeLocal,
            flags.removeCamera,
            flags.removeUsb,
            flags.removeUsbCamera,
            flags.removeCloud
        )
        // One change event is posted to the main thread for each removed work.
        postWorkChangeEvent(work)
    }

    /**
     * 清除本 location 内已不在结果中的旧 work，返回清除数量。
     */
    private fun SearchResult.removeStaleForLocation(location: RepositoryLocation): Int {
        // Uses the same domain filter as updateCacheIncremental, so both steps agree on which
        // cached works this location owns.
        val domainFilter = location.domainFilterForLocation()
        val flags = location.removeTagsForLocation()
        var totalCount = 0
        // Runs twice: first comparing non-LRV cached works against the keys of workList, then LRV
        // cached works against the keys of lrvWorkList. A non-LRV work counts as stale if its key
        // appears only among the LRV results.
        for (isLrv in listOf(false, true)) {
            val newKeys = extractKeySet(isLrv)
            // Filters a snapshot of the whole set on each pass, so the cost grows with the total
            // number of cached works, not with this source's share.
            val candidates = allWorkSet.toList()
                .filter { it.isLrv() == isLrv && domainFilter(it) }
            for (w in candidates) {
                // The key is recomputed from the cached work and looked up in the new key set; an
                // absent key means this source no longer reports that work.
                if (PairWorkKey.ofPairWork(w) !in newKeys) {
                    LogUtil.d(TAG, "[removeStale] location=$location, removing key=${PairWorkKey.ofPairWork(w)}")
                    removeWorkFromCache(w, flags)
                    // Counts removals over both passes; this is the staleCount accumulated per
                    // event in mergeSourceResult.
                    totalCount++
                }
            }
        }
        return totalCount
    }

    /** 域过滤器：判断 work 是否属于该 location 的域。ALL 恒为 true。 */
    private fun RepositoryLocation.domainFilterForLocation(): (IPairWorkV2) -> Boolean = when (this) {
        is RepositoryLocation.ALL -> { _ -> true }
        is RepositoryLocation.PHONE -> { w -> inLocalGalleryDomain(w) && !matchesCustomDomainOf(w, RepositoryLocation.PHONE) }
        is RepositoryLocation.FMG -> { w -> inFmgDomain(w) && !matchesCustomDomainOf(w, RepositoryLocation.FMG) }
        is RepositoryLocation.CAMERA -> { w -> w.containCameraWork() }
        is RepositoryLocation.CAMERA_SD -> { w -> w.containCameraSdStorage() }
        is RepositoryLocation.CAMERA_INTERNAL -> { w -> w.containCameraInternalStorage() }
        // USB 与 USB_WIRED 按是否接入有线 USB 区分
        is RepositoryLocation.USB -> { w -> w.containUsbWork() && !usbDependency.isWiredUsbAttached() }
        is RepositoryLocation.USB_WIRED -> { w -> w.containUsbWork() && usbDependency.isWiredUsbAttached() }
        is RepositoryLocation.USB_CAMERA -> { w -> w.containUsbCameraWork() }
        is RepositoryLocation.CLOUD -> { w -> w.containCloudWork() }
        is RepositoryLocation.Custom -> {
            // 自定义域：从已注册的描述符获取域过滤器，未注册时不匹配任何 work
            customDataSourceMap.get(id)?.domainFilter?.let { filter -> { w: IPairWorkV2 -> filter.matches(w) } }
                ?: { _: IPairWorkV2 -> false }
        }
    }

    /**
     * 判断 work 是否属于某个以 parent 为父归属的自定义域，
     * 用于父 location removeStale 时排除这些 work。
     */
    private fun matchesCustomDomainOf(work: IPairWorkV2, parent: RepositoryLocation): Boolean {
        // Used by the PHONE and FMG domains to leave out works claimed by a custom descriptor that
        // lists that exact parent in memberOf, so the custom source owns them. Membership is
        // checked literally: a descriptor whose memberOf holds only ALL does not exclude anything
        // from PHONE.
        return customDataSourceMap.values.any { desc ->
            desc.memberOf.contains(parent) && desc.domainFilter.matches(work)
        }
    }

    /** RepositoryLocation → removeStale 级联清理时使用的 remove 标志。 */
    private fun RepositoryLocation.removeTagsForLocation(): RemoveFlags = when (this) {
        is RepositoryLocation.CAMERA -> RemoveFlags(removeCamera = true)
        is RepositoryLocation.CAMERA_SD -> RemoveFlags(removeCamera = true)
        is RepositoryLocation.CAMERA_INTERNAL -> RemoveFlags(removeCamera = true)
        is RepositoryLocation.USB -> RemoveFlags(removeUsb = true)
        is RepositoryLocation.USB_WIRED -> RemoveFlags(removeUsb = true)
        is RepositoryLocation.USB_CAMERA -> RemoveFlags(removeUsbCamera = true)
        is RepositoryLocation.CLOUD -> RemoveFlags(removeCloud = true)
        else -> RemoveFlags(removeLocal = true)
    }

    // ========== 缓存更新 ==========

    /**
     * 增量更新 allWorkSet 和 lrvCacheMap。
     *
     * - 本域中已不在新结果里的 work 从 allWorkSet 和 lrvCacheMap 移除
     * - 同 key 的旧 work 先把 sub-work 合并到新 work，再被新 work 替换
     *
     * @param location 本次刷新的数据源 location
     * @param workList 来自数据源的搜索结果 work 列表
     * @param lrvWorkList 来自数据源的搜索结果 lrv work 列表
     * @return 输入数量与按 key 去重后的数量
     */
    private fun updateCacheIncremental(location: RepositoryLocation, workList: List<IPairWorkV2>, lrvWorkList: List<IPairWorkV2>): CacheUpdateResult {
        // Counts inputs before deduplication. Example: 10 main and 4 LRV works give 14, even if
        // some of them share keys.
        val rawKeyCount = workList.size + lrvWorkList.size

        // 按 key 去重后的新结果
        val dedupeMap = LinkedHashMap<String, IPairWorkV2>()
        // LRV works are inserted after main works, so when a main and an LRV work share a key, the
        // LRV one is the value kept. LinkedHashMap keeps the key's first position but takes the
        // later value.
        for (work in workList) {
            val key = PairWorkKey.ofPairWork(work)
            dedupeMap[key] = work
        }
        for (work in lrvWorkList) {
            val key = PairWorkKey.ofPairWork(work)
            dedupeMap[key] = work
        }

        // Works on a snapshot, because the loops below add to and remove from allWorkSet while
        // iterating.
        val allWorks = allWorkSet.toList()

        // 构建 existing work 的反向索引：key → List<IPairWorkV2>
        val existingByKey = LinkedHashMap<String, MutableList<IPairWorkV2>>()
        // Builds a list per key because more than one cached work may map to the same PairWorkKey.
        for (existing in allWorks) {
            // 取 key 失败的 work 不参与替换
            val key = runCatching { PairWorkKey.ofPairWork(existing) }.getOrNull() ?: continue
            existingByKey.getOrPut(key) { mutableListOf() }.add(existing)
        }

        // 先清理本域中已不在新结果里的旧数据
        val domainFilter = location.domainFilterForLocation()
        // Main and LRV results are pooled here: a cached work of this domain counts as stale only
        // if its key is in neither list.
        val stale = allWorks.filter { w -> domainFilter.invoke(w) && PairWorkKey.ofPairWork(w) !in dedupeMap.keys }
        for (w in stale) {
            val key = PairWorkKey.ofPairWork(w)
            // The LRV cache entry is dropped under the same key as the stale work being removed
            // from the set.
            if (key.isNotEmpty()) lrvCacheMap.remove(key)
            allWorkSet.remove(w)
        }

        // 合并新 work：同 key 替换时合并旧 work 的 sub-work 到新 work
        for (newWork in dedupeMap.values) {
            val key = PairWorkKey.ofPairWork(newWork)
            // Any location's cached work with this key is replaced, not only works of this domain,
            // since existingByKey was built from the whole set.
            val oldWorks = existingByKey[key]
            if (oldWorks != null) {
                for (oldWork in oldWorks) {
                    LogUtil.d(TAG, "[merge] location=$location, key=$key, replacing old work")
                    // Merging happens before removal. Example: a camera refresh's new work
                    // receives the Local and Cloud sub-works of the old work with the same key,
                    // whenever the new work has nothing at that location and usage.
                    mergeSubWorksIntoTarget(oldWork, newWork)
                    allWorkSet.remove(oldWork)
                }
            }
            // Added whether or not an old work existed, so a first-seen key simply enters the set.
            allWorkSet.add(newWork)
        }

        // 更新 lrv 缓存
        for (lrvWork in lrvWorkList) {
            val key = PairWorkKey.ofPairWork(lrvWork)
            // Only LRV works enter lrvCacheMap. The main work with the same key is looked up
            // through this map by getLrvWork.
            if (key.isNotEmpty()) lrvCacheMap.set(key, lrvWork)
        }

        // Reports inputs against keys kept. Example: 14 inputs with 2 shared keys give (14, 12).
        return CacheUpdateResult(rawKeyCount, dedupeMap.size)
    }

    /** 将 source 中的 sub-work 合并到 target（仅合并 target 中同 location、同 usage 不存在的 work）。 */
    private fun mergeSubWorksIntoTarget(source: IPairWorkV2, target: IPairWorkV2) {
        // Visits locations in a fixed order. Each sub-work with a non-null usage is added only if
        // the target has nothing at that location and usage, so the target's own sub-works always
        // win. Sub-works with a null usage are skipped.
        for (location in listOf(WorkLocation.Local, WorkLocation.Camera, WorkLocation.CameraSd, WorkLocation.CameraInternal, WorkLocation.Usb, WorkLocation.UsbCamera, WorkLocation.Cloud)) {
            val sourceWorksByLocation = source.getWorkByLocation(location)
            if (sourceWorksByLocation.isEmpty()) continue
            val target_works = sourceWorksByLocation
            for (subWork in target_works) {
                val usage = subWork.workUsage ?: continue
                if (target.getWork(location, usage) == null) {
                    target.addWork(subWork)
                }
            }
        }
    }

    // ========== 事件回调 ==========

    internal fun postWorkChangeEvent(work: IPairWorkV2) {
        // Listeners run on the main thread, after this call has returned.
        runOnMainThread { workChangeListenerList.forEach { it.onChange(work) } }
    }

    /**
     * Posts to the main thread; onUpdate may be called from refresh actors, scanning code or the
     * cloud path.
     */
    internal fun onUpdate() {
        runOnMainThread {
            // If a wrapper's get() is null, the elvis branch removes that wrapper, so collected
            // listeners are pruned the next time an update is dispatched.
            updateListenerList.forEach { listener ->
                listener.get()?.onUpdate() ?: updateListenerList.remove(listener)
            }
        }
    }

    /**
     * Reads the current state at call time, so a sticky registration during a refresh reports
     * START with that refresh's id.
     */
    private fun notifyRefreshStateChanged(listener: RefreshListener) {
        val state = curRefreshState
        listener.onRefreshStateChanged(state, state.eventId)
    }

    private fun onRefreshStart(eventId: Int) {
        curRefreshState = RefreshState.START(eventId)
        // Runs on the caller's thread, not the main thread. Each listener first gets
        // onRefreshStateChanged(START) and then onRefreshStart with the same id.
        refreshListenerList.forEach { it.let { notifyRefreshStateChanged(it); it.onRefreshStart(eventId) } }
    }

    /**
     * 更新刷新状态为结束并通知刷新监听器。
     */
    internal fun dispatchRefreshResult(eventId: Int, errorCode: Int) {
        // Logs the final set size and PairWorkManager cache status for this event.
        LogUtil.i(TAG, "[KMP-onRefreshResult] eventId=$eventId, errorCode=$errorCode, allWorkSetSize=${allWorkSet.size}, pairManagerHasCache=${PairWorkManager.hasCache()}")
        curRefreshState = RefreshState.END(eventId, errorCode)
        // The state is stored before listeners are called, so a listener that reads refreshState
        // inside its callback sees END with this error code.
        refreshListenerList.forEach { it.let { notifyRefreshStateChanged(it); it.onRefreshResult(eventId, errorCode) } }
    }

    private fun onRefreshResult(eventId: Int) = dispatchRefreshResult(eventId, 0)

    // ========== 事件注册 API ==========

    fun registerWorkChangeListener(listener: OnWorkChangeNotifyListener) {
        workChangeListenerList.offer(listener)
    }

    fun unregisterWorkChangeListener(listener: OnWorkChangeNotifyListener) {
        workChangeListenerList.remove(listener)
    }

    fun registerUpdateListener(listener: UpdateListener) {
        // Registering the same listener twice adds two wrappers, so it is called twice per update;
        // unregisterUpdateListener scans all wrappers and removes both.
        updateListenerList.offer(EditWeakRef(listener))
    }

    fun unregisterUpdateListener(listener: UpdateListener) {
        // Besides the matching listener, wrappers whose referent is gone are cleared and removed
        // during the same pass.
        updateListenerList.forEach { weakRef ->
            val l = weakRef.get()
            if (l == null || l == listener) {
                weakRef.clear()
                updateListenerList.remove(weakRef)
            }
        }
    }

    fun registerRefreshListener(listener: RefreshListener, sticky: Boolean = false) {
        // With sticky set, the listener first receives the current state, for example START(42)
        // while refresh 42 runs, and is queued afterwards, so it does not miss a state set before
        // registration.
        if (sticky) notifyRefreshStateChanged(listener)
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

    /**
     * 注册云端加载监听器。
     *
     * 需与 unregisterLoadCloudListener 配对调用（ThreadSafeQueue 持强引用）。
     */
    fun registerLoadCloudListener(listener: LoadCloudListener) {
        loadCloudListenerList.offer(listener)
    }

    /**
     * 取消云端加载监听器。
     */
    fun unregisterLoadCloudListener(listener: LoadCloudListener) {
        loadCloudListenerList.remove(listener)
    }

    // ========== 通用查询 ==========

    /**
     * 统一数据查询入口：按 key 去重，过滤无名称的 work，再按 location 和 type 过滤。
     */
    fun getWorkList(location: RepositoryLocation, type: RepositoryType): List<IPairWorkV2> {
        // distinctBy keeps the first work per key in the set's compareTo order. Unnamed works are
        // then dropped before the location and type checks. Example: FMG with ALL returns named,
        // non-LRV FMG works.
        return allWorkSet.toList().distinctBy { PairWorkKey.ofPairWork(it) }
            .filter { it.name.isNotEmpty() }
            .filter { it.filterByLocation(location) }
            .filter { it.filterByType(type) }
    }

    /** 获取指定数据源的非 lrv 作品数量 */
    fun getWorkCount(location: RepositoryLocation): Int = allWorkSet.toList().count { it.filterByLocation(location) && !it.isLrv() }

    /** 获取所有已刷新的作品列表 */
    fun getAllWorks(): List<IPairWorkV2> = allWorkSet.toList().filter { it.name.isNotEmpty() }

    /** 获取 IPairWorkV2 模型对象对应的 lrv 对象 */
    fun getLrvWork(work: IPairWorkV2): IPairWorkV2? {
        // The work's own key is used, so calling this on an LRV work returns the cached LRV work
        // with the same key.
        val key = PairWorkKey.ofPairWork(work)
        if (key.isEmpty()) return null
        return lrvCacheMap.get(key)
    }

    /**
     * 获取 IWorkV2 模型对象对应的 lrv 对象。
     */
    fun getLrvWork(work: IWorkV2): IPairWorkV2? {
        // Same lookup as the IPairWorkV2 overload, but the key is derived from a single sub-work
        // through PairWorkKey.ofWork.
        val key = PairWorkKey.ofWork(work)
        if (key.isEmpty()) return null
        val lrvWork = lrvCacheMap.get(key)
        return lrvWork
    }

    /** 查找第一个满足条件的 work */
    fun findWork(predicate: (IPairWorkV2) -> Boolean): IPairWorkV2? {
        // A linear scan of a snapshot, in the set's compareTo order; the first match wins.
        val work = allWorkSet.toList().firstOrNull { predicate(it) }
        return work
    }

    /** 通过序列化 key 查找单个 work */
    fun findWorkBySerializedKey(serializedKey: String): IPairWorkV2? {
        // An empty key returns null without scanning the set.
        if (serializedKey.isEmpty()) return null
        // Computing serializedKey may throw for some works; runCatching turns that into a
        // non-match, so one such work does not abort the search.
        return findWork { runCatching { it.serializedKey }.getOrNull() == serializedKey }
    }

    /**
     * 批量按 work 名称查找已存在的 IPairWorkV2（云端 work 跳过），不会为缺失的名称创建新条目。
     */
    fun getWorksByNames(workNames: List<String>): List<IPairWorkV2> {
        // An empty input returns at once, without taking a snapshot of the set.
        if (workNames.isEmpty()) return emptyList()
        val nameSet = workNames.toSet()
        // Returns every match, so one name can yield several works. Works with any cloud copy are
        // skipped even when they also have local copies.
        return allWorkSet.toList()
            .filter { !it.containCloudWork() && it.name in nameSet }
    }

    // ========== 过滤器 ==========

    private fun IPairWorkV2.filterByLocation(location: RepositoryLocation): Boolean {
        // Unlike domainFilterForLocation, this also checks readiness. PHONE requires a local copy,
        // and camera and USB locations require checkReady SUCCESS, so works from a source that is
        // not ready drop out of queries while remaining in allWorkSet.
        return when (location) {
            is RepositoryLocation.ALL -> true
            is RepositoryLocation.PHONE -> containLocalWork() && !isFmg
            is RepositoryLocation.FMG -> isFmg
            // CAMERA：SD 或内置存储任一就绪即可
            is RepositoryLocation.CAMERA -> ((remoteDataSourceDependency?.checkReady(RemoteSourceType.Camera, CardLocation.STOR_CL_CAMERA_SD) == WorkRepositoryResultCode.SUCCESS) || (remoteDataSourceDependency?.checkReady(RemoteSourceType.Camera, CardLocation.STOR_CL_CAMERA_INNER) == WorkRepositoryResultCode.SUCCESS)) && containCameraWork()
            is RepositoryLocation.CAMERA_SD -> (remoteDataSourceDependency?.checkReady(RemoteSourceType.Camera, CardLocation.STOR_CL_CAMERA_SD) == WorkRepositoryResultCode.SUCCESS) && containCameraSdStorage()
            is RepositoryLocation.CAMERA_INTERNAL -> (remoteDataSourceDependency?.checkReady(RemoteSourceType.Camera, CardLocation.STOR_CL_CAMERA_INNER) == WorkRepositoryResultCode.SUCCESS) && containCameraInternalStorage()
            // USB 与 USB_WIRED 共用就绪判断，按是否接入有线 USB 区分
            is RepositoryLocation.USB -> (remoteDataSourceDependency?.checkReady(RemoteSourceType.Usb, CardLocation.STOR_CL_READER) == WorkRepositoryResultCode.SUCCESS) && containUsbWork() && !usbDependency.isWiredUsbAttached()
            is RepositoryLocation.USB_WIRED -> (remoteDataSourceDependency?.checkReady(RemoteSourceType.Usb, CardLocation.STOR_CL_READER) == WorkRepositoryResultCode.SUCCESS) && containUsbWork() && usbDependency.isWiredUsbAttached()
            is RepositoryLocation.USB_CAMERA -> (remoteDataSourceDependency?.checkReady(RemoteSourceType.USB_CAMERA, CardLocation.STOR_CL_READER) == WorkRepositoryResultCode.SUCCESS) && containUsbCameraWork()
            is RepositoryLocation.CLOUD -> containCloudWork()
            is RepositoryLocation.Custom -> {
                // 自定义域：使用描述符注册的 domainFilter
                customDataSourceMap.get(location.locationId)?.domainFilter?.matches(this) ?: false
            }
        }
    }

    /**
     * ALL, STAR, VIDEO and PHOTO exclude LRV works. LRV and LIVE_PHOTO do not apply that check,
     * and custom types defer to their registered filter.
     */
    private fun IPairWorkV2.filterByType(type: RepositoryType): Boolean {
        return when (type) {
            RepositoryType.ALL -> !isLrv()
            RepositoryType.STAR -> !isLrv() && isStar()
            // Live photos are excluded from VIDEO and PHOTO and are reported only under
            // LIVE_PHOTO, which also admits LRV works that are live photos.
            RepositoryType.VIDEO -> !isLrv() && isVideo() && !isLivePhoto
            RepositoryType.PHOTO -> !isLrv() && isPhoto() && !isLivePhoto
            RepositoryType.LRV -> isLrv()
            RepositoryType.LIVE_PHOTO -> isLivePhoto
            // 自定义类型过滤
            is RepositoryType.Custom -> matchesCustomType(type, this)
        }
    }

    // ========== 状态接口 ==========

    val refreshState: RefreshState
        get() = curRefreshState

    // ========== FMG 文件命名工具 ==========

    fun getFmgFileNumber(increment: Int = 0): String {
        // Takes the first FMG work in getWorkList order, parses the file name of its last URL,
        // adds one and then the increment. Example: file number 41 with increment 2 gives 44,
        // formatted as "044".
        val fmgWorkList = getWorkList(RepositoryLocation.FMG, RepositoryType.ALL)
        // With no FMG works, the increment alone is formatted, for example 3 becomes "003",
        // without the wraparound applied below.
        if (fmgWorkList.isEmpty()) return increment.toThreeDigit()
        // 取首个 FMG 作品的文件编号 + 1，再叠加 increment；解析失败时从 0 开始
        val nextNumber = try {
            // A null URL list becomes an empty path here, and any parse exception restarts the
            // count at 0 plus increment.
            val lastPath = fmgWorkList.first().urls?.lastOrNull().orEmpty()
            val fileName = lastPath.substringAfterLast("/")
            FmgFileNameUtil.parseFileNumber(fileName) + 1
        } catch (_: Exception) {
            0
        }.plus(increment)

        // Wraps above 999. Example: 998 + 1 + 2 = 1001, and 1001 % 1000 = 1 gives "001".
        return if (nextNumber <= 999) {
            nextNumber.toThreeDigit()
        } else {
            (nextNumber % 1000).toThreeDigit()
        }
    }

    /**
     * Left-pads to three characters, for example 7 becomes "007"; longer numbers are returned
     * unchanged.
     */
    private fun Int.toThreeDigit(): String = toString().padStart(3, '0')

    /**
     * Each builder recomputes the number from the current cache. Two names created before the
     * first file enters allWorkSet get the same number unless they pass different index values.
     */
    fun createFmgImageFileName(fmgCaptureModeType: String) =
        FmgFileNameUtil.createFmgImageFileName(fmgCaptureModeType, getFmgFileNumber())

    fun createFmgVideoFileName(fmgCaptureModeType: String) =
        FmgFileNameUtil.createFmgVideoFileName(fmgCaptureModeType, getFmgFileNumber())

    fun createFmgVideoFileNameWithIndex(timeStamp: Long, fmgCaptureModeType: String, index: Int) =
        FmgFileNameUtil.createFmgVideoFileNameWithIndex(timeStamp, fmgCaptureModeType, getFmgFileNumber(index))

    /**
     * The index is passed as the increment, so burst frames 0, 1 and 2 get consecutive numbers
     * after the latest FMG file.
     */
    fun createBurstFmgImageFileName(fmgCaptureModeType: String, index: Int) =
        FmgFileNameUtil.createBurstFmgImageFileName(fmgCaptureModeType, getFmgFileNumber(index))

    fun createTempFmgImageFileName(fmgCaptureModeType: String, index: Int = 0) =
        FmgFileNameUtil.createTempFmgImageFileName(fmgCaptureModeType, getFmgFileNumber(index))

    fun createTempFmgVideoFileName(fmgCaptureModeType: String, index: Int = 0, isDollyZoom: Boolean = false) =
        FmgFileNameUtil.createTempFmgVideoFileName(fmgCaptureModeType, isDollyZoom, getFmgFileNumber(index))

    // ========== 本地文件扫描填充 ==========

    /** 扫描到本地 [IPairWorkV2] 对象的新增操作 */
    fun addWorkByLocalUrls(paths: Array<String>): IPairWorkV2? = addWorkByLocalUrlsInner(paths).also { onUpdate() }

    /** 扫描到本地 [IPairWorkV2] 对象的批量新增操作 */
    fun addWorksByLocalUrls(pathList: List<Array<String>>): List<IPairWorkV2> = pathList.mapNotNull { addWorkByLocalUrlsInner(it) }.also { onUpdate() }

    /**
     * 以 LRV 路径创建 work，加入 allWorkSet 并写入 lrv 缓存。
     */
    fun addWorkByLrvUrls(paths: Array<String>): IPairWorkV2 {
        // Adds the LRV work to the set whether or not it has a key; only the lrvCacheMap entry
        // requires a non-empty key.
        val lrvWork = PairWorkManager.createByUrl("", paths, true)
        allWorkSet.add(lrvWork)
        val lrvKey = PairWorkKey.ofPairWork(lrvWork)
        if (lrvKey.isNotEmpty()) lrvCacheMap.set(lrvKey, lrvWork)
        // Notifies update listeners on the main thread after both caches are written.
        onUpdate()
        return lrvWork
    }

    /** 给已存在于 PairWorkRepository 里的 work 补挂本地 LRV。 */
    fun attachLrvToExistingWork(identicalKey: String, lrvPaths: Array<String>) {
        // Matches by identicalKey rather than by PairWorkKey; the first match in set order is
        // used.
        val target = allWorkSet.toList().firstOrNull { it.identicalKey == identicalKey }
        if (target == null) {
            LogUtil.w(TAG, "attachLrvToExistingWork: work not found for identicalKey=$identicalKey")
            return
        }
        // 已有 lrv 不覆盖
        if (target.getWork(WorkLocation.Local, "lrv") != null) {
            LogUtil.i(TAG, "attachLrvToExistingWork: lrv slot already present for identicalKey=$identicalKey")
            return
        }
        val lrvWorkData = PairWorkFactory.createLocalWork(lrvPaths, false, null)
        target.addWork(lrvWorkData)
        LogUtil.i(TAG, "attachLrvToExistingWork: attached lrv to identicalKey=$identicalKey lrvPaths=${lrvPaths.toList()}")
    }

    /**
     * Splits the scanned paths into groups and adds the main work and its LRV work to the caches.
     * The caller is responsible for notifying listeners.
     */
    private fun addWorkByLocalUrlsInner(localPaths: Array<String>): IPairWorkV2? {
        // 分离本体文件、LRV 文件、dng 文件和非视频的 LIV 文件
        val mainPaths = localPaths.filter {
            // The LRV test ignores case, while the "dng" and "LIV" tests are case-sensitive. A LIV
            // path stays here only if PairWorkFactory treats it as a video.
            !it.contains("LRV", ignoreCase = true) && !it.endsWith("dng") && (!it.contains("LIV") || with(PairWorkFactory) { it.isVideo() })
        }
        // Example: ["x.mp4", "x_LRV.mp4", "y.dng"] gives main ["x.mp4"], LRV ["x_LRV.mp4"] and dng
        // ["y.dng"].
        val lrvPaths = localPaths.filter { it.contains("LRV", ignoreCase = true) }

        val dngPaths = localPaths.filter { it.endsWith("dng") }
        val livPaths = localPaths.filter{ it.contains("LIV")  && !with(PairWorkFactory) { it.isVideo() } }

        // 创建本体 work
        val work = if (mainPaths.isNotEmpty()) {
            val createdWork = PairWorkManager.createByUrl("", mainPaths.toTypedArray(), true,null)
            // 若传入了dng，则判断对应作品
            if (dngPaths.isNotEmpty()) {
               var todoDngs = ArrayList<String>()
                for (p in mainPaths) {
                    for (d in dngPaths) {
                        if (FileUtils.getFileUrlName(p) == FileUtils.getFileUrlName(d)) {
                            todoDngs.add(d)
                        }
                    }
                }
                if (todoDngs.isNotEmpty()) {
                    (createdWork.getWork(WorkLocation.Local, "main"))?.setRawUrls(todoDngs.toTypedArray())
                } else {
                    (createdWork.getWork(WorkLocation.Local, "main"))?.setRawUrls(emptyArray())
                }
            }
            // The main work enters the set before its LRV work is created.
            allWorkSet.add(createdWork)

            // 创建 LRV work 并写入 lrv 缓存
            if (lrvPaths.isNotEmpty()) {
                // The LRV work is created separately from the main work, and the two are linked
                // only through a shared PairWorkKey in lrvCacheMap.
                val lrvWork = PairWorkManager.createByUrl("", lrvPaths.toTypedArray(), true,null)
                allWorkSet.add(lrvWork)
                val lrvKey = PairWorkKey.ofPairWork(lrvWork)
                if (lrvKey.isNotEmpty()) {
                    lrvCacheMap.set(lrvKey, lrvWork)
                }
            }

            createdWork
        } else {
            null
        }

        // Live Photo 处理：非视频的 LIV 文件单独创建 work（首个文件预解析为图片资源）
        if(livPaths.isNotEmpty()) {
            // Only the first LIV path is parsed into an image asset; the remaining slots of
            // hpParses stay null.
            val hpParses = arrayOfNulls<Asset>(livPaths.size)
            val asset = AssetFactory.createImageAsset(livPaths[0])
            asset.parse(29)
            hpParses[0] = asset

            // This work is created here but not added to allWorkSet or lrvCacheMap.
            val livePhotoWork = PairWorkManager.createByUrl("", livPaths.toTypedArray(), true,hpParses)

            // Returned only when no main work was created.
            return work ?: livePhotoWork // 有本体优先返回本体
        }
        return work
    }

    /**
     * Returns the input works in order, followed by each LRV work found by key that is not already
     * among the inputs. An empty input is returned as is.
     */
    internal fun enrichWithLrv(works: List<IPairWorkV2>): List<IPairWorkV2> {
        if (works.isEmpty()) return works
        val distinctWorks = works
        val result = distinctWorks.toMutableList()
        val resultSet = distinctWorks.toSet()
        val lrvWorks = distinctWorks.mapNotNull { getLrvWork(it) }
        for (lrvWork in lrvWorks) {
            if (lrvWork !in resultSet) {
                result.add(lrvWork)
            }
        }
        return result
    }

    // ========== 删除 ==========

    /**
     * 删除指定作品列表，删除流程在内部协程中执行，结果通过 callback 返回。
     *
     * @param list   待删除的作品列表
     * @param deleteLocal  删除本地文件
     * @param deleteCamera 删除相机存储中的文件
     * @param deleteUsb    删除 U 盘中的文件
     * @param deleteUsbCamera 删除 U 盘相机中的文件
     * @param deleteCloud  删除云端文件
     * @param callback 删除结果回调，可为 null
     */
    fun deleteWorkList(
        list: List<IPairWorkV2>,
        deleteLocal: Boolean,
        deleteCamera: Boolean,
        deleteUsb: Boolean,
        deleteUsbCamera: Boolean,
        deleteCloud: Boolean,
        callback: ((Int) -> Unit)? = null
    ) {
        // An empty list returns at once: no analytics event is sent and the callback is never
        // called.
        if (list.isEmpty()) return
        val eventId = EventIdUtils.eventId.toLong()
        PairWorkRepositoryAnalyticsAdapter.onDeleteEntry(eventId, list.size, deleteLocal, deleteCamera, deleteUsb, deleteUsbCamera, deleteCloud)
        // Timing starts before the coroutine is queued, so the measured duration includes waiting
        // behind other jobs on the single-thread scope.
        val startTime = currentTimeMs()
        // Deletion runs on the shared single-thread scope; an uncaught exception is logged by
        // searchExceptionHandler instead of cancelling the scope.
        scope.launch(singleDispatcher + searchExceptionHandler) {
            deleteWorkListInner(
                deleteLocal,
                list,
                deleteCamera,
                deleteUsb,
                deleteUsbCamera,
                deleteCloud,
                eventId,
                startTime,
                callback,
            )
        }
    }

    /**
     * 删除数据源中的 work，挂起直到数据源回调结果。
     *
     * @param eventId 批次标识
     * @param dataSource 目标数据源
     * @param removeLocal/removeCamera/removeUsb/removeUsbCamera/removeCloud 清理缓存时使用的标记
     * @return 回调返回的结果（空列表直接返回 0）
     */
    internal suspend fun suspendDeleteDataSource(
        eventId: Long,
        dataSource: IWorkDataSource,
        workList: List<IPairWorkV2>,
        removeLocal: Boolean = false,
        removeCamera: Boolean = false,
        removeUsb: Boolean = false,
        removeUsbCamera: Boolean = false,
        removeCloud: Boolean = false
    ): Int {
        // An empty list returns 0 without calling the data source.
        if (workList.isEmpty()) return 0
        val start = currentTimeMs()
        LogUtil.i(TAG, "[deleteDataSource] start: count=${workList.size}, source=${dataSource::class.simpleName}")
        // Suspends until DeleteDataSourceCallback resumes cont. The flags, start time and work
        // list travel with the callback for cache cleanup and timing.
        return suspendCancellableCoroutine { cont ->
            dataSource.delete(
                workList,
                DeleteDataSourceCallback(
                    removeLocal,
                    removeCamera,
                    removeUsb,
                    removeUsbCamera,
                    removeCloud,
                    dataSource,
                    eventId,
                    start,
                    workList,
                    cont
                )
            )
        }
    }

    /**
     * 按名称查找 work，返回其优先 work 的存储位置；名称为空或未找到时返回 null。
     */
    fun getWorkLocationByName(workName: String?): String? {
        // A null or blank name returns null without scanning the set.
        if (workName.isNullOrBlank()) return null
        // The first work with that exact name in set order is used, and its priority work's
        // location is returned.
        return allWorkSet.toList()
            .firstOrNull { it.name == workName }
            ?.priorityWork
            ?.workLocation
    }

    // ========== 文件夹查询 ==========

    /** 获取与该作品处于同一文件夹的非 LRV 作品列表；无文件夹信息时返回 null。 */
    fun getFolderList(work: IPairWorkV2): List<IPairWorkV2>? {
        // Returns null when the work has no folder info or no identify value.
        val info = work.getFolderInfo() ?: return null
        val identify = info.identify ?: return null
        // The given work is included too when it is cached and non-LRV, sorted together with the
        // others by FolderSortComparator.
        return allWorkSet.toList()
            .filter { candidate ->
                !candidate.isLrv() && candidate.getFolderInfo()?.identify == identify
            }
            .sortedWith(FolderSortComparator())
    }

    /** 将单个云端媒体构建为作品并加入作品集合，同时填充调用方的结果列表 */
    fun addSingleCloudWork(
        workResultList: MutableList<IPairWorkV2>,
        lrvWorkResultList: MutableList<IPairWorkV2>,
        cloudMediaBaseInfo: CloudMediaBaseInfo,
        index: Int? = null,
        livePhotoWorkResultList: MutableList<IPairWorkV2> = ArrayList(),
    ) {
        // Builds works for this single media item through the cloud source; reading
        // cloudNormalDataSource also registers the sync listener on first use.
        val result = cloudNormalDataSource.buildCloudWorks(listOf(cloudMediaBaseInfo))
        workResultList.addAll(result.workList)
        lrvWorkResultList.addAll(result.lrvWorkList)
        // Live photos are already in workList, so the caller's live photo list receives a second
        // reference to the same works.
        livePhotoWorkResultList.addAll(result.workList.filter { it.isLivePhoto })

        // LRV works go into both the set and the LRV cache, keyed only when the key is non-empty.
        for (lrv in result.lrvWorkList) {
            allWorkSet.add(lrv)
            val key = PairWorkKey.ofPairWork(lrv)
            if (key.isNotEmpty()) lrvCacheMap.set(key, lrv)
        }
        // Main works are only added to the set; listeners are notified once afterwards.
        for (work in result.workList) {
            allWorkSet.add(work)
        }
        onUpdate()
    }

    /** 清除所有云端模型：普通 work 移除 cloudWork slot，priority work 直接从 set 移除 */
    fun clearAllCloudWork() {
        // Works are taken from getAllWorks, so only named works are considered.
        val (priority, normal) = getAllWorks()
            .partition { it.isPriorityCloud() }
        if (priority.isNotEmpty()) {
            // Works whose priority copy is in the cloud leave the set entirely.
            allWorkSet.removeAll(priority.toSet<IPairWorkV2>())
        }
        // Other works keep their entry in the set but lose every Cloud sub-work.
        normal.forEach { work ->
            work.getWorkByLocation(WorkLocation.Cloud)
                .forEach { work.removeWork(it) }
        }
    }

    /**
     * 清理云端数据源缓存、当前作品集中的所有云端作品模型以及 PairWorkManager 中的云端媒体。
     */
    fun clearAllCloudWorkAndCache() {
        LogUtil.d(TAG, "[clearAllCloudWorkAndCache]")
        // Clears the data source cache first, then the models in the set, then the cloud media
        // held by PairWorkManager.
        cloudNormalDataSource.clear()
        clearAllCloudWork()
        PairWorkManager.clearCloudMedia()
    }

    /** 当前 allWorkSet 是否包含任意云端作品 */
    fun hasCloudWork(): Boolean = allWorkSet.toList().any { it.containCloudWork() }

    /** 更新云端权益信息，callback 可为 null */
    fun updateBenefitInfo(callback: (() -> Unit)? = null) {
        // If either the cloud dependency or its searchPrecondition is null, the safe calls skip
        // updateBenefitInfo, and the callback is never invoked.
        workDependency.getICloudWorkDataSourceDependency()?.searchPrecondition?.updateBenefitInfo(callback)
    }

    /**
     * 主动失效指定 location 下所有 DataSource 的缓存。
     *
     * @param location 需要失效的 DataSource 所属 location
     */
    fun invalidateDataSource(location: RepositoryLocation) {
        // Includes custom sources whose memberOf contains this location, because the plan is built
        // by toSourcePlan.
        val sourcePlan = location.toSourcePlan()
        for (entry in sourcePlan.entries.values) {
            entry.dataSource.invalidateCache()
        }
    }

    /**
     * 查询指定 location 下所有 DataSource 的缓存是否全部有效。
     *
     * @param location 需要查询的 DataSource 所属 location
     * @return 所有 DataSource 缓存均有效时返回 true；无 source 返回 false
     */
    fun isDataSourceCacheValid(location: RepositoryLocation): Boolean {
        val sourcePlan = location.toSourcePlan()
        val entries = sourcePlan.entries.values
        // A location with no sources reports false, for example an unregistered Custom id with no
        // member descriptors.
        if (entries.isEmpty()) return false
        // Example: for ALL, one invalid cache among the seven built-in sources makes the result
        // false.
        return entries.all { it.dataSource.isCacheValid() }
    }

    /**
     * 加载所有 DataSource 下一页。
     *
     * @param location 需要拉取的数据源 location
     * @return 各 DataSource 返回值之和
     */
    fun loadNextPage(location: RepositoryLocation): Int {
        // Sums what each source reports. Example: phone 20, cloud 0 and a custom member 5 give 25.
        val sourcePlan = location.toSourcePlan()
        var totalAdded = 0
        for (entry in sourcePlan.entries.values) {
            totalAdded += entry.dataSource.loadNextPage()
        }
        return totalAdded
    }

    /**
     * 判断指定 location 下是否有任意 DataSource 还有更多数据。
     *
     * @param location 需要判断的数据源 location
     * @return 任意 DataSource 还有更多数据则返回 true
     */
    fun hasMore(location: RepositoryLocation): Boolean {
        val sourcePlan = location.toSourcePlan()
        // One source with more data is enough for true.
        return sourcePlan.entries.values.any { it.dataSource.hasMore }
    }

    /** 清空 U 盘相关缓存，协程调度由 Repository 内部完成。 */
    fun clearUsbCache() {
        // Queued on the single-thread scope, so clearing runs after jobs already queued there,
        // such as a pending deletion.
        scope.launch(singleDispatcher + searchExceptionHandler) {
            clearUsbCacheCoroutine()
        }
    }

    /** 仅清理 USB SD 的缓存 */
    fun clearUsbSdCacheOnly() {
        scope.launch(singleDispatcher + searchExceptionHandler) {
            clearUsbSdCacheOnlyCoroutine()
        }
    }

    /** 仅清理 USB 相机的缓存 */
    fun clearUsbCameraCacheOnly() {
        scope.launch(singleDispatcher + searchExceptionHandler) {
            clearUsbCameraCacheOnlyCoroutine()
        }
    }

    // ========== 临时作品管理 ==========

    private val tempWorksMap = SynchronizedMap<String, List<IPairWorkV2>>()

    /** 获取指定 key 下的临时作品集 */
    fun getTempWorks(uniqueId: String): List<IPairWorkV2> {
        // An unknown id returns an empty list.
        return tempWorksMap.get(uniqueId) ?: emptyList()
    }

    /** 添加临时作品集 */
    fun addTempWorks(uniqueId: String, workList: List<IPairWorkV2>) {
        // Temp lists are kept apart from allWorkSet and stored as given; adding under an existing
        // id replaces the earlier list.
        tempWorksMap.set(uniqueId, workList)
    }

    /** 移除指定 key 下的临时作品 */
    fun removeTempWorks(uniqueId: String) {
        tempWorksMap.remove(uniqueId)
    }

    // ========== 刷新计划 ==========

    /** 将 location 映射为需要刷新的数据源集合（含以其为父归属的自定义数据源）。 */
    private fun RepositoryLocation.toSourcePlan(): RefreshSourcePlan {
        // Keeps insertion order, which fixes the order in which refreshAlbums asks actors to
        // refresh.
        val map = LinkedHashMap<String, RefreshSourcePlan.PlanEntry>()

        fun add(location: RepositoryLocation, dataSource: IWorkDataSource) {
            // Keyed by locationId, so adding the same location again replaces its entry.
            map[location.locationId] = RefreshSourcePlan.PlanEntry(location, dataSource)
        }

        fun addCustomLocationsFor(location: RepositoryLocation) {
            // Runs after the built-in entries, so a custom descriptor whose id equals a built-in
            // id, such as "PHONE", replaces that entry when it is a member.
            for ((key, descriptor) in customDataSourceMap.entries) {
                // Membership is exact, not transitive: a descriptor whose memberOf contains PHONE
                // is not pulled in by an ALL refresh unless memberOf also contains ALL.
                if (descriptor.memberOf.contains(location)) {
                    map[key] = RefreshSourcePlan.PlanEntry(descriptor.location, descriptor.dataSource)
                }
            }
        }

        when (this) {
            is RepositoryLocation.ALL -> {
                add(RepositoryLocation.PHONE, localDataSource)
                add(RepositoryLocation.FMG, fmgWorkDataSource)
                add(RepositoryLocation.CAMERA_SD, remoteCameraSdDataSource)
                add(RepositoryLocation.CAMERA_INTERNAL, remoteCameraInternalDataSource)
                add(RepositoryLocation.USB, remoteUsbSdDataSource)
                add(RepositoryLocation.USB_CAMERA, remoteUsbCameraDataSource)
                add(RepositoryLocation.CLOUD, cloudNormalDataSource)
            }
            is RepositoryLocation.PHONE -> add(RepositoryLocation.PHONE, localDataSource)
            is RepositoryLocation.FMG -> add(RepositoryLocation.FMG, fmgWorkDataSource)
            is RepositoryLocation.CAMERA -> {
                // CAMERA is split into its two storages, so a CAMERA refresh produces two actors
                // and two results per event.
                add(RepositoryLocation.CAMERA_SD, remoteCameraSdDataSource)
                add(RepositoryLocation.CAMERA_INTERNAL, remoteCameraInternalDataSource)
            }
            is RepositoryLocation.CAMERA_SD -> add(RepositoryLocation.CAMERA_SD, remoteCameraSdDataSource)
            is RepositoryLocation.CAMERA_INTERNAL -> add(RepositoryLocation.CAMERA_INTERNAL, remoteCameraInternalDataSource)
            is RepositoryLocation.USB -> add(RepositoryLocation.USB, remoteUsbSdDataSource)
            is RepositoryLocation.USB_WIRED -> add(RepositoryLocation.USB_WIRED, remoteUsbSdDataSource)
            is RepositoryLocation.USB_CAMERA -> add(RepositoryLocation.USB_CAMERA, remoteUsbCameraDataSource)
            is RepositoryLocation.CLOUD -> add(RepositoryLocation.CLOUD, cloudNormalDataSource)
            is RepositoryLocation.Custom -> {
                // An unregistered id adds nothing here. Unless some descriptor lists this Custom
                // in memberOf, the plan is empty and refreshAlbums builds a barrier for zero
                // sources.
                val descriptor = customDataSourceMap.get(id)
                if (descriptor != null) {
                    map[id] = RefreshSourcePlan.PlanEntry(descriptor.location, descriptor.dataSource)
                }
            }
        }
        // Applied to every location, including Custom ones, so descriptors can be members of other
        // custom locations.
        addCustomLocationsFor(this)
        return RefreshSourcePlan(map)
    }

    // ========== 内部数据类型 ==========

    /** 增量更新的输入数量与去重后数量 */
    private data class CacheUpdateResult(val rawCount: Int, val dedupCount: Int)

    /** 一次刷新涉及的数据源，key 为 location / source id */
    internal data class RefreshSourcePlan(val entries: Map<String, PlanEntry>) {
        val locationIDs: Set<String>
            get() = entries.keys

        fun contains(id: String): Boolean = entries.containsKey(id)

        /**
         * Compares by locationId, so Custom("PHONE") and PHONE count as the same entry.
         */
        fun contains(location: RepositoryLocation): Boolean = contains(location.locationId)

        /**
         * Pairs the location used for domain filtering and stale removal with the data source the
         * actor refreshes.
         */
        data class PlanEntry(val location: RepositoryLocation, val dataSource: IWorkDataSource)
    }

    /** 删除任务：是否启用、目标数据源、work 过滤条件及清理缓存时的 remove 标志 */
    internal data class RemoteDeletionJob(
        val enabled: Boolean,
        val dataSource: IWorkDataSource,
        val workFilter: (IPairWorkV2) -> Boolean,
        val removeLocal: Boolean = false,
        val removeCamera: Boolean = false,
        val removeUsb: Boolean = false,
        val removeUsbCamera: Boolean = false,
        val removeCloud: Boolean = false,
    )

    // ========== 对外类型 ==========

    interface DeleteListener {
        fun onDelete(work: IPairWorkV2)

        fun onDeleteFinish()
    }

    interface LoadCloudListener {
        fun onLoadError(errorCode: Int)

        fun onLoadResult()
    }

    interface OnWorkChangeNotifyListener {
        fun onChange(work: IPairWorkV2)
    }

    interface RefreshListener {
        /**
         * Every method has an empty default body, so listeners override only the callbacks they
         * need.
         */
        fun onRefreshResult(eventId: Int, errorCode: Int) {}

        fun onRefreshStart(eventId: Int) {}

        fun onRefreshStateChanged(state: RefreshState, eventId: Int) {}
    }

    interface UpdateListener {
        fun onUpdate()
    }

    /**
     * The default eventId of -1 marks a state not tied to any refresh, as in the initial END
     * state.
     */
    sealed class RefreshState(open val eventId: Int = -1) {
        /**
         * The defaults give END(-1, -1), the state reported before the first refresh.
         */
        data class END(override val eventId: Int = -1, val errorCode: Int = -1) : RefreshState(eventId)

        data class RUNNING(override val eventId: Int = -1) : RefreshState(eventId)

        data class START(override val eventId: Int = -1) : RefreshState(eventId)
    }

    sealed class RepositoryLocation {
        /**
         * Built-in locations return fixed names, while Custom returns its id unchanged, so a
         * Custom id can equal a built-in name.
         */
        val locationId: String
            get() = when (this) {
                is ALL -> "ALL"
                is PHONE -> "PHONE"
                is FMG -> "FMG"
                is CAMERA -> "CAMERA"
                is CAMERA_INTERNAL -> "CAMERA_INTERNAL"
                is CAMERA_SD -> "CAMERA_SD"
                is USB -> "USB"
                is USB_WIRED -> "USB_WIRED"
                is USB_CAMERA -> "USB_CAMERA"
                is CLOUD -> "CLOUD"
                is Custom -> id
            }

        /**
         * Logs, analytics and the actor-result maps all receive this id through toString.
         */
        override fun toString(): String = locationId

        object ALL : RepositoryLocation()

        object CAMERA : RepositoryLocation()

        object CAMERA_INTERNAL : RepositoryLocation()

        object CAMERA_SD : RepositoryLocation()

        object CLOUD : RepositoryLocation()

        /**
         * A data class, so two Custom instances with the same id are equal; memberOf.contains and
         * the plan keys rely on that.
         */
        data class Custom(val id: String) : RepositoryLocation()

        object FMG : RepositoryLocation()

        object PHONE : RepositoryLocation()

        object USB : RepositoryLocation()

        object USB_CAMERA : RepositoryLocation()

        object USB_WIRED : RepositoryLocation()

        companion object {
            /** 由 locationId 解析 location；"LOCAL"/"DCIM" 映射为 Custom("DCIM")，"CLOUD_RECYCLE" 映射为 CLOUD，null 为 ALL */
            fun fromLocationId(id: String?): RepositoryLocation = when {
                id == ALL.locationId -> ALL
                id == PHONE.locationId -> PHONE
                // Custom("DCIM") has locationId "DCIM", which maps back to Custom("DCIM"), so this
                // alias survives a round trip.
                id == "LOCAL" || id == "DCIM" -> Custom("DCIM")
                id == FMG.locationId -> FMG
                id == CAMERA.locationId -> CAMERA
                id == CAMERA_SD.locationId -> CAMERA_SD
                id == CAMERA_INTERNAL.locationId -> CAMERA_INTERNAL
                id == USB.locationId -> USB
                id == USB_WIRED.locationId -> USB_WIRED
                id == USB_CAMERA.locationId -> USB_CAMERA
                id == CLOUD.locationId || id == "CLOUD_RECYCLE" -> CLOUD
                id == null -> ALL
                else -> Custom(id)
            }
        }
    }

    sealed class RepositoryType {
        /**
         * Built-in types return fixed names and Custom returns its id, so Custom("ALL") reports
         * "ALL" even though fromTypeId("ALL") yields the ALL object.
         */
        val typeId: String
            get() = when (this) {
                is ALL -> "ALL"
                is STAR -> "STAR"
                is VIDEO -> "VIDEO"
                is PHOTO -> "PHOTO"
                is LRV -> "LRV"
                is LIVE_PHOTO -> "LIVE_PHOTO"
                is Custom -> id
            }

        override fun toString(): String = typeId

        object ALL : RepositoryType()

        /**
         * A data class, so types with equal ids compare equal and select the same registered
         * filter.
         */
        data class Custom(val id: String) : RepositoryType()

        object LIVE_PHOTO : RepositoryType()

        object LRV : RepositoryType()

        object PHOTO : RepositoryType()

        object STAR : RepositoryType()

        object VIDEO : RepositoryType()

        companion object {
            /** 由 typeId 解析类型；null 为 ALL，未知 id 为 Custom */
            fun fromTypeId(id: String?): RepositoryType = when {
                id == ALL.typeId -> ALL
                id == STAR.typeId -> STAR
                id == VIDEO.typeId -> VIDEO
                id == PHOTO.typeId -> PHOTO
                id == LRV.typeId -> LRV
                id == LIVE_PHOTO.typeId -> LIVE_PHOTO
                id == null -> ALL
                else -> Custom(id)
            }
        }
    }
}

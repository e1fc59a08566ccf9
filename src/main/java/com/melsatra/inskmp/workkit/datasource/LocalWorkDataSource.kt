/*
 * Scans the configured folders, groups the files into media models and turns each model into a
 * main work plus an optional lrv work. These are returned as a SearchResult, with the timing of
 * each step sent to analytics. Deletion first collects each pair's local works, drops some of them
 * by workUsage when the pair's remote work is valid, and gathers their main, raw and insData URLs
 * without duplicates. The host then picks the paths that need system deletion; the other paths are
 * deleted directly, and only after system deletion succeeds. On success, listeners get onDelete
 * for each pair passed in, followed by onDeleteAll.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.basemedia.model.KMPFileUrlMapCache
import com.melsatra.inskmp.basemedia.model.MediaModel
import com.melsatra.inskmp.basemedia.util.KMPMediaUtils
import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetUtils
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.localWork
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.workkit.IINSEditWorkDependency
import com.melsatra.inskmp.workkit.PairWorkManager
import com.melsatra.inskmp.workkit.trace.WorkRepositoryAnalytics
import com.melsatra.inskmp.workkit.trace.WorkTracePhase

import kotlin.time.TimeSource

import okio.FileSystem
import okio.Path.Companion.toPath

/**
 * 本地作品数据源
 * 负责扫描本地文件夹并返回作品列表
 */
class LocalWorkDataSource(
    private val folderPathList: List<String>
) : VersionedWorkDataSource() {

    companion object {
        private const val TAG = "WorkRepositoryV2-Local"
    }

    /**
     * The same cache instance is given to both the file search and the grouping step, and it is
     * reused on every search.
     */
    private val fileUrlCache = KMPFileUrlMapCache()
    /**
     * Sent to analytics as the first-load flag and cleared only at the end of searchLocalInner, so
     * a search that throws earlier leaves it true.
     */
    private var firstLoad = true
    private val fileSystem = FileSystem.SYSTEM

    /**
     * Looked up once when the data source is constructed, not on each delete call.
     */
    private val workDependency: IINSEditWorkDependency = INSKMPEditSDKMgr.getDependency().getWorkDependency()

    /**
     * Any params that are not KMPWorkRepositoryParams, null included, give eventId -1. This
     * override rescans the folders on every call.
     */
    override fun search(params: Any?): SearchResult {
        // local 不会有翻页
        val eventId = (params as? KMPWorkRepositoryParams)?.eventId ?: -1L
        LogUtil.i(TAG, "[search] local search start, eventId=$eventId")
        return searchLocalInner(eventId)
    }

    private fun searchLocalInner(eventId: Long): SearchResult {
        // The total cost uses wall-clock time, while each step cost uses its own monotonic mark.
        val startTime = currentTimeMs()
        val startMark = TimeSource.Monotonic.markNow()

        val files = KMPMediaUtils.searchLocalFiles(folderPathList, fileUrlCache)
        val searchCost = startMark.elapsedNow().inWholeMilliseconds
        LogUtil.i(TAG, "[searchLocalInner] search files cost: ${searchCost}ms, $files")

        val groupMark = TimeSource.Monotonic.markNow()
        val toList = KMPMediaUtils.groupMediaModels(files, fileUrlCache)
        val groupCost = groupMark.elapsedNow().inWholeMilliseconds
        LogUtil.i(TAG, "[searchLocalInner] group files cost: ${groupCost}ms, model size=${toList.size}")

        val totalList = arrayListOf<IPairWorkV2>()
        val lrvList = arrayListOf<IPairWorkV2>()

        val createStartMark = TimeSource.Monotonic.markNow()
        // Fills totalList and lrvList in place; every lrv entry comes from a model that also
        // produced an entry in totalList.
        createWork(toList, totalList, lrvList)
        val createCost = createStartMark.elapsedNow().inWholeMilliseconds
        LogUtil.i(TAG, "[searchLocalInner] create work cost: ${createCost}ms")

        // The total also covers the logging between steps, so it can exceed the sum of the three
        // step costs. The analytics call below reports parseDuration as 0 and counts a null file
        // list as size 0.
        val cost = currentTimeMs() - startTime

        // Analytics: 统计数据
        WorkRepositoryAnalytics.trackSubRepositoryLoad(
            firstLoad = firstLoad,
            eventId = eventId,
            source = "LOCAL_V2",
            totalDuration = cost,
            searchDuration = searchCost,
            validateFileSize = files.validFiles?.size ?: 0,
            rawFileSize = files.rawFiles?.size ?: 0,
            insDataFileSize = files.insDataFiles?.size ?: 0,
            parseDuration = 0L,
            groupDuration = groupCost,
            groupModelSize = toList.size,
            createWorkDuration = createCost,
            mainWorkSize = totalList.size,
            lrvWorkSize = lrvList.size
        )

        // Analytics: 数据源结果
        WorkRepositoryAnalytics.emit(
            eventId = eventId,
            phase = WorkTracePhase.DATASOURCE_SEARCH,
            durationMs = cost,
            result = "success",
            params = mapOf(
                "source" to "LOCAL_V2",
                "workSize" to totalList.size,
                "lrvSize" to lrvList.size,
                "searchDuration" to searchCost,
                "groupDuration" to groupCost,
                "createWorkDuration" to createCost
            )
        )

        LogUtil.i(TAG, "[searchLocalInner] total cost: ${cost}ms, main=${totalList.size}, lrv=${lrvList.size}")
        firstLoad = false

        // The main works come first and the lrv works second, each in the order of the grouped
        // models.
        return SearchResult(totalList, lrvList)
    }

    /**
     * A model with no URLs is skipped. isEdit is true when the model has no assets or its first
     * asset has a non-empty camera type. A model whose first URL contains "Insta360Download/" is
     * skipped unless isEdit holds; for example, such a URL with a first asset whose camera type is
     * empty yields no work.
     */
    private fun createWork(
        localMediaModels: ArrayList<MediaModel>,
        workList: ArrayList<IPairWorkV2>,
        lrvWorkList: ArrayList<IPairWorkV2>
    ) {
        localMediaModels.forEach { model ->
            val urls = model.urls.map { it.url }.toTypedArray()
            if (urls.isEmpty()) return@forEach
            var isEdit = model.assets.isEmpty() || AssetUtils.getCameraType(model.assets.getOrNull(0)).isNotEmpty()
            val isInsta360 = urls[0].contains("Insta360Download/")
            if (isInsta360 && !isEdit) return@forEach
            val work = PairWorkManager.createByUrl("", urls, true, model.assets.toAssetArray(), false, null)
            val rawUrls = model.rawUrls.map { it.url }.toTypedArray()
            val insDataUrls = model.insDataUrls.map { it.url }.toTypedArray()
            // The raw and insData URLs are attached only when the created work has a local side;
            // otherwise they are dropped.
            work.localWork?.apply {
                this.rawUrls = rawUrls
                this.insDataUrls = insDataUrls
            }
            workList.add(work)

            // lrv
            val lrvUrls = model.lrvUrls.map { it.url }.toTypedArray()
            if (lrvUrls.isNotEmpty()) {
                // The lrv work gets a copy of the same assets as the main work.
                lrvWorkList.add(PairWorkManager.createByUrl("", lrvUrls, true, model.assets.toAssetArray()))
            }

            // live photo img
            // 该逻辑似乎没啥用
            val liveImgUrls = model.livePhotoImgUrls.map { it.url }.toTypedArray()
            if (liveImgUrls.isNotEmpty()) {
                PairWorkManager.createByUrl(
                    "",
                    liveImgUrls,
                    true,
                    model.livePhotoImgAssets.toAssetArray()
                )
            }
        }
    }

    /**
     * Copies into a new array, so each created work gets its own array instead of sharing
     * model.assets.
     */
    private fun Array<Asset>.toAssetArray(): Array<Asset> {
        return toList().toTypedArray()
    }

    /**
     * 收集本地作品，并按远端作品状态过滤
     */
    private fun getLocalWork(list: List<IPairWorkV2>): List<IWorkV2>? {
        // Returns null for an empty list. Otherwise it returns the Local works of every pair,
        // flattened.
        val localWorks: List<IWorkV2> = list.takeIf { it.isNotEmpty() }?.flatMap { pairWork ->
            var filtered = pairWork.getWorkByLocation(WorkLocation.Local)

            val remoteWork = pairWork.priorityRemoteWork
            // When the pair's priority remote work is valid, local works with usage
            // "image_gpu_scale" are dropped. If that remote work is also a LIVE_PHOTO_MJPEG scene,
            // "live_photo_separate_video" and "live_photo_image" are dropped too.
            if (remoteWork != null && remoteWork.isValid() && remoteWork.getFileSceneInfoType() == AssetConstants.FileSceneInfoType.LIVE_PHOTO_MJPEG.value) {
                filtered = filtered.filter { it.workUsage != "live_photo_separate_video" && it.workUsage != "live_photo_image" }
            }
            if (remoteWork != null && remoteWork.isValid()) {
                filtered = filtered.filter { it.workUsage != "image_gpu_scale" }
            }
            filtered
        } ?: return null

        return localWorks
    }

    override fun delete(workList: List<IPairWorkV2>, callback: IDeleteCallback) {
        val localWorkDep = workDependency.getILocalWorkDataSourceDependency()
        val localWorks = getLocalWork(workList).orEmpty()
        // With nothing local to delete, listeners get onDeleteAll with code 0 and no onDelete
        // calls, even when workList is non-empty.
        if (localWorks.isEmpty()) {
            onDeleteAll(emptyList(), callback)
            return
        }

        val urlList = mutableListOf<String>()
        localWorks.forEach { work ->
            urlList.addAll(
                listOfNotNull(
                    work.getUrlsForDelete()?.toList(),
                    work.getRawUrlsForDelete()?.toList(),
                    work.getInsDataUrlsForDelete()?.toList()
                ).flatten()
            )
        }
        // A URL shared by two works, or listed in more than one URL group, is handed on only once.
        val deduplicated = urlList.distinct()

        // With no host dependency, no path needs system deletion, so every path is deleted
        // directly.
        val systemDeletePaths = localWorkDep?.pathsRequiringSystemDelete(deduplicated, localWorks) ?: emptyList()
        // The set difference keeps the order of deduplicated.
        val directPaths = deduplicated - systemDeletePaths.toSet()

        if (systemDeletePaths.isEmpty()) {
            deleteDirectFiles(directPaths)
            onDeleteAll(workList, callback)
        } else {
            // Direct deletion runs only inside onSuccess. On error no direct file is removed and
            // no onDelete is sent; only onDeleteAll is called, with the error code.
            localWorkDep?.executeSystemDelete(
                paths = systemDeletePaths,
                onSuccess = {
                    deleteDirectFiles(directPaths)
                    onDeleteAll(workList, callback)
                },
                onError = { errorCode -> callback.onDeleteAll(errorCode) }
            )
        }
    }

    /**
     * Each path is tried on its own, and any exception is swallowed so one bad path does not stop
     * the rest. Paths that do not exist are skipped.
     */
    private fun deleteDirectFiles(urls: List<String>) {
        urls.forEach { url ->
            runCatching {
                val path = url.toPath()
                if (fileSystem.exists(path)) {
                    fileSystem.delete(path)
                }
            }
        }
    }

    /**
     * Sends onDelete for each pair in list order, then onDeleteAll with the default code 0.
     */
    private fun onDeleteAll(list: List<IPairWorkV2>, callback: IDeleteCallback) {
        list.forEach {
            callback.onDelete(it)
        }
        callback.onDeleteAll()
    }
}

/*
 * Lists the media on a connected camera or USB device as pair works, and deletes files from it.
 * search checks readiness through the remote dependency, fetches the file lists and the file-info
 * map, wraps each URL as a KMPInsFileUrl (reusing the LRU cache), groups them with
 * KMPMediaUtils.searchCameraMediaModels, and builds main and lrv pair works, attaching live photo
 * images to the main works as sub works. Readiness is checked again at the end, so a device lost
 * mid-search yields an empty result. The firstLoad flag and the URL cache outlive single searches
 * and are reset by clear. delete collects the URLs of the matching sub works and passes them to
 * the dependency.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.basemedia.model.KMPFileUrlLruCache
import com.melsatra.inskmp.basemedia.model.KMPInsFileUrl
import com.melsatra.inskmp.basemedia.util.KMPMediaUtils
import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getCameraWork
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.workkit.IINSEditWorkDependency
import com.melsatra.inskmp.workkit.PairWorkManager
import com.melsatra.inskmp.workkit.trace.WorkRepositoryAnalytics
import com.melsatra.inskmp.workkit.trace.WorkTracePhase

/**
 * 设备内容数据源（Camera / USB）
 * @param remoteSourceType 设备内容类型
 *
 * 从设备获取物理文件，经 KMPMediaUtils.searchCameraMediaModels 分组后转换为 PairWork。
 */
class RemoteWorkDataSource(
    private val remoteSourceType: RemoteSourceType,
    private val cardLocation: CardLocation = CardLocation.STOR_CL_CAMERA,
) : VersionedWorkDataSource() {

    companion object {
        private const val TAG = "WorkRepositoryV2-Remote"
    }

    /**
     * Read once at construction; the remote dependency inside it is looked up again on every
     * search and delete, and can be null.
     */
    private val workDependency: IINSEditWorkDependency = INSKMPEditSDKMgr.getDependency().getWorkDependency()

    // 支持本地缓存
    private val fileUrlCache = KMPFileUrlLruCache(
        when (remoteSourceType) {
            // Camera sources start with room for 256 URL objects, Usb and USB_CAMERA with 512.
            RemoteSourceType.Camera -> 256
            else -> 512
        }
    )

    /**
     * True until a search completes successfully, and set back to true by every failing path after
     * the dependency lookup and by clear. Analytics therefore marks the first successful load
     * after a failure or clear.
     */
    private var firstLoad = true

    /**
     * 从设备获取媒体列表
     */
    override fun search(params: Any?): SearchResult {
        // A missing dependency returns REMOTE_NOT_READY before anything is logged or timed, and
        // leaves firstLoad unchanged.
        val remoteDependency = workDependency.getIRemoteWorkDataSourceDependency()
            ?: return SearchResult(emptyList(), emptyList()).apply { code = WorkRepositoryResultCode.REMOTE_NOT_READY }
        // Any params that are not KMPWorkRepositoryParams, including null, are traced as eventId
        // -1.
        val eventId = (params as? KMPWorkRepositoryParams)?.eventId ?: -1L
        LogUtil.i(TAG, "[KmpWorkV2][Camera] [search] entry eventId=$eventId, source=$remoteSourceType")

        val searchBegin = currentTimeMs()

        // 检查设备就绪状态
        val readyCheck = remoteDependency.checkReady(remoteSourceType, cardLocation)
        // Any non-SUCCESS readiness code is passed through unchanged as the result code, with
        // empty lists.
        if (readyCheck != WorkRepositoryResultCode.SUCCESS) {
            firstLoad = true

            return SearchResult(emptyList(), emptyList()).apply {
                code = readyCheck
            }
        }
        val getFileListBegin = currentTimeMs()

        // 1. 从设备获取文件列表
        val fileListResult = remoteDependency.fetchFileListWith(remoteSourceType, cardLocation)
        // A null file list is treated as a device that is not ready, not as an empty device.
        if (fileListResult == null) {
            firstLoad = true
            return SearchResult(emptyList(), emptyList()).apply {
                code = WorkRepositoryResultCode.REMOTE_NOT_READY
            }
        }
        val allFileList = fileListResult.allFileList
        val allRawList = fileListResult.allRawList
        val allInsDataList = fileListResult.allInsDataList
        val remoteHttpUrl = fileListResult.httpPrefix
        // Covers only fetchFileListWith, not the readiness check before it.
        val searchDuration = currentTimeMs() - getFileListBegin

        LogUtil.i(TAG, "[search] fetch files, valid=${allFileList.size}, raw=${allRawList.size}, insData=${allInsDataList.size}")

        // 调整缓存大小
        val fileListLen = allFileList.size + allRawList.size + allInsDataList.size
        // Uses the combined count of valid, raw and insData URLs. For example, 300 files on a
        // Camera source (max 256) calls trimToSize(300); at 256 or fewer files nothing is called.
        if (fileListLen > fileUrlCache.maxSize) {
            fileUrlCache.trimToSize(fileListLen)
        }

        val getFileInfoMapBegin = currentTimeMs()

        // 2. 获取相机设备文件信息
        val assetMap = remoteDependency.getFileInfoMap(remoteSourceType, fileListResult, cardLocation)
        // A null map means the device went away while its files were parsed. Camera reports
        // REMOTE_NOT_READY; Usb and USB_CAMERA report USB_DISCONNECT_WHEN_PARSE.
        if (assetMap == null) {
            firstLoad = true

            // 设备断开连接：根据设备类型返回对应的错误码
            val resultCode = when (remoteSourceType) {
                // This when has no else, so it must cover every RemoteSourceType. A new type must
                // also be handled in the analytics label and in delete's WorkLocation mapping.
                RemoteSourceType.Camera -> WorkRepositoryResultCode.REMOTE_NOT_READY
                RemoteSourceType.Usb, RemoteSourceType.USB_CAMERA -> WorkRepositoryResultCode.USB_DISCONNECT_WHEN_PARSE
            }

            LogUtil.i(TAG, "[search] getFileInfoMap returned null, code=$resultCode")
            return SearchResult(emptyList(), emptyList()).apply {
                code = resultCode
            }
        }

        // A cached KMPInsFileUrl is reused when one exists, otherwise a fresh one is made. These
        // lookups do not add entries themselves; the cache is handed to the grouping step below.
        val list = allFileList.map { url ->
            fileUrlCache.getCache(url) ?: KMPInsFileUrl(url)
        }
        val rawList = allRawList.map { url ->
            fileUrlCache.getCache(url) ?: KMPInsFileUrl(url)
        }
        val insDataList = allInsDataList.map { url ->
            fileUrlCache.getCache(url) ?: KMPInsFileUrl(url)
        }
        // This span includes getFileInfoMap and the three URL mappings.
        val getFileInfoMapDuration = currentTimeMs() - getFileInfoMapBegin
        LogUtil.i(TAG, "[search] parse files cost: ${getFileInfoMapDuration}ms, assetSize=${assetMap.size}")
        val groupBegin = currentTimeMs()

        // 3. 分组得到 CameraMediaModel
        val searchResult = KMPMediaUtils.searchCameraMediaModels(
            assetHashMap = assetMap,
            allUrlList = list,
            rawUrlList = rawList,
            insDataList = insDataList,
            cache = fileUrlCache
        )
        val groupDuration = currentTimeMs() - groupBegin
        LogUtil.i(TAG, "[search] group files cost: ${groupDuration}ms, model size=${searchResult.size}")

        val createWorkBegin = currentTimeMs()

        // 4. 转为 PairWork 列表
        val workList = mutableListOf<IPairWorkV2>()
        val lrvWorkList = mutableListOf<IPairWorkV2>()

        // Each grouped model gives at most one main work, at most one lrv work, and may add a live
        // photo sub work to its own main work.
        searchResult.forEach { mediaModel ->
            val urlStrings = mediaModel.urls.map { it.url }.toTypedArray()

            // A model with no main URLs gets no main work, so its raw and insData URLs are not
            // attached anywhere.
            if (urlStrings.isNotEmpty()) {
                // The assets are passed as a new array holding the same Asset references, so each
                // created work gets its own array.
                val mainPairWork = PairWorkManager.createByUrl(
                    prefix = remoteHttpUrl,
                    urls = urlStrings,
                    attach = true,
                    assets = mediaModel.assets.toAssetArray(),
                    isUsbCamera = remoteSourceType == RemoteSourceType.USB_CAMERA,
                    cardLocation = cardLocation,
                )
                val rawUrlStrings = mediaModel.rawUrls.map { it.url }.toTypedArray()
                val dataUrlStrings = mediaModel.insDataUrls.map { it.url }.toTypedArray()

                // Raw and insData URLs are set only when the pair work exposes a camera work;
                // otherwise they are dropped.
                mainPairWork.getCameraWork()?.let {
                    it.rawUrls = rawUrlStrings
                    it.insDataUrls = dataUrlStrings
                }
                workList.add(mainPairWork)
            }

            val lrvUrlStrings = mediaModel.lrvUrls.map { it.url }.toTypedArray()

            // Both conditions are required: the model has lrv URLs, and the dependency approves
            // adding them for this source.
            if (lrvUrlStrings.isNotEmpty() && remoteDependency.shouldAddLrvWorkToResult(remoteSourceType, remoteHttpUrl, lrvUrlStrings, mediaModel)) {
                val lrvPairWork = PairWorkManager.createByUrl(
                    prefix = remoteHttpUrl,
                    urls = lrvUrlStrings,
                    attach = true,
                    assets = mediaModel.assets.toAssetArray(),
                    isUsbCamera = remoteSourceType == RemoteSourceType.USB_CAMERA,
                    cardLocation = cardLocation,
                )
                lrvWorkList.add(lrvPairWork)
            }

            // 附加 LIVE_PHOTO_IMAGE：将 livePhoto 配图作为 LIVE_PHOTO_IMAGE SubWork 添加到主 work
            val livePhotoStrings = mediaModel.livePhotoImgUrls.map { it.url }.toTypedArray()
            val livePhotoCount = livePhotoStrings.size
            val mainWorkFileUrl = mediaModel.urls.firstOrNull()
            LogUtil.i(TAG, "[livephoto] mediaModel livePhotoImgUrls.size=$livePhotoCount, mainUrl=${mainWorkFileUrl?.url}")
            if (livePhotoStrings.isNotEmpty()) {
                // No cardLocation is passed here, so createByUrl's default applies to the live
                // photo work. Only its first LIVE_PHOTO_IMAGE sub work is used below.
                val livePhotoPairWork = PairWorkManager.createByUrl(
                    prefix = remoteHttpUrl,
                    urls = livePhotoStrings,
                    attach = true,
                    assets = mediaModel.livePhotoImgAssets.toAssetArray(),
                    isUsbCamera = remoteSourceType == RemoteSourceType.USB_CAMERA,
                )
                // 将 livePhotoSubWork 添加到主 work
                val addTo = if (urlStrings.isNotEmpty()) workList.lastOrNull() else null
                // The live photo image is attached to this model's main work, the last entry of
                // workList. If this model has no main URLs, or the created work has no
                // LIVE_PHOTO_IMAGE sub work, the image is only logged and dropped.
                val livePhotoSub = livePhotoPairWork.getWorkByUsage(WorkUsage.LIVE_PHOTO_IMAGE).firstOrNull()
                if (addTo != null && livePhotoSub != null) {
                    addTo.addWork(livePhotoSub)
                    LogUtil.i(TAG, "[livephoto] attached LIVE_PHOTO_IMAGE to mainWork=${addTo.name}, livePhotoImg=${livePhotoStrings.firstOrNull()}")
                } else {
                    LogUtil.w(TAG, "[livephoto] skip attach: mainWork=${addTo?.name}, livePhotoSubWork=${livePhotoSub?.name}")
                }
            }
        }
        val createWorkDuration = currentTimeMs() - createWorkBegin
        LogUtil.i(TAG, "[search] create work cost: ${createWorkDuration}ms")

        // 再次检查设备就绪状态（搜索过程中设备可能断开）
        val readyCheckAfter = remoteDependency.checkReady(remoteSourceType, cardLocation)
        // If the device is gone by now, all works built above are discarded and REMOTE_DISCONNECT
        // is returned. Analytics are skipped and firstLoad stays true.
        if (readyCheckAfter != WorkRepositoryResultCode.SUCCESS) {
            LogUtil.i(TAG, "[search] device disconnect at end")
            firstLoad = true
            workList.clear()
            lrvWorkList.clear()

            return SearchResult(workList, lrvWorkList).apply {
                code = WorkRepositoryResultCode.REMOTE_DISCONNECT
            }
        }
        // Measured before de-duplication and analytics, so it covers every step from the first
        // readiness check to work creation.
        val searchTotalDuration = currentTimeMs() - searchBegin

        // distinct relies on the pair works' equals and keeps the first occurrence of each in
        // order.
        val finalWorkList = workList.distinct()
        val finalLrvWorkList = lrvWorkList.distinct()
        val sourceLabel = when (remoteSourceType) {
            RemoteSourceType.Camera -> "CAMERA_V2"
            RemoteSourceType.Usb -> "USB_V2"
            RemoteSourceType.USB_CAMERA -> "USB_CAMERA_V2"
        }
        // Uses firstLoad before it is cleared below, so it still tells whether this is the first
        // success since a failure or clear.
        WorkRepositoryAnalytics.trackSubRepositoryLoad(
            firstLoad = firstLoad,
            eventId = eventId,
            source = sourceLabel,
            totalDuration = searchTotalDuration,
            searchDuration = searchDuration,
            validateFileSize = allFileList.size,
            rawFileSize = allRawList.size,
            insDataFileSize = allInsDataList.size,
            parseDuration = getFileInfoMapDuration,
            groupDuration = groupDuration,
            groupModelSize = searchResult.size,
            createWorkDuration = createWorkDuration,
            mainWorkSize = finalWorkList.size,
            lrvWorkSize = finalLrvWorkList.size,
        )
        WorkRepositoryAnalytics.emit(
            eventId = eventId,
            phase = WorkTracePhase.DATASOURCE_SEARCH,
            durationMs = searchTotalDuration,
            result = "success",
            params = mapOf(
                "source" to sourceLabel,
                "workSize" to finalWorkList.size,
                "lrvSize" to finalLrvWorkList.size,
                "searchDuration" to searchDuration,
                "parseDuration" to getFileInfoMapDuration,
                "groupDuration" to groupDuration,
                "createWorkDuration" to createWorkDuration,
            )
        )

        // Reached only on the fully successful path.
        firstLoad = false

        LogUtil.i(TAG, "[KmpWorkV2][Camera] [search] exit source=$sourceLabel, mainWork=${finalWorkList.size}, lrvWork=${finalLrvWorkList.size}, assetMapSize=${assetMap.size}, assetMapPopulated=${assetMap.isNotEmpty()}, totalMs=$searchTotalDuration")

        // The result code keeps its default SUCCESS here.
        return SearchResult(finalWorkList, finalLrvWorkList)
    }

    /**
     * 删除设备上的文件
     */
    override fun delete(workList: List<IPairWorkV2>, callback: IDeleteCallback) {
        // Every early exit reports through onDeleteAll. A missing dependency passes
        // REMOTE_NOT_READY's numeric code, and an empty list calls onDeleteAll with no argument.
        val remoteDependency = workDependency.getIRemoteWorkDataSourceDependency()
            ?: return callback.onDeleteAll(WorkRepositoryResultCode.REMOTE_NOT_READY.code)
        if (workList.isEmpty()) {
            callback.onDeleteAll()
            return
        }

        // 检查设备就绪状态
        val readyCheck = remoteDependency.checkReady(remoteSourceType, cardLocation)
        // Nothing is collected or reported per work when the device is not ready; only the
        // readiness code is passed on.
        if (readyCheck != WorkRepositoryResultCode.SUCCESS) {
            callback.onDeleteAll(readyCheck.code)
            return
        }

        val distinctWorkList = workList.distinct()
        if (distinctWorkList.isEmpty()) {
            callback.onDeleteAll()
            return
        }

        // This is only the fallback. A card location that toBaseWorkLocation maps wins; for
        // example, STOR_CL_CAMERA_SD selects CameraSd sub works whatever the source type is.
        val workLocation = when (remoteSourceType) {
            RemoteSourceType.Camera -> WorkLocation.Camera
            RemoteSourceType.Usb -> WorkLocation.Usb
            RemoteSourceType.USB_CAMERA -> WorkLocation.UsbCamera
        }

        // 收集需要删除的 URL
        val filesToDelete =
            distinctWorkList.flatMap { pairWork ->
                // 遍历 PairWork 中的sub work，找出匹配的 WorkLocation，然后获取其 urls
                pairWork.getWorkByLocation(cardLocation.toBaseWorkLocation() ?: workLocation)
                    .toList().flatMap<IWorkV2, String> { work ->
                        buildList {
                            // The main delete URLs are added whenever they are non-null. Raw and
                            // insData URLs are added only when they are non-null and non-empty.
                            work.getUrlsForDelete()?.let {
                                addAll(it)
                            }
                            work.getRawUrlsForDelete()?.takeIf { it.isNotEmpty()}?.let {
                                addAll(it)
                            }
                            work.getInsDataUrlsForDelete()?.takeIf { it.isNotEmpty() }?.let {
                                addAll(it)
                            }
                        }
                    }
            }

        // onDelete runs for each distinct work before the device delete is requested, so it does
        // not wait for the device's result.
        distinctWorkList.forEach { pairWork ->
            callback.onDelete(pairWork)
        }

        // The final outcome comes only from this callback, as the dependency's code converted with
        // toInt.
        remoteDependency.deleteRemoteUrls(
                remoteSourceType = remoteSourceType,
                urls = filesToDelete
            ) { code ->
                callback.onDeleteAll(code.toInt())
            }
    }

    /**
     * Runs the base clear, then drops cached URL objects so the next search rebuilds them, and
     * marks the next successful search as a first load.
     */
    override fun clear() {
        super.clear()
        fileUrlCache.clear()
        firstLoad = true
    }

    // ==================== Extension Functions ====================

    // 复制为新的数组
    private fun Array<Asset>.toAssetArray(): Array<Asset> =
        map { it }.toTypedArray()
}

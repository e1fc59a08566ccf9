/*
 * These extensions reach a cloud work's CloudParser by unwrapping one pair level to its priority
 * work, casting that to WorkV2 and reading its WorkConfig.Cloud config. Each getter falls back to
 * null, an empty value or a default when any step of that chain fails. loadDownLoadUrl fetches
 * download info, stores it on the parser, writes entry URLs and, for multi-segment video, builds
 * EM playlists. getDownloadUrls reads only that stored info, so it stays empty before a successful
 * load and after clearDownloadInfo. createCloudEmFileUrls lays URLs out by segment and stream,
 * fills segment durations, and writes one JSON playlist file per stream.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.utils.WorkInnerUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetFactory
import com.melsatra.inskmp.editsdk.work.asset.bmg.Segment
import com.melsatra.inskmp.editsdk.work.asset.expect.EmPlaylist
import com.melsatra.inskmp.editsdk.work.data.CubeMapInfo
import com.melsatra.inskmp.editsdk.work.type.WorkStatusType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkConfig
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.model.CloudCompressInfo
import com.melsatra.inskmp.network.cloud.model.CloudCompressStatus
import com.melsatra.inskmp.network.cloud.model.CloudDownloadInfo
import com.melsatra.inskmp.network.cloud.model.CloudDownloadMediaType
import com.melsatra.inskmp.network.cloud.model.CloudFpvData
import com.melsatra.inskmp.network.cloud.model.CloudLoopMainClipsDuration
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.network.cloud.model.CloudMediaDetail
import com.melsatra.inskmp.network.cloud.model.CloudMediaState
import com.melsatra.inskmp.network.cloud.model.CloudP3Data
import com.melsatra.inskmp.network.cloud.model.CloudPathInfoBean
import com.melsatra.inskmp.network.cloud.model.CloudPreviewPathType
import okio.Path.Companion.toPath
import com.melsatra.inskmp.editsdk.work.v2.fileStreamCount
import com.melsatra.inskmp.editsdk.work.v2.mediaId
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.priorityWork
import com.melsatra.inskmp.editsdk.work.v2.urls

/**
 * IWorkV2 云侧扩展方法（KMP 适配版），
 *
 * 所有方法复用 cloudParser 统一获取
 */

// ==================== 内部辅助 ====================

/**
 * 统一解析 IWorkV2 → CloudParser，消除重复维度的两级 as? 解包
 *
 * IWorkV2 → IPairWorkV2.priorityWork → WorkV2 → WorkConfig.Cloud → CloudParser
 */
private fun IWorkV2.cloudParser(): CloudParser? =
    (resolveWorkV2ForCloud()?.workConfig as? WorkConfig.Cloud)?.parser as? CloudParser

/**
 * Only one IPairWorkV2 level is unwrapped. If the result is not a WorkV2, this returns null, and
 * every cloud accessor then takes its fallback.
 */
private fun IWorkV2.resolveWorkV2ForCloud(): WorkV2? {
    var target: IWorkV2? = this
    if (target is IPairWorkV2) target = target.priorityWork
    return target as? WorkV2
}

// ==================== CloudParser 基础便捷访问 ====================

private fun IWorkV2.cloudDetail(): CloudMediaDetail? = cloudParser()?.detail

private fun IWorkV2.cloudDownloadInfo(): CloudDownloadInfo? = cloudParser()?.downloadInfo


/**
 * plane_apei 缩略图为空时回退到 planestitch_apei
 */
fun IWorkV2.getAPEIThumbUrl(): String? {
    // Returns "" when there is no parser or thumb map, but returns null when plane_apei is empty
    // and planestitch_apei is absent or null.
    val parser = cloudParser() ?: return ""
    val thumbMap = parser.baseInfo.thumbMap ?: return ""
    val apeiThumb = thumbMap["plane_apei"]
    return if (apeiThumb.isNullOrEmpty()) thumbMap["planestitch_apei"] else apeiThumb
}

val IWorkV2.apeiThumbUrl: String?
    get() = getAPEIThumbUrl()

fun IWorkV2.getWorkStatus(): WorkStatusType {
    // A work without a cloud parser, such as a local work, reports READY_TO_PLAY.
    val parser = cloudParser() ?: return WorkStatusType.READY_TO_PLAY
    return parser.baseInfo.statusType
}

/**
 * The JvmName keeps the property getter from clashing on the JVM with the getWorkStatus() function
 * of the same name.
 */
@get:JvmName("getCloudWorkStatusProperty")
val IWorkV2.workStatus: WorkStatusType
    get() = getWorkStatus()

fun IWorkV2.getThumbUrl(): String {
    var targetThumb = ""
    val parser = cloudParser() ?: return targetThumb
    val planeThumb = parser.baseInfo.planeThumbPath
    val thumbPath = parser.baseInfo.thumbPath
    // The plane thumb is preferred, and thumbPath is used only when it is null or empty. If both
    // are empty, the result stays "".
    if (!planeThumb.isNullOrEmpty())
        targetThumb = planeThumb
    else if (!thumbPath.isNullOrEmpty())
        targetThumb = thumbPath
    return targetThumb
}

/**
 * The JvmName avoids a JVM signature clash with the getThumbUrl() function.
 */
@get:JvmName("getCloudThumbUrlProperty")
val IWorkV2.thumbUrl: String
    get() = getThumbUrl()

/**
 * Returns an empty list, never null, when there is no parser.
 */
fun IWorkV2.getRelationFileNames(): List<String> = cloudParser()?.getRelationFileNames().orEmpty()

fun IWorkV2.getCloudRecycleReverseDay(): Int? = cloudParser()?.baseInfo?.reserveDays

/**
 * 云侧作品基本信息，请勿长期引用 ！
 */
fun IWorkV2.getCloudBaseInfo(): CloudMediaBaseInfo? = cloudParser()?.baseInfo

/**
 * 云侧作品详情信息
 */
fun IWorkV2.getCloudDetailInfo(): CloudMediaDetail? = cloudParser()?.detail

/**
 * 设置云侧作品状态
 */
fun IWorkV2.setWorkStatus(state: CloudMediaState) {
    // Replaces the whole state object held in baseInfo. Without a parser this does nothing.
    cloudParser()?.baseInfo?.mediaStates = state
}

/**
 * 标记 云侧作品 为已播放状态
 */
fun IWorkV2.markCloudPlayed() {
    // Sets the flag only on an existing state object. If mediaStates is null, nothing is created
    // and nothing changes.
    cloudParser()?.baseInfo?.mediaStates?.played = true
}

// ==================== default_direction_lock_on ====================

/**
 * 云侧作品的 默认是否锁定方向 值
 */
fun IWorkV2.getDefaultDirectionLockOn(): Boolean? = cloudDetail()?.directionLock

// ==================== loop_video_main_clip_duraiton ====================

fun IWorkV2.getCloudLoopMainClipsDurationList(): List<CloudLoopMainClipsDuration>? =
    cloudDetail()?.loopMainClipsDuration

// ==================== SrcStatus ====================

fun IWorkV2.getCloudCompressInfo(): CloudCompressInfo? = cloudDetail()?.compressInfo

fun IWorkV2.getCloudCompressStatus(): CloudCompressStatus? = cloudDetail()?.run {
    getCloudCompressStatusByKey(compressStatus.orEmpty())
}

/**
 * 上传大小
 */
fun IWorkV2.getUploadSize(): Long = cloudDetail()?.uploadSize ?: 0L

/**
 * 获取所有的 fpv 数据（覆盖所有分辨率）
 */
fun IWorkV2.getCloudFpvDataMap(): Map<String, CloudFpvData?> = cloudDetail()?.fpvData ?: mapOf()

/**
 * 获取所有的 p3 数据
 */
fun IWorkV2.getCloudP3DataMap(): Map<String, CloudP3Data?> = cloudDetail()?.filePaths ?: mapOf()

/**
 * 更新lrv本地路径
 */
fun IWorkV2.updateCloudLrvLocalPath(lrvLocalPathList: List<String>) {
    cloudDetail()?.apply {
        // Acts only when LRV paths exist and their count equals the list size. For example, with 3
        // segments and 2 local paths, no localPath is changed. The list must be in the same order
        // as the stored segments.
        val pathSegments = paths?.get(CloudPreviewPathType.LRV.key) ?: return
        if (lrvLocalPathList.size != pathSegments.size) return
        pathSegments.forEachIndexed { index, pathSegment ->
            pathSegment.localPath = lrvLocalPathList[index]
        }
    }
}

// ==================== 下载 / 播放 URL 管理 ====================

/**
 * 加载下载链接（使用 KMPCloudExtraLoader）。
 */
fun IWorkV2.loadDownLoadUrl(cloudShareLinkCode: String? = null): Int {
    // Returns -9999 when there is no parser, no mediaId or a failed load, and returns 0 on
    // success.
    val parser = cloudParser() ?: return -9999
    val mediaId = this.mediaId ?: return -9999
    val loader = KMPCloudExtraLoaderFactory.createCloudExtraLoader(mediaId)
    // If ret is non-zero or the info is null, the parser's previous downloadInfo is kept
    // unchanged.
    val (ret, downloadInfo) = loader.loadDownloadInfo(cloudShareLinkCode)
    if (ret == 0 && downloadInfo != null) {
        parser.downloadInfo = downloadInfo
        // Entry URLs must be written before the EM step, because createCloudEmFileUrls reads them
        // through urls.
        initUrlsFromDownloadInfo(parser, downloadInfo)

        // 多段视频预构建 EM 播放列表，已构建则跳过
        if (isVideo() && isMultiSegmentVideo() && resolveWorkV2ForCloud()?.shared?.emPlaylistUrls.isNullOrEmpty()) {
            // Runs only when no EM playlist URLs exist yet, so a reload does not rebuild them. A
            // null result skips the step, and the load still returns 0.
            val emData = createCloudEmFileUrls()
            if (emData != null) {
                // Null playlist arrays become empty arrays, and null file URLs are dropped.
                resolveWorkV2ForCloud()?.setEmPlaylistsAndUrls(
                    (emData.emPlaylists ?: emptyArray()),
                    (emData.emFileUrls?.filterNotNull()?.toTypedArray() ?: emptyArray())
                )
            }
        }
        return 0
    }
    return -9999
}

/**
 * 从下载信息初始化 WorkV2 的 Entry URL（loadDownLoadUrl 内部复用）
 */
private fun IWorkV2.initUrlsFromDownloadInfo(parser: CloudParser, downloadInfo: CloudDownloadInfo) {
    val v2 = resolveWorkV2ForCloud() ?: return
    // If urls is null, this returns before isCompressMedia is updated, so the flag keeps its
    // earlier value.
    val entryCount = v2.urls?.size ?: return

    // compress_video 模式：CloudDownloadInfo.mediaUrl 有值，直接用作下载 URL
    parser.isCompressMedia = downloadInfo.mediaDownloadType == CloudDownloadMediaType.COMPRESS.key

    // If the type is compress but mediaUrl is empty, the code falls through to the paths branch.
    if (parser.isCompressMedia && !downloadInfo.mediaUrl.isNullOrEmpty()) {
        // compress 模式只有一个 URL，复用到所有 entry
        for (i in 0 until entryCount) {
            v2.getEntry(i).url = downloadInfo.mediaUrl!!
        }
        LogUtil.i("KMPCloudWorkV2Ext", "[initUrlsFromDownloadInfo] compressMedia, mediaUrl=${downloadInfo.mediaUrl?.take(80)}")
        return
    }

    // 普通非压缩模式：用 paths
    val paths = downloadInfo.paths ?: return
    // Paths are filtered and sorted for photo or video, then matched to entries by index.
    val sorted = parser.filterAndSortPaths(paths, isPhoto())
    for (i in 0 until entryCount) {
        val path = sorted.getOrNull(i)
        val url = path?.url.orEmpty()
        // An entry whose sorted path is missing or has an empty URL keeps its old URL. For
        // example, with 4 entries and 3 sorted paths, entry 3 is unchanged.
        if (url.isNotEmpty()) v2.getEntry(i).url = url
    }
    LogUtil.i("KMPCloudWorkV2Ext", "[initUrlsFromDownloadInfo] sorted.size=${sorted.size}, entryCount=$entryCount")
}

/**
 * 清除已缓存的下载信息，释放内存
 */
fun IWorkV2.clearDownloadInfo() {
    // Only downloadInfo is cleared. Entry URLs and the isCompressMedia flag stay as they were,
    // while getDownloadUrls returns empty until the next load.
    cloudParser()?.apply {
        downloadInfo = null
    }
}

fun IWorkV2.isCompressMedia(): Boolean = cloudParser()?.isCompressMedia ?: false

/**
 * 获取下载 URL 列表（按分段排序）。
 *
 * 选择策略：
 *   - compress 模式：用 mediaUrl，复用到所有 entry
 *   - 非 compress 模式：用 paths + filterAndSortPaths
 */
fun IWorkV2.getDownloadUrls(): List<String> {
    // Mirrors initUrlsFromDownloadInfo but checks mediaDownloadType directly instead of the parser
    // flag. It returns at most as many URLs as there are entries.
    val parser = cloudParser() ?: return emptyList()
    val downloadInfo = parser.downloadInfo ?: return emptyList()
    val v2 = urls ?: return emptyList()
    val entryCount = v2.size

    // compress_video 优先：用扁平 mediaUrl，不依赖 paths
    if (downloadInfo.mediaDownloadType == CloudDownloadMediaType.COMPRESS.key
        && !downloadInfo.mediaUrl.isNullOrEmpty()
    ) {
        // One copy of mediaUrl is returned per entry, so with 3 entries the result is the same URL
        // three times.
        return (0 until entryCount).map { downloadInfo.mediaUrl!! }
    }

    val paths = downloadInfo.paths ?: return emptyList()
    // Missing URLs become "" rather than being skipped, so list positions still line up with entry
    // indexes.
    return parser.filterAndSortPaths(paths, isPhoto())
        .take(entryCount)
        .map { it.url.orEmpty() }
}

// ==================== EM 播放列表 ====================

/**
 * 返回指定类型的 proxy path bean 列表。
 */
fun IWorkV2.getCloudProxyPaths(proxyType: CloudPreviewPathType): List<CloudPathInfoBean>? {
    // Returns null when there is no detail, no paths map or no list for this key.
    return cloudDetail()?.paths?.get(proxyType.key)
}

/**
 * 获取指定类型的播放 URL 列表（按 name 排序）。
 *
 * @param proxyType 云端 path 类型
 * @param isLrv true → 过滤出 LRV 格式的 segment；false → 过滤出非 LRV 格式的 segment
 */
fun IWorkV2.getCloudPlayUrls(proxyType: CloudPreviewPathType, isLrv: Boolean = false): List<String> {
    // Only paths that have both a name and a non-empty URL are kept, split by whether the name is
    // LRV. Sorting is by plain string order, so "seg10" comes before "seg2".
    val paths = getCloudProxyPaths(proxyType) ?: return emptyList()
    return paths
        .filter { it.name != null && !it.url.isNullOrEmpty() && if (isLrv) WorkInnerUtils.isLrv(it.name!!) else !WorkInnerUtils.isLrv(it.name!!) }
        .sortedBy { it.name }
        .mapNotNull { it.url }
}

/**
 * 构建云侧 EM 播放列表数据，并将每个流的 segment 播放列表序列化到本地文件。
 *
 * playUrls 按 urlIndex = segIndex * fileStreamCount + streamIndex 排布。
 */
fun IWorkV2.createCloudEmFileUrls(): CloudEmPlaylistData? {
    // The returns inside the inline apply leave the whole function, so any failed check gives null
    // rather than partially filled data.
    return CloudEmPlaylistData().apply {
        if (fileStreamCount <= 0 || segmentCount <= 0) {
            LogUtil.e("CloudWorkV2Ext", "[createCloudEmFileUrls]: invalid streamCount(${fileStreamCount}) or segmentCount(${segmentCount})")
            return null
        }

        val playUrls = urls?.toList() ?: return null
        if (playUrls.isEmpty()) {
            LogUtil.e("CloudWorkV2Ext", "[createCloudEmFileUrls]: playUrls is empty")
            return null
        }

        val loopMainClipsDurationList = getCloudLoopMainClipsDurationList()

        val emPlaylists = mutableListOf<EmPlaylist>()
        for (streamIndex in 0 until fileStreamCount) {
            // 每个流的 segment 播放列表
            val segments = mutableListOf<Segment>()
            for (segIndex in 0 until segmentCount) {
                // URLs are interleaved by stream. With 2 streams and 3 segments, stream 0 uses
                // indexes 0, 2 and 4, stream 1 uses 1, 3 and 5, and 6 URLs are needed.
                val urlIndex = segIndex * fileStreamCount + streamIndex
                if (urlIndex >= playUrls.size) {
                    LogUtil.e("CloudWorkV2Ext", "[createCloudEmFileUrls]: urlIndex($urlIndex) out of bounds, playUrls.size=${playUrls.size}")
                    return null
                }

                val playUrl = playUrls[urlIndex]
                if (playUrl.isEmpty()) {
                    LogUtil.e("CloudWorkV2Ext", "[createCloudEmFileUrls]: playUrl is empty at index $urlIndex")
                    return null
                }

                val segment = Segment()
                segment.uri = playUrl

                // 补 totalSrcDurationMs：优先使用云端返回的分片时长
                val cloudDuration = loopMainClipsDurationList?.firstOrNull { d ->
                    d.fileName?.let { playUrl.contains(it) } == true
                }

                // The first cloud duration whose fileName appears anywhere inside the play URL
                // wins, and its value is stored without scaling.
                if (cloudDuration?.duration != null) {
                    segment.totalSrcDurationMs = cloudDuration.duration!!.toDouble()
                } else {
                    // fallback：客户端解析分片时长
                    val asset = AssetFactory.createVideoAsset(playUrl)
                    val startTime = currentTimeMs()
                    // When no cloud duration matches, the segment is opened and parsed. A parse
                    // failure on any single segment aborts the whole build.
                    val parseResult = asset.parse(65536)
                    if (!parseResult.parseResult) {
                        LogUtil.e("CloudWorkV2Ext", "[createCloudEmFileUrls]: asset.parse failed for $playUrl")
                        return null
                    }
                    LogUtil.e("CloudWorkV2Ext", "[createCloudEmFileUrls]: parse cost: ${(currentTimeMs() - startTime)}ms, duration: ${asset.videoDurationS()}s, uri: $playUrl")
                    // The parsed duration is in seconds and is scaled to milliseconds here, so
                    // 12.5 s becomes 12500.0.
                    segment.totalSrcDurationMs = asset.videoDurationS() * 1000.0
                }

                segments.add(segment)
            }
            emPlaylists.add(EmPlaylist(segments.toTypedArray()))
        }

        // 序列化到本地文件保存
        val emFileUrls = mutableListOf<String>()
        // The data folder is used when set, and the files directory is used when it is null or
        // empty.
        var subPath = INSKMPEditSDKMgr.dependency.getDataFolder()
        if (subPath.isNullOrEmpty()) {
            subPath = INSKMPEditSDKMgr.dependency.getFilesDirPath()
        }

        for (streamIndex in 0 until fileStreamCount) {
            // 拼接该流所有 segment 的 url，取 md5 作为文件名以作区分
            var sb = StringBuilder()
            for (segIndex in 0 until segmentCount) {
                val urlIndex = segIndex * fileStreamCount + streamIndex
                if (urlIndex < playUrls.size) {
                    sb.append(playUrls[urlIndex])
                }
            }

            // Files go under the base folder in emPlayList, then a folder named after the work
            // name without its extension. A null name gives "".
            val mutablePath = subPath.toPath().resolve("emPlayList")
            val filePlaylistPath = FileUtils.createDirectoryIfNeeded(
                mutablePath.resolve(FileUtils.removeFileExtension(name?:"")).toString())

            // The file name is the MD5 of the stream's concatenated segment URLs. The same URL set
            // therefore maps to the same file, which is written again on each build.
            val FileUrl = filePlaylistPath.toPath().resolve(MD5Util.getMD5String(sb.toString()) + ".json").toString()
            //序列化文件
            emPlaylists[streamIndex].serializeToFile(FileUrl)
            // File paths are appended in stream order, so emFileUrls[i] matches emPlaylists[i].
            emFileUrls.add(FileUrl)
        }

        //打包请求的url列表
        setData(emPlaylists.toTypedArray(), emFileUrls.toTypedArray())
        LogUtil.e("CloudWorkV2Ext", "[createCloudEmFileUrls]: success, streamCount=$fileStreamCount, segmentCount=$segmentCount, emFileUrls=${emFileUrls.size}")
    }
}

/**
 * 获取云侧 cube map 信息。
 */
fun IWorkV2.getCubeMapInfo(): CubeMapInfo? {
    // Returns null when there is no parser, detail or paths map.
    val parser = cloudParser() ?: return null
    val detail = parser.detail ?: return null
    val paths = detail.paths ?: return null
    val proxyPathType = parser.proxyPathType
    // Uses the list for the parser's proxy type. If that type is null or has no entry, it falls
    // back to the map's first list in iteration order.
    val pathBeanInfos = proxyPathType?.key?.let { paths[it] }
        ?: paths.values.firstOrNull()
        ?: return null

    val segment = pathBeanInfos.firstOrNull() ?: return null
    // Only the first segment is checked, and only the "cubemap" URL type yields a result.
    when (segment.urlType) {
        "cubemap" -> {
            val videoInfo = segment.videoInfo ?: return null
            // Null fields fall back to the fixed defaults shown. Note that CubeMapInfo takes
            // cubeWidth first, then panoWidth, projectionType and width.
            val panoWidth = videoInfo.panoWidth ?: 5760
            val cubeWidth = videoInfo.cubeWidthExtend ?: 3
            val width = videoInfo.width ?: 0
            val projectionType = videoInfo.projectionType ?: 3
            return CubeMapInfo(cubeWidth, panoWidth, projectionType, width)
        }
        else -> return null
    }
}



/**
 * 云端作品是否使用 EM 多路播放列表
 */
fun IWorkV2.useCloudEmPlayList(): Boolean = false

/*
 * Answers asset-metadata queries for one cloud-stored media item from two sources:
 * originPathAsset, which parseExtraAsset builds and parses from detail and downloadInfo, and an
 * extra-info asset decoded lazily from a Base64 metadata string. Callers set detail, downloadInfo,
 * proxyPathType and the metadata string before querying. Until parseExtraAsset succeeds, most
 * getters fall back to the extra-info asset, to baseInfo fields, or to zero, false, empty or null.
 * Video getters with play variants first consult the proxy video info that proxyPathType selects.
 * createCloudSubWorks copies this parser's state into one new CloudParser per supported path type
 * in detail.paths and wraps each one in a WorkV2.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.editsdk.utils.ExifUtils
import com.melsatra.inskmp.editsdk.utils.MediaPathUtils
import com.melsatra.inskmp.editsdk.utils.WorkInnerUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetFactory
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.AssetUtils
import com.melsatra.inskmp.editsdk.work.asset.AudioTrackInfo
import com.melsatra.inskmp.editsdk.work.asset.AutoClipParam
import com.melsatra.inskmp.editsdk.work.asset.LoadExtraDataResult
import com.melsatra.inskmp.editsdk.work.asset.QuaternionData
import com.melsatra.inskmp.editsdk.work.asset.SafeVideoAsset
import com.melsatra.inskmp.editsdk.work.asset.WindowCropInfo
import com.melsatra.inskmp.editsdk.work.asset.bmg.TimeRange
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.CloudAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.ImageAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.NativeBuffer
import com.melsatra.inskmp.editsdk.work.asset.expect.VideoAsset
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.data.Gps
import com.melsatra.inskmp.editsdk.work.image.XmpData
import com.melsatra.inskmp.editsdk.work.proxy.CloudProxyInfo
import com.melsatra.inskmp.editsdk.work.type.CloudVideoType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.CloudSubWorkSpec
import com.melsatra.inskmp.editsdk.work.v2.model.ICloudWorkDelegate
import com.melsatra.inskmp.editsdk.work.v2.model.WorkConfig
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.model.CloudDownloadInfo
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.network.cloud.model.CloudMediaDetail
import com.melsatra.inskmp.network.cloud.model.CloudPathInfoBean
import com.melsatra.inskmp.network.cloud.model.CloudPreviewPathType
import com.melsatra.inskmp.network.cloud.model.CloudVideoInfoBean
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import com.melsatra.inskmp.editsdk.work.v2.urls

/**
 * 云端渲染文件解析
 */
@OptIn(ExperimentalEncodingApi::class)
class CloudParser(
    val baseInfo: CloudMediaBaseInfo,
    /**
     * 是否播放lrv模式
     */
    val isLrv: Boolean
    ) : IAssetParser,
    ICloudWorkDelegate {

    companion object {
        private const val TAG = "CloudParser"
    }

    // 作为Work核心数据的Asset，预览视频等使用非原始Asset
    private var originPathAsset: Asset? = null

    /**
     * Server-side detail for the media. Its paths map (keyed by CloudPreviewPathType keys),
     * tailUrl, videoInfo and uploadSize feed parseExtraAsset, the proxy lookups and
     * createCloudSubWorks. While it is null, those return failure, null or their fallbacks.
     */
    var detail: CloudMediaDetail? = null

    /**
     * Download paths. parseExtraAsset takes the first non-dng entry for photos, and the first
     * entry for non-LIV videos whose detail carries no video info.
     */
    var downloadInfo: CloudDownloadInfo? = null

    var isCompressMedia = false

    /**
     * Selects which detail.paths list supplies proxy video info to the play-oriented getters,
     * hasProxyVideoPathList and fileRenderParseType; createCloudSubWorks sets it on each
     * sub-parser. When it is null, only media whose name starts with LIV still get proxy info,
     * taken from the PREVIEW list.
     */
    var proxyPathType: CloudPreviewPathType? = null

    // 扩展info数据源，无需下载
    private var _extraInfoAsset: Asset? = null
    /**
     * Base64 metadata waiting to be decoded into _extraInfoAsset on the next getExtraInfoAsset
     * call. It is cleared after that one attempt, whether the decode succeeds or not.
     */
    private var _metadataForLazyParse: String? = null

    /**
     * Decodes at most once per pending string: Base64 decode, wrap in ExtraInfoAsset, then
     * parse(1). The return value of parse is not checked; only an exception thrown by decoding or
     * parsing leaves the asset null. Because the string is cleared either way, a failed decode is
     * not retried unless setMetadataForLazyParse is called again. An asset that is already set is
     * never replaced by a pending string.
     */
    fun getExtraInfoAsset(): Asset? {
        if (_extraInfoAsset == null && _metadataForLazyParse != null) {
            _extraInfoAsset = runCatching {
                ExtraInfoAsset(Base64.decode(_metadataForLazyParse!!)).apply {
                    parse(1)
                }
            }.getOrElse { null }
            _metadataForLazyParse = null
        }
        return _extraInfoAsset
    }

    /**
     * Setting null while a metadata string is pending makes the next getExtraInfoAsset call decode
     * that string.
     */
    fun setExtraInfoAsset(value: Asset?) {
        _extraInfoAsset = value
    }

    /**
     * Only stores the string, so decoding waits until a getter needs extra info. The string is
     * used only while no extra-info asset is set.
     */
    fun setMetadataForLazyParse(metadata: String) {
        _metadataForLazyParse = metadata
    }

    /**
     * An entry without a name is kept only if it has a url. For photos, every named entry not
     * ending in .dng is kept. For videos, LRV mode keeps names that WorkInnerUtils.isLrv accepts
     * and takes priority over the LIV rule. Otherwise LIV media keep only the entry named
     * mediaName, and other media drop the names isLrv accepts. sortedBy puts null names first, so
     * for photo names [b.jpg, null with url, a.dng] the result is [null entry, b.jpg].
     */
    fun filterAndSortPaths(paths: List<CloudPathInfoBean>, isPhoto: Boolean = false): List<CloudPathInfoBean> {
        return paths.filter { bean ->
            val path = bean.name ?: return@filter bean.url != null
            val isLiveVideo = baseInfo.mediaName?.startsWith("LIV") == true

            if (isPhoto) {
                // 筛除dng文件
                return@filter path.endsWith(".dng").not()
            } else {
                return@filter if (this.isLrv) {
                    WorkInnerUtils.isLrv(path)
                } else if (isLiveVideo) {
                    path == baseInfo.mediaName
                } else {
                    WorkInnerUtils.isLrv(path).not()
                }
            }
        }.sortedBy { it.name }
    }

    /**
     * If any sorted file name starts with LIV, only mediaName is returned, as an empty string when
     * mediaName is null. Otherwise items are filtered like filterAndSortPaths but not sorted: LRV
     * mode keeps isLrv names, and other modes keep names that are neither LRV nor .dng. For
     * example, [x.insv, y.dng] in normal mode gives [x.insv] if isLrv rejects x.insv. Null
     * sortFileItems gives listOf(mediaName). The result can be empty when no item passes.
     */
    fun getRelationFileNames(): List<String> {
        val sortFileItems = baseInfo.sortFileItems
        val mediaName = baseInfo.mediaName ?: ""

        // 云端流程下，LIVE只拼接主文件
        if (sortFileItems?.find { it.startsWith("LIV") } != null) {
            return listOf(mediaName)
        }

        return sortFileItems?.filter { item ->
            if (isLrv) {
                WorkInnerUtils.isLrv(item)
            } else {
                !WorkInnerUtils.isLrv(item) && !item.endsWith(".dng")
            }
        } ?: listOf(mediaName)
    }

    // 代理视频信息（根据预览/LRV路径类型查找对应的视频信息）
    private fun getProxyVideoInfo(): CloudVideoInfoBean? {
        // 只有视频文件才返回代理视频信息
        if (isVideo.not()) return null

        // A non-null proxyPathType wins even for LIV media; the PREVIEW list is used only for LIV
        // media with no type set.
        val previewPathTypeKey = proxyPathType?.key
        val isLiveVideo = baseInfo.mediaName?.startsWith("LIV") == true

        val pathInfoList = if (previewPathTypeKey != null) {
            // 有指定 proxyPathType，根据 key 查找
            detail?.paths?.get(previewPathTypeKey)
        } else if (isLiveVideo) {
            // LIVE 视频：从预览路径列表查找
            detail?.paths?.get(CloudPreviewPathType.PREVIEW.key)
        } else {
            // 普通视频且没有指定 proxyPathType，返回 null
            return null
        }

        // 根据视频类型选择路径信息
        val accessPathInfoBean = if (isLiveVideo) {
            // LIVE 视频：从数组中找到匹配的 path
            pathInfoList?.find { path -> path.name == baseInfo.mediaName }
        } else {
            // 普通视频：取第一个元素
            pathInfoList?.firstOrNull()
        }

        // LIV media pick the entry whose name equals mediaName, and other media take the first
        // entry. A missing list, entry or videoInfo gives null, so callers fall through to their
        // next source.
        return accessPathInfoBean?.videoInfo
    }

    /**
     * 判断是否存在代理视频 URL 列表
     * 只检查 URL 列表是否存在，不检查视频信息是否完整
     *
     * @return 如果存在代理视频 URL 列表返回 true，否则返回 false
     */
    fun hasProxyVideoPathList(): Boolean {
        // 只有视频文件才需要检查
        if (isVideo.not()) return false

        // Unlike getProxyVideoInfo, this has no LIV fallback: a null proxyPathType always gives
        // false.
        val previewPathTypeKey = proxyPathType?.key ?: return false
        val pathInfoList = detail?.paths?.get(previewPathTypeKey)

        // 只检查 URL 列表是否存在且非空
        return pathInfoList != null && pathInfoList.isNotEmpty()
    }

    /**
     * Null until parseExtraAsset succeeds. Many has-, copy- and size members below read through
     * this, so they report false, zero or null before then.
     */
    override val asset: Asset?
        get() {
        return originPathAsset
    }

    /**
     * Always reports success without touching any asset; all asset creation happens in
     * parseExtraAsset.
     */
    override fun parseBasicAsset(): LoadExtraDataResult {
        // do nothing
        return LoadExtraDataResult(true, 0, "", "")
    }

    /**
     * Builds the origin asset one of three ways. Photos use the first non-dng download url. Videos
     * with no video info, or with the text "{}", use a direct video url. Any other videoInfo
     * string builds a CloudAsset from tailUrl, that string and the asset cache folder. A missing
     * tailUrl fails with -50007 before any branch, photos included; a missing url fails with
     * -9999. originPathAsset changes only on a successful parse, so a failed retry leaves an
     * earlier asset in place.
     */
    override fun parseExtraAsset(): LoadExtraDataResult {
        val tailUrl = detail?.tailUrl ?: return LoadExtraDataResult(false, -50007, "", "tail url is null")
        val asset = if (baseInfo.isVideo().not()) {
            // isPhoto true drops .dng names, and the name sort makes the chosen entry
            // deterministic; an unnamed entry with a url sorts first and wins.
            val path = downloadInfo?.paths?.let { filterAndSortPaths(it, true) }?.firstOrNull()?.url

            path?.let { AssetFactory.createImageAsset(it) } ?: return LoadExtraDataResult(false, -9999, "", "")
        } else {
            LogUtil.d(
                TAG,
                "[parseExtraAsset]: mediaId: ${detail?.mediaId}; tailUrl: $tailUrl; videoInfo: ${detail?.videoInfo}"
            )
            val videoInfoString = detail?.videoInfo

            // The literal "{}" counts as having no video info, so only other strings reach the
            // CloudAsset branch.
            if (videoInfoString == null || videoInfoString == "{}") {
                val isLiveVideo = baseInfo.mediaName?.startsWith("LIV") == true
                // LIV media take their url from the PREVIEW list entry named mediaName, not from
                // downloadInfo. Other videos use the first download path, without filtering.
                val accessPathInfoBean = if (isLiveVideo) {
                    detail?.paths?.get(CloudPreviewPathType.PREVIEW.key)?.find {
                        it.name == baseInfo.mediaName
                    }
                } else {
                    downloadInfo?.paths?.firstOrNull()
                }
                // LIVE 视频找到路径但缺少 url 时使用空路径
                val path = if (isLiveVideo) {
                    // A matched LIV entry with no url gives an empty path rather than a failure,
                    // so a video asset is still created. No matching entry gives null and the
                    // -9999 result.
                    accessPathInfoBean?.let { it.url ?: "" }
                } else {
                    accessPathInfoBean?.url
                }

                path?.let { AssetFactory.createVideoAsset(it) } ?: return LoadExtraDataResult(false, -9999, "", "")
            } else {
                CloudAsset(tailUrl, videoInfoString, MediaPathUtils.getAssetCacheFolder())
            }
        }

        // The parse argument is a fixed value passed through unchanged. The result goes back to
        // the caller in both cases, and failures are logged with the error fields.
        return asset.parse(197405).also { result ->
            if (result.parseResult) {
                originPathAsset = asset
            } else {
                LogUtil.e(
                    TAG,
                    "[parseExtraAsset] FAILURE: mediaId=${detail?.mediaId}; errorCode=${result.errorCode}; errorDomain=${result.errorDomain}; errorMsg=${result.errorMsg}"
                )
            }
        }
    }

    /**
     * Defaults to true when no extra-info asset is available.
     */
    override val isInsFormat: Boolean
        get() {
        return getExtraInfoAsset()?.let { AssetUtils.isInsFormat(it) } ?: true
    }

    /**
     * Prefers the info from the origin asset. If its streamType is null or 0, a non-zero
     * streamType from the extra-info asset is written into that same object; for example, origin 0
     * and extra 3 returns the origin info with streamType 3. With no origin asset, the extra-info
     * asset's info is returned with isVideo overwritten from baseInfo.
     */
    override val assetInfo: AssetInfo?
        get() {
        val pathInfo = originPathAsset?.let { AssetUtils.getAssetInfo(it) }
        if (pathInfo != null) {
            val pathStreamType = pathInfo.streamType
            if (pathStreamType != null && pathStreamType.toInt() != 0) {
                return pathInfo
            } else {
                val streamType = getExtraInfoAsset()?.let { AssetUtils.getAssetInfo(it).streamType }
                if (streamType == null || streamType.toInt() == 0) {
                    return pathInfo
                }

                pathInfo.streamType = streamType
                return pathInfo
            }
        }
        return getExtraInfoAsset()?.let {
            AssetUtils.getAssetInfo(it).apply {
                this.isVideo = this@CloudParser.isVideo
            }
        }
    }

    /**
     * A proxy video's panorama flag, when present, is returned even if false. Otherwise the origin
     * asset is asked, then the extra-info asset.
     */
    override val isPanoramaFormat: Boolean
        get() {
        getProxyVideoInfo()?.isPanoramaFormat?.let { return it }
        return (originPathAsset ?: getExtraInfoAsset())?.let { AssetUtils.isPanoramaFormat(it) } ?: false
    }

    override val isRawGyro: Boolean
        get() {
        return getExtraInfoAsset()?.isRawGyro() ?: false
    }

    /**
     * Origin asset first, then extra info, else 0; height uses the same order.
     */
    override val width: Int
        get() {
        return (originPathAsset ?: getExtraInfoAsset())?.let { AssetUtils.getWidth(it) } ?: 0
    }

    override val height: Int
        get() {
        return (originPathAsset ?: getExtraInfoAsset())?.let { AssetUtils.getHeight(it) } ?: 0
    }

    /**
     * Comes from baseInfo alone, so it is known before any asset exists and gates the video-only
     * members below.
     */
    override val isVideo: Boolean
        get() {
        return baseInfo.isVideo()
    }

    /**
     * Reads only the origin asset, so it stays 0 before parseExtraAsset succeeds.
     */
    override val gyroDataSize: Long
        get() {
        asset?.let {
            return AssetUtils.getGyroDataSize(it)
        }

        return 0
    }

    override val exposureDataSize: Long
        get() {
        return asset?.getExposureDataSize() ?: 0
    }

    /**
     * This getter, and the many below that read only the extra-info asset, return their default
     * until metadata has been set and decoded, even after parseExtraAsset has succeeded.
     */
    override val offsetState: Int
        get() {
        return getExtraInfoAsset()?.getOffsetState() ?: 0
    }

    override val offsetAlgoState: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getOffsetAlgoState(it)
        } ?: 0
    }

    override val shellAlgoState: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getShellAlgoState(it)
        } ?: 0

    }

    override val shellState: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getShellState(it)
        } ?: 0
    }

    /**
     * orEmpty turns both a missing asset and a null result into an empty string; the other String
     * getters here do the same.
     */
    override val cameraType: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getCameraType(it)
        }.orEmpty()
    }

    /**
     * timeFactor is passed to AssetUtils unchanged; with no extra info the result is 0.0.
     */
    override fun getFirstFrameTimestamp(timeFactor: Double?): Double {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFirstFrameTimestamp(it, timeFactor)
        } ?: 0.0
    }

    override val logoType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getLogoType(it)
        } ?: 0
    }

    override val gammaMode: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getGammaMode(it)
        }.orEmpty()
    }

    override val triggerSource: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getTriggerSource(it)
        } ?: 0
    }

    override val lutFilter: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getLutFilter(it)
        }.orEmpty()
    }

    override val filter: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFilter(it)
        }.orEmpty()
    }

    override val beautifyFilter: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getBeautifyFilter(it)
        }.orEmpty()
    }

    override val videoGyroMode: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getVideoGyroMode(it)
        } ?: 0
    }

    override val isRemovePurpleBoundary: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isRemovePurpleBoundary(it)
        } ?: false
    }

    override val serialNumber: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getSerialNumber(it)
        }.orEmpty()
    }

    /**
     * Tries sources in order and skips non-positive values. For video only: proxy videoDurationMs,
     * then baseInfo.videoDuration, each divided by 1000. Then the origin asset's own duration in
     * seconds, then metadata milliseconds, then metadata seconds. For example, a proxy duration of
     * 0 with baseInfo 12500 gives 12.5.
     */
    override var totalTimeInS: Double
        get() {
        // 1. 优先使用 proxyPreviewType 对应的 videoInfo 中的 videoDuration
        if (isVideo) {
            getProxyVideoInfo()?.videoDurationMs?.takeIf { it > 0 }?.let {
                return it / 1000.0
            }

            // 2. 使用 baseInfo 中的 videoDuration
            baseInfo.videoDuration?.takeIf { it > 0 }?.let {
                return it / 1000.0
            }
        }

        // 3. videoInfo中读取的时长
        (originPathAsset as? CloudAsset)?.videoDurationS()?.takeIf { it > 0 }?.let {
            return it
        }
        (originPathAsset as? VideoAsset)?.videoDurationS()?.takeIf { it > 0 }?.let {
            return it
        }

        // 4. metadata中携带的时长
        return getExtraInfoAsset()?.let { asset ->
            AssetUtils.getTotalTimeInMs(asset).let {
                // A metadata millisecond value of 0 or less falls back to
                // AssetUtils.getTotalTimeInS, whose value is returned as is.
                if (it > 0) it / 1000.0 else AssetUtils.getTotalTimeInS(asset)
            }
        } ?: 0.0
    }
        set(timeInS) {
        getExtraInfoAsset()?.let {
            // Writes only to the extra-info asset and drops the fraction through toLong, so 12.9
            // becomes 12. The getter may still return a proxy, baseInfo or origin duration first,
            // so the value set need not read back.
            AssetUtils.setTotalTimeInS(it, timeInS.toLong())
        }
    }

    override val fileDurationTailorTime: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFileDurationTailorTime(it)
        } ?: 0
    }

    /**
     * Unlike frameRateForPlay, this ignores proxy info and checks CloudAsset before VideoAsset.
     * baseInfo.framerate is text, so unparseable or non-positive text is skipped.
     */
    override val frameRate: Double
        get() {
        if (isVideo.not()) return 0.0

        // 1. 云端流程中原始视频信息
        (originPathAsset as? CloudAsset)?.videoFramerate()?.takeIf { it > 0 }?.let {
            return it
        }
        (originPathAsset as? VideoAsset)?.videoFramerate()?.takeIf { it > 0 }?.let {
            return it
        }

        // 2. baseInfo 中携带的帧率
        baseInfo.framerate?.toDoubleOrNull()?.takeIf { it > 0 }?.let {
            return it
        }

        // 3. metadata中携带的fps
        return getExtraInfoAsset()?.let {
            AssetUtils.getFrameRate(it)
        } ?: 0.0
    }

    /**
     * Order is proxy info, then the origin asset with VideoAsset checked before CloudAsset, then
     * baseInfo text, then metadata fps. Each value must be positive to be used.
     */
    override val frameRateForPlay: Double
        get() {
        if (isVideo.not()) return 0.0

        // 1. 优先使用 proxyPreviewType 对应的 videoInfo
        getProxyVideoInfo()?.videoFramerate?.takeIf { it > 0 }?.let {
            return it
        }
        
        // 2. 云端流程中原始视频信息
        if (isVideo) {
            (originPathAsset as? VideoAsset)?.videoFramerate()?.takeIf { it > 0 }?.let {
                return it
            }
            
            (originPathAsset as? CloudAsset)?.videoFramerate()?.takeIf { it > 0 }?.let {
                return it
            }

            // 3. baseInfo 中携带的帧率
            baseInfo.framerate?.toDoubleOrNull()?.takeIf { it > 0 }?.let {
                return it
            }
        }

        // 4. metadata中携带的fps
        return getExtraInfoAsset()?.let {
            AssetUtils.getFrameRate(it)
        } ?: 0.0
    }

    /**
     * Uses the origin asset's real base frame rate, then falls back to baseInfo.framerate. Unlike
     * frameRate, it never consults metadata.
     */
    override val realFrameRate: Double
        get() {
        if (isVideo.not()) return 0.0

        // 1. 云端流程中原始视频信息
        (originPathAsset as? CloudAsset)?.videoRealBaseFramerate()?.takeIf { it > 0 }?.let {
            return it
        }
        (originPathAsset as? VideoAsset)?.videoRealBaseFramerate()?.takeIf { it > 0 }?.let {
            return it
        }

        // 2. baseInfo 中携带的帧率
        return baseInfo.framerate?.toDoubleOrNull()?.takeIf { it > 0 } ?: 0.0
    }

    /**
     * Same sources as realFrameRate, but VideoAsset is checked before CloudAsset.
     */
    override val realFrameRateForPlay: Double
        get() {
        if (isVideo.not()) return 0.0

        // 1. 云端流程中原始视频信息
        (originPathAsset as? VideoAsset)?.videoRealBaseFramerate()?.takeIf { it > 0 }?.let {
            return it
        }
        (originPathAsset as? CloudAsset)?.videoRealBaseFramerate()?.takeIf { it > 0 }?.let {
            return it
        }

        // 2. baseInfo 中携带的帧率
        return baseInfo.framerate?.toDoubleOrNull()?.takeIf { it > 0 } ?: 0.0
    }

    /**
     * A proxy codec name is returned even when empty, while names from the assets and metadata
     * must be non-empty. If every source fails, the result is null.
     */
    override fun videoCodecName(): String? {
        if (isVideo.not()) return null

        // 1. 优先使用 proxyPreviewType 对应的 videoInfo
        getProxyVideoInfo()?.videoCodecName?.let {
            return it
        }

        // 2. 原视频信息
        (originPathAsset as? VideoAsset)?.videoCodecName()?.takeIf { it.isNotEmpty() }?.let {
            return it
        }
        (originPathAsset as? CloudAsset)?.videoCodecName()?.takeIf { it.isNotEmpty() }?.let {
            return it
        }

        // 3. metadata中携带的编码名
        return assetInfo?.videoCodecName?.takeIf { it.isNotEmpty() }
    }

    override val ip: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getIp(it)
        }.orEmpty()
    }

    /**
     * Order is the time parsed from the first sorted file name, then a positive
     * baseInfo.shootTime, then the assets' creation time. An empty or null sortFileItems falls
     * back to mediaName, and to an empty string if that is also null.
     */
    override val creationTime: Long
        get() {
        val sortFileItems = baseInfo.sortFileItems
        val firstSortFile = if (sortFileItems == null) {
            baseInfo.mediaName
        } else {
            sortFileItems.firstOrNull()
        } ?: baseInfo.mediaName.orEmpty()

        // A result of 0 or less means the file name gave no usable time.
        val fileNameTime = WorkInnerUtils.parseFileNameForCreationTime(firstSortFile)

        if (fileNameTime > 0) return fileNameTime
        val shootTime = baseInfo.shootTime
        if (shootTime != null && shootTime > 0) return shootTime
        // Origin asset first, extra-info asset second, else 0.
        return (asset ?: getExtraInfoAsset())?.let {
            AssetUtils.getCreationTime(it)
        } ?: 0
    }

    override val FWVersion: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFWVersion(it)
        }.orEmpty()
    }

    override val offset: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getOffset(it)
        }.orEmpty()
    }

    override val originalOffset: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getOriginalOffset(it)
        }.orEmpty()
    }

    override val offsetV2: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getOffsetV2(it)
        }.orEmpty()
    }

    override val offsetV3: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getOffsetV3(it)
        }.orEmpty()
    }

    override val offsetV6: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getOffsetV6(it)
        }.orEmpty()
    }

    /**
     * let is called without a safe call here, so a null extra-info asset is passed straight to
     * AssetUtils. gps, dimension, resolutionSize, windowCropInfo and autoClipParam do the same.
     */
    override val offsetConvertStates: IntArray
        get() {
        return getExtraInfoAsset().let {
            AssetUtils.getOffsetConvertStates(it)
        }
    }

    override val gps: Gps
        get() {
        return getExtraInfoAsset().let {
            AssetUtils.getGps(it)
        }
    }

    override val dimension: IntArray
        get() {
        return getExtraInfoAsset().let {
            AssetUtils.getDimension(it)
        }
    }

    /**
     * The setter writes to the extra-info asset, and the value is dropped when there is none.
     */
    override var isSelfie: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isSelfie(it)
        } ?: false
    }
        set(isSelfie) {
        getExtraInfoAsset()?.let {
            AssetUtils.setSelfie(it, isSelfie)
        }
    }

    override val batteryType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getBatteryType(it)
        } ?: 0
    }

    override val audioMode: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getAudioMode(it)
        } ?: 0
    }

    override val isStabilizedInCamera: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isStabilizedInCamera(it)
        } ?: false
    }

    override val resolutionSize: IntArray
        get() {
        return getExtraInfoAsset().let {
            AssetUtils.getResolutionSize(it)
        }
    }

    override val fovType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFovType(it)
        } ?: 0
    }

    override val fov: Double
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFov(it)
        } ?: 0.0
    }

    override val distance: Double
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getDistance(it)
        } ?: 0.0
    }

    override val cameraPosture: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getCameraPosture(it)
        } ?: 0
    }

    /**
     * With no extra info, falls back to baseInfo.shootMode converted with toInt, or 0 when that is
     * null.
     */
    override val subMediaType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getSubMediaType(it)
        } ?: (baseInfo.shootMode?.toInt() ?: 0)
    }

    override val expectOutputType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getExpectOutputType(it)
        } ?: 0
    }

    override val focusSensor: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFocusSensor(it)
        } ?: 0
    }

    override val hdrProcessType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getHdrProcessType(it)
        } ?: 0
    }

    override val pureShotProcessType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getPureShotProcessType(it)
        } ?: 0
    }

    override val timeScale: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getTimeScale(it)
        } ?: 0
    }

    override val fileSize: Long
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFileSize(it)
        } ?: 0
    }

    override val firstGpsTimestamp: Long
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFirstGpsTimestamp(it)
        } ?: 0L
    }

    override val gyroDelayTime: Double
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getGyroDelayTime(it)
        } ?: 0.0
    }

    override val timelapseInterval: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getTimelapseInterval(it)
        } ?: 0
    }

    override val rawCaptureType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getRawCaptureType(it)
        } ?: 0
    }

    /**
     * This check and the has- checks below read only the origin asset, so they return false before
     * parseExtraAsset succeeds.
     */
    override fun hasThumbnail(): Boolean {
        asset?.let {
            return AssetUtils.hasThumbnail(it)
        }

        return false
    }

    override fun hasGyroList(): Boolean {
        asset?.let {
            return AssetUtils.hasGyroList(it)
        }

        return false
    }

    override fun hasGyroListExt(): Boolean {
        asset?.let {
            return AssetUtils.hasGyroListExt(it)
        }

        return false
    }

    override fun hasExposureList(): Boolean {
        asset?.let {
            return AssetUtils.hasExposureList(it)
        }

        return false
    }

    override fun hasTimeLapseList(): Boolean {
        asset?.let {
            return AssetUtils.hasTimeLapseList(it)
        }

        return false
    }

    override fun hasTBoxList(): Boolean {
        asset?.let {
            return AssetUtils.hasTBoxList(it)
        }

        return false
    }

    override fun hasCfMotoList(): Boolean {
        asset?.let {
            return AssetUtils.hasCfMotoList(it)
        }

        return false
    }

    override fun hasProposalData(): Boolean {
        asset?.let {
            return AssetUtils.hasProposalData(it)
        }

        return false
    }

    override fun hasGpsList(): Boolean {
        asset?.let {
            return AssetUtils.hasGpsList(it)
        }

        return false
    }

    override fun hasAAAList(): Boolean {
        asset?.let {
            return AssetUtils.hasAAAList(it)
        }

        return false
    }

    override fun hasAnchorList(): Boolean {
        asset?.let {
            return AssetUtils.hasAnchorList(it)
        }

        return false
    }

    override fun hasForwardDirection(): Boolean {
        asset?.let {
            return AssetUtils.hasForwardDirection(it)
        }

        return false
    }

    override fun hasApeiData(): Boolean {
        asset?.let {
            return AssetUtils.hasApeiData(it)
        }

        return false
    }

    override fun hasTimeMapList(): Boolean {
        asset?.let {
            return AssetUtils.hasTimeMapList(it)
        }

        return false
    }

    override fun hasSecondaryExporsure(): Boolean {
        asset?.let {
            return it.hasSecondaryExporsure()
        }

        return false
    }

    /**
     * Only an ImageAsset origin answers. Video origins, or no origin yet, give null;
     * getXmpMetadata follows the same rule.
     */
    override fun getExifMetadata(key: String): String? {
        return (originPathAsset as? ImageAsset)?.let {
            AssetUtils.getExifMetadata(it, key)
        }
    }

    override fun getXmpMetadata(key: String): String? {
        return (originPathAsset as? ImageAsset)?.let {
            AssetUtils.getXmpMetadata(it, key)
        }
    }

    /**
     * Position and size come only from the origin asset; extraInfoPosForPlay returns the same
     * value.
     */
    override val extraInfoPos: Long
        get() {
        return originPathAsset?.let {
            AssetUtils.getExtraInfoPos(it)
        } ?: 0
    }

    override val extraInfoPosForPlay: Long
        get() {
        return originPathAsset?.let {
            AssetUtils.getExtraInfoPos(it)
        } ?: 0
    }

    override val extraInfoSize: Long
        get() {
        return originPathAsset?.let {
            AssetUtils.getExtraInfoSize(it)
        } ?: 0
    }

    override fun captureLensVersion(): Int {
        return getExtraInfoAsset()?.caputurLensVersion() ?: 0
    }

    /**
     * This copy method and those below forward to the origin asset and give null before it exists.
     */
    override fun copyTimelapseRawDataInTimestampRange(range: TimeRange): NativeBuffer? {
        return originPathAsset?.copyTimelapseRawDataInTimestampRange(range)
    }

    override fun copyRawExposureData(): NativeBuffer? {
        return (originPathAsset)?.copyRawExposureData()
    }

    override fun copyExtraFrame(frameType: Int): NativeBuffer? {
        return originPathAsset?.let {
            AssetUtils.copyExtraFrame(it, frameType)
        }
    }

    override fun copyTBoxData(): NativeBuffer? {
        return originPathAsset?.copyTBoxData()
    }

    override fun copyBeispDynamicData(): NativeBuffer? {
        return (originPathAsset)?.copyBeispDynamicData()
    }

    override fun copyBeispStaticData(): NativeBuffer? {
        return (originPathAsset)?.copyBeispStaticData()
    }

    override fun copyGpsData(): NativeBuffer? {
        return (originPathAsset)?.copyGpsData()
    }

    /**
     * Passes the fixed frame type 30 to the origin asset's copyExtraFrame.
     */
    override fun copyCfMotoData(): NativeBuffer? {
        return (originPathAsset)?.copyExtraFrame(30)
    }

    override fun copyAAAData(): NativeBuffer? {
        return (originPathAsset)?.copyAAAData()
    }

    override val AAAItemSize: Int
        get() {
        return (originPathAsset)?.getAAAItemSize() ?: 0
    }

    override fun copyAnchorsData(): NativeBuffer? {
        return (originPathAsset)?.copyAnchorsData()
    }

    override val isEulerEnabled: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isEulerEnabled(it)
        } ?: false
    }

    /**
     * baseInfo.bitrate is used only when every character is a digit and it parses to a positive
     * Int. For example, "8000000" is returned, while "8e6", "8,000" or a digit string too large
     * for Int falls through. The origin asset's bitrate comes next and is doubled for dual-stream
     * types, so 40000000 with streamType 2 gives 80000000. A baseInfo value is never doubled.
     */
    override val bitrate: Int
        get() {
        if (isVideo.not()) return 0

        // 1. baseInfo 中携带的码率
        baseInfo.bitrate?.let { bitrateStr ->
            // 检查是否为纯整数（只包含数字字符）
            val isPureInteger = bitrateStr.all { it.isDigit() }
            // An empty string satisfies all {} vacuously, hence the isNotEmpty check.
            if (isPureInteger && bitrateStr.isNotEmpty()) {
                bitrateStr.toIntOrNull()?.takeIf { it > 0 }?.let {
                    return it
                }
            }
        }

        // 2. 原始视频信息
        val bitrate = (originPathAsset as? CloudAsset)?.bitrate()?.toInt()?.takeIf { it > 0 }
            ?: (originPathAsset as? VideoAsset)?.bitrate()?.toInt()?.takeIf { it > 0 }
            ?: 0

        // 3. 如果都没拿到，返回0
        if (bitrate == 0) return 0

        // 4. 双码流原始码率乘以二
        val finalBitrate = if (isDualStreamFromAssetInfo()) {
            bitrate * 2
        } else {
            bitrate
        }
        return finalBitrate
    }

    /**
     * 检查 AssetInfo 中是否包含双码流标识
     */
    private fun isDualStreamFromAssetInfo(): Boolean {
        // Reads streamType through assetInfo, so a zero origin value may already have been
        // replaced by the metadata's. The values 2, 3 and 4 count as dual stream.
        val streamType = assetInfo?.streamType ?: return false
        val typeValue = streamType.toInt()
        return typeValue == 2 ||
               typeValue == 3 ||
               typeValue == 4
    }

    /**
     * Proxy bitrate first, converted with toInt. Unlike bitrate, this ignores baseInfo and never
     * doubles.
     */
    override val bitrateForPlay: Int
        get() {
        if (isVideo.not()) return 0

        // 1. 优先使用 proxyPreviewType 对应的 videoInfo
        getProxyVideoInfo()?.bitrate?.takeIf { it > 0 }?.let {
            return it.toInt()
        }

        // 2. 云端流程中原始视频信息
        (originPathAsset as? CloudAsset)?.bitrate()?.toInt()?.takeIf { it > 0 }?.let {
            return it
        }
        (originPathAsset as? VideoAsset)?.bitrate()?.toInt()?.takeIf { it > 0 }?.let {
            return it
        }

        // 3. 都没有时返回0
        return 0
    }

    /**
     * A VideoAsset origin reports its own track count. Otherwise a metadata pano record type of 2
     * gives 2 tracks, and anything else gives 1, including no metadata at all. Non-video media
     * give 0.
     */
    override val videoTrackCount: Int
        get() {
        if (isVideo) {
            return (originPathAsset as? VideoAsset)?.GetVideoTrackCount() ?: run {
                val extraInfoAsset = getExtraInfoAsset()
                if (extraInfoAsset != null && AssetUtils.getPanoRecordType(extraInfoAsset) == 2) {
                    2
                } else {
                    1
                }
            }

        } else {
            return 0
        }
    }

    /**
     * Not limited to video. A proxy rotation is returned as is, without normalising. Image origins
     * fall back to the EXIF orientation tag through ExifUtils, and anything else gives 0.
     */
    override val metaDataRotateDegree: Int
        get() {
        getProxyVideoInfo()?.videoRotate?.let {
            return it.toInt()
        }

        // mod(360) is never negative, so -90 becomes 270.
        val videoRotate = (originPathAsset as? CloudAsset)?.videoRotate()?.toInt()?.mod(360)
        val videoRotate2 = (originPathAsset as? VideoAsset)?.videoRotate()?.toInt()?.mod(360)

        // Only 0, 90, 180 and 270 are accepted, so a rotation of 45 is rejected and the next
        // source is tried.
        return listOf(0, 90, 180, 270).run {
            videoRotate?.takeIf { contains(it) } ?: videoRotate2?.takeIf { contains(it) }
        } ?: run {
            originPathAsset?.let {
                (it as? ImageAsset)?.run {
                    getExifMetadata("Exif.Image.Orientation")?.let {
                        ExifUtils.parseExifOrientation(it)
                    }
                }
            } ?: 0
        }
    }

    override fun copyThumbnailData(): NativeBuffer? {
        return originPathAsset?.copyThumbnailData()
    }

    override fun copyThumbnailExtData(): NativeBuffer? {
        return originPathAsset?.copyThumbnailExtData()
    }

    override val windowCropInfo: WindowCropInfo
        get() {
        return getExtraInfoAsset().let {
            AssetUtils.getWindowCropInfo(it)
        }
    }

    /**
     * Once an origin asset exists, it is the only source, even when it reports 0; extra info is
     * used only before parsing.
     */
    override fun getExtraFrameSize(extraFrameType: Int): Long {
        val originalAsset = originPathAsset
        if (originalAsset != null) {
            return AssetUtils.getExtraFrameSize(originalAsset, extraFrameType).toLong()
        }

        return getExtraInfoAsset()?.let {
            AssetUtils.getExtraFrameSize(it, extraFrameType).toLong()
        } ?: 0L
    }

    /**
     * A proxy hasAudio value, true or false, is final. Otherwise a true from the origin asset or
     * from assetInfo wins, and no positive answer means false.
     */
    override fun hasAudio(): Boolean {
        if (isVideo.not()) return false

        // 1. 优先使用 proxyPreviewType 对应的 videoInfo
        getProxyVideoInfo()?.hasAudio?.let {
            return it
        }

        // 2. 云端流程中原始视频信息
        if ((originPathAsset as? CloudAsset)?.hasAudio() == true) return true
        if ((originPathAsset as? VideoAsset)?.hasAudio() == true) return true

        // 3. metadata中携带的音频信息
        assetInfo?.let {
            if (it.hasAudio == true) return true
        }

        return false
    }

    /**
     * Skips proxy info and checks VideoAsset before CloudAsset.
     */
    override fun hasAudioForPlay(): Boolean {
        if (isVideo.not()) return false

        // 1. 云端流程中原始视频信息
        if ((originPathAsset as? VideoAsset)?.hasAudio() == true) return true
        if ((originPathAsset as? CloudAsset)?.hasAudio() == true) return true

        // 2. metadata中携带的音频信息
        assetInfo?.let {
            if (it.hasAudio == true) return true
        }

        return false
    }

    /**
     * The elvis chain moves on only when the cast fails or the call returns null, so a false from
     * the first matching asset type is final.
     */
    override fun hasSpatialAudio(): Boolean {
        if (isVideo.not()) return false

        // 云端流程中原始视频信息
        return (originPathAsset as? CloudAsset)?.hasSpatialAudio() ?: (originPathAsset as? VideoAsset)?.hasSpatialAudio() ?: false
    }

    override fun hasSpatialAudioForPlay(): Boolean {
        if (isVideo.not()) return false

        // 云端流程中原始视频信息
        return (originPathAsset as? VideoAsset)?.hasSpatialAudio() ?: (originPathAsset as? CloudAsset)?.hasSpatialAudio() ?: false
    }

    override val calculateDurationMode: IAssetParser.CalculateDurationMode
        get() {
        // 有原始 asset 表示已初始化完成，可以获取准确时长
        return if (originPathAsset != null) {
            IAssetParser.CalculateDurationMode.Accurate
        } else {
            IAssetParser.CalculateDurationMode.Rough
        }
    }

    override val thumbnailType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getThumbnailType(it)
        } ?: 0
    }

    override val isCuttingThumbnail: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isCuttingThumbnail(it)
        } ?: false
    }

    override val AISwitchStateType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getAISwitchStateType(it)
        } ?: 0
    }

    override val autoClipParam: AutoClipParam
        get() {
        return getExtraInfoAsset().let {
            AssetUtils.getAutoClipParam(it)
        }
    }

    /**
     * Falls back to the extra-info asset when there is no origin asset or the origin returns null.
     */
    override fun copyEditorData(): NativeBuffer? {
        originPathAsset?.let {
            val buffer = AssetUtils.copyEditorData(it)
            if (buffer != null) return buffer
        }

        return getExtraInfoAsset()?.let {
            AssetUtils.copyEditorData(it)
        }
    }

    /**
     * Unlike copyEditorData, a false from the origin asset is final; extra info is asked only when
     * there is no origin asset.
     */
    override fun hasEditorData(): Boolean {
        originPathAsset?.let {
            return AssetUtils.hasEditorData(it)
        }

        getExtraInfoAsset()?.let {
            return AssetUtils.hasEditorData(it)
        }

        return false
    }

    override val starLapseProcessType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getStarLapseProcessType(it)
        } ?: 0
    }

    override val sceneType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getSceneType(it)
        } ?: 0
    }

    /**
     * True only when the split type equals 2; no extra info gives false.
     */
    override val isSplitFile: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            val type = AssetUtils.getFileSplitType(it)
            type == 2
        } == true
    }

    override val isHighLightEdited: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isHighLightEdited(it)
        } ?: false
    }

    override val editVersion: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getEditVersion(it)
        } ?: 0
    }

    /**
     * Acts only when the origin asset is a SafeVideoAsset; other origins are left alone.
     */
    override fun clearCache() {
        (originPathAsset as? SafeVideoAsset)?.clearCache()
    }

    override val imageStitchType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getImageStitchType(it)
        } ?: 0
    }

    override val isTorchMode: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isTorchMode(it)
        } ?: false
    }

    override fun hasShellRecognitionData(): Boolean {
        return asset?.let {
            AssetUtils.hasShellRecognitionData(it)
        } ?: false
    }

    override fun loadShellRecognitionData(): NativeBuffer? {
        return asset?.copyShellRecognitionData()
    }

    override val isCaptureBeautyModeOn: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isCaptureBeautyModeOn(it)
        } ?: false
    }

    override val isCaptureBeautySupport: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isCaptureBeautySupport(it)
        } ?: false
    }

    override val resolutionType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getResolutionType(it)
        } ?: 0
    }

    override val isContinueRecord: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isContinueRecord(it)
        } ?: false
    }

    override val isPauseRecord: Boolean
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.isPauseRecord(it)
        } ?: false
    }

    override val folderType: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFolderType(it)
        } ?: 0
    }

    override val folderIndex: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFolderIndex(it)
        } ?: 0
    }

    override val folderIdentify: String
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFolderIdentify(it)
        }.orEmpty()
    }

    override val folderMaxNum: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFolderMaxNum(it)
        } ?: 0
    }

    override val firstFrameTimeOffsetMs: Double
        get() {
        return getExtraInfoAsset()?.getFirstFrameTimeOffsetMs() ?: 0.0
    }

    override fun copyQuaternionData(): QuaternionData? {
        return asset?.CopyQuaternionDataItems()
    }

    override fun hasQuaternionData(): Boolean {
        return asset?.let {
            AssetUtils.hasQuaternionData(it)
        } ?: false
    }

    override val waterMarkType: Int
        get() {
        return asset?.let {
            AssetUtils.getWaterMarkType(it)
        } ?: 0
    }

    /**
     * Null for non-video media and before the origin asset exists.
     */
    override val audioTrackInfoList: List<AudioTrackInfo>?
        get() {
        if (!isVideo) return null
        return asset?.let {
            AssetUtils.getAudioTrackInfoList(it)
        }
    }

    override val blendAngle: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getBlendAngle(it)
        } ?: 0
    }

    override val fileCateGory: Int
        get() {
        return getExtraInfoAsset()?.let {
            AssetUtils.getFileCategory(it)
        } ?: 0
    }

    override val timeLapseStorageType: Int
        get() {
        return asset?.let {
            AssetUtils.getTimeLapseStorageType(it)
        } ?: 0
    }

    override val dewarpType: Int
        get() {
        return asset?.let {
            AssetUtils.getDewarpType(it)
        } ?: 0
    }

    override val trimStartTimeMs: Double
        get() {
        return asset?.let {
            AssetUtils.getTrimStartTimeMs(it)
        } ?: 0.0
    }

    override val trimEndTimeMs: Double
        get() {
        return asset?.let {
            AssetUtils.getTrimEndTimeMs(it)
        } ?: 0.0
    }

    /**
     * let is called without a safe call, so a null origin asset reaches AssetUtils as is.
     */
    override val expectedPanoRatio: IntArray
        get() {
        return asset.let {
            AssetUtils.getExpectedPanoRatio(it)
        }
    }

    /**
     * Reads the backing field instead of calling getExtraInfoAsset, so a pending metadata string
     * is not decoded here. With no asset at all, names starting with LIV map to LIVE_PHOTO and all
     * others to NORMAL.
     */
    override val fileSceneInfoType: Int
        get() {
        val currentAsset = originPathAsset ?: _extraInfoAsset
        if (currentAsset != null) {
            return AssetUtils.getFileSceneInfoType(currentAsset)
        }

        return if (baseInfo.mediaName.orEmpty().startsWith("LIV")) {
            AssetConstants.FileSceneInfoType.LIVE_PHOTO.value
        } else AssetConstants.FileSceneInfoType.NORMAL.value
    }

    /**
     * Unlike fileSceneInfoType, this decodes pending metadata when there is no origin asset.
     */
    override val fileSceneInfoCaptureTime: Long
        get() {
        val currentAsset = originPathAsset ?: getExtraInfoAsset()
        currentAsset?.let {
            return AssetUtils.getFileSceneInfoCaptureTimestamp(it)
        }
        return 0L
    }

    override val recommendStitchType: Int
        get() {
        val asset = asset
        return asset?.let {
            AssetUtils.getRecommendStitchType(it)
        } ?: 0
    }

    override val shootingAccessoriesType: Int
        get() {
        return asset?.let {
            AssetUtils.getShootingAccessoriesType(it)
        } ?: 0
    }

    override val streetPhotoHorizonCorrectionType: Int
        get() {
        return asset?.let {
            AssetUtils.getStreetPhotoHorizonCorrectionType(it)
        } ?: 0
    }

    override val captureFlipType: Int
        get() {
        return asset?.let {
            AssetUtils.getCaptureFlipType(it)
        } ?: 0
    }

    override val lensAccessoryType: Int
        get() {
        return asset?.let {
            AssetUtils.getLensAccessoryType(it)
        } ?: 0
    }

    /**
     * Goes through assetInfo, so origin and extra-info assets both count; false when neither
     * exists.
     */
    override val isP3FakeOn: Boolean
        get() {
        return assetInfo?.p3FakeOn
            ?: false
    }

    override val externFilter: String
        get() {
        return AssetUtils.getExternFilter(originPathAsset ?: getExtraInfoAsset())
    }

    /**
     * When assetInfo is null, the defaults are color space 1 here and bit depth 8 for both depth
     * getters below.
     */
    override val videoNamedColorSpace: Int
        get() {
        return assetInfo?.videoNamedColorSpace
            ?: 1
    }

    override val mainVideoBitDepth: Int
        get() {
        return assetInfo?.mainVideoBitDepth
            ?: 8
    }

    override val optionalVideoBitDepth: Int
        get() {
        return assetInfo?.optionalVideoBitDepth
            ?: 8
    }

    /**
     * baseInfo.size as is, so it may be null.
     */
    override val totalSizeFromParser: Long?
        get() {
        return baseInfo.size
    }

    /**
     * Uses detail.uploadSize when positive, else baseInfo.size, else 0. For example, uploadSize 0
     * and size 500 give 500. Unlike totalSizeFromParser, this never returns null.
     */
    override val originalTotalSizeFromParser: Long?
        get() {
        return (detail?.uploadSize ?: 0L).takeIf { it > 0 } ?: baseInfo.size ?: 0L
    }

    override val cloudVideoInfo: CloudProxyInfo?
        get() {
        return null
    }

    override val cloudVideoType: CloudVideoType?
        get() {
        return null
    }

    /**
     * Builds the key from mediaId, prefixed with LRV_ when the argument is true, so "abc" gives
     * "LRV_abc". The argument is independent of this parser's own isLrv, and a null mediaId gives
     * null.
     */
    override fun getIdenticalKey(isLrv: Boolean): String? {
        return baseInfo.mediaId?.let { "${if (isLrv) "LRV_" else ""}${it}" }
    }

    override val focusLocation: XmpData.FocusLocation?
        get() {
        // do nothing
        return null
    }

    /**
     * Always 2, whatever the asset.
     */
    override val thumbnailStitchType: Int
        get() {
        return 2
    }

    /**
     * A null codecType gives null; codec types 1 and 2 give true, and any other value gives false.
     */
    override fun isLrvIntraRefresh(codecType: Int?): Boolean? {
        codecType ?: return null
        return codecType == 1
                || codecType == 2
    }

    /**
     * Needs detail, its paths map and mediaId, and returns null if any is missing. Each PREVIEW,
     * LRV or TIMELINE key with a non-empty list becomes one sub-work. Its parser shares this
     * parser's detail and downloadInfo but gets its own proxyPathType, and the LRV key also turns
     * on LRV mode. Unknown keys are logged and skipped. Returns null rather than an empty list
     * when no key qualifies.
     */
    override fun createCloudSubWorks(mainWork: IWorkV2): List<CloudSubWorkSpec>? {
        val detail = detail ?: return null
        val paths = detail.paths ?: return null
        val mediaId = baseInfo.mediaId ?: return null
        // Blank urls from the main work are dropped. If none remain, empty-string placeholders are
        // used, one per relation file name of this parser and at least one, so urls always has an
        // element here.
        val urls = mainWork.urls?.filter { !it.isNullOrBlank() }.orEmpty()
            .ifEmpty {
                List(getRelationFileNames().size.takeIf { it > 0 } ?: 1) { "" }
            }
        if (urls.isEmpty()) return null

        val workList = mutableListOf<CloudSubWorkSpec>()
        paths.keys.forEach { previewPathTypeKey: String ->
            val (workSessionId, pathType) = when (previewPathTypeKey) {
                CloudPreviewPathType.PREVIEW.key -> Pair("cloud_preview", CloudPreviewPathType.PREVIEW)
                CloudPreviewPathType.LRV.key -> Pair("cloud_analyse", CloudPreviewPathType.LRV)
                CloudPreviewPathType.TIMELINE.key -> Pair("cloud_timeline", CloudPreviewPathType.TIMELINE)
                else -> {
                    LogUtil.e(TAG, "[createCloudSubWorks] unsupported previewPathType: $previewPathTypeKey")
                    return@forEach
                }
            }
            val pathList = paths[previewPathTypeKey]
            if (pathList.isNullOrEmpty()) return@forEach

            // Only the LRV key maps to cloud_analyse, so only that sub-parser runs in LRV mode.
            val isLrv = workSessionId == "cloud_analyse"
            val parser = CloudParser(baseInfo, isLrv)
            parser.detail = this.detail
            parser.downloadInfo = this.downloadInfo
            // Calling getExtraInfoAsset here decodes any pending metadata once. The same asset
            // object is then handed to every sub-parser.
            parser.setExtraInfoAsset(this.getExtraInfoAsset())
            parser.proxyPathType = pathType
            val workConfig = WorkConfig.cloud(mediaId, parser, parser)
            val workData = WorkV2(
                urls = urls,
                workConfig = workConfig
            ).apply {
                this.setIsValid(true)
                this.workLocation = WorkLocation.Cloud.value
                this.workUsage = workSessionId
                this.workExtraLoad = KMPCloudWorkExtraLoadV2(
                    mediaId = mediaId,
                    usage = workSessionId,
                    isLrv = isLrv,
                )
            }
            val iWorkV2 = workData
            val workMetaData = WorkMetaData().apply {
                this.isDataValid = false
            }
            workList.add(CloudSubWorkSpec(iWorkV2, workMetaData))
        }
        return workList.ifEmpty { null }
    }

    /**
     * Maps the urlType of the first entry in the proxyPathType list: slice, cubemap and
     * stitched_pano map to their render types. Any other value, or a missing list or entry, gives
     * null.
     */
    override val fileRenderParseType: FileRenderParseType?
        get() {
        val paths = detail?.paths
        // 根据 urlType 映射渲染解析类型
        return when (paths?.get(proxyPathType?.key)?.firstOrNull()?.urlType) {
            "slice" -> FileRenderParseType.CTBIN
            "cubemap" -> FileRenderParseType.CUBE_MAP
            "stitched_pano" -> FileRenderParseType.EQUIRECTANGULAR_PANO
            else -> null
        }
    }

    override fun copyRawGyroData(): NativeBuffer? {
        return originPathAsset?.copyRawGyroData()
    }

    /**
     * Origin asset first, then extra info, else 0.0.
     */
    override val sweepTime: Double
        get() {
        val currentAsset = originPathAsset ?: getExtraInfoAsset()
        currentAsset?.let {
            return AssetUtils.getSweepTime(it)
        }
        return 0.0
    }

    /**
     * Only an origin asset that is an ExtraInfoAsset or a VideoAsset answers. A CloudAsset origin
     * or a missing origin gives 0.0, and the separate extra-info asset is not consulted.
     */
    override val fileExpectFps: Double
        get() {
        if (isVideo.not()) return 0.0

        when (val asset = originPathAsset) {
            is ExtraInfoAsset, is VideoAsset -> return AssetUtils.getFrameRate(asset)
        }
        return 0.0
    }

    override fun hasRecipeData(): Boolean {
        val asset = asset
        return asset?.let {
            AssetUtils.hasRecipeData(it)
        } ?: false
    }

}

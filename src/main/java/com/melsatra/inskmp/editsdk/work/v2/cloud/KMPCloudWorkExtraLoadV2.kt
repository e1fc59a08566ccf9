/*
 * Loads extra info and proxy URLs for one entry of a cloud media work, then may merge in a cached
 * image result. load picks between reading from a CloudParser that already holds detail and
 * fetching through the loader factory. The network path writes detail, download info and the extra
 * asset back into the parser, so a later load with a proxy usage on the same work can take the
 * parser path. Both paths pick a photo proxy by sorting download paths and indexing by entry, and
 * inject nothing for video. applyImageCacheIfNeeded runs last on every result.
 */
package com.melsatra.inskmp.editsdk.work.v2.cloud

import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadInjection
import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadResult
import com.melsatra.inskmp.editsdk.work.v2.ExtraLoadResultBuilder
import com.melsatra.inskmp.editsdk.work.v2.IWorkExtraLoadV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkConfig
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.model.CloudDownloadMediaType
import com.melsatra.inskmp.network.cloud.model.CloudPreviewPathType
import com.melsatra.inskmp.editsdk.work.v2.urls

/**
 * V2 云端媒体额外信息 + 代理版本信息的加载实现。
 *
 * 根据 usage 分两条路径：
 *
 * 路径一：usage 无对应代理类型（MAIN 等），或 parser.detail 尚未加载
 *   1. 通过 CloudDataLoader 拉取 MediaDetail + DownloadInfo + ExtraInfoAsset
 *   2. 回写 parser，并填充 ExtraLoadResult（mainUrl / rawUrls / assetForParse）
 *   3. 若 usage 对应代理类型，再解析当前 index 的代理数据
 *
 * 路径二：usage 对应代理类型且 parser.detail 已有
 *   直接从 parser 中取当前 usage 的代理数据，填充 ExtraLoadResult
 *
 * @param mediaId 云端媒体资源 ID
 * @param usage 要加载的代理版本标识
 * @param imageCacheDownloader 可选的图片下载+缓存器，非空时会在 [applyImageCacheIfNeeded] 中使用；
 * 为 null 则保持原始 URL。
 */
class KMPCloudWorkExtraLoadV2(
    private val mediaId: String,
    private val usage: String,
    private val isLrv: Boolean = false,
    private val imageCacheDownloader: IRemoteImageCacheDownloader? = null,
) : IWorkExtraLoadV2 {

    /** 是否是二级代理流程（usage 能映射到代理类型）。否则走完整网络拉取路径 */
    private val isSubWork: Boolean = usageToProxyType(usage) != null

    /**
     * 加载额外信息。
     *
     * @param work 当前要加载额外信息的 Work
     * @return 加载结果，包含各 index 的注入信息（或错误码）
     */
    override fun load(work: IWorkV2, index: Int): ExtraLoadResult {
        LogUtil.i(TAG, "[load]: mediaId: $mediaId, usage: $usage, index: $index, isVideo: ${work.isVideo()}, isSubWork=$isSubWork")
        // The cast chain gives null if the work is not a WorkV2, its config is not Cloud, or its
        // parser is not a CloudParser; a null parser always forces the network path.
        val parser = ((work as? WorkV2)?.workConfig as? WorkConfig.Cloud)?.parser as? CloudParser
        val result = if (isSubWork && parser?.detail != null) {
            // 二级代理流程：parser.detail 已有，无需重新拉取，直接从 parser 取 path url。
            loadSubWorkFromParser(work, index, parser)
        } else {
            // 非代理 usage 或 parser.detail 为空：走完整网络拉取逻辑
            loadFromNetwork(work, index, parser)
        }
        // Runs on both paths' results, including error results, which it returns unchanged.
        return applyImageCacheIfNeeded(work, index, result)
    }

    /**
     * 图片缓存下载 + URL 替换。
     *
     * 仅对成功的图片结果生效：用 mainUrl 下载并缓存，成功后将缓存结果合并进原有 injection。
     */
    private fun applyImageCacheIfNeeded(
        work: IWorkV2, index: Int, result: ExtraLoadResult,
    ): ExtraLoadResult {
        // Only successful photo results get cached, and only when a downloader was supplied; video
        // results pass through untouched.
        if (!result.isSuccess || work.isVideo() || imageCacheDownloader == null) return result
        val injection = result.injections[index]
        val mainUrl = injection?.mainUrl
        // Parser-less network loads never set mainUrl, because initUrls needs a parser, so they
        // always stop here.
        if (mainUrl.isNullOrEmpty()) {
            LogUtil.i(TAG, "[applyImageCache] skip: no mainUrl for index=$index")
            return result
        }

        LogUtil.i(TAG, "[applyImageCache] downloading mainUrl=${mainUrl.take(80)}, index=$index")

        // The cache result is read by the same index as the original injection.
        val cacheResult = imageCacheDownloader.downloadAndCache(work, index, mainUrl)
        // A failed or null cache result keeps the original result as it is, so caching never turns
        // a success into an error.
        if (cacheResult == null || !cacheResult.isSuccess) {
            val sizeInfo = cacheResult?.let { "errorCode=${it.errorCode}" } ?: "null"
            LogUtil.w(TAG, "[applyImageCache] download failed: cacheResult=$sizeInfo, mainUrl=${mainUrl.take(120)}")
            return result
        }

        // 合并 injections：代理与解析资源以缓存结果优先，mainUrl 保留原值。
        val mergedInjections = result.injections.toMutableMap()
        // When the cache has no injection for this index, mergedInjections stays a plain copy of
        // the original map.
        val cachedInjection = cacheResult.injections[index]
        if (cachedInjection != null) {
            // Each field prefers the cached value and falls back to the original; for example, a
            // cached proxyUrl of null keeps the original proxyUrl. assetParseOptions follows
            // whichever side supplied assetForParse, so options and asset always come from the
            // same source.
            mergedInjections[index] = ExtraLoadInjection(
                proxyUrl = cachedInjection.proxyUrl ?: injection?.proxyUrl,
                proxyFileSize = cachedInjection.proxyFileSize ?: injection?.proxyFileSize,
                assetForParse = cachedInjection.assetForParse ?: injection?.assetForParse,
                assetParseOptions = if (cachedInjection.assetForParse != null) cachedInjection.assetParseOptions
                else injection?.assetParseOptions,
                mainUrl = injection?.mainUrl,
                photoPlayProxyUrl = injection?.photoPlayProxyUrl,
            )
        }
        LogUtil.i(TAG, "[applyImageCache] merged: proxyUrl=${cachedInjection?.proxyUrl?.take(80)}")

        // Error code and rawUrls carry over from the original result; only injections change.
        return ExtraLoadResult(result.errorCode, mergedInjections, result.rawUrls)
    }

    /**
     * Reads the proxy for this index from parser data filled by an earlier network load, with no
     * network call.
     */
    private fun loadSubWorkFromParser(
        work: IWorkV2, index: Int, parser: CloudParser,
    ): ExtraLoadResult {
        // The non-null assertion holds because load only calls this when isSubWork is true.
        val proxyType = usageToProxyType(usage)!!
        // 视频从 parser.detail.paths 取对应 usage 的代理列表，图片从 downloadInfo 取
        val proxyList = if (work.isVideo()) {
            // Video looks up the list under the usage's proxy key, e.g. "cloud_timeline" maps to
            // TIMELINE.key; photo uses the whole downloadInfo path list whatever the usage.
            parser.detail?.paths?.get(proxyType.key)
        } else {
            parser.downloadInfo?.paths
        }
        if (proxyList.isNullOrEmpty()) {
            LogUtil.e(TAG, "[loadSubWorkFromParser] proxyList is null or empty for usage=$usage, isVideo=${work.isVideo()}")
            // Missing lists, missing targets and null URLs all return the same code -23002.
            return ExtraLoadResult.error(-23002)
        }

        // For video the list only has to exist; the result is built with nothing set.
        if (work.isVideo()) {
            // Video：代理信息已在 parser.detail 中，无需注入
            return ExtraLoadResultBuilder()
                .build()
        } else {
            // Photo：按排序后的 proxyList 取当前 index 的代理
            val sorted = parser.filterAndSortPaths(proxyList, work.isPhoto())
            // index selects into the filtered and sorted list, so entry 2 needs at least three
            // sorted paths.
            val target = sorted.getOrNull(index)
            if (target == null) {
                LogUtil.e(TAG, "[loadSubWorkFromParser] target proxy not found at index=$index, sorted.size=${sorted.size}")
                return ExtraLoadResult.error(-23002)
            }
            val url = target.url
            if (url == null) {
                LogUtil.e(TAG, "[loadSubWorkFromParser] target.url is null, name=${target.name}")
                return ExtraLoadResult.error(-23002)
            }
            // A path with no videoInfo gets a 0x0 size instead of failing.
            val w = target.videoInfo?.width ?: 0
            val h = target.videoInfo?.height ?: 0
            return ExtraLoadResultBuilder()
                .setProxyUrls(index, url, intArrayOf(w, h))
                .build()
        }
    }

    /**
     * 从网络拉取资源，初始化 parser + extraLoadResult。
     */
    private fun loadFromNetwork(
        work: IWorkV2, index: Int, parser: CloudParser?,
    ): ExtraLoadResult {
        // 图片或 LIV 开头的媒体需要加载额外信息
        val shouldLoadExtraInfo = !work.isVideo() || (parser?.baseInfo?.mediaName ?: "").startsWith("LIV")
        // Extra info is fetched for photos and for videos whose mediaName starts with "LIV"; with
        // no parser the name counts as "", so a video then skips it.
        val loadResult = KMPCloudExtraLoaderFactory.createCloudExtraLoader(mediaId)
            .load(null, shouldLoadExtraInfo)

        // This failure passes on the loader's own error code, unlike the later checks, which
        // return -23002.
        if (!loadResult.success || loadResult.cloudMediaDetail == null) {
            LogUtil.e(TAG, "[loadFromNetwork]: CloudDataProvider failed, errorCode: ${loadResult.errorCode}")
            return ExtraLoadResult.error(loadResult.errorCode)
        }

        val detail = loadResult.cloudMediaDetail
        if (detail.paths.isNullOrEmpty()) {
            LogUtil.e(TAG, "[loadFromNetwork]: paths is null or empty")
            return ExtraLoadResult.error(-23002)
        }
        // Non-LIV videos need the extra asset because the parser parses it below; LIV videos may
        // go on without it.
        if (work.isVideo() && loadResult.extraInfoAsset == null && !(parser?.baseInfo?.mediaName ?: "").startsWith("LIV")) {
            LogUtil.e(TAG, "[loadFromNetwork]: video extraInfoAsset is null")
            return ExtraLoadResult.error(-23002)
        }

        val builder = ExtraLoadResultBuilder()

        if (parser != null) {
            // Setting detail here makes the next proxy-usage load of this work take
            // loadSubWorkFromParser.
            parser.detail = detail
            parser.downloadInfo = loadResult.cloudDownloadInfo
            // 仅在拉取到时覆盖，避免清空已有数据
            if (loadResult.extraInfoAsset != null) parser.setExtraInfoAsset(loadResult.extraInfoAsset)
            // Set to null for non-proxy usages, so an earlier proxy type does not linger.
            parser.proxyPathType = usageToProxyType(usage)

            if (work.isVideo()) {
                // Video: 直接在 parser 内解析额外信息
                val parseResult = parser.parseExtraAsset()
                // A video whose in-place parse fails returns an error even though the fetch
                // succeeded.
                if (!parseResult.parseResult) {
                    LogUtil.e(TAG, "[loadFromNetwork]: parseExtraAsset failed, errorCode=${parseResult.errorCode}, errorDomain=${parseResult.errorDomain}, errorMsg=${parseResult.errorMsg}")
                    return ExtraLoadResult.error(-23002)
                }
                LogUtil.i(TAG, "[loadFromNetwork]: video - parser updated in-place")
            } else {
                // Photo: 通过 ExtraLoadInjection 交给调用方解析
                loadResult.extraInfoAsset?.let {
                    // The photo asset is attached only to the current index, with parse options 0.
                    builder.setAssetForParse(index, it, 0)
                    LogUtil.i(TAG, "[loadFromNetwork]: photo - setAssetForParse for index $index")
                }
            }
        } else {
            LogUtil.w(TAG, "[loadFromNetwork]: parser is null, fallback setAssetForParse")
            // Without a parser the asset is still handed over, but no URLs are set below.
            loadResult.extraInfoAsset?.let { builder.setAssetForParse(index, it, 0) }
        }

        if (parser != null) {
            // initUrls needs the parser to sort paths and to record isCompressMedia.
            initUrls(builder, work, parser, loadResult)
        }

        // Non-proxy usages finish here with only the asset and URLs set.
        if (!isSubWork) {
            val result = builder.build()
            LogUtil.i(TAG, "[loadFromNetwork]: MAIN/LRV usage, no proxy injection needed, done")
            return result
        }
        // 代理 usage：解析当前 index 对应的 proxyUrl + 尺寸
        val proxyType = usageToProxyType(usage)!!
        // Same list choice as loadSubWorkFromParser; the two must stay in step so both paths pick
        // the same proxy.
        val proxyList = if (work.isVideo()) {
            detail.paths?.get(proxyType.key)
        } else {
            loadResult.cloudDownloadInfo?.paths
        }
        if (proxyList.isNullOrEmpty()) {
            LogUtil.e(TAG, "[loadFromNetwork]: proxyList is null or empty for usage: $usage")
            return ExtraLoadResult.error(-23002)
        }
        if (work.isVideo()) {
            return builder.build()
        }
        // Photo：按排序后的 proxyList 取当前 index 的代理
        val sorted = parser?.filterAndSortPaths(proxyList, work.isPhoto()) ?: proxyList.sortedBy { it.name }
        // With no parser the list is sorted by name alone, which can order entries differently
        // from filterAndSortPaths.
        val target = sorted.getOrNull(index)
        if (target == null) {
            LogUtil.e(TAG, "[loadFromNetwork]: target proxy not found at index $index, sorted size: ${sorted.size}")
            return ExtraLoadResult.error(-23002)
        }
        // Unlike the parser path, a null URL here returns the error without logging.
        val url = target.url ?: return ExtraLoadResult.error(-23002)
        val w = target.videoInfo?.width ?: 0
        val h = target.videoInfo?.height ?: 0
        builder.setProxyUrls(index, url, intArrayOf(w, h))
        LogUtil.i(TAG, "[loadFromNetwork]: success, index: $index, proxyUrl: $url")
        return builder.build()
    }


    /**
     * 从 LoadResult + parser 初始化 mainUrl 与 rawUrls
     */
    private fun initUrls(
        builder: ExtraLoadResultBuilder,
        work: IWorkV2,
        parser: CloudParser,
        loadResult: CloudDataLoadResult,
    ) {
        // One main URL slot per work URL; a work with no urls still gets one slot, index 0.
        val entryCount = (work.urls?.size ?: 1)
        val dlInfo = loadResult.cloudDownloadInfo

        if (dlInfo != null) {
            // isCompressMedia is written on each call, so it is reset to false when the type is
            // not COMPRESS.
            val isCompress = dlInfo.mediaDownloadType == CloudDownloadMediaType.COMPRESS.key
            parser.isCompressMedia = isCompress
            if (isCompress) {
                val url = dlInfo.mediaUrl
                if (!url.isNullOrEmpty()) {
                    // A compressed download uses one mediaUrl for every entry and returns early,
                    // so no rawUrls are set; an empty mediaUrl falls through to per-path URLs.
                    repeat(entryCount) { idx -> builder.setMainUrl(idx, url) }
                    LogUtil.i(TAG, "[initUrls] compressMedia, mediaUrl=${url.take(80)}")
                    return
                }
            }
        }

        val paths = dlInfo?.paths
        if (paths.isNullOrEmpty()) {
            LogUtil.i(TAG, "[initUrls] downloadInfo.paths is null/empty, skip; isVideo=${work.isVideo()}, usage=$usage, isLrv=$isLrv")
            return
        }

        val sorted = parser.filterAndSortPaths(paths, work.isPhoto())
        for (i in 0 until entryCount) {
            // Entries beyond the sorted list, or paths with no URL, get no mainUrl; for example 3
            // entries and 2 sorted paths leave index 2 unset.
            val url = sorted.getOrNull(i)?.url ?: ""
            if (url.isNotEmpty()) builder.setMainUrl(i, url)
        }
        LogUtil.i(TAG, "[initUrls] sorted.size=${sorted.size}, entryCount=$entryCount, isVideo=${work.isVideo()}, usage=$usage")

        // rawUrls：所有带 url 的 .dng 文件
        if (work.isPhoto()) {
            // Raw URLs come from the unsorted paths in received order, and the ".dng" match is
            // case-sensitive.
            val rawUrls = paths.filter { !it.name.isNullOrEmpty() && it.name!!.endsWith(".dng") && !it.url.isNullOrEmpty() }
                .map { it.url!! }.toTypedArray()
            if (rawUrls.isNotEmpty()) {
                builder.setRawUrls(rawUrls)
                LogUtil.i(TAG, "[initUrls] rawUrls.size=${rawUrls.size}")
            }
        }
    }

    /**
     * usageToProxyType decides isSubWork, the proxy list key and the parser's proxyPathType; any
     * other usage string, including an empty one, maps to null.
     */
    companion object {
        /**
         * 将 usage 映射到云端代理类型，无对应代理时返回 null。
         */
        fun usageToProxyType(usage: String): CloudPreviewPathType? = when (usage) {
            "cloud_analyse" -> CloudPreviewPathType.LRV
            "cloud_timeline" -> CloudPreviewPathType.TIMELINE
            "cloud_preview" -> CloudPreviewPathType.PREVIEW
            else -> null
        }

        private const val TAG = "KMPCloudWorkExtraLoadV2"
    }
}

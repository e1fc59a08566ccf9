/*
 * Turns camera media files into MediaModel entries that bundle a shot's main files, LRV proxies,
 * raw DNGs and ins data files. searchLocalFiles walks directories into a MediaFiles triple.
 * groupMediaModels groups its valid files by fileKey, reads metadata from each group's key file,
 * and then either merges live-photo parts or places files through UrlAsset.fillFiles into slots
 * keyed by computeGroupKey. searchCameraMediaModels does the same from assets given per path,
 * using getCameraUrlsFromRepresentativeFileUrl to expand one file to its siblings. Both finish by
 * attaching raw and ins data files by file name, and both look up KMPInsFileUrl objects in the
 * optional cache before building new ones.
 */
package com.melsatra.inskmp.basemedia.util

import com.melsatra.inskmp.basemedia.model.IKMPInsFileUrlCache
import com.melsatra.inskmp.basemedia.model.KMPInsFileUrl
import com.melsatra.inskmp.basemedia.model.MediaModel
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetUtils
import com.melsatra.inskmp.editsdk.work.asset.UrlAsset
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.asset.expect.ExtraInfoAsset
import okio.FileSystem
import okio.Path.Companion.toPath

object KMPMediaUtils {

    /**
     * Holds the result of searchLocalFiles. Files are routed by flag, so one KMPInsFileUrl can
     * appear in several lists.
     */
    class MediaFiles(
        var validFiles: List<KMPInsFileUrl>? = null,
        var rawFiles: List<KMPInsFileUrl>? = null,
        var insDataFiles: List<KMPInsFileUrl>? = null,
    )

    /**
     * Holds files sharing one fileKey, as filled by groupMediaFiles.
     */
    class FileGroup {
        val files: MutableList<KMPInsFileUrl> = mutableListOf()

        private var sortFiles: List<KMPInsFileUrl>? = null
        /**
         * The sorted list is computed on first read and then kept, so files must be complete
         * before sortedFiles or keyFile is read. Later additions to files are not reflected.
         */
        val sortedFiles get() = sortFiles ?: files.sortedByDescending { it.split3Value }.also { sortFiles = it }
        /**
         * The key file is the one with the highest split3Value, or null for an empty group.
         */
        val keyFile get() = sortedFiles.firstOrNull()
    }

    /**
     * Holds metadata read once from a key file's asset and applied to every file of that group in
     * groupMediaModels.
     */
    private data class AssetMeta(
        val fileGroupIdentify: String,
        val subMediaType: Int,
        val keyFileGroupIndex: Int,
        val isFileSplit: Boolean,
        val fileSceneInfoType: Int
    ) {
        companion object {
            /**
             * isFileSplit is true only when the split type equals 2.
             */
            fun fromAsset(asset: Asset) = AssetMeta(
                fileGroupIdentify = AssetUtils.getFileGroupIdentify(asset),
                subMediaType = AssetUtils.getSubMediaType(asset),
                keyFileGroupIndex = AssetUtils.getFileGroupIndex(asset),
                isFileSplit = AssetUtils.getFileSplitType(asset) == 2,
                fileSceneInfoType = AssetUtils.getFileSceneInfoType(asset)
            )
        }
    }

    private val fileSystem = FileSystem.SYSTEM
    private const val SUFFIX_EDIT = "_edit"
    private const val SUFFIX_SNAP = "_snap"
    private const val STRICT_MODE = false

    @JvmOverloads
    fun searchLocalFiles(originalPathList: List<String>?, cache: IKMPInsFileUrlCache? = null): MediaFiles {
        // Null or empty input yields three empty lists rather than nulls.
        if (originalPathList.isNullOrEmpty()) return MediaFiles(mutableListOf(), mutableListOf(), mutableListOf())
        val allFiles = originalPathList
            .filter { it.isNotEmpty() }
            .flatMap { path ->
                val p = path.toPath()
                // metadataOrNull gives null for a missing path. Missing paths and plain files
                // passed directly are therefore dropped, and only directories contribute their
                // regular files, at any depth.
                val m = fileSystem.metadataOrNull(p)
                if (m?.isDirectory == true) {
                    fileSystem.listRecursively(p).filter { fileSystem.metadataOrNull(it)?.isRegularFile == true }
                        .map { it.toString() }.toList()
                } else emptyList()
            }
        if (allFiles.isEmpty()) return MediaFiles(mutableListOf(), mutableListOf(), mutableListOf())
        val validFiles = mutableListOf<KMPInsFileUrl>()
        val rawFiles = mutableListOf<KMPInsFileUrl>()
        val insDataFiles = mutableListOf<KMPInsFileUrl>()
        for (url in allFiles) {
            val fileUrl = getOrCreateFileUrl(url, cache)
            val fileSize = fileSystem.metadataOrNull(url.toPath())?.size ?: 0L
            // Zero-byte files and files whose size can't be read are skipped. The exception is
            // names ending in .lrv, in any letter case, which are kept even when empty.
            if (fileSize == 0L && !url.endsWith(".lrv", true)) continue
            if (!fileUrl.isValidate) continue
            // With STRICT_MODE false, this condition holds for every file that reaches it, since
            // isValidate was already checked above.
            if (!STRICT_MODE || fileUrl.isValidate) {
                if (fileUrl.isVideo || fileUrl.isImg) validFiles.add(fileUrl)
                if (fileUrl.isDng) rawFiles.add(fileUrl)
                if (fileUrl.isInsData) insDataFiles.add(fileUrl)
            }
        }
        return MediaFiles(validFiles, rawFiles, insDataFiles)
    }

    /**
     * A cache hit returns the cached object. Otherwise a new KMPInsFileUrl is built, and it is not
     * put into the cache here.
     */
    private fun getOrCreateFileUrl(url: String, cache: IKMPInsFileUrlCache?): KMPInsFileUrl =
        cache?.getCache(url) ?: KMPInsFileUrl(url)

    /**
     * groupBy keeps first-seen key order, so groups iterate in the order their first file
     * appeared.
     */
    fun groupMediaFiles(urlObjects: List<KMPInsFileUrl>): Map<String, FileGroup> =
        urlObjects
            .groupBy { it.fileKey }
            .mapValues { entry -> FileGroup().apply { files.addAll(entry.value) } }

    /**
     * Media needs multi-file grouping when it is split across files or its sub type is one of the
     * listed burst, interval, HDR, looping and similar types.
     */
    private fun isGroupMedia(subMediaType: Int, isFileSplit: Boolean) = isFileSplit || subMediaType in setOf(
        AssetConstants.SubMediaType.PHOTO_HDR.value,
        AssetConstants.SubMediaType.PHOTO_INTERVALSHOOTING.value,
        AssetConstants.SubMediaType.PHOTO_STARLAPSE.value,
        AssetConstants.SubMediaType.PHOTO_BURST.value,
        AssetConstants.SubMediaType.PHOTO_AEB_NIGHT_MODE.value,
        AssetConstants.SubMediaType.VIDEO_LOOPER_RECORD.value,
        AssetConstants.SubMediaType.VIDEO_DRIVING_RECORD.value,
        AssetConstants.SubMediaType.PHOTO_STAR_TRAILS.value,
        AssetConstants.SubMediaType.VIDEO_IEV.value,
    )

    private fun computeGroupKey(
        fileGroupIdentify: String,
        fileNameSplits: List<String>,
        subMediaType: Int,
        isFileSplit: Boolean,
        fileUrl: KMPInsFileUrl,
    ): Pair<String, String> {
        val defaultTypeCode = "00"
        val typeCodes = setOf(defaultTypeCode, "01", "11", "10")
        var typeCode: String? = null
        // Group media with a non-empty group identify take their segments from that identify's
        // file name, split on underscores, so all its files share one key. Other files use their
        // own name segments.
        val splitsSource =
            if (fileGroupIdentify.isNotEmpty() && isGroupMedia(subMediaType, isFileSplit)) {
                FileUtils.getFileUrlName(fileGroupIdentify).split("_")
            } else {
                fileNameSplits
            }
        // Segments equal to a type code are dropped and remembered, and the last match wins. The
        // rest are joined without separators, with LRV turned into VID so a proxy and its main
        // video share a key. Example: segments LRV, A, B, 01, 7 give typeCode 01 and name VIDAB7.
        val urlName = splitsSource.filterNot { name -> typeCodes.any { code -> if (code == name) typeCode = code; code == name } }
            .joinToString("") { it.replace("LRV", "VID") }
        // The sub type is appended to the name. Example: VIDAB7 with sub type 5 gives key VIDAB75.
        // Without a type code segment, LRV files get 01 and others get 00.
        return Pair(urlName + subMediaType, typeCode ?: if (fileUrl.isLrvVideo) "01" else defaultTypeCode)
    }

    fun groupMediaModels(mediaFiles: MediaFiles, cache: IKMPInsFileUrlCache?): java.util.ArrayList<MediaModel> {
        // Only validFiles are grouped here; raw and ins data files are attached by name at the
        // end.
        val fileMap: Map<String, FileGroup> = groupMediaFiles(mediaFiles.validFiles ?: emptyList())
        val fileUrlMap: LinkedHashMap<String, Array<UrlAsset?>> = LinkedHashMap()
        val liveImgMap: LinkedHashMap<String, MediaModel> = LinkedHashMap()

        fileMap.forEach { (fileKey, fileGroup) ->
            val keyFile = fileGroup.keyFile ?: return@forEach
            // Every member of the group is classified with the key file's metadata, so that asset
            // decides live-photo handling and group keys for all members.
            val keyFileAsset = UrlAsset(keyFile.url, null).asset
            val meta = AssetMeta.fromAsset(keyFileAsset as Asset)

            fileGroup.sortedFiles.forEachIndexed { index, fileUrl ->
                if (meta.fileSceneInfoType == AssetConstants.FileSceneInfoType.LIVE_PHOTO.value) {
                    val mediaModel = liveImgMap.getOrPut(fileKey) { MediaModel() }
                    if (fileUrl.isImg) {
                        mediaModel.livePhotoImgUrls = arrayOf(fileUrl)
                        mediaModel.livePhotoImgAssets = arrayOf(keyFileAsset)
                    } else if (fileUrl.isLrvVideo) {
                        mediaModel.lrvUrls = arrayOf(fileUrl)
                    } else if (fileUrl.isVideo) {
                        mediaModel.urls = arrayOf(fileUrl)
                        mediaModel.assets = arrayOf(keyFileAsset)
                    }
                    return@forEachIndexed
                }

                val urlAsset = UrlAsset(fileUrl.url, null)
                val splits = fileUrl.fileNameSplits
                // Names with fewer than four segments bypass computeGroupKey and stand alone under
                // their file name, where a same-named file replaces them.
                if (splits.size < 4) {
                    fileUrlMap[fileUrl.fileName] = arrayOf(urlAsset)
                    return@forEachIndexed
                }

                val (urlName, typeCode) =
                    computeGroupKey(meta.fileGroupIdentify, splits, meta.subMediaType, meta.isFileSplit, fileUrl)

                val oldUrlAssets: Array<UrlAsset?> = fileUrlMap[urlName] ?: emptyArray()
                // The slot index is keyFileGroupIndex * 4 plus the file's position in the sorted
                // group. Example: group index 2 and third file give 10. The returned array
                // replaces the stored one for this key.
                fileUrlMap[urlName] = UrlAsset.fillFiles(
                    meta.subMediaType,
                    meta.isFileSplit,
                    oldUrlAssets,
                    urlAsset,
                    typeCode,
                    meta.keyFileGroupIndex * 4 + index
                )
            }
        }

        val allMediaModels = ArrayList<MediaModel>()
        val rawFileList = mediaFiles.rawFiles ?: emptyList()
        val insDataList = mediaFiles.insDataFiles ?: emptyList()
        // fileUrlMap keeps insertion order, so models follow the order in which keys were first
        // created.
        fileUrlMap.forEach { (_, list) ->
            val safeUrlAsset = list.filterNotNull()
            if (safeUrlAsset.isEmpty()) return@forEach
            val pairs = safeUrlAsset.map { urlAsset ->
                getOrCreateFileUrl(urlAsset.url, cache) to urlAsset
            }
            val lrvPairs = pairs.filter { (fileUrl, _) -> fileUrl.isLrvVideo }
            val urlPairs = pairs.filter { (fileUrl, _) -> !fileUrl.isLrvVideo }
            val sortedUrls = urlPairs.map { (fileUrl, _) -> fileUrl }.toTypedArray()
            val sortedAssets = urlPairs.map { (_, urlAsset) -> urlAsset.asset as Asset }.toTypedArray()
            val sortedLrvUrls = lrvPairs.map { (fileUrl, _) -> fileUrl }.toTypedArray()
            val sortedLrvAssets = lrvPairs.map { (_, urlAsset) -> urlAsset.asset as Asset }.toTypedArray()
            val mediaModel = MediaModel()
            // When a key holds only LRV files, the model has empty urls and its assets are the LRV
            // assets. Otherwise assets line up with urls, and LRV assets are not kept.
            if (sortedUrls.isEmpty() && sortedLrvUrls.isNotEmpty()) {
                mediaModel.urls = emptyArray()
                mediaModel.lrvUrls = sortedLrvUrls
                mediaModel.assets = sortedLrvAssets
            } else {
                mediaModel.urls = sortedUrls
                mediaModel.lrvUrls = sortedLrvUrls
                mediaModel.assets = sortedAssets
            }
            // Raw files match on equal file name. With empty urls, as in the LRV-only case, no raw
            // or ins data files are attached.
            mediaModel.rawUrls = mediaModel.urls
                .flatMap { url -> rawFileList.filter { it.fileName == url.fileName } }
                .toTypedArray()
            mediaModel.insDataUrls =
                if (mediaModel.urls.isNotEmpty() && mediaModel.urls[0].isVideo && insDataList.isNotEmpty()) {
                    insDataList
                        .filter { mediaModel.urls[0].fileName == it.fileName.replace(SUFFIX_EDIT, "").replace(SUFFIX_SNAP, "") }
                        .toTypedArray()
                } else {
                    emptyArray()
                }
            allMediaModels.add(mediaModel)
        }
        // Live-photo models come after all others, and only when both video and image were found.
        // They receive no raw or ins data files.
        allMediaModels.addAll(liveImgMap.values.filter { it.urls.isNotEmpty() && it.livePhotoImgUrls.isNotEmpty() })
        return allMediaModels
    }

    fun convertExtraInfoAsset(cameraInfoMap: Map<String, ByteArray>): Map<String, ExtraInfoAsset> =
        cameraInfoMap.mapValues { (_, byte) -> AssetUtils.convert(byte) }.toMutableMap()

    fun alignAssetMap(
        assetHashMap: Map<String, ByteArray>,
        allUrlList: List<String>,
        rawUrlList: List<String>,
        insDataList: List<String>
    ): Map<String, ByteArray> {
        // An empty input map is returned as the same object. Otherwise only keys found in one of
        // the three lists survive. Example: keys a, b, c against lists holding a and c keep a and
        // c.
        if (assetHashMap.isEmpty()) return assetHashMap
        val allPaths = (allUrlList + rawUrlList + insDataList).toSet()
        if (allPaths.isEmpty()) return emptyMap()
        return assetHashMap.filterKeys { it in allPaths }
    }

    private fun getCameraUrlsFromRepresentativeFileUrl(
        allFileListMap: Map<String, List<KMPInsFileUrl>>,
        fileInfo: Pair<String, ExtraInfoAsset>,
        cache: IKMPInsFileUrlCache?,
    ): MediaModel {
        val fileUrl = getOrCreateFileUrl(fileInfo.first, cache)
        val isVideo = fileUrl.isVideo
        val splitCount = fileUrl.fileNameSplits.size
        // Only videos whose names have four to six segments are expanded to their fileKey
        // siblings: main videos and LRV proxies, each sorted by descending split3Value. If fileKey
        // is absent, both arrays are empty and the given file itself is not included. Anything
        // else yields just the given file.
        val (sortedUrls: Array<KMPInsFileUrl>, sortedLrvUrls: Array<KMPInsFileUrl>) = if (splitCount in 4..6 && isVideo) {
            allFileListMap[fileUrl.fileKey].orEmpty().let {
                val sortedUrls = it
                    .filter { f -> f.isMainVideo }
                    .sortedByDescending { f -> f.split3Value }
                    .toTypedArray()
                val sortedLrvUrls = it
                    .filter { f -> f.isLrvVideo }
                    .sortedByDescending { f -> f.split3Value }
                    .toTypedArray()
                sortedUrls to sortedLrvUrls
            }
        } else {
            arrayOf(fileUrl) to emptyArray()
        }
        return MediaModel().also {
            it.urls = sortedUrls
            it.lrvUrls = sortedLrvUrls
            // Every main url gets the representative's asset, and LRV urls get none.
            it.assets = Array(sortedUrls.size) { fileInfo.second }
        }
    }

    fun searchCameraMediaModels(
        assetHashMap: Map<String, ExtraInfoAsset>,
        allUrlList: List<KMPInsFileUrl>,
        rawUrlList: List<KMPInsFileUrl>,
        insDataList: List<KMPInsFileUrl>,
        cache: IKMPInsFileUrlCache?,
    ): List<MediaModel> {
        val noGroupMediaModels = ArrayList<MediaModel>()
        // Maps each fileKey to its sibling files, used to expand representatives and to find
        // live-photo proxies.
        val allFileListMap: Map<String, List<KMPInsFileUrl>> = allUrlList.groupBy { it.fileKey }
        val fileUrlMap: LinkedHashMap<String, Array<UrlAsset?>> = LinkedHashMap()
        val liveImgMap: LinkedHashMap<String, MediaModel> = LinkedHashMap()

        assetHashMap.forEach { (filePath, byteArray) ->
            val fileUrl = getOrCreateFileUrl(filePath, cache)
            // DNG entries are skipped; raw files return only through rawUrlList at the end.
            if (fileUrl.isDng) return@forEach

            val asset = byteArray as Asset

            val subMediaType = AssetUtils.getSubMediaType(asset)
            val fileGroupIdentify = AssetUtils.getFileGroupIdentify(asset)
            val fileGroupIndex = AssetUtils.getFileGroupIndex(asset)
            val isFileSplit = AssetUtils.getFileSplitType(asset) == 2

            if (AssetUtils.getFileSceneInfoType(asset) == AssetConstants.FileSceneInfoType.LIVE_PHOTO.value) {
                val keyFileUrl = getOrCreateFileUrl(filePath, cache)
                // 照片和视频是合并的
                val fileKey = keyFileUrl.fileKey
                // A live photo's image and video meet in one model by fileKey. The image fills the
                // livePhotoImg fields, and any other file fills urls and assets.
                val mediaModel = liveImgMap.getOrPut(fileKey) { MediaModel() }
                if (keyFileUrl.isImg) {
                    mediaModel.livePhotoImgUrls = arrayOf(keyFileUrl)
                    mediaModel.livePhotoImgAssets = arrayOf(byteArray)
                } else {
                    mediaModel.urls = arrayOf(keyFileUrl)
                    mediaModel.assets = arrayOf(byteArray)
                }
                return@forEach
            }

            // 需要拼接的文件
            if (isGroupMedia(subMediaType, isFileSplit)) {
                // Parts of one group share a key built from the group identify and sub type, so
                // entries from different paths merge into one slot array.
                val key = fileGroupIdentify + subMediaType
                var oldUrlAssets: Array<UrlAsset?> = fileUrlMap[key] ?: emptyArray()

                if (subMediaType == AssetConstants.SubMediaType.VIDEO_LOOPER_RECORD.value ||
                    subMediaType == AssetConstants.SubMediaType.VIDEO_DRIVING_RECORD.value ||
                    (isFileSplit)
                ) {
                    val cameraUrls = getCameraUrlsFromRepresentativeFileUrl(
                        allFileListMap,
                        filePath to byteArray,
                        cache,
                    )
                    // Main files go to slot fileGroupIndex * 4 + index, and LRV proxies go 2
                    // further. Example: fileGroupIndex 1 with two of each gives main slots 4 and 5
                    // and LRV slots 6 and 7. Every slot carries this entry's asset.
                    cameraUrls.urls.forEachIndexed { index, url ->
                        oldUrlAssets = UrlAsset.fillFiles(
                            subMediaType, isFileSplit, oldUrlAssets, UrlAsset(url.url, byteArray), "00",
                            fileGroupIndex * 4 + index
                        )
                    }
                    cameraUrls.lrvUrls.forEachIndexed { index, url ->
                        oldUrlAssets = UrlAsset.fillFiles(
                            subMediaType, isFileSplit, oldUrlAssets, UrlAsset(url.url, byteArray), "00",
                            fileGroupIndex * 4 + index + 2
                        )
                    }
                } else {
                    // Other group media add only this file, at slot fileGroupIndex.
                    oldUrlAssets = UrlAsset.fillFiles(
                        subMediaType, isFileSplit, oldUrlAssets, UrlAsset(filePath, byteArray), "00",
                        fileGroupIndex
                    )
                }
                fileUrlMap[key] = oldUrlAssets
            } else {
                // Ungrouped media become a model at once, ahead of every grouped or live-photo
                // model.
                noGroupMediaModels.add(getCameraUrlsFromRepresentativeFileUrl(allFileListMap, filePath to byteArray, cache))
            }
        }
        fileUrlMap.forEach { (_, list) ->
            val safeUrlAsset = list.filterNotNull().filter { it.url.isNotBlank() }
            if (safeUrlAsset.isEmpty()) return@forEach
            val sortedUrls = mutableListOf<KMPInsFileUrl>()
            val sortedLrvUrls = mutableListOf<KMPInsFileUrl>()
            val sortedAssets = mutableListOf<Asset>()
            // There is no LRV-only fallback here: proxies get no assets, and a slot array holding
            // only proxies yields empty urls, so it gets no raw or data files below.
            safeUrlAsset.forEach { urlAsset ->
                val fileUrl = getOrCreateFileUrl(urlAsset.url, cache)
                if (fileUrl.isLrvVideo) {
                    sortedLrvUrls.add(fileUrl)
                } else {
                    sortedUrls.add(fileUrl)
                    sortedAssets.add(urlAsset.asset)
                }
            }
            val mediaModel = MediaModel().also {
                it.urls = sortedUrls.toTypedArray()
                it.lrvUrls = sortedLrvUrls.toTypedArray()
                it.assets = sortedAssets.toTypedArray()
            }
            noGroupMediaModels.add(mediaModel)
        }

        // updateLrvUrlForLivePhoto
        liveImgMap.forEach { (path, lrvUrlAsset) ->
            val allMediaUrls = allFileListMap[path] ?: return@forEach
            // Keys here are fileKeys, so every LRV sibling is collected. A key missing from
            // allFileListMap keeps the model out of the result.
            lrvUrlAsset.lrvUrls = allMediaUrls.filter { it.isLrvVideo }.toTypedArray()
            // urls 永远只有一个，只是用 array 表示 optional
            // urls[0] 必不为空
            if (lrvUrlAsset.urls.isNotEmpty() && lrvUrlAsset.livePhotoImgUrls.isNotEmpty()) {
                noGroupMediaModels.add(lrvUrlAsset)
            }
        }

        // 插入 raw 和 data
        noGroupMediaModels.forEach { model ->
            if (model.urls.isEmpty()) return@forEach
            // Images and live files collect raw files of the same name, one list across all their
            // urls.
            if (model.urls[0].isImg || model.urls[0].isLive) {
                val realPaths = model.urls.flatMap { mediaUrl ->
                    rawUrlList.filter { mediaUrl.fileName == it.fileName }
                }.toTypedArray()
                model.rawUrls = realPaths.takeIf { it.isNotEmpty() } ?: emptyArray()
            }
            if (model.urls[0].isVideo) {
                // Videos collect ins data files whose names match the first url once _edit and
                // _snap are removed.
                val realDataPaths = insDataList.filter {
                    model.urls[0].fileName == it.fileName.replace(SUFFIX_EDIT, "").replace(SUFFIX_SNAP, "")
                }.toTypedArray()
                model.insDataUrls = realDataPaths.takeIf { it.isNotEmpty() } ?: emptyArray()
            }
        }
        return noGroupMediaModels
    }
}

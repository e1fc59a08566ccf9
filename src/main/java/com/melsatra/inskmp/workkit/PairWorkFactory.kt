/*
 * Builds WorkV2 instances for local, camera, USB and cloud sources and works out their usage tag.
 * Each builder drops blank urls, derives the usage from only the first url's file name and the
 * first asset, and then picks a WorkConfig variant. For camera, USB and cloud works it also
 * attaches an extra-load object, whose image downloader comes from the host dependency or else
 * from the built-in implementation. The camera location is inferred from url paths, and the USB
 * variant from the isUsbCamera flag.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.WorkInnerUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetUtils
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData
import com.melsatra.inskmp.editsdk.work.v2.cloud.CloudParser
import com.melsatra.inskmp.editsdk.work.v2.cloud.IRemoteImageCacheDownloader
import com.melsatra.inskmp.editsdk.work.v2.cloud.KMPCloudWorkExtraLoadV2
import com.melsatra.inskmp.editsdk.work.v2.cloud.RemoteImageCacheDownloaderImpl
import com.melsatra.inskmp.editsdk.work.v2.cloud.RemoteWorkImageCacheExtraLoadV2
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.WorkConfig
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo

object PairWorkFactory {
    /**
     * Per-call options; isTmp is forwarded to the remote image cache downloader, so camera and USB
     * works can use a temporary cache.
     */
    data class Options(
        var isTmp: Boolean = false,
    )

    /**
     * Suffixes matched case-insensitively by isVideo; lazy, so the array is built on first use.
     */
    val videoSuffixes by lazy {
        arrayOf(".mp4", ".insv", ".lrv")
    }
    private const val TAG_CAMERA = "[KmpWorkV2][Camera]"

    /**
     * 根据配置的url、资源类型、关联的Asset数据句柄构建作品配置
     * 空白url将被过滤
     * 不支持自动推断，不循环所有url解析数据，只用url[0]所对应作品的属性推断配置
     *
     * @param urls 文件路径，多个
     * @param assets 资源关联的句柄
     * @param isFmg 是否是FMG作品
     * @param workMetaData 作品元数据
     */
    fun createLocalWork(
        urls: Array<String>?,
        isFmg: Boolean? = null,
        assets: Array<out Asset?>? = null,
        workMetaData: WorkMetaData? = null,
    ): WorkV2 {
        // Blank or whitespace-only entries are removed, and a null array becomes an empty list, so
        // e.g. ["a.jpg", " "] yields one url; the same filtered list goes to both WorkV2 and
        // WorkConfig.
        val validUrls = urls?.filter { it.isNotBlank() } ?: emptyList()

        // Usage is null when no valid url remains; otherwise only url 0 and the raw assets index 0
        // decide it, so a null first asset is passed as null even if later assets exist.
        val usage = validUrls.getOrNull(0)
            ?.let { getWorkUsage(FileUtils.getFileUrlName(it, true), assets?.getOrNull(0)) }

        // isFmg may stay null and is passed through unchanged, and null assets are dropped before
        // they reach the config.
        return WorkV2(
            validUrls,
            WorkConfig.local(
                urls = validUrls,
                assets = assets?.filterNotNull(),
                isFmg = isFmg,
                usage = usage,
            ),
            workMetaData = workMetaData
        )
    }

    /**
     * 实例化传入资源为主资源的相机作品，
     * 根据url路径推断作品位于相机内部存储或SD卡
     */
    fun createCameraWork(
        httpPrefix: String?,
        urls: Array<String>?,
        netId: Long? = null,
        assets: Array<out Asset?>? = null,
        options: Options = Options(),
    ): WorkV2 {
        val validUrls = urls?.filter { it.isNotBlank() } ?: emptyList()
        // In the log below, -1 marks a null input array, which keeps it apart from an empty one.
        val assetNonNullCount = assets?.count { it != null } ?: 0
        LogUtil.i(
            TAG_CAMERA,
            "createCameraWork enter prefix=$httpPrefix, urlsIn=${urls?.size ?: -1}, urlsFiltered=${validUrls.size}, " +
                    "assets=${assets?.size ?: -1}, assetsNonNull=$assetNonNullCount, isTmp=${options.isTmp}, url0=${validUrls.firstOrNull()}"
        )

        // Derived the same way as in createLocalWork.
        val usage = validUrls.getOrNull(0)
            ?.let { getWorkUsage(FileUtils.getFileUrlName(it, true), assets?.getOrNull(0)) }

        val work = WorkV2(
            urls = validUrls,
            workConfig = when (inferCameraWorkLocation(validUrls)) {
                WorkLocation.CameraInternal -> {
                    WorkConfig.internalCamera(
                        urls = validUrls,
                        httpPrefix = httpPrefix,
                        netId = netId,
                        assets = assets?.filterNotNull(),
                        usage = usage,
                    )
                }

                else -> {
                    WorkConfig.sdCamera(
                        urls = validUrls,
                        httpPrefix = httpPrefix,
                        netId = netId,
                        assets = assets?.filterNotNull(),
                        usage = usage,
                    )
                }
            }
        ).apply {
            // Set after construction, so every camera work loads remote image cache data; isTmp
            // picks the temporary cache.
            workExtraLoad = RemoteWorkImageCacheExtraLoadV2(remoteImageCacheDownloader(options.isTmp))
        }
        LogUtil.i(
            TAG_CAMERA,
            "createCameraWork done urls=${validUrls.size}, location=camera, extraLoad=RemoteWorkImageCacheExtraLoadV2"
        )
        return work
    }

    // 优先使用宿主提供的下载器，否则使用内置实现
    private fun remoteImageCacheDownloader(isTmp: Boolean): IRemoteImageCacheDownloader {
        // The host downloader wins when it is non-null; otherwise a new built-in instance with the
        // same isTmp is created on each call.
        return INSKMPEditSDKMgr.dependency.getWorkDependency().getRemoteImageCacheDownloader(isTmp)
            ?: RemoteImageCacheDownloaderImpl(isTmp)
    }

    /**
     * 实例化传入资源为主资源的USB作品
     */
    fun createUsbWork(
        httpPrefix: String?,
        urls: Array<String>?,
        isUsbCamera: Boolean?,
        netId: Long? = null,
        assets: Array<out Asset?>? = null,
        options: Options = Options(),
    ): WorkV2 {
        val validUrls = urls?.filter { it.isNotBlank() } ?: emptyList()

        val usage = validUrls.getOrNull(0)
            ?.let { getWorkUsage(FileUtils.getFileUrlName(it, true), assets?.getOrNull(0)) }

        return WorkV2(
            urls = validUrls,
            workConfig = if (isUsbCamera == true) {
                WorkConfig.usbCamera(
                    urls = validUrls,
                    httpPrefix = httpPrefix,
                    netId = netId,
                    assets = assets?.filterNotNull(),
                    usage = usage,
                )
            } else {
                WorkConfig.usb(
                    urls = validUrls,
                    httpPrefix = httpPrefix,
                    netId = netId,
                    assets = assets?.filterNotNull(),
                    usage = usage,
                )
            }
        ).apply {
            // Same extra load as for camera works, so USB images also go through the remote image
            // cache.
            workExtraLoad = RemoteWorkImageCacheExtraLoadV2(remoteImageCacheDownloader(options.isTmp))
        }
    }

    /**
     * 创建对应的云端作品数据对象
     */
    fun createCloudWork(
        baseInfo: CloudMediaBaseInfo,
        isLrv: Boolean,
    ): IWorkV2 {
        // 创建 Parser，从 baseInfo 提取信息
        val dataParser = CloudParser(baseInfo, isLrv)

        // 如果有初始元数据，设置给 Parser（Parser 会懒加载解析）
        baseInfo.metadata?.takeIf { it.isNotEmpty() }?.let { metadata ->
            dataParser.setMetadataForLazyParse(metadata)
        }

        // 使用单一源配置：dataParser 同时作为元数据源和文件名源
        val config = WorkConfig.cloud(
            mediaId = baseInfo.mediaId,
            parser = dataParser,
            usage = getWorkUsage(baseInfo.mediaName ?: "", null),
        )

        // For example, three relation file names give three empty strings, and an empty name list
        // gives one.
        return WorkV2(
            // urls数据没有解析之前无法获取，通过dataParser的接口获取数量，至少为1
            urls = List(dataParser.getRelationFileNames().takeIf { it.isNotEmpty() }?.size ?: 1) { "" },
            workConfig = config,
        ).apply {
            // Usage is recomputed from the media name exactly as for the config, a null mediaId
            // becomes an empty string, and the downloader always uses the non-temporary cache.
            workExtraLoad = KMPCloudWorkExtraLoadV2(
                mediaId = baseInfo.mediaId ?: "",
                usage = getWorkUsage(baseInfo.mediaName ?: "", null),
                isLrv = isLrv,
                imageCacheDownloader = remoteImageCacheDownloader(false),
            )
        }
    }

    /**
     * Delegates to PlaceholderWork.create with the arguments unchanged.
     */
    fun createPlaceholderWork(
        workName: String,
        location: String,
        usage: String,
        workMetaData: WorkMetaData?
    ): IWorkV2 {
        return PlaceholderWork.create(workName, location, usage, workMetaData)
    }

    /**
     * Returns one of three tags. LIV_x.jpg without an MJPEG asset gives live_photo_image, while
     * LIV_x.mp4 skips the first branch and falls through. A name accepted by WorkInnerUtils.isLrv
     * gives lrv, and everything else gives main.
     */
    fun getWorkUsage(workName: String, inputAsset: Asset?): String {
        return when {
            // The LIV prefix check is case-sensitive, whereas the video suffix check is not.
            workName.startsWith("LIV") && !workName.isVideo() -> {
                // MJpeg 类型的动图按主资源处理
                if (inputAsset != null
                    && AssetUtils.getFileSceneInfoType(inputAsset)
                    == AssetConstants.FileSceneInfoType.LIVE_PHOTO_MJPEG.value
                ) {
                    "main"
                } else {
                    "live_photo_image"
                }
            }

            // Checked only after the LIV branch, so a non-video LIV name never reaches it.
            WorkInnerUtils.isLrv(workName) -> "lrv"

            else -> "main"
        }
    }

    private fun isInternalCameraWorkLocationByUrl(urls: List<String>): Boolean {
        // A plain substring test, so the marker may appear anywhere in any url.
        return urls.any { it.contains("/storage_internal/") }
    }

    private fun inferCameraWorkLocation(urls: List<String>): WorkLocation {
        return if (isInternalCameraWorkLocationByUrl(urls)) {
            WorkLocation.CameraInternal
        } else {
            WorkLocation.CameraSd
        }
    }

    /**
     * Case-insensitive suffix test, e.g. CLIP.MP4 and a.insv both match; it returns at the first
     * suffix that matches.
     */
    fun String.isVideo(): Boolean {
        videoSuffixes.forEach {
            if (this.endsWith(it, true)) {
                return true
            }
        }
        return false
    }
}

/*
 * Builds PlaybackParams for works whose media may come from cloud preview paths. A preview path
 * type is chosen from the requested quality type, or from the work's usage when no type is given.
 * That path's info list is then looked up in the parser's detail, and the first entry's video info
 * overrides the work's own metadata field by field. Render type, URLs, dual-stream and track
 * fields, cube-map info and stream protocol follow in order. Each falls back to the work and the
 * context when no path info was found.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.playback

import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.data.CubeMapInfo
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.RenderType
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cloud.CloudParser
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.IPlaybackParamsStrategy
import com.melsatra.inskmp.editsdk.work.v2.model.IWorkContext
import com.melsatra.inskmp.network.cloud.model.CloudPathInfoBean
import com.melsatra.inskmp.network.cloud.model.CloudPreviewPathType
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.fileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.metaDataRotateDegree
import com.melsatra.inskmp.editsdk.work.v2.urlsForPlay
import com.melsatra.inskmp.editsdk.work.v2.videoCodecName
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin

/**
 * getParser is invoked once per build, so each build sees whatever parser is current. A null
 * parser makes every field come from the work.
 */
internal class CloudPlaybackParamsBuilder(
    private val getParser: () -> CloudParser?,
) : IPlaybackParamsStrategy {

    override fun buildPlaybackParams(
        work: IWorkV2,
        context: IWorkContext,
        type: WorkUrlQualityType?,
        thumbnail: Boolean,
    ): PlaybackParams {
        val cloudParser = getParser()
        val usage = work.workUsage

        // 仅视频且 parser 存在时决策预览路径：有 type 按 type 映射，否则按 usage 映射
        val previewPathType = if (cloudParser == null || !work.isVideo()) {
            null
        } else if (type != null) {
            typeToPreviewPath(type, cloudParser.isCompressMedia)
        } else {
            usageToPreviewPath(usage)
        }

        // Only the first path info feeds the metadata, while the whole list is passed on for URL
        // resolution.
        val videoInfoList = previewPathType?.let { cloudParser?.detail?.paths?.get(it.key) }
        val videoPathInfo = videoInfoList?.firstOrNull()
        val videoInfo = videoPathInfo?.videoInfo
        val hasPathInfo = videoPathInfo != null

        return PlaybackParams().apply {
            // useDefaultInfo is true whenever no path info matched, meaning the fields below come
            // from the work.
            useDefaultInfo = !hasPathInfo
            originWidth = videoInfo?.width ?: work.widthOrigin
            originHeight = videoInfo?.height ?: work.heightOrigin
            fps = videoInfo?.videoFramerate ?: work.fps
            bitrate = videoInfo?.bitrate?.toInt() ?: context.playBitrate
            durationMs = videoInfo?.videoDurationMs ?: work.durationInMs.toDouble()

            // Step 1: renderType
            this.renderType = when {
                // A remote urlType takes priority over the work's own parse type when choosing the
                // render type.
                videoPathInfo?.urlType == "cubemap" -> RenderType.CUBE_MAP
                videoPathInfo?.urlType == "stitched_pano" -> RenderType.NO_STITCH_PANO
                else -> {
                    // originFileRenderParseType is preferred for WorkV2 instances. A null parse
                    // type leaves renderType null.
                    val parseType = (work as? WorkV2)?.originFileRenderParseType ?: work.fileRenderParseType
                    when (parseType) {
                        FileRenderParseType.EQUIRECTANGULAR_PANO -> RenderType.NO_STITCH_PANO
                        FileRenderParseType.DOUBLE_FISH_EYE_PANO,
                        FileRenderParseType.DOUBLE_HALF_FISH_EYE_PANO -> RenderType.STITCH_PANO
                        FileRenderParseType.FISH_EYE,
                        FileRenderParseType.WIDE_ANGLE -> RenderType.FISH_EYE
                        FileRenderParseType.PLANE -> RenderType.PLANE
                        FileRenderParseType.CTBIN -> RenderType.CTBIN
                        FileRenderParseType.CUBE_MAP -> RenderType.CUBE_MAP
                        null -> null
                    }
                }
            }

            // Step 2: urls 解析
            urls = resolveCloudUrls(work, cloudParser, videoInfoList, type, renderType)

            // Step 3: 基础属性
            isVideo = if (type != null) {
                // The remote isVideo is used only when an explicit quality type chose the path.
                // Usage-driven lookups always take the work's value.
                videoInfo?.isVideo ?: work.isVideo()
            } else {
                work.isVideo()
            }
            hasAudio = videoInfo?.hasAudio ?: work.hasAudio()
            // The audio track count always comes from the work, even when remote info exists.
            audioTrackCount = work.getAudioTrackCount()
            rotateDegree = videoInfo?.videoRotate ?: work.metaDataRotateDegree.toDouble()
            extraInfoPos = work.getExtraInfoPos()
            isPanoramaFormat = work.isPanoramaFormat()

            // Step 4: DualStream 修正
            if (hasPathInfo) {
                // PathInfo 存在：使用远端信息，单流
                this.isDualStream = false
                // With remote path info the stream is treated as one track in normal order,
                // whatever the work reports.
                videoTrackCount = 1
                videoTrackReverse = false
            } else {
                // PathInfo 不存在：降级到 work 自身信息
                this.isDualStream = isVideo && context.isDualStream
                videoTrackCount = when (work) {
                    is WorkV2 -> work.computeOriginVideoTrackCount()
                    else -> work.getVideoTrackCount()
                }
                videoTrackReverse = work.isVideoTrackReverse()
            }

            // Step 5: CubeMap 特有
            if (renderType == RenderType.CUBE_MAP && videoInfo != null) {
                cubeMapInfo = CubeMapInfo(
                    videoInfo.cubeWidthExtend ?: 0,
                    videoInfo.panoWidth ?: 0,
                    videoInfo.projectionType ?: 0,
                    videoInfo.width ?: 0,
                )
            }

            videoCodecName = videoInfo?.videoCodecName ?: work.videoCodecName
            // The protocol depends on usage and the parser, not on the requested quality type.
            streamMediaProtocolType = resolveStreamMediaProtocol(work, cloudParser, usage)
        }
    }

    // ─────────── 路径决策 ───────────

    /**
     * WorkUrlQualityType → CloudPreviewPathType
     * HIGH:     isCompressMedia 时走 PREVIEW，否则返回 null（原文件降级）
     * MIDDLE:   走 PREVIEW
     * LOW:      走 LRV
     * TIMELINE: 走 TIMELINE
     */
    private fun typeToPreviewPath(
        type: WorkUrlQualityType,
        isCompressMedia: Boolean,
    ): CloudPreviewPathType? {
        return when (type) {
            WorkUrlQualityType.HIGH -> {
                // HIGH on uncompressed media yields no path. videoInfoList stays null, so the URLs
                // fall back to originalUrlsForPlay and the metadata to the work.
                if (isCompressMedia) CloudPreviewPathType.PREVIEW else null
            }
            WorkUrlQualityType.MIDDLE -> CloudPreviewPathType.PREVIEW
            WorkUrlQualityType.LOW -> CloudPreviewPathType.LRV
            WorkUrlQualityType.TIMELINE -> CloudPreviewPathType.TIMELINE
        }
    }

    /**
     * workUsage → CloudPreviewPathType：
     * cloud_analyse → LRV（低分辨率分析）
     * cloud_preview → PREVIEW
     * cloud_timeline → TIMELINE
     * 其他 → null
     */
    private fun usageToPreviewPath(usage: String?): CloudPreviewPathType? {
        return when (usage) {
            "cloud_analyse" -> CloudPreviewPathType.LRV
            "cloud_preview" -> CloudPreviewPathType.PREVIEW
            "cloud_timeline" -> CloudPreviewPathType.TIMELINE
            else -> null
        }
    }

    // ─────────── URL 解析 ───────────

    /**
     * 降级链：
     * 1. 照片 / LivePhoto → urlsForPlay
     * 2. PathInfo 有 → isCompressMedia + HIGH 走 urlsForPlay；否则 localPath 优先（存在且有效），否则 url
     * 3. PathInfo 无 → originalUrlsForPlay
     */
    private fun resolveCloudUrls(
        work: IWorkV2,
        cloudParser: CloudParser?,
        videoPathList: List<CloudPathInfoBean>?,
        type: WorkUrlQualityType?,
        renderType: RenderType?,
    ): Array<String> {
        if (work.isPhoto() ||
            work.getFileSceneInfoType() == AssetConstants.FileSceneInfoType.LIVE_PHOTO.value
        ) {
            // Photos and live photos always play from urlsForPlay, even when cloud paths exist.
            return work.urlsForPlay ?: emptyArray()
        }

        if (!videoPathList.isNullOrEmpty()) {
            // isCompressMedia=true + HIGH：保持原降级语义
            if (cloudParser?.isCompressMedia == true &&
                type == WorkUrlQualityType.HIGH
            ) {
                val urlsForPlay = work.urlsForPlay ?: emptyArray()
                // CubeMap 类型特殊处理，只取 urls[0]
                if (renderType == RenderType.CUBE_MAP && urlsForPlay.isNotEmpty()) {
                    // A cube-map stream keeps only the first URL, so an array of 3 becomes an
                    // array of 1.
                    return arrayOf(urlsForPlay[0])
                }
                return urlsForPlay
            }

            // Each path prefers an existing local file over its remote url. mapNotNull drops a
            // path whose local file is unusable and whose url is null.
            return videoPathList.mapNotNull { pathInfo ->
                val localPath = pathInfo.localPath
                if (!localPath.isNullOrEmpty() && FileUtils.isExist(localPath)) {
                    localPath
                } else {
                    pathInfo.url
                }
            }.toTypedArray()
        }

        // An empty or absent path list ends on the work's original URLs, or an empty array.
        return work.originalUrlsForPlay ?: emptyArray()
    }

    /**
     * isPhoto → NORMAL
     * cloud_preview → PREVIEW 的 streamMediaProtocol == "dash" → DASH，否则 NORMAL
     * 其他 usage → NORMAL
     */
    private fun resolveStreamMediaProtocol(
        work: IWorkV2,
        cloudParser: CloudParser?,
        usage: String?,
    ): PlaybackParams.StreamMediaProtocol {
        if (work.isPhoto()) return PlaybackParams.StreamMediaProtocol.NORMAL
        // Even when MIDDLE selected PREVIEW, only the "cloud_preview" usage can produce DASH.
        if (usage != "cloud_preview") {
            return PlaybackParams.StreamMediaProtocol.NORMAL
        }
        // The PREVIEW path is read again directly, independent of the previewPathType chosen in
        // buildPlaybackParams, and only its first entry is checked.
        val previewPathInfo = cloudParser?.detail?.paths
            ?.get(CloudPreviewPathType.PREVIEW.key)
            ?.getOrNull(0)
        return if (previewPathInfo?.streamMediaProtocol == "dash") {
            PlaybackParams.StreamMediaProtocol.DASH
        } else {
            PlaybackParams.StreamMediaProtocol.NORMAL
        }
    }
}

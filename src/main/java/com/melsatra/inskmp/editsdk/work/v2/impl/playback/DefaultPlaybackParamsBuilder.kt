/*
 * Builds the PlaybackParams for one work by reading size, timing, tracks and rotation from the
 * work and its context. The main branch depends on whether the work is a cloud local proxy and a
 * quality type was passed; that combination picks the proxy size, a single-track layout and
 * cube-map info, and every other case uses the original file's tracks and dual-stream flags. The
 * render type comes straight from mapOriginalRenderType for thumbnails, and from
 * resolveOriginalRenderType otherwise, which applies cloud-specific overrides first.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.playback

import com.melsatra.inskmp.editsdk.work.data.CubeMapInfo
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.CloudVideoType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.RenderType
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.model.IPlaybackParamsStrategy
import com.melsatra.inskmp.editsdk.work.v2.model.IWorkContext
import com.melsatra.inskmp.editsdk.work.v2.assetInfo
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.fileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.heightOrigin
import com.melsatra.inskmp.editsdk.work.v2.metaDataRotateDegree
import com.melsatra.inskmp.editsdk.work.v2.metaDataRotateFromCameraPosture
import com.melsatra.inskmp.editsdk.work.v2.urlsForPlay
import com.melsatra.inskmp.editsdk.work.v2.widthOrigin

/**
 * Holds no state: every value is read from the work and context passed into each call.
 */
internal object DefaultPlaybackParamsBuilder : IPlaybackParamsStrategy {

    override fun buildPlaybackParams(
        work: IWorkV2,
        context: IWorkContext,
        type: WorkUrlQualityType?,
        thumbnail: Boolean
    ): PlaybackParams {
        val param = PlaybackParams()
        val isCloudLocalProxy = work.isCloudLocalProxy()
        // Any non-null quality type counts here, but only LOW also switches the origin size below.
        val isLocalQualityType = type != null

        param.useDefaultInfo = false

        if (isCloudLocalProxy && isLocalQualityType && type == WorkUrlQualityType.LOW) {
            // A failure while preparing the extra data is swallowed, so the size falls back to the
            // context values or to the 1024 by 512 defaults, for example 1024x512 when both
            // context fields are null.
            runCatching { work.prepareCloud1MbpsExtraData() }
            param.originWidth = context.cloud1MbpsWidth ?: 1024
            param.originHeight = context.cloud1MbpsHeight ?: 512
        } else {
            param.originWidth = work.widthOrigin
            param.originHeight = work.heightOrigin
        }

        param.fps = work.fps
        param.bitrate = context.playBitrate
        param.durationMs = work.durationInMs.toDouble()
        param.urls = work.urlsForPlay ?: emptyArray()
        param.isVideo = work.isVideo()
        param.hasAudio = work.hasAudio()
        param.audioTrackCount = work.getAudioTrackCount()
        param.isPanoramaFormat = work.isPanoramaFormat()
        // Thumbnails skip the cloud overrides and map the file's parse type directly.
        param.renderType = if (thumbnail) {
            mapOriginalRenderType(work.fileRenderParseType)
        } else {
            resolveOriginalRenderType(work, type, isCloudLocalProxy)
        }

        // A proxy played at a chosen quality is treated as one plain stream: not dual, one track,
        // not reversed.
        if (isLocalQualityType && isCloudLocalProxy) {
            param.isDualStream = false
            param.videoTrackCount = 1
            param.videoTrackReverse = false
            if (param.renderType == RenderType.CUBE_MAP) {
                val asset = work.assetInfo
                // Cube-map info is built from the asset only when both widths are present;
                // otherwise it is taken from the cloud video info, and when that is null too,
                // cubeMapInfo keeps the default it had from PlaybackParams().
                if (asset.panoWidth != null && asset.baseCubeWidthExtend != null) {
                    param.cubeMapInfo = CubeMapInfo(
                        asset.baseCubeWidthExtend ?: 0,
                        asset.panoWidth ?: 0,
                        3,
                        0
                    )
                } else {
                    work.getCloudVideoInfo()?.cubeMapInfo?.let { param.cubeMapInfo = it }
                }
            }
        } else {
            // Non-video works are never dual stream; for a video, a thumbnail also needs
            // thumbnailStitchType to differ from 2.
            param.isDualStream = if (param.isVideo) {
                if (!thumbnail) {
                    context.isDualStream
                } else {
                    context.isOriginalFileDualStream &&
                        context.thumbnailStitchType != 2
                }
            } else {
                false
            }
            param.videoTrackCount = work.getVideoTrackCount()
            param.videoTrackReverse = work.isVideoTrackReverse()
        }

        param.extraInfoPos = work.getExtraInfoPos()
        // The rotation source depends on isInstaMedia, and both sources are converted to Double.
        param.rotateDegree = (if (work.isInstaMedia()) {
            work.metaDataRotateFromCameraPosture
        } else {
            work.metaDataRotateDegree
        }).toDouble()
        param.videoCodecName = null
        param.streamMediaProtocolType = PlaybackParams.StreamMediaProtocol.NORMAL

        return param
    }

    /**
     * Checks run in a fixed order: LOW quality first, then the cloud video type, then bullet time.
     * A work that is not a cloud proxy falls straight through to the plain mapping.
     */
    private fun resolveOriginalRenderType(
        work: IWorkV2,
        urlQualityType: WorkUrlQualityType?,
        isCloudLocalProxy: Boolean
    ): RenderType? {
        if (isCloudLocalProxy) {
            val cloudVideoType = work.getCloudVideoType()
            val fileType = work.fileType
            if (urlQualityType == WorkUrlQualityType.LOW) {
                // At LOW quality a VR360 non-bullet-time work gets NO_STITCH_PANO whatever its
                // cloud video type is.
                return if (fileType == FileType.VR360 && !work.isBulletTime()) {
                    RenderType.NO_STITCH_PANO
                } else {
                    mapOriginalRenderType(work.fileRenderParseType)
                }
            }

            if (cloudVideoType == CloudVideoType.Eacubemap) {
                return RenderType.CUBE_MAP
            }
            if (cloudVideoType == CloudVideoType.StitchedPano) {
                return RenderType.NO_STITCH_PANO
            }
            // Reached only when the cloud type is neither Eacubemap nor StitchedPano.
            if (fileType == FileType.VR360 && work.isBulletTime()) {
                return RenderType.STITCH_PANO
            }
        }
        return mapOriginalRenderType(work.fileRenderParseType)
    }

    /**
     * The when is exhaustive over the enum, and a null parse type yields a null render type.
     */
    private fun mapOriginalRenderType(parseType: FileRenderParseType?): RenderType? {
        return when (parseType) {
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

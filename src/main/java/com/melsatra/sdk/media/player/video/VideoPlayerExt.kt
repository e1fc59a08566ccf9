/*
 * Converts the SDK's VideoPlayerParams into the pair of platform objects the player takes: one
 * describing the video source and rendering, the other describing playback behaviour. toPlatform
 * builds each half independently from the same input. The video half ends with a
 * SimpleSubPlaybackParamsProvider that holds the finished video params and reads its
 * low-resolution work lazily.
 */
package com.melsatra.sdk.media.player.video

import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.insta360.basemedia.ui.player.video.IPlayVideoParams
import com.melsatra.insta360.basemedia.ui.player.video.IVideoParams
import com.melsatra.insta360.basemedia.ui.player.video.SimplePlayVideoParams
import com.melsatra.insta360.basemedia.ui.player.video.SimpleVideoParams
import com.melsatra.sdk.media.api.common.RenderModel
import com.melsatra.sdk.media.api.common.StabType
import com.melsatra.sdk.media.api.params.VideoPlayerParams
import com.melsatra.sdk.media.player.NORMAL_CONSTRAINT
import com.melsatra.sdk.media.service.work.getBlendAngle
import com.melsatra.sdk.media.service.work.getColorAdjustEnabled
import com.melsatra.sdk.media.service.work.getOffsetData
import com.melsatra.sdk.media.service.work.getOffsetVersion
import com.melsatra.sdk.media.service.work.getStitchType
import kotlin.math.PI
import com.melsatra.inskmp.editsdk.work.v2.fileType

internal fun VideoPlayerParams.toPlatform(): Pair<IVideoParams, IPlayVideoParams> {
    val video = transformVideoParams(this)
    val play = transformPlayVideoParams(this)
    return video to play
}

private fun transformVideoParams(videoPlayerParams: VideoPlayerParams): IVideoParams {
    val videoParams = SimpleVideoParams(
        videoPlayerParams.workWrapper.mainWork as IWorkV2,
        videoPlayerParams.workWrapper.lrvWork as IWorkV2?
    )
    videoParams.cacheWorkThumbnailRootPath = videoPlayerParams.cacheWorkThumbnailRootPath
    videoParams.cacheCutSceneVideoPath = videoPlayerParams.cacheCutSceneRootPath
    videoParams.stabilizerCacheRootPath = videoPlayerParams.stabilizerCacheRootPath
    // A non-empty urlForAction overrides the source: the HIGH-quality params are taken and their
    // url list is replaced by that single url. Otherwise the main work's own playback params are
    // used.
    val playbackParams = if (videoPlayerParams.urlForAction.isNotEmpty()) {
        videoParams.getPlaybackParamByType(WorkUrlQualityType.HIGH)
            .apply {
                urls = arrayOf(videoPlayerParams.urlForAction)
            }
    } else {
        videoPlayerParams.workWrapper.mainWork.getPlaybackParams()
    }
    videoParams.updateAllPlaybackParams(playbackParams)
    videoParams.stitchType = videoPlayerParams.workWrapper.getStitchType(videoPlayerParams.isDynamicStitch)
    videoParams.setImageFusion(videoPlayerParams.isColorFusion)
    videoParams.screenRatio = videoPlayerParams.screenRatio
    videoParams.isDePurpleFilterOn = videoPlayerParams.isDePurpleFilterOn

    val fileType = videoPlayerParams.workWrapper.mainWork.fileType
    // VR360 files get fitMode 0, and every other file type gets 1.
    videoParams.fitMode = if (fileType == FileType.VR360) {
        0
    } else {
        1
    }
    // AUTO defers to the stabilization type recorded in the main work; any explicit choice passes
    // its native value through.
    videoParams.stabType =
        if (videoPlayerParams.stabType == StabType.AUTO) videoPlayerParams.workWrapper.mainWork.getStabType() else videoPlayerParams.stabType.nativeValue
    // Plane-stitch rendering always turns power-pano mode off; other render models follow the main
    // work's own flag.
    if (videoPlayerParams.renderModel == RenderModel.PLANE_STITCH) {
        videoParams.isPowerPanoMode = false
    } else {
        videoParams.isPowerPanoMode = videoPlayerParams.workWrapper.mainWork.isPowerPano
    }
    if (videoParams.isPowerPanoMode) {
        // The focus sensor picks the yaw: 1 turns the view by PI radians, 2 sets it to 0, and any
        // other value keeps whatever yaw the params already hold.
        val speedSensor = videoPlayerParams.workWrapper.mainWork.getFocusSensor()
        when (speedSensor) {
            1 -> {
                videoParams.powerPanoRotateYaw = PI.toFloat()
            }

            2 -> {
                videoParams.powerPanoRotateYaw = 0f
            }
        }
    }
    // Offset data, its version, color adjust and blend angle are all chosen by the same
    // offsetType.
    videoParams.offsetData = videoPlayerParams.workWrapper.getOffsetData(videoPlayerParams.offsetType)
    videoParams.offsetVersion = videoPlayerParams.workWrapper.getOffsetVersion(videoPlayerParams.offsetType)
    videoParams.isColorAdjustEnabled = videoPlayerParams.workWrapper.getColorAdjustEnabled(videoPlayerParams.offsetType)
    videoParams.blendAngleRad = videoPlayerParams.workWrapper.getBlendAngle(videoPlayerParams.offsetType)
    videoParams.constraint = NORMAL_CONSTRAINT
    videoParams.isColorPlusEnabled = videoPlayerParams.colorPlusEnable
    videoParams.colorPlusFilterIntensity = videoPlayerParams.colorPlusFilterIntensity
    // Both main and low-resolution streams are enabled on the source side; the caller's
    // isLrvEnable flag is carried separately as isEnableSubStreamPlay in the play params.
    videoParams.isEnableLrv = true
    videoParams.isEnableMain = true
    videoParams.subPlaybackParamsProvider=SimpleSubPlaybackParamsProvider(videoParams)
    return videoParams
}

private fun transformPlayVideoParams(videoPlayerParams: VideoPlayerParams): IPlayVideoParams {
    val playVideoParams = SimplePlayVideoParams()
    playVideoParams.renderModelType = videoPlayerParams.renderModel.nativeValue
    playVideoParams.loadingImageResId = videoPlayerParams.loadingImageResId
    playVideoParams.loadingBackgroundColor = videoPlayerParams.loadingBackgroundColor
    playVideoParams.isAutoPlayAfterPrepared = videoPlayerParams.isAutoPlayAfterPrepared
    playVideoParams.isLooping = videoPlayerParams.isLooping
    playVideoParams.isVideoHwaccelEnabled = videoPlayerParams.isVideoHwaccelEnabled
    playVideoParams.isGestureEnabled = videoPlayerParams.isGestureEnabled
    // 同开同关（支持 VideoPlayerParams 系统单独控制，内部同开同关）
    playVideoParams.isGestureHorizontalEnabled = videoPlayerParams.isGestureEnabled && videoPlayerParams.isGestureHorizontalEnabled
    playVideoParams.isGestureVerticalEnabled = videoPlayerParams.isGestureEnabled && videoPlayerParams.isGestureVerticalEnabled
    playVideoParams.isGestureZoomEnabled = videoPlayerParams.isGestureEnabled && videoPlayerParams.isGestureZoomEnabled

    playVideoParams.isWithSwitchingAnimation = videoPlayerParams.isWithSwitchingAnimation

    // 是否开启主画面和低分辨率双流播放
    playVideoParams.isEnableSubStreamPlay = videoPlayerParams.isLrvEnable
    // Sub-stream seeking is tied to whether the work is a camera file rather than to a caller
    // option.
    playVideoParams.isUseSubStreamSeek = videoPlayerParams.workWrapper.isCameraFile
    playVideoParams.isNeedSwitchBetweenMainAndSubStream = true
    playVideoParams.isResetViewAngleOnSeekComplete = false
    return playVideoParams
}

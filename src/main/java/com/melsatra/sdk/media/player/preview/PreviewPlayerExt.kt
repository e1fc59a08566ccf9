/*
 * Builds an audio-free video record parameter set. Width is rounded up to a multiple of 16 and
 * height to a multiple of 2 before use. The rest is fixed settings: flv container, planar
 * dual-fisheye stitching, H265 and the x264 encoder off, and preview-to-live off.
 */
package com.melsatra.sdk.media.player.preview

import com.melsatra.onestream.OneStreamPipeline
import com.melsatra.onestream.RenderWay

fun getRecordParam(
    width: Int,
    height: Int,
    fps: Int,
    bitrate: Int,
): OneStreamPipeline.RecordParam {
    val recordParam = OneStreamPipeline.RecordParam()
    var curWidth = width
    var curHeight = height
    // 宽度向上对齐到 16 的倍数，高度向上对齐到 2 的倍数
    if (curWidth % 16 != 0) {
        // For example, width 1080 gives 1080 % 16 = 8, so it becomes (67 + 1) * 16 = 1088, and
        // height 1921 becomes 1922.
        curWidth = (curWidth / 16 + 1) * 16
    }
    if (curHeight % 2 != 0) {
        curHeight = (curHeight / 2 + 1) * 2
    }
    recordParam.hasAudio = false
    recordParam.setVideoParam(curWidth, curHeight, fps, bitrate, "", "flv", RenderWay.DualFishEyeStitchingPlanar, 0)
    recordParam.networkid = -1
    // This is 60 seconds expressed in microseconds.
    recordParam.rtmpTcpTimeoutUs = 60 * 1000 * 1000
    recordParam.mCameraLivePendingVideoCount = 60
    recordParam.mPreviewToLive = false
    recordParam.mH265 = false //表示不使用H265编码
    recordParam.isSpherical = false
    recordParam.enableX264Encoder = false
    recordParam.x264Preset = "veryfast"

    return recordParam
}

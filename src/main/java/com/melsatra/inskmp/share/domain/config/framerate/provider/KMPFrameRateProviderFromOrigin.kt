package com.melsatra.inskmp.share.domain.config.framerate.provider

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getEffectiveFps
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.roundToInt

/**
 * Derives the export rates and the default from the work's effective source fps and camera type.
 */
class KMPFrameRateProviderFromOrigin(
    private val work: IPairWorkV2,
) : KMPModeFrameRateProvider() {

    override fun getSupportedFrameRateList(): List<Int> {
        val frameRate = work.getEffectiveFps()
        val cameraType = CameraType.getForType(work.getCameraType())
        LogUtil.d(TAG, "getSupportedFrameRateList() called, fps: $frameRate, cameraType: $cameraType")
        
        // These cameras, and any iOS run, keep high rates such as 100, 120, 200 and 240 in the
        // list; other cameras cap at 60, so source 240 gives [24, 30, 60].
        val frameRateList = when {
            cameraType == CameraType.IAC1 || cameraType == CameraType.IAC2 || cameraType == CameraType.IAC3
                    || cameraType == CameraType.TC4 || cameraType == CameraType.Z03 || cameraType == CameraType.Z05
                    || isIOS() -> {
                // The fps is rounded first, so 29.97 maps to 30 and 59.94 to 60. Rates not listed
                // fall back to [25, 30].
                when (frameRate.roundToInt()) {
                    24 -> arrayListOf(24)
                    25 -> arrayListOf(25)
                    48 -> arrayListOf(24, 48)
                    50 -> arrayListOf(25, 50)
                    60 -> arrayListOf(30, 60)
                    100 -> arrayListOf(25, 50, 100)
                    200 -> arrayListOf(25, 50, 100, 200)
                    120 -> arrayListOf(24, 30, 60, 120)
                    240 -> arrayListOf(24, 30, 60, 120, 240)
                    
                    // 15fps/30fps 只显示一个
                    15, 30 -> arrayListOf(30)
                    else -> arrayListOf(25, 30)
                }
            }
            else -> {
                when (frameRate.roundToInt()) {
                    // 原帧率支持多个帧率, 则返回有两个或者三个帧率
                    24 -> arrayListOf(24)
                    25 -> arrayListOf(25)
                    48 -> arrayListOf(24, 48)
                    50 -> arrayListOf(25, 50)
                    60 -> arrayListOf(30, 60)
                    100 -> arrayListOf(25, 50)
                    120 -> arrayListOf(24, 30, 60)
                    180 -> arrayListOf(30, 60)
                    200 -> arrayListOf(25, 50)
                    240 -> arrayListOf(24, 30, 60)
                    
                    // 15fps/30fps 只显示一个
                    15, 30 -> arrayListOf(30)
                    else -> arrayListOf(25, 30)
                }
            }
        }

        LogUtil.d(TAG, "getSupportedFrameRateList() = ${frameRateList.joinToString()}")
        return frameRateList
    }


    override fun getExportFrameRateDefault(): Int {
        val frameRate = work.getEffectiveFps()
        val cameraType = CameraType.getForType(work.getCameraType())
        // Math.rint rounds halves to the even neighbour, so 24.5 gives 24.
        var frameRateOrigin = Math.rint(frameRate).toInt()
        val fileType = work.getFileType()
        LogUtil.d(TAG, "getExportFrameRateDefault() called, frameRateOrigin: $frameRateOrigin, cameraType: $cameraType, fileType: ${fileType.name}, isTimeShift: ${work.isTimeShift()}")
        
        // The first match wins, so order matters. 100 and 200 hit the %100 rule and become 25. 60
        // is kept explicitly, otherwise the %30 rule would turn it into 30. 120, 180 and 240
        // become 30, and 48 becomes 24.
        when {
            // GO3 的 15fps 移动延时按 30fps 导出
            work.isTimeShift() && cameraType == CameraType.GO3 && frameRateOrigin == 15 -> {
                frameRateOrigin = 30
            }
            // 平面视频，以及 IAC1/IAC2 或不超过 60fps 的广角、鱼眼视频保持原帧率
            fileType == FileType.UNPANORAMA ||
                    ((fileType == FileType.WIDE_ANGLE || fileType == FileType.FISH_EYE)
                            && (cameraType == CameraType.IAC1 || cameraType == CameraType.IAC2  || frameRateOrigin  <= 60)) -> Unit
            frameRateOrigin % 100 == 0 -> frameRateOrigin = 25
            frameRateOrigin == 60 -> frameRateOrigin = 60
            frameRateOrigin % 50 == 0 -> frameRateOrigin = 50
            frameRateOrigin % 25 == 0 -> frameRateOrigin = 25
            frameRateOrigin % 30 == 0 -> frameRateOrigin = 30
            frameRateOrigin % 24 == 0 -> frameRateOrigin = 24
            else -> frameRateOrigin = 30
        }

        LogUtil.d(TAG, "getExportFrameRateDefault() = $frameRateOrigin")
        return frameRateOrigin
    }
    
    companion object {
        private const val TAG = "KMPFrameRateProviderFromOrigin"
    }
}

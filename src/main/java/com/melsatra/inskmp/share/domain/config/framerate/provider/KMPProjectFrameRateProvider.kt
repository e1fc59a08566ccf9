package com.melsatra.inskmp.share.domain.config.framerate.provider

import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.effectiveFps
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.roundToInt

/**
 * Frame-rate choices come only from video works; other works in workList are ignored. With no
 * video works, both members offer only 30.
 */
class KMPProjectFrameRateProvider(private val workList: List<IPairWorkV2>) : KMPModeFrameRateProvider() {
    
    private val videoWorkList = workList.filter { it.isVideo() }
    
    override val supportedFrameRateList: List<Int>
        get() {
            val defaultFrameRate = 30
            if (videoWorkList.isEmpty()) {
                return MutableList(1) { defaultFrameRate }
            }
            val firstWorkFrameRate: Double = videoWorkList.first().effectiveFps
            var isSameFps = true
            for (work in videoWorkList) {
                LogUtil.d(TAG, "[getExportFrameRateDefault] first work fps: ${work.effectiveFps}")
                // This is an exact Double comparison, so 29.97 and 30.0 count as different rates.
                // Any mismatch limits the choice to 30.
                if (work.effectiveFps != firstWorkFrameRate) {
                    isSameFps = false
                    break
                }
            }
            var allIac = true
            for (work in videoWorkList) {
                val cameraType =
                    CameraType.getForType(work.getCameraType())
                if (cameraType != CameraType.IAC1 && cameraType != CameraType.IAC2 && cameraType != CameraType.IAC3) {
                    allIac = false
                    break
                }
            }
            var allX4BulletOnIos = true
            for (work in videoWorkList) {
                val cameraType = CameraType.getForType(work.getCameraType())
                if (cameraType == CameraType.X4 && work.isBulletTime() && isIOS()) continue
                allX4BulletOnIos = false
                break
            }
            return if (isSameFps) {
                // Rounding maps near rates to the cases below, e.g. 59.94 becomes 60. Rates with
                // no case offer 25 and 30. roundToInt throws on NaN.
                when (firstWorkFrameRate.roundToInt()) {
                    24 -> {
                        arrayListOf(24, defaultFrameRate)
                    }
                    25 -> {
                        arrayListOf(25, defaultFrameRate)
                    }
                    30 -> {
                        arrayListOf(defaultFrameRate)
                    }
                    50 -> {
                        arrayListOf(25, defaultFrameRate, 50)
                    }
                    60 -> {
                        arrayListOf(defaultFrameRate, 60)
                    }
                    100 -> {
                        if (allIac) arrayListOf(25, defaultFrameRate, 50, 100) else arrayListOf(25, defaultFrameRate, 50)
                    }
                    120 -> {
                        // 120 is offered only when every work is IAC or the platform is iOS.
                        if (allIac) arrayListOf(24, defaultFrameRate, 60, 120) else if (isIOS()) arrayListOf(24, defaultFrameRate, 60, 120) else arrayListOf(24, defaultFrameRate, 60)
                    }
                    180 -> {
                        if (allIac) arrayListOf(25, defaultFrameRate) else arrayListOf(defaultFrameRate, 60)
                    }
                    200 -> {
                        if (allIac) arrayListOf(25, defaultFrameRate, 50, 100, 200) else arrayListOf(25, defaultFrameRate, 50)
                    }
                    240 -> {
                        // 240 is offered only when every work is IAC. 120 is also offered when
                        // every work is an X4 bullet-time clip on iOS.
                        if (allIac) arrayListOf(24, defaultFrameRate, 60, 120, 240) else if (allX4BulletOnIos) arrayListOf(24, defaultFrameRate, 60, 120) else arrayListOf(24, defaultFrameRate, 60)
                    }
                    48 -> {
                        arrayListOf(24, defaultFrameRate, 48)
                    }
                    15 -> {
                        arrayListOf(defaultFrameRate)
                    }
                    else -> {
                        arrayListOf(25, defaultFrameRate)
                    }
                }
            } else {
                MutableList(1) { defaultFrameRate }
            }
        }
    
    override fun getExportFrameRateDefault(): Int {
        val defaultFrameRate = 30
        if (videoWorkList.isEmpty()) {
            return defaultFrameRate
        }
        val firstWorkFrameRate: Double = videoWorkList.first().effectiveFps
        var isSameFps = true
        for (work in videoWorkList) {
            LogUtil.d(TAG, "[getExportFrameRateDefault] first work fps: ${work.effectiveFps}")
            if (work.effectiveFps != firstWorkFrameRate) {
                isSameFps = false
                break
            }
        }
        if (!isSameFps) return defaultFrameRate
        // rint rounds ties to even, so 24.5 gives 24 here, while roundToInt above gives 25.
        val firstWorkFrameRateInt = Math.rint(firstWorkFrameRate).toInt()
        val firstWorkCameraType = CameraType.getForType(videoWorkList.first().getCameraType())
        var isSameCamera = true
        for (work in videoWorkList) {
            val cameraType = CameraType.getForType(work.getCameraType())
            if (firstWorkCameraType != cameraType) {
                isSameCamera = false
                break
            }
        }
        var allTimeshift = true
        for (work in videoWorkList) {
            if (!work.isTimeShift()) {
                allTimeshift = false
                break
            }
        }
        var allUnpanorama = true
        for (work in videoWorkList) {
            if (work.getFileType() != FileType.UNPANORAMA) {
                allUnpanorama = false
                break
            }
        }
        var allWideAngle = true
        for (work in videoWorkList) {
            if (work.getFileType() != FileType.WIDE_ANGLE) {
                allWideAngle = false
                break
            }
        }
        var allFishEye = true
        for (work in videoWorkList) {
            if (work.getFileType() != FileType.FISH_EYE) {
                allFishEye = false
                break
            }
        }
        // These shortcuts keep the native rate and apply only when every work has the same camera
        // type.
        if (isSameCamera) {
            if (allTimeshift && firstWorkCameraType == CameraType.GO3 && firstWorkFrameRateInt == 15) {
                return 30
            }
            if (allUnpanorama) {
                return firstWorkFrameRateInt
            }
            // Wide-angle or fish-eye works keep rates above 60 only on IAC cameras.
            if ((allWideAngle || allFishEye) && (firstWorkCameraType == CameraType.IAC1 || firstWorkCameraType == CameraType.IAC2 || firstWorkCameraType == CameraType.IAC3 || firstWorkFrameRateInt <= 60)) {
                return firstWorkFrameRateInt
            }
        }
        // The order matters. 100 and 200 must give 25 before the %50 test, and 60 must be caught
        // before %30 turns it into 30. For example, 120 and 240 give 30, 150 gives 50, 48 gives
        // 24, and 15 falls through to 30.
        if (firstWorkFrameRateInt % 100 == 0) {
            return 25
        } else if (firstWorkFrameRateInt == 60) {
            return 60
        } else if (firstWorkFrameRateInt % 50 == 0) {
            return 50
        } else if (firstWorkFrameRateInt % 25 == 0) {
            return 25
        } else if (firstWorkFrameRateInt % 30 == 0) {
            return 30
        } else {
            if (firstWorkFrameRateInt % 24 == 0) {
                return 24
            }
        }
        return defaultFrameRate
    }
    
    companion object {
        private const val TAG = "KMPProjectFrameRateProvider"
    }
}

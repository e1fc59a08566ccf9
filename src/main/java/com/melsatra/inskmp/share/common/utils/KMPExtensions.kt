/*
 * Decides export-related questions about clip stream parameters and paired works. isEdited checks
 * a long ordered list of edit conditions and returns true at the first match, logging which one
 * matched; since every branch but the last returns true, the order only changes the logged reason.
 * isForceBlockDenoise depends on needCheckDenoiseDataBeforeExport, and
 * shouldIOSFallbackFromOriginTo1080P applies a chain of early-return checks to resolution, fps,
 * bitrate, camera type, slow motion and codec. Several checks always give false on iOS because of
 * isIOS() guards.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.heightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.widthResolutionSafe
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.durationInMs
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.bitrate
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.slowMotionType
import com.melsatra.inskmp.editsdk.work.v2.starModeType
import com.melsatra.inskmp.editsdk.work.v2.videoCodecName

/**
 * Debug log tag used by every branch of isEdited.
 */
private const val TAG_IS_EDITED = "IClipEditMetaData_isEdited"

/**
 * Passing ignoreInCameraBaseGate = true skips only the first check, so a clip that is not
 * stabilized in camera can still come out unedited when nothing else is set.
 */
fun KMPClipStreamParams.isEdited(ignoreInCameraBaseGate: Boolean = false): Boolean {
    val isStabilizedInCamera = work.isStabilizedInCamera()
    val isInstaMedia = work.isInstaMedia()
    val fileType = work.fileType
    // takeUnless gives null on iOS, which the elvis operator turns into false, so the looper,
    // split-file and driving-record checks never fire there.
    val isLooperVideo = work.isLooperVideo().takeUnless { isIOS() } ?: false
    val isSplitFileVideo = work.isSplitFileVideo().takeUnless { isIOS() } ?: false
    val isDrivingRecordVideo = work.isDrivingRecordVideo().takeUnless { isIOS() } ?: false

    // -1.0 marks an unset trim bound
    val trimOn = trim.let {
        // Trim counts as on when start is set and nonzero, or end is set and not exactly the full
        // duration; for an 8000 ms clip, start 0.0 and end 8000.0 gives false, while end 5000.0
        // gives true.
        when {
            (it.start != -1.0 && it.start != 0.0)
                    || (it.end != -1.0 && it.end != work.durationInMs.toDouble()) -> true

            else -> false
        }
    }
    // Only positive degrees count, so a negative rotateDegreeContent never makes the rotate branch
    // true.
    val rotateContentOn = rotateDegreeContent > 0
    val duckVolumeData = duckVolumeInfo.duckVolumeData

    return when {
        // This check fires when the clip is not stabilized in camera and is either insta media or
        // any file type other than UNPANORAMA.
        !ignoreInCameraBaseGate && !isStabilizedInCamera && (isInstaMedia || fileType != FileType.UNPANORAMA) -> {
            LogUtil.d(
                TAG_IS_EDITED,
                "isEdited: true (Base condition mismatch: isStabilizedInCamera=$isStabilizedInCamera, isInstaMedia=$isInstaMedia, fileType=$fileType)"
            )
            true
        }
        speedSectionList.isNotEmpty() -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (speedSectionList is not empty)")
            true
        }
        !StyleFilterOriginal.isDefaultName(styleFilter.filterName) -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (styleFilter is not Original)")
            true
        }
        isCartoonFilterOn -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (CartoonFilter is on)")
            true
        }
        lutFilter != LutFilterOriginal.getInstance() -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (lutFilter is not Original)")
            true
        }
        isTiltShiftFilterOn -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (TiltShiftBlurFilter is on)")
            true
        }
        beautyParams.hasData() -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (beautyParams has data)")
            true
        }
        underWaterColorRestorationFilter != UnderWaterColorRestorationFilterOriginal -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (underWaterColorRestorationFilter is not Original)")
            true
        }
        underwater3FilterData.styleBinPath.isNotEmpty() -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (underwater3FilterData is not null)")
            true
        }
        colorPlusEnabled -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (ColorPlus is enabled)")
            true
        }
        ltmFilterEnabled -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (LTM2 is enabled)")
            true
        }
        rotateDegreeContent != 0 && rotateContentOn -> {
            LogUtil.d(
                TAG_IS_EDITED,
                "isEdited: true (RotateContent mismatch: degree=$rotateDegreeContent, enabled=$rotateContentOn)"
            )
            true
        }
        isLooperVideo -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (isLooperVideo is true)")
            true
        }
        verticalMirrorFilterOn -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (VerticalMirrorFilter is on)")
            true
        }
        horizontalMirrorFilterOn -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (HorizontalMirrorFilter is on)")
            true
        }
        // This is an exact float comparison, so any volume other than exactly 1F counts as an
        // edit.
        sourceVolume != 1F -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (sourceVolume=$sourceVolume != 1.0)")
            true
        }
        adjustColorParams != AdjustColorParams.getNoneParams() -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (adjustColorParams is modified)")
            true
        }
        motionLapseJsonPath.isNotEmpty() -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (motionLapseJsonPath is not empty)")
            true
        }
        // A null duck volume value and an empty one are both treated as unedited.
        duckVolumeData != null && !duckVolumeData.isEmpty() -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (duckVolumeData is present)")
            true
        }
        viewDecorationList.isNotEmpty() -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (viewDecorationList is not empty)")
            true
        }
        isSplitFileVideo -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (isSplitFileVideo is true)")
            true
        }
        // Motion blur counts only when it is switched on and its intensity is nonzero.
        isMotionBlurFilterOn && motionBlurIntensity != 0F -> {
            LogUtil.d(
                TAG_IS_EDITED,
                "isEdited: true (MotionBlur mismatch: isMotionBlur=$isMotionBlurFilterOn, intensity=$motionBlurIntensity)"
            )
            true
        }
        // Trim is ignored on iOS even when trimOn is true.
        trimOn && !isIOS() -> {
            LogUtil.d(
                TAG_IS_EDITED,
                "isEdited: true (Trim modified: start=${trim.start}, end=${trim.end}, duration=${work.durationInMs})"
            )
            true
        }
        rollCorrect != 0.0 -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (rollCorrect=$rollCorrect != 0.0)")
            true
        }
        isDrivingRecordVideo -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (isDrivingRecordVideo is true)")
            true
        }
        firstAudioTrackWeight != 1.0 -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (firstAudioTrackWeight=$firstAudioTrackWeight != 1.0)")
            true
        }
        isNumberPlateBlurringOn -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: true (isNumberPlateBlurringOn is true)")
            true
        }
        else -> {
            LogUtil.d(TAG_IS_EDITED, "isEdited: false (All checks passed)")
            false
        }
    }
}

/**
 * Returns false without looking at blockDenoiseEnabled or the ISO pairs unless the work needs a
 * denoise check; otherwise it needs both the flag and at least one pair.
 */
fun KMPClipStreamParams.isForceBlockDenoise(isoPairs: List<KMPBlockDenoiseUtils.SrcTimeMsISOPair>): Boolean {
    val needCheckDenoiseDataBeforeExport = work.needCheckDenoiseDataBeforeExport()
    if (!needCheckDenoiseDataBeforeExport) return false
    return this.blockDenoiseEnabled && isoPairs.isNotEmpty()
}

fun IPairWorkV2.isInCameraStarLapseVideo(): Boolean {
    return starModeType == StarModeType.STAR_LAPSE_VIDEO
}

/**
 * True only for GO3S works that are UNPANORAMA or stabilized in camera.
 */
fun IPairWorkV2.needCheckDenoiseDataBeforeExport():Boolean{
    return  CameraType.getForType(this.cameraType) == CameraType.GO3S &&
            (this.fileType == FileType.UNPANORAMA || this.isStabilizedInCamera())
}

/**
 * True only for iOS videos that have two or more audio tracks.
 */
fun IPairWorkV2.isIOSMultiAudioTrackVideo(): Boolean {
    if (!isIOS()) return false
    if (!isVideo()) return false
    return getAudioTrackCount() >= 2
}

/**
 * Only iOS videos stabilized in camera whose longer side is 3800 to 4099 pixels can reach the
 * later checks; everything else returns false.
 */
fun IPairWorkV2.shouldIOSFallbackFromOriginTo1080P(): Boolean {
    if (!isIOS()) return false
    if (!isVideo()) return false
    if (!isStabilizedInCamera()) return false

    val workV2 = this as IWorkV2
    val maxResolution = maxOf(workV2.widthResolutionSafe, workV2.heightResolutionSafe)
    // The ..< range leaves out 4100, so 3840x2160 gives 3840, which is in range, while 5760 is
    // not.
    val inHighResolutionRange = maxResolution in 3800..<4100
    if (!inHighResolutionRange) return false

    // Converts bitrate to Mbps with 1024*1024; for example, 180,000,000 gives about 171, which is
    // above 170 and so returns true.
    val bitrateMbps = bitrate / (1024 * 1024)
    // High frame rate or high bitrate always falls back
    val isUpTo90FpsAndLowBitrate = !(fps > 90.0) && bitrateMbps <= 170
    if (!isUpTo90FpsAndLowBitrate) return true

    // For clips at or below 90 fps and 170 Mbps, fallback needs all three: an IAC1–IAC3 camera,
    // in-camera slow motion and H.264.
    val isIAC = when (CameraType.getForType(cameraType)) {
        CameraType.IAC1,
        CameraType.IAC2,
        CameraType.IAC3 -> true
        else -> false
    }
    val isSlowMotion = slowMotionType == AssetConstants.SlowMotionType.IN_CAMERA
    // A null codec name matches none of the H.264 patterns, so such clips never fall back here.
    val normalizedVideoCodec = videoCodecName?.lowercase().orEmpty()
    // Matches "h264" or "h.264" anywhere in the lowercased name, or the exact names "avc" or
    // "avc1".
    val isH264 = normalizedVideoCodec.contains("h264") ||
        normalizedVideoCodec.contains("h.264") ||
        normalizedVideoCodec == "avc" ||
        normalizedVideoCodec == "avc1"

    return isIAC && isSlowMotion && isH264
}

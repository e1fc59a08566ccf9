package com.melsatra.sdk.media.service.work

import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.asset.bmg.OffsetConvertOptions
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.cameraType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.torchType
import com.melsatra.inskmp.editsdk.work.v2.widthDimension
import com.melsatra.sdk.media.api.common.OffsetType
import com.melsatra.sdk.media.api.work.WorkWrapper

/**
 * Returns 0 whenever dynamic stitching is off, without looking at the work. Otherwise it returns 2
 * when the main work's lens type is 62 and 1 for any other lens type, so the result is always 0, 1
 * or 2.
 */
fun WorkWrapper.getStitchType(isDynamicStitchOn: Boolean): Int {
    if (!isDynamicStitchOn) return 0
    return if (mainWork.getCameraLensType() == 62) 2 else 1
}

/**
 * True only when all four checks on the main work hold: the camera resolves to X5, it is a super
 * video, fps is strictly below 60, and origin width is at least 2720. For example, 60 fps fails
 * even at width 2720.
 */
fun WorkWrapper.isX5SuperHighDenoise(): Boolean {
    return CameraType.getForType(mainWork.cameraType) == CameraType.X5 &&
            mainWork.isSuperVideo() && mainWork.getFps() < 60 && mainWork.getWidthOrigin() >= 2720
}

/**
 * Only the camera type differs from isX4SelfieInApp4K below. The width dimension must equal 5120
 * exactly.
 */
fun WorkWrapper.isX5SelfieInApp4K(): Boolean {
    return CameraType.getForType(mainWork.cameraType) == CameraType.X5 &&
            mainWork.torchType == TorchType.SELFIE_IN_APP&&
            mainWork.widthDimension == 5120
}

/**
 * Both X4 and X5 camera types pass. Origin width must fall in the inclusive range 7680 to 11263,
 * so 11263 is true and 11264 is false. Non-video works are always false.
 */
val WorkWrapper.isX4LensBetween8kAnd11kVideo: Boolean
    get() {
        val type = CameraType.getForType(mainWork.cameraType)
        if (mainWork.isVideo) {
            when (type) {
                CameraType.X5, CameraType.X4 -> return mainWork.getWidthOrigin() >= 7680 && mainWork.getWidthOrigin() <= 11263
                else -> {}
            }
        }
        return false
    }

/**
 * Non-video works and any camera other than X5 fall through to false. Only an origin width of
 * exactly 5760 returns true.
 */
fun WorkWrapper.isX5Lens5KVideo(): Boolean {
    val type = CameraType.getForType(mainWork.cameraType)
    if (mainWork.isVideo) {
        when (type) {
            CameraType.X5 -> return mainWork.getWidthOrigin() == 5760
            else -> {}
        }
    }
    return false
}

/**
 * Exact match on an origin width of 3840, so 3839 or 3841 give false.
 */
fun WorkWrapper.isX5Lens4KVideo(): Boolean {
    val type = CameraType.getForType(mainWork.cameraType)
    if (mainWork.isVideo) {
        when (type) {
            CameraType.X5 -> return mainWork.getWidthOrigin() == 3840
            else -> {}
        }
    }
    return false
}

/**
 * Uses only the video flag and origin width, with no camera-type test. Any video at least 7680
 * wide qualifies.
 */
val WorkWrapper.isTimeLapse8kVideo: Boolean
    get() {
        return mainWork.isVideo && mainWork.getWidthOrigin() >= 7680
    }

/**
 * Compares getWidthDimension() rather than origin width, and requires exactly 4608.
 */
fun WorkWrapper.isX4SuperVideo4K(): Boolean {
    return CameraType.getForType(mainWork.cameraType) == CameraType.X4 &&
            mainWork.isSuperVideo() && mainWork.getWidthDimension() == 4608
}

/**
 * Tests height resolution rather than width, requiring exactly 2720. The fps bound is inclusive,
 * so 30 fps passes and 31 fails.
 */
fun WorkWrapper.isX4SuperVideo2KUnder30fps(): Boolean {
    return CameraType.getForType(mainWork.cameraType) == CameraType.X4 &&
            mainWork.isSuperVideo() &&
            mainWork.getHeightResolution() == 2720 && mainWork.getFps() <= 30
}

fun WorkWrapper.isX4SelfieInApp4K(): Boolean {
    return CameraType.getForType(mainWork.cameraType) == CameraType.X4 &&
            mainWork.torchType == TorchType.SELFIE_IN_APP&&
            mainWork.widthDimension == 5120
}

/**
 * Both bounds are inclusive: an X4 UNPANORAMA file that is 3840 wide at 60 fps is true.
 */
fun WorkWrapper.isX4CommonOrLoopNoDenoise(): Boolean {
    return CameraType.getForType(mainWork.cameraType) == CameraType.X4 &&
            mainWork.fileType == FileType.UNPANORAMA &&
            mainWork.getWidthResolution() <= 3840 && mainWork.getFps() <= 60
}

/**
 * Same shape as isX5Lens5KVideo but for X4, with an exact origin width of 5760.
 */
fun WorkWrapper.isX4Lens5k30FpsVideo(): Boolean {
    val type = CameraType.getForType(mainWork.cameraType)
    if (mainWork.isVideo) {
        when (type) {
            CameraType.X4 -> return mainWork.getWidthOrigin() == 5760
            else -> {}
        }
    }
    return false
}

/**
 * Applies to any work, video or not, and uses an 8000 threshold rather than the 7680 used by the
 * checks above.
 */
fun WorkWrapper.isAbove8k(): Boolean = mainWork.getWidthOrigin() >= 8000

/**
 * Builds a fresh OffsetConvertOptions, sets at most one flag from the type, and hands it to the
 * main work's converter. Paired types share a flag, for example PROTECTOR_FASTEN and PROTECTOR_S.
 * ORIGINAL leaves every flag at its default.
 */
fun WorkWrapper.getOffsetData(type: OffsetType): OffsetData {
    return mainWork.getConvertOffsetData(OffsetConvertOptions().apply {
        when (type) {
            OffsetType.PROTECTOR_FASTEN, OffsetType.PROTECTOR_S ->
                enableProtectiveShell = true

            OffsetType.DIVING_WATER ->
                enableDivingWater = true

            OffsetType.DIVING_AIR ->
                enableDivingAir = true

            OffsetType.WATERPROOF ->
                enableWaterProof = true

            OffsetType.PROTECTOR_ADHERE, OffsetType.PROTECTOR_A ->
                enableProtectiveShellSphere = true

            OffsetType.DIVING_INVISIBLE_WATER ->
                enableDivingWaterV2 = true

            OffsetType.DIVING_INVISIBLE_AIR ->
                enableDivingAirV2 = true

            OffsetType.PROTECTOR_AS_AVERAGE ->
                enableAverageShell = true

            OffsetType.ORIGINAL -> {
                // do nothing
            }
        }
    })
}

/**
 * Returns 1 only for a non-ORIGINAL type on an X3, X4 or X5 camera. For example, ORIGINAL on X4
 * gives 6, and any type on another camera also gives 6.
 */
fun WorkWrapper.getOffsetVersion(type: OffsetType): Int {
    val cameraType = CameraType.getForType(mainWork.cameraType)
    return if (type != OffsetType.ORIGINAL &&
        (cameraType == CameraType.X3 || cameraType == CameraType.X4 || cameraType == CameraType.X5)
    ) 1 else 6
}

/**
 * The result is in radians through FovDistanceUtils. The fasten, adhere and diving types always
 * get 4 degrees, while the S, A and average protector types get 4 degrees on X3 and 3 degrees
 * elsewhere. Every other type, including ORIGINAL and WATERPROOF, returns -1.
 */
fun WorkWrapper.getBlendAngle(type: OffsetType): Float {
    return when (type) {
        OffsetType.PROTECTOR_FASTEN,
        OffsetType.DIVING_WATER,
        OffsetType.DIVING_AIR,
        OffsetType.PROTECTOR_ADHERE,
        OffsetType.DIVING_INVISIBLE_WATER,
        OffsetType.DIVING_INVISIBLE_AIR -> FovDistanceUtils.toRadians(4f)

        OffsetType.PROTECTOR_S,
        OffsetType.PROTECTOR_A,
        OffsetType.PROTECTOR_AS_AVERAGE ->
            if (CameraType.getForType(mainWork.cameraType) == CameraType.X3) FovDistanceUtils.toRadians(
                4f
            )
            else FovDistanceUtils.toRadians(3f)

        else -> -1f
    }
}

/**
 * Only these camera and type pairs return true: ONEX with WATERPROOF, ONEX2 with PROTECTOR_FASTEN,
 * and AKIKO, ONERS or DRONE with PROTECTOR_FASTEN when the lens type is 0x21. Every other
 * combination is false.
 */
fun WorkWrapper.getColorAdjustEnabled(type: OffsetType): Boolean {
    return when (CameraType.getForType(mainWork.cameraType)) {
        CameraType.ONEX -> type == OffsetType.WATERPROOF

        CameraType.AKIKO,
        CameraType.ONERS,
        CameraType.DRONE ->
            type == OffsetType.PROTECTOR_FASTEN && mainWork.getCameraLensType() == 0x21

        CameraType.ONEX2 -> type == OffsetType.PROTECTOR_FASTEN
        else -> false
    }
}

/*
 * Exposes media metadata of IWorkV2 and IPairWorkV2 as Kotlin properties and derives from it
 * classification predicates (capture mode, camera model, resolution tier, panorama layout),
 * display sizes, time values, label strings and storage-location lookups. Most properties forward
 * to a getter on the receiver. The predicates combine those values with CameraType from
 * cameraTypeObj(), FileType and FileRenderParseType. Pair-work helpers fetch one entry per
 * WorkLocation through getWork with the "main" key, check its validity, and build remote and
 * source decisions from those checks. getLoadedPriorityWork may load extra data synchronously, so
 * it belongs off the main thread.
 */
package com.melsatra.inskmp.editsdk.work.v2

import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.DatetimeUtilCommon
import com.melsatra.inskmp.editsdk.utils.ExtensionUtil
import com.melsatra.inskmp.editsdk.utils.isMainThread
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import com.melsatra.inskmp.editsdk.work.asset.AudioTrackInfo
import com.melsatra.inskmp.editsdk.work.asset.AutoClipParam
import com.melsatra.inskmp.editsdk.work.data.Gps
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.CameraCoBrand
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.StarModeType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.type.WorkStatusType
import com.melsatra.inskmp.editsdk.work.v2.cloud.CloudParser
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.impl.providers.DefaultDurationProvider
import com.melsatra.inskmp.editsdk.work.v2.model.WorkConfig
import com.melsatra.inskmp.editsdk.work.v2.model.WorkLocation
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import kotlin.math.abs
import kotlin.math.max

/**
 * These forwarding properties have no backing field, so each access calls the receiver's getter
 * again and reflects its current state rather than a cached value.
 */
val IWorkV2.isNormalVideo: Boolean
    get() = isNormalVideo()

val IWorkV2.isPureVideo: Boolean
    get() = isPureVideo()

val IWorkV2.isHDRVideo: Boolean
    get() = isHDRVideo()

val IWorkV2.isTimeShift: Boolean
    get() = isTimeShift()

val IWorkV2.isBulletTime: Boolean
    get() = isBulletTime()

val IWorkV2.isLooperVideo: Boolean
    get() = isLooperVideo()

val IWorkV2.isDrivingRecordVideo: Boolean
    get() = isDrivingRecordVideo()

val IWorkV2.isMovieVideo: Boolean
    get() = isMovieVideo()

val IWorkV2.isSuperVideo: Boolean
    get() = isSuperVideo()

val IWorkV2.isStaticTimeLapse: Boolean
    get() = isStaticTimeLapse()

val IWorkV2.isTimeLapse: Boolean
    get() = isTimeLapse()

val IWorkV2.isIntervalVideo: Boolean
    get() = isIntervalVideo()

val IWorkV2.isNormalPhoto: Boolean
    get() = isNormalPhoto()

val IWorkV2.isSuperNight: Boolean
    get() = isSuperNight()

val IWorkV2.isIntervalShooting: Boolean
    get() = isIntervalShooting()

val IWorkV2.isBurst: Boolean
    get() = isBurst()

val IWorkV2.isStitchPano: Boolean
    get() = this.isStitchPano

/**
 * A work for which isLrv holds is never reported as slow motion, even when its slowMotionType is
 * something other than NONE.
 */
val IWorkV2.isSlowMotionVideo: Boolean
    get() = !isLrv && slowMotionType != AssetConstants.SlowMotionType.NONE

val IWorkV2.isLrv: Boolean
    get() = isLrv()

val IWorkV2.isFmg: Boolean
    get() = this.isFmg

val IWorkV2.isPhoto: Boolean
    get() = isPhoto()

val IWorkV2.isVideo: Boolean
    get() = isVideo()

val IWorkV2.isInstaMedia: Boolean
    get() = isInstaMedia()

val IWorkV2.isOneTake: Boolean
    get() = isOneTake()

val IWorkV2.isRaw: Boolean
    get() = isRaw()

val IWorkV2.isPowerPano: Boolean
    get() = isPowerPano

val IWorkV2.isValid: Boolean
    get() = isValid()

val IWorkV2.isFpvVideo: Boolean
    get() = isFpvVideo()

val IWorkV2.isLog: Boolean
    get() = isLog()

val IWorkV2.isPureShotPlus: Boolean
    get() = isPureShotPlus()

val IWorkV2.isStabilizedInCamera: Boolean
    get() = isStabilizedInCamera()

val IWorkV2.isSelfie: Boolean
    get() = isSelfie()

val IWorkV2.name: String
    get() = this.name

val IWorkV2.mediaId: String
    get() = this.mediaId

val IWorkV2.urlForParse: String
    get() = this.urlForParse

val IWorkV2.urls: Array<String>
    get() = this.urls

/**
 * widthOrigin and heightOrigin are the raw file dimensions. getFinalResolutionSize, the
 * resolution-tier predicates and the *ResolutionSafe fallbacks below build on them.
 */
val IWorkV2.widthOrigin: Int
    get() = getWidthOrigin()

val IWorkV2.heightOrigin: Int
    get() = getHeightOrigin()

val IWorkV2.durationInMs: Long
    get() = getDurationInMs()

val IWorkV2.fps: Double
    get() = getFps()

val IWorkV2.bitrate: Int
    get() = getBitrate()

val IWorkV2.metaDataRotateDegree: Int
    get() = getMetaDataRotateDegree()

val IWorkV2.metaDataRotateFromCameraPosture: Int
    get() = getMetaDataRotateFromCameraPosture()

val IWorkV2.cameraLensVersion: Int
    get() = getCameraLensVersion()

val IWorkV2.cameraLensType: Int
    get() = getCameraLensType()

val IWorkV2.lensAccessoryType: Int
    get() = getLensAccessoryType()

val IWorkV2.fovType: Int
    get() = getFovType()

val IWorkV2.stabType: Int
    get() = getStabType()

val IWorkV2.pureShotType: AssetConstants.PureShotType
    get() = getPureShotType()

val IWorkV2.photoHDRType: AssetConstants.HDRType?
    get() = getPhotoHDRType()

val IWorkV2.slowMotionType: AssetConstants.SlowMotionType
    get() = getSlowMotionType()

val IWorkV2.starModeType: StarModeType
    get() = getStarModeType()

val IWorkV2.torchType: TorchType
    get() = getTorchType()

/**
 * A null camera type becomes an empty string, so cameraTypeObj(), getCameraTypeName() and
 * getEffectiveFps() never receive null.
 */
val IWorkV2.cameraType: String
    get() = getCameraType() ?: ""

val IWorkV2.fileType: FileType
    get() = getFileType()

val IWorkV2.creationTime: Long
    get() = this.creationTime

val IWorkV2.widthDimension: Int
    get() = getWidthDimension()

val IWorkV2.heightDimension: Int
    get() = getHeightDimension()

val IWorkV2.widthResolution: Int
    get() = getWidthResolution()

val IWorkV2.heightResolution: Int
    get() = getHeightResolution()

val IWorkV2.rotateDegreeOriginal: Int
    get() = getRotateDegreeOriginal()

val IWorkV2.offsetState: Int
    get() = getOffsetState()

val IWorkV2.trimStartTimeMs: Double
    get() = getTrimStartTimeMs()

val IWorkV2.trimEndTimeMs: Double
    get() = getTrimEndTimeMs()

val IWorkV2.gammaMode: String
    get() = getGammaMode()

val IWorkV2.gps: Gps
    get() = getGps()

val IWorkV2.audioTrackInfoList: List<AudioTrackInfo>
    get() = getAudioTrackInfoList()

val IWorkV2.extraDataTimeFactor: Double
    get() = this.extraDataTimeFactor

val IWorkV2.fileRenderParseType: FileRenderParseType?
    get() = getFileRenderParseType()

/**
 * These container checks look only at the file name's extension through ExtensionUtil and never
 * inspect the file's content.
 */
val IWorkV2.isInsv: Boolean
    get() = ExtensionUtil.isInsv(name)

val IWorkV2.isInsp: Boolean
    get() = ExtensionUtil.isInsp(name)

val IWorkV2.isMp4: Boolean
    get() = ExtensionUtil.isMp4(name)

val IWorkV2.isJpg: Boolean
    get() = ExtensionUtil.isJpg(name)

val IWorkV2.isPngOrJpg: Boolean
    get() = ExtensionUtil.isPng(name) || ExtensionUtil.isJpg(name)

/**
 * Either condition alone is enough: a scene type of 1, or an offsetState of 2, 3 or 10.
 */
val IWorkV2.isUnderWaterWork: Boolean
    get() = getSceneType() == 1 || offsetState in listOf(2, 3, 10)

val IWorkV2.hasTimeMapList: Boolean
    get() = hasTimeMapList()

val IWorkV2.isContinueRecord: Boolean
    get() = isContinueRecord()

val IWorkV2.isPauseRecord: Boolean
    get() = isPauseRecord()

val IWorkV2.waterMarkType: Int
    get() = getWaterMarkType()

val IWorkV2.fileStreamCount: Int
    get() = getFileStreamCount()

val IWorkV2.isExtraDataLoaded: Boolean
    get() = isExtraDataLoaded()

val IWorkV2.assetInfo: AssetInfo
    get() = this.assetInfo

val IWorkV2.autoClipParam: AutoClipParam?
    get() = getAutoClipParam()

val IWorkV2.streamCount: Int
    get() = getStreamCount()

val IWorkV2.isStitchInside: Boolean
    get() = isStitchInside()

val IWorkV2.isVirtualGimbalVideo: Boolean
    get() = isVirtualGimbalVideo()

val IWorkV2.isVirtualIEVVideo: Boolean
    get() = isVirtualIEVVideo()

val IWorkV2.offset: String
    get() = this.offset

val IWorkV2.durationInS: Long
    get() = getDurationInS()

val IWorkV2.count: Int
    get() = getCount()

val IWorkV2.totalSize: Long
    get() = getTotalSize()

val IWorkV2.timelapseInterval: Int
    get() = getTimelapseInterval()

val IWorkV2.videoTimeScale: Double
    get() = getVideoTimeScale()

val IWorkV2.triggerSource: AssetConstants.TriggerSource
    get() = getTriggerSource()

val IWorkV2.batteryType: Int
    get() = getBatteryType()

val IWorkV2.editVersion: Int
    get() = getEditVersion()

val IWorkV2.mediaInfoBean: PlaybackParams?
    get() = getPlaybackParams()

val IWorkV2.bin3Url: String
    get() = this.bin3Url

val IWorkV2.cameraPosture: Int
    get() = getCameraPosture()

val IWorkV2.shellState: Int
    get() = getShellState()

val IWorkV2.shellAlgoState: Int
    get() = getShellAlgoState()

/**
 * rawUrls is the only property in this set with a setter, and the setter writes straight through
 * to the receiver.
 */
var IWorkV2.rawUrls: Array<String>
    get() = this.rawUrls
    set(value) {
        this.rawUrls = value
    }

val IWorkV2.realFrameRate: Double
    get() = getRealFrameRate()

/**
 * Returns [width, height] when getOriginalResolutionSize() gives a size, otherwise an empty array,
 * so callers must check the size before indexing.
 */
val IWorkV2.originalResolutionSize: IntArray
    get() = getOriginalResolutionSize()?.let { intArrayOf(it.width, it.height) } ?: intArrayOf()

val IPairWorkV2.originalResolutionSize: IntArray
    get() = getOriginalResolutionSize()?.let { intArrayOf(it.width, it.height) } ?: intArrayOf()


/**
 * Empty strings and URLs already present are ignored. A new URL goes at the end, and the array is
 * reassigned only in that case. Example: ["a"] plus "b" gives ["a","b"], while adding "a" again
 * leaves the stored array untouched.
 */
fun IPairWorkV2.addInsDataUrl(insDataUrl: String) {
    if (insDataUrl.isEmpty()) return
    this.insDataUrls.let {
        val result = it.toMutableList()
        if (!it.contains(insDataUrl)) {
            result += insDataUrl
            this.insDataUrls = result.toTypedArray()
        }
    }
}

/**
 * Returns a value only for a concrete WorkV2 whose config is WorkConfig.Cloud and whose parser is
 * a CloudParser. Any other implementation, config or parser yields null.
 */
val IWorkV2.cloudMediaInfo: CloudMediaBaseInfo?
    get() {
        val work = this as? WorkV2 ?: return null
        val workConfig = work.workConfig
        if (workConfig !is WorkConfig.Cloud) {
            return null
        }
        return (workConfig.parser as? CloudParser)?.baseInfo
    }
/**
 * Each nullable-receiver variant returns a fixed default when the work is null: false, UNPANORAMA,
 * "unknown", 0, -1 or an empty value.
 */
val IWorkV2?.isVideoNullable : Boolean
    get() = this?.isVideo ?: false

val IWorkV2?.isPhotoNullable : Boolean
    get() = this?.isPhoto ?: false

/**
 * The `is` check fails for null, so a null receiver or a plain IWorkV2 that is not a pair work
 * gives false.
 */
val IWorkV2?.isLivePhotoNullable : Boolean
    get() = this is IPairWorkV2 && this.isLivePhoto

val IWorkV2?.fileTypeNullable : FileType
    get() = this?.fileType ?: FileType.UNPANORAMA

val IWorkV2?.nameNullable : String
    get() = this?.name ?: "unknown"

val IWorkV2?.serialNullable : String?
    get() = this?.serial

val IWorkV2?.durationInMsNullable : Long
    get() = this?.durationInMs ?: 0L

/**
 * The -1 default separates a missing work from a real dimension of 0.
 */
val IWorkV2?.widthOriginNullable
    get() = this?.widthOrigin ?: -1

val IWorkV2?.heightOriginNullable
    get() = this?.heightOrigin ?: -1

val IWorkV2?.fpsNullable
    get() = this?.fps ?: -1.0

val IWorkV2?.originalResolutionSizeNullable : IntArray
    get() = this?.getOriginalResolutionSize()?.let { intArrayOf(it.width, it.height) } ?: intArrayOf()

val IWorkV2?.isValidNullable : Boolean
    get() = this?.isValid ?:false

val IWorkV2?.isLrvNullable : Boolean
    get() = this?.isLrv ?: false

val IWorkV2?.offsetNullable : String
    get() = this?.offset ?: ""


/**
 * Bullet-time captures are excluded even when they are VR360 video.
 */
fun IWorkV2.isVr360Video(): Boolean {
    return isVideo && fileType == FileType.VR360 && !isBulletTime
}

val IWorkV2.serial: String
    get() = this.serial

val IWorkV2.identicalKey: String
    get() = getIdenticalKey()

val IPairWorkV2.serializedKey: String?
    get() = this.serializedKey

val IPairWorkV2.workStatusType: WorkStatusType
    get() = this.workStatusType

val IPairWorkV2.priorityWork: IWorkV2?
    get() = this.priorityWork

fun IPairWorkV2.isStar(): Boolean {
    return this.isStar()
}

/**
 * Parses the camera type string again on every call, and many predicates below call this more than
 * once.
 */
fun IWorkV2.cameraTypeObj(): CameraType {
    return CameraType.getForType(cameraType)
}

/**
 * Requires a lens type of 58, 74 or 75 together with a width of at least 6000. Other lens types
 * fail whatever their width.
 */
fun IWorkV2.is586Lens6kVideo(): Boolean{
    return this.isVideo && this.cameraLensType in listOf(58,74,75) && this.widthOrigin >= 6000
}

fun IWorkV2.is3072SquareVideo(): Boolean {
    return this.isVideo
            && (this.widthResolution == 3072 && this.heightResolution == 3072)
}
fun IWorkV2.isDolbyVision(): Boolean {
    return this.isDolbyVision()
}

fun WorkV2.isDolbyVision(): Boolean {
    return this.isDolbyVision()
}

/**
 * Only video from the five listed camera types can match, and the width must equal 7680 exactly.
 * Example: IAC2 video 7680 wide gives true, while X4 video of the same width gives false.
 */
fun IWorkV2.isAce8kVideo(): Boolean {
    if (this.isVideo) {
        when(this.cameraTypeObj()) {
            CameraType.IAC1, CameraType.IAC2, CameraType.IAC3, CameraType.Z03, CameraType.Z05 -> {
                return this.widthOrigin == 7680
            }
            else -> {}
        }
    }
    return false
}

/**
 * Same pattern as isAce8kVideo, but for IAC1 to IAC3 only, with an exact width of 6144.
 */
fun IWorkV2.isAce6kVideo(): Boolean {
    if (this.isVideo) {
        when(this.cameraTypeObj()) {
            CameraType.IAC1, CameraType.IAC2, CameraType.IAC3 -> {
                return this.widthOrigin == 6144
            }
            else -> {}
        }
    }
    return false
}

fun IWorkV2.isAceSuperVideo(): Boolean {
    return this.isSuperVideo && this.cameraTypeObj() in listOf(CameraType.IAC1, CameraType.IAC2)
}

/**
 * The fps bound is inclusive, so a 100.0 fps normal video from a listed camera matches.
 */
fun IWorkV2.isAceHighFPSNormalVideo(): Boolean {
    return this.isNormalVideo && this.fps >= 100.0 && this.cameraTypeObj() in listOf(CameraType.IAC1, CameraType.IAC2, CameraType.IAC3, CameraType.Z03, CameraType.Z05)
}

/**
 * supportBasicEdit uses this union to refuse basic editing of these works for performance.
 */
fun IWorkV2.isHighResolutionVideo(): Boolean {
    return isAce8kVideo() || isAce6kVideo() || is586Lens6kVideo()
}

/**
 * Uses the larger side, so portrait-oriented C9 super video at 6000 or more also matches.
 */
fun IWorkV2.is6KFreeRatioMaterial(): Boolean {
    return isVideo && cameraTypeObj() in listOf(CameraType.C9)
            && max(widthOrigin, heightOrigin) >= 6000 && isSuperVideo
}

/**
 * Returns [width, height] as displayed. For an unknown camera, only the metadata rotation decides
 * the orientation. Otherwise the stored original size, or the origin size, is swapped for flat and
 * fisheye files when the camera posture is odd. Example: an unknown camera with 1920x1080 and a
 * rotation of 90 gives [1080, 1920], while a rotation of 180 keeps [1920, 1080].
 */
fun IWorkV2.getFinalResolutionSize(): IntArray {
    // These starting values are overwritten on every path below.
    var finalWidth = widthOrigin
    var finalHeight = heightOrigin
    if (cameraTypeObj() == CameraType.UNKNOWN) {
        // Kotlin's % keeps the sign, so -90 % 180 is -90 and also swaps. Only multiples of 180
        // keep the order.
        if (metaDataRotateDegree % 180 == 0) {
            finalWidth = widthOrigin
            finalHeight = heightOrigin
        } else {
            finalWidth = heightOrigin
            finalHeight = widthOrigin
        }
        return intArrayOf(finalWidth, finalHeight)
    }

    // A stored original resolution takes precedence over widthOrigin and heightOrigin when both
    // exist.
    val originalSize = getOriginalResolutionSize()
    (if (originalSize != null) {
        intArrayOf(originalSize.width, originalSize.height)
    } else {
        intArrayOf(widthOrigin, heightOrigin)
    }).run {
        finalWidth = this[0]
        finalHeight = this[1]
    }

    return when (fileType) {
        FileType.UNPANORAMA, FileType.FISH_EYE -> {
            // A posture of 90 or 270 swaps width and height, except for GO2, GO3 and GO3S, X5 with
            // screen orientation 2, or shooting accessories type 1. File types other than
            // UNPANORAMA and FISH_EYE are never swapped.
            if (cameraPosture % 180 != 0
                && cameraTypeObj() != CameraType.GO2
                && cameraTypeObj() != CameraType.GO3
                && cameraTypeObj() != CameraType.GO3S
                && !(cameraTypeObj() == CameraType.X5 && getScreenOrientation() == 2)
                && getShootingAccessoriesType() != 1) intArrayOf(finalHeight, finalWidth) else intArrayOf(finalWidth, finalHeight)
        }
        else -> { intArrayOf(finalWidth, finalHeight) }
    }
}

@Deprecated("由于新品已经有超72MP规格的素材，建议72MP以上规格复用72MP的适配策略，迁移到is72mpOrHigher()来判断")
fun IWorkV2.is72mp(): Boolean {
    // Matches only the two exact pixel counts listed, using Int multiplication.
    return widthDimension * heightDimension in listOf(71616512, 70852608)
}

fun IWorkV2.is72mpOrHigher(): Boolean {
    // Widening to Long before multiplying keeps products above Int.MAX_VALUE from wrapping. The
    // threshold equals the smaller exact value in is72mp, so every is72mp match also passes here.
    return widthDimension.toLong() * heightDimension >= 70852608
}

fun IWorkV2.is29mpPanoPhoto(): Boolean {
    // Needs the exact pixel count, a photo, and DOUBLE_FISH_EYE_PANO parsing. All three must hold.
    return widthDimension * heightDimension == 29491200 && this.isPhoto && fileRenderParseType == FileRenderParseType.DOUBLE_FISH_EYE_PANO
}

fun IWorkV2.isLargerThan48MP(): Boolean {
    with(this) {
        // Accepts either orientation: 8000x6000 and 6000x8000 both match, while 7999x6000 does
        // not.
        return widthOrigin >= 8000 && heightOrigin >= 6000 ||
                widthOrigin >= 6000 && heightOrigin >= 8000
    }
}

fun IWorkV2.supportBasicEdit(): WorkSupportTypeEnum {
    return if (isHighResolutionVideo()) {
        WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
    } else {
        WorkSupportTypeEnum.SUPPORTED
    }
}

/**
 * A dashboard needs an Insta video of one of these six file types. Bullet time, either kind of
 * time lapse, time shift, star-lapse video and any slow motion are all excluded.
 */
fun IWorkV2.isSupportDashBoard(): Boolean{
    val fileTypeForDashboard = this.fileType in listOf(
        FileType.VR360,
        FileType.WIDE_ANGLE,
        FileType.UNPANORAMA,
        FileType.VR180,
        FileType.FISH_EYE,
        FileType.SPECIAL_SELFIE)
    val filterConditionsForDashboard = !this.isBulletTime
            && !this.isTimeLapse && !this.isStaticTimeLapse
            && !this.isTimeShift && this.starModeType != StarModeType.STAR_LAPSE_VIDEO
            && this.slowMotionType == AssetConstants.SlowMotionType.NONE
    return this.isVideo && fileTypeForDashboard && filterConditionsForDashboard && this.isInstaMedia
}

/**
 * The range has an exclusive upper end, so a width of 11264 falls outside it. That width is
 * covered by isX4Lens11kOrHigherVideo, but only for X4 and X5.
 */
fun IWorkV2.isX4LensBetween8kAnd11kVideo(): Boolean {
    return this.isVideo
            && this.cameraTypeObj() in listOf<CameraType>(
        CameraType.X4,
        CameraType.X5,
        CameraType.B2,
        CameraType.C9
    )
            && this.widthOrigin in 7680..<11264
}

/**
 * Decides on video status and a width of at least 7680 alone. Capture mode is not consulted.
 */
fun IWorkV2.isTimeLapse8kVideo(): Boolean {
    return this.isVideo && this.widthOrigin >= 7680
}

fun IWorkV2.isNonVR3608kVideo(): Boolean {
    return this.isVideo && this.widthOrigin >= 7680 && this.fileType != FileType.VR360
}

fun IWorkV2.isFmgVr360(): Boolean {
    return this.isFmg && this.fileType == FileType.VR360
}

fun IWorkV2.isInsPhoto(): Boolean {
    return this.isPhoto && this.isInsp
}

/**
 * The 72MP check runs first and always refuses. The 29MP panorama photo is refused only when the
 * SDK dependency reports no edit support for it.
 */
fun IWorkV2.isWorkResolutionSupportEdit(): Boolean {
    if (this.is72mpOrHigher()) {
        return false
    }
    if (this.is29mpPanoPhoto() && !INSKMPEditSDKMgr.dependency.is29mpPanoPhotoSupportEdit()) {
        return false
    }
    return true
}

fun IWorkV2.is3KVideo(): Boolean {
    return this.isVideo && this.widthOrigin >= 2700
}

fun IWorkV2.isX4SelfieInApp4K(): Boolean {
    return cameraTypeObj() == CameraType.X4
            && torchType == TorchType.SELFIE_IN_APP
            && widthDimension == 5120
}

/**
 * The fps check is strict, below 60. A 30 fps X4 super video 2720 high matches both this and
 * isX4SuperVideo2KUnder30fps, while 50 fps matches only this one.
 */
fun IWorkV2.isX4SuperVideo2KUnder60fps(): Boolean {
    return cameraTypeObj() == CameraType.X4
            && isSuperVideo
            && heightResolution == 2720
            && fps < 60.0
}

fun IWorkV2.isX4SuperVideo4K(): Boolean {
    return cameraTypeObj() == CameraType.X4
            && isSuperVideo
            && widthDimension == 4608
}

/**
 * The fps check is inclusive here, at most 30.0.
 */
fun IWorkV2.isX4SuperVideo2KUnder30fps(): Boolean {
    return cameraTypeObj() == CameraType.X4
            && isSuperVideo
            && heightResolution == 2720
            && fps <= 30.0
}

/**
 * X5 video with a width of exactly 5760 only. Any other camera or width gives false.
 */
fun IWorkV2.isX5Lens5KVideo(): Boolean {
    if (this.isVideo) {
        when (this.cameraTypeObj()) {
            CameraType.X5 -> {
                return this.widthOrigin == 5760
            }
            else -> {
            }
        }
    }
    return false
}

/**
 * X5 video with a width of exactly 3840 only.
 */
fun IWorkV2.isX5Lens4KVideo(): Boolean {
    if (this.isVideo) {
        when (this.cameraTypeObj()) {
            CameraType.X5 -> {
                return this.widthOrigin == 3840
            }
            else -> {
            }
        }
    }
    return false
}

/**
 * Includes single FISH_EYE but not DOUBLE_HALF_FISH_EYE_PANO. A null parse type is not in the list
 * and gives false.
 */
fun IWorkV2.isPanoFile(): Boolean {
    return this.fileRenderParseType in listOf<FileRenderParseType>(
        FileRenderParseType.FISH_EYE,
        FileRenderParseType.EQUIRECTANGULAR_PANO,
        FileRenderParseType.DOUBLE_FISH_EYE_PANO,
        FileRenderParseType.CUBE_MAP
    )
}

/**
 * Unlike isPanoFile, this includes DOUBLE_HALF_FISH_EYE_PANO and leaves out plain FISH_EYE.
 */
fun IWorkV2.isDoubleEyePano(): Boolean {
    return this.fileRenderParseType in listOf<FileRenderParseType>(
        FileRenderParseType.EQUIRECTANGULAR_PANO,
        FileRenderParseType.DOUBLE_FISH_EYE_PANO,
        FileRenderParseType.CUBE_MAP,
        FileRenderParseType.DOUBLE_HALF_FISH_EYE_PANO
    )
}

/**
 * Compares the raw subMediaType number with the VIDEO_SELFIE enum's value.
 */
private fun IWorkV2.isSelfieVideo(): Boolean {
    return this.isVideo &&
            this.subMediaType == AssetConstants.SubMediaType.VIDEO_SELFIE.value
}

/**
 * Adds CTBIN to the panorama layouts and excludes bullet-time captures and selfie videos.
 */
fun IWorkV2.isNormalPano360(): Boolean {
    return !this.isBulletTime && !this.isSelfieVideo() &&
            this.fileRenderParseType in listOf<FileRenderParseType>(
        FileRenderParseType.EQUIRECTANGULAR_PANO,
        FileRenderParseType.DOUBLE_FISH_EYE_PANO,
        FileRenderParseType.CUBE_MAP,
        FileRenderParseType.CTBIN
    )
}

/**
 * Panorama files and super video always qualify, whatever their resolution.
 */
val IWorkV2.alwaysCanCompleteFitScale: Boolean
    get() = isPanoFile() || isSuperVideo

/**
 * X5 super video at 30 fps or less and a width of at least 2720.
 */
fun IWorkV2.isX5SuperHighDenoise(): Boolean {
    return cameraTypeObj() == CameraType.X5
            && this.isSuperVideo
            && fps <= 30.0
            && widthOrigin >= 2720
}

fun IWorkV2.isAbove8k(): Boolean {
    return this.widthOrigin >= 7680
}

fun IWorkV2.isX5SelfieInApp4K(): Boolean {
    return cameraTypeObj() == CameraType.X5
            && torchType == TorchType.SELFIE_IN_APP
            && widthDimension == 5120
}

/**
 * Checks the larger side against [2700, 2800). Example: 2720x1530 matches, while a larger side of
 * 2800 does not.
 */
fun IWorkV2.is2P7K(): Boolean {
    return max(this.widthResolution, this.heightResolution) in 2700..<2800
}

/**
 * Checks only camera, flat file type, width at most 3840 and fps at most 60. Video versus photo is
 * not examined.
 */
fun IWorkV2.isX4CommonOrLoopNoDenoise(): Boolean {
    return cameraTypeObj() == CameraType.X4
            && this.fileType == FileType.UNPANORAMA
            && this.widthResolution <= 3840
            && this.fps <= 60.0
}

/**
 * Frame-rate matching is left to isFps, then the width must be exactly 5760 on an X4.
 */
fun IWorkV2.isX4Lens5k30FpsVideo(): Boolean {
    if (this.isVideo && this.isFps(30.0)) {
        when (this.cameraTypeObj()) {
            CameraType.X4 -> {
                return this.widthOrigin == 5760
            }
            else -> {
            }
        }
    }
    return false
}

/**
 * The lower bound 11264 continues exactly where isX4LensBetween8kAnd11kVideo stops.
 */
fun IWorkV2.isX4Lens11kOrHigherVideo(): Boolean {
    return this.isVideo
            && this.cameraTypeObj() in listOf<CameraType>(CameraType.X4, CameraType.X5)
            && this.widthOrigin >= 11264
}

fun IWorkV2.isX4Lens5k60FpsVideo(): Boolean {
    return this.isVideo
            && this.isFps(60.0)
            && this.cameraTypeObj() in listOf(CameraType.X4, CameraType.X5)
            && this.widthOrigin == 5760
}

/**
 * Requires one of the listed cameras, a VR360 file, one of six video modes, and no slow motion. It
 * also rules out the 586-lens 6K video, one-take and bullet time.
 */
fun IWorkV2.supportVideoExplode(): Boolean {
   return this.cameraTypeObj() in listOf(
       CameraType.AKIKO,
       CameraType.ONEX2,
       CameraType.ONERS,
       CameraType.DRONE,
       CameraType.ONEX,
       CameraType.X3,
       CameraType.X4,
       CameraType.X5,
   CameraType.B2,
   CameraType.C9)
           && this.fileType == FileType.VR360
           && (this.isNormalVideo
                    || this.isPureVideo
                    || this.isHDRVideo
                    || this.isLooperVideo
                    || this.isDrivingRecordVideo
                    || this.isVirtualGimbalVideo)
           && !this.is586Lens6kVideo()
           && !this.isOneTake
           && !this.isBulletTime
           && this.slowMotionType == AssetConstants.SlowMotionType.NONE
}

/**
 * Like supportVideoExplode, but with no camera list. One-take is allowed here, and time lapse,
 * star-lapse video and time shift are excluded.
 */
fun IWorkV2.supportApei(): Boolean {
    return isVideo
            && fileType == FileType.VR360
            && !isBulletTime
            && !isTimeLapse
            && starModeType != StarModeType.STAR_LAPSE_VIDEO
            && !isTimeShift
            && slowMotionType == AssetConstants.SlowMotionType.NONE
            && (isNormalVideo || isHDRVideo || isLooperVideo || isDrivingRecordVideo || isVirtualGimbalVideo
            || isPureVideo || isOneTake)
}

/**
 * Only an exact 0 triggers the fallback to widthOrigin. Any other value, including a negative one,
 * is returned as is.
 */
fun IWorkV2.getWidthResolutionSafe(): Int =
    if (widthResolution != 0) {
        widthResolution
    } else {
        widthOrigin
    }

fun IWorkV2.getHeightResolutionSafe(): Int =
    if (heightResolution != 0) {
        heightResolution
    } else {
        heightOrigin
    }

val IWorkV2.widthResolutionSafe: Int
    /**
     * Without the JvmName, this getter would compile to the same JVM signature as
     * getWidthResolutionSafe() above and clash.
     */
    @JvmName("widthResolutionSafe") get() = getWidthResolutionSafe()

val IWorkV2.heightResolutionSafe: Int
    @JvmName("heightResolutionSafe") get() = getHeightResolutionSafe()

/**
 * True only for photos whose file type is UNPANORAMA or WIDE_ANGLE. Every video gives false.
 */
fun IWorkV2.supportFreeAspectCrop(): Boolean {
    return if (!isPhoto) {
        false
    } else if (fileType != FileType.UNPANORAMA && fileType != FileType.WIDE_ANGLE) {
        false
    } else {
        true
    }
}

/**
 * A name with at least three underscore-separated parts returns creationTime unchanged. Any other
 * name hands creationTime to DatetimeUtilCommon for conversion.
 */
fun IWorkV2.fixedCreationTime(): Long =
    if (canCreateUTCTimeFromFileName()) {
        creationTime
    } else {
        parseCompactDateYYYYMMddHHmmssToMs()
    }

fun IWorkV2.canCreateUTCTimeFromFileName(): Boolean {
    // Splitting "a_b_c.mp4" gives 3 parts and passes. "a_b" gives 2 and a name without underscores
    // gives 1, and both fail.
    val pathSegments = name.split("_")
    return pathSegments.size >= 3
}

fun IWorkV2.parseCompactDateYYYYMMddHHmmssToMs(): Long {
    val dateTimeStr = creationTime
    return with(DatetimeUtilCommon) { dateTimeStr.dateToEpochMilliseconds() }
}

/**
 * Maps the numeric lens type to a lens label and logs the type on every call. Type 41 depends on
 * the file type, and any unlisted type yields "unknown".
 */
fun IWorkV2.getCameraLensNumber(): String {
    val type = cameraLensType
    LogUtil.d("IWorkUtil", "getCameraLensNumber, cameraLensType is $type")
    return when (type) {
        // 镜头
        19 -> // X 增加 镜头型号 ONEX_577
            "ONEX_577"

        50 -> // go2
            "Go2_577"

        70 ->
            "ONEX3_FISHEYE586"

        71 ->
            "ONEX3_FISHEYE586_HJ"

        33 -> // ONE r
            "ONER_Sphere577"

        34 -> // ONE r
            "ONER_Wide577"

        35 -> // ONE r
            "ONER_Wide283"

        41 -> // X2 增加 镜头型号 X2_Fisheyes577
            if (fileType == FileType.VR360)
                "X2_Sphere577"
            else
                "X2_Fisheyes577"

        113 -> // X5
            "X5_Sphere06C"

        144, 145 -> // Z03
            "Z03_WideAngleZ03"

        242 -> // Z05
            "Z05_WideAngleZ05"

        else -> "unknown"
    }
}

/**
 * Any file type not listed, including UNPANORAMA, maps to "flat".
 */
fun IWorkV2.getShootMode(): String =
    when (fileType) {
        FileType.VR360 -> "pano"
        FileType.FISH_EYE, FileType.SPECIAL_SELFIE -> "fisheyes"
        FileType.WIDE_ANGLE -> "wideangle"
        else -> "flat"
    }


/**
 * The first matching branch wins, so order matters. isFromDCIM overrides every mode check, and a
 * photo that is both HDR and burst reports "PhotoHdr". The fps of 90 or more is tested only after
 * all the mode checks before it fail, and no match gives an empty string.
 */
fun IWorkV2.getStandardFileModeType(isFromDCIM: Boolean = false): String {
    return if (isFromDCIM) {
        if (this.isPhoto) "PhonePhoto" else "PhoneVideo"
    } else if (this.isBulletTime) {
        "VideoBulletTime"
    } else if (this.isTimeLapse) {

        "VideoTimelapse"

    } else if (this.photoHDRType != AssetConstants.HDRType.NO_HDR) {
            "PhotoHdr"
    } else if (this.isHDRVideo) {
            "VideoHdr"
    } else if (this.isIntervalShooting) {
            "PhotoIntervalShooting"
    } else if (this.isBurst) {
            "PhotoBurst"
    } else if (this.isStaticTimeLapse) {
            "VideoStaticTimelapse"
    } else if (this.isTimeShift) {
            "VideoTimeshift"
    } else if (this.isSuperNight) {
            "PhotoAebNightMode"
    } else if (this.isLooperVideo) {
            "VideoLooprecording"
    } else if (this.slowMotionType != AssetConstants.SlowMotionType.NONE) {
            "SlowMotion"
    } else if (this.starModeType == StarModeType.STAR_LAPSE_PHOTO) {
            "PhotoStarlapse"
    } else if (this.isIntervalVideo) {
            "VideoInterval"
    } else if (this.torchType != TorchType.NOT) {
            "VideoSelfie"
    } else if (this.isMovieVideo) {
            "VideoMovie"
    } else if (this.isPureVideo) {
            "VideoPure"
    } else if (this.isPureShotPlus) {
            "PhotoPureShotPlus"
    } else if (this.isSuperVideo) {
            "VideoSuperNormal"
    } else if (this.isNormalVideo) {
            "VideoNormal"
    } else if (this.isNormalPhoto) {
            "PhotoNormal"
    } else if (this.isFpvVideo) {
            "VideoFpv"
    } else if (this.isFmg && this.isStitchPano) {
            "PhotoPanoMode"
    } else if (this.fps >= 90.0) { // 普通超高帧率，前面未命中的命中。
            "VideoSlowMotion"

    } else if (this.starModeType == StarModeType.STAR_LAPSE_VIDEO) {
            "VideoStarLapse"
    } else if (this.starModeType == StarModeType.STAR_TRAILS_PHOTO) {
            "PhotoStartrail"
    } else if (this.isDrivingRecordVideo) {
            "VideoDrivingRecord"
    } else if (this.isVirtualGimbalVideo) {
            "VideoVirPtz"
    } else if (this.isVirtualIEVVideo) {
            "VideoSuperBaby"
    } else if (this.isPhotoSuperPano()) {
            "PhotoSuperPano"
    } else if (this.isPhoto360Pano()) {
            "Photo360Pano"
    } else {

        ""
    }
}

/**
 * B2 super video whose larger resolution side is exactly 3840.
 */
fun IWorkV2.isB2SuperVideo4K() : Boolean {
    return cameraTypeObj() == CameraType.B2 && this.isSuperVideo && max(this.widthResolution, this.heightResolution) == 3840
}

/**
 * Same size rule as isB2SuperVideo4K, but keyed on a subMediaType of 18 instead of super video.
 */
fun IWorkV2.isB2SelfieVideo4K() : Boolean {
    return cameraTypeObj() == CameraType.B2 && this.subMediaType == 18 && max(this.widthResolution, this.heightResolution) == 3840
}

/**
 * Membership in this list alone decides the result. UNKNOWN is included, so an unrecognised camera
 * type also counts.
 */
fun IWorkV2.isOldFileProtocolProject(index: Int): Boolean {
    return cameraTypeObj() in listOf(
        CameraType.ONE,
        CameraType.ONEX,
        CameraType.ONEX2,
        CameraType.EVO,
        CameraType.AKIKO,
        CameraType.GO,
        CameraType.GO2,
        CameraType.NANOS,
        CameraType.ONERS,
        CameraType.DRONE,
        CameraType.X3,
        CameraType.X4,
        CameraType.GO3,
        CameraType.GO3S,
        CameraType.IAC1,
        CameraType.IAC2,
        CameraType.IAC3,
        CameraType.FLOW,
        CameraType.FLOW_PRO,
        CameraType.FLOW_2,
        CameraType.FLOW_2_PRO,
        CameraType.UNKNOWN
    )
}
/**
 * When the anchored file reports its extra data as not loaded, the data is loaded synchronously
 * before returning. A null anchor skips loading, because null == false is false. On the main
 * thread it only logs a warning and still loads. The result is the priority work itself, not the
 * anchored file.
 */
fun IPairWorkV2.getLoadedPriorityWork(index: Int): IWorkV2? {
    val priorityWork = this.priorityWork
    val shouldLoadExtraData = priorityWork?.anchorTargetFile(index)?.isExtraDataLoaded == false
    if (shouldLoadExtraData) {
        if (isMainThread()) {
            LogUtil.w("WorkV2Ext", "loadExtraData from main thread!")
        }
        priorityWork?.anchorTargetFile(index)?.loadExtraData()
    }
    return priorityWork
}

fun IPairWorkV2.isPriorityCloud(): Boolean {
    // Substring match on the location value, ignoring case. A missing priority work gives false.
    return priorityWork?.workLocation?.contains("cloud", ignoreCase = true) ?: false
}

/**
 * Needs a cloud priority work plus non-bullet-time VR360 video.
 */
fun IPairWorkV2.isStabilizerInCloud(): Boolean {
    return isPriorityCloud()
            && this.isVideo
            && this.fileType == FileType.VR360
            && !this.isBulletTime
}

/**
 * The four listed cameras are excluded unless the priority is cloud and the work is video. A cloud
 * local proxy is always excluded.
 */
fun IPairWorkV2.isSupportLrvPlay() = (this.cameraTypeObj() !in listOf(
    CameraType.GO3,
    CameraType.GO3S,
    CameraType.AKIKO,
    CameraType.ONERS,
)
        || (this.isPriorityCloud() && this.isVideo)) && !this.isCloudLocalProxy()

fun IPairWorkV2.isPriorityFromServerWork(): Boolean {
    return this.isPriorityCloud() || isCloudLocalProxy()
}

/**
 * Cloud, camera (any storage) and USB locations count as remote. Local and any value fromValue
 * cannot map give false.
 */
fun IPairWorkV2.isPriorityRemote(): Boolean {
    val work = priorityWork ?: return false
    return when (WorkLocation.fromValue(work.workLocation)) {
        WorkLocation.Cloud, WorkLocation.Camera, WorkLocation.CameraSd, WorkLocation.CameraInternal, WorkLocation.Usb, WorkLocation.UsbCamera -> true
        else -> false
    }
}

fun IPairWorkV2.isPriorityCamera(): Boolean {
    val priorityWork = priorityWork ?: return false
    return WorkLocation.fromValue(priorityWork.workLocation) == WorkLocation.Camera
}

/**
 * The location must be Cloud and the work must also be valid.
 */
fun IWorkV2.isCloudWork(): Boolean {
    return WorkLocation.fromValue(workLocation) == WorkLocation.Cloud && isValid
}

val IPairWorkV2.localWork: IWorkV2?
    get() = getWork(WorkLocation.Local, "main")
/**
 * Tries Camera, then CameraSd, then CameraInternal. The first non-null entry wins even if it is
 * invalid, so containCameraWork checks only that entry.
 */
val IPairWorkV2.cameraWork: IWorkV2?
    get() = getWork(WorkLocation.Camera, "main")?: getWork(WorkLocation.CameraSd, "main") ?: getWork(WorkLocation.CameraInternal, "main")
val IPairWorkV2.cameraSdWork: IWorkV2?
    get() = getWork(WorkLocation.CameraSd, "main")
val IPairWorkV2.cameraInternalWork: IWorkV2?
    get() = getWork(WorkLocation.CameraInternal, "main")
val IPairWorkV2.usbWork: IWorkV2?
    get() = getWork(WorkLocation.Usb, "main")
val IPairWorkV2.usbCameraWork: IWorkV2?
    get() = getWork(WorkLocation.UsbCamera, "main")
val IPairWorkV2.cloudWork: IWorkV2?
    get() = getWork(WorkLocation.Cloud, "main")

/**
 * The contain*Work checks require a present and valid entry, while the contain*WorkSlot checks
 * below need only presence.
 */
fun IPairWorkV2.containLocalWork(): Boolean {
    return localWork?.isValid ?: false
}
fun IPairWorkV2.containCameraWork(): Boolean {
    return cameraWork?.isValid ?: false
}
fun IPairWorkV2.containUsbWork(): Boolean {
    return usbWork?.isValid ?: false
}
fun IPairWorkV2.containUsbCameraWork(): Boolean {
    return usbCameraWork?.isValid ?: false
}
fun IPairWorkV2.containCloudWork(): Boolean {
    return cloudWork?.isValid ?: false
}

fun IPairWorkV2.containLocalWorkSlot(): Boolean {
    return localWork != null
}
fun IPairWorkV2.containCameraWorkSlot(): Boolean {
    return cameraWork != null
}
fun IPairWorkV2.containUsbWorkSlot(): Boolean {
    return usbWork != null
}
fun IPairWorkV2.containUsbCameraWorkSlot(): Boolean {
    return usbCameraWork != null
}

fun IPairWorkV2.containCloudWorkSlot(): Boolean {
    return cloudWork != null
}

fun IPairWorkV2.containCameraSdStorage(): Boolean {
    return cameraSdWork?.isValid ?: false
}

fun IPairWorkV2.containCameraInternalStorage(): Boolean {
    return cameraInternalWork?.isValid ?: false
}


/**
 * True when any USB, camera, USB-camera or cloud entry is present and valid.
 */
fun IPairWorkV2.containRemoteWork(): Boolean {
    return containUsbWork() || containCameraWork() || containUsbCameraWork() || containCloudWork()
}

fun IPairWorkV2.containRemoteWorkSlot(): Boolean {
    return containUsbWorkSlot() || containCameraWorkSlot() || containUsbCameraWorkSlot() || containCloudWorkSlot()
}

/**
 * Picks the priority work registered for LRV usage, or null when there is none.
 */
val IPairWorkV2.lrvWork: IWorkV2?
    get() = getPriorityWorkForUsage(WorkUsage.LRV)

/**
 * A null co-brand becomes NONE, so callers never see null.
 */
val IWorkV2.cameraCoBrand: CameraCoBrand
    get() = getCameraCoBrand() ?: CameraCoBrand.NONE

val IWorkV2.firstGpsTimeStamp: Long
    get() = getFirstGpsTimeStamp()

val IWorkV2.urlsForPlay: Array<String>
    get() = this.urlsForPlay

val IWorkV2.urlsForDelete: Array<String>
    get() = getUrlsForDelete()

val IWorkV2.videoCodecName: String
    get() = getVideoCodecName() ?: ""

val IWorkV2.fwVersion: String
    get() = getFwVersion() ?: ""

val IWorkV2.originalTotalSize: Long
    get() = getOriginalTotalSize()

/**
 * Both forward-direction data and editor data must be present.
 */
fun IWorkV2.supportForwardAndHeroTrackProcessInCamera(): Boolean {
    return this.hasForwardDirection() && this.hasEditorData()
}

/**
 * The live-photo check comes first, so a pair work marked as a live photo reports "livephoto"
 * whatever its file type. The remaining branches split on video versus photo and VR360 versus any
 * other file type.
 */
@Suppress("RemoveRedundantQualifierName")
fun IWorkV2.getFileTypeContent(): String =
    when {
        isLivePhotoNullable -> "livephoto"
        isVideo && fileType == FileType.VR360 -> "panovideo"
        isVideo && fileType != FileType.VR360 -> "flatvideo"
        !isVideo && fileType == FileType.VR360 -> "panophoto"
        !isVideo && fileType != FileType.VR360 -> "flatphoto"
        else -> ""
    }

/**
 * 计算视频宽高比
 * @param width 视频宽度
 * @param height 视频高度
 * @return 格式化的宽高比字符串
 */
fun IWorkV2.calculateVideoAspectRatio(width: Int, height: Int): String {
    // 辗转相除法求最大公约数
    fun gcd(a: Int, b: Int): Int = if (b != 0) gcd(b, a % b) else a

    // Example: 1920 and 1080 give a GCD of 120, which produces "16:9". Width 0 with height 5 gives
    // a GCD of 5, which produces "0:1".
    val gcdValue = gcd(width, height)
    if (gcdValue == 0) return "1:1" // 避免除零
    
    val widthRatio = width / gcdValue
    val heightRatio = height / gcdValue
    return "${widthRatio}:${heightRatio}"
}
/**
 * The same condition as supportForwardAndHeroTrackProcessInCamera, rendered as "on" or "off".
 */
fun IWorkV2.getDeviceStructuredStatusString(): String =
    if (supportForwardAndHeroTrackProcessInCamera()) "on" else "off"

/**
 * A work with a time-map list is refused even when forward and editor data exist.
 */
fun IWorkV2.supportAutoFrameProcessInCamera(): Boolean {
    return supportForwardAndHeroTrackProcessInCamera() && !hasTimeMapList
}

// 不带后缀名称
fun IWorkV2.nameWithoutExtension(): String{
    // Cuts at the last dot. "a.b.mp4" becomes "a.b", ".hidden" becomes "", and a name without a
    // dot is returned whole.
    val origin = this.name
    val index = origin.lastIndexOf(".")
    return if(index >= 0) origin.substring(0,index) else origin
}

/**
 * Only a concrete WorkV2 is measured through DefaultDurationProvider. Any other implementation
 * gives 0.0.
 */
fun IWorkV2.getFileDurationTailorTime(): Double =
    (this as? WorkV2)?.let { DefaultDurationProvider(it).fileDurationTailorTime } ?: 0.0

/**
 * Fmg works report "Flow" before the camera type is checked. Unmapped types fall back to the raw
 * cameraType string, which can be empty.
 */
fun IWorkV2.getCameraTypeName(): String =
    if(this.isFmg) "Flow" else when (this.cameraTypeObj()) {
        CameraType.IAC1 -> "IAC1"
        CameraType.IAC2 -> "IAC2"
        CameraType.IAC3 -> "IAC3"
        CameraType.X5 -> "X5"
        CameraType.X4 -> "X4"
        CameraType.ONE -> "ONE"
        CameraType.ONEX -> "X"
        CameraType.EVO -> "EVO"
        CameraType.AKIKO -> "R"
        CameraType.ONEX2 -> "X2"
        CameraType.GO2 -> "GO2"
        CameraType.GO -> "GO"
        CameraType.NANOS -> "NANOS"
        CameraType.ONERS -> "RS"
        CameraType.DRONE -> "Sphere"
        CameraType.X3 -> "X3"
        CameraType.B2 -> "B2"
        CameraType.C9 -> "C9"
        CameraType.GO3 -> "GO3"
        CameraType.GO3S -> "GO3S"
        CameraType.TC4 -> "TC4"
        else -> this.cameraType
    }

fun IWorkV2.getUTCTimeRange(): Pair<Long, Long> {
    // Prefers a positive GPS timestamp, then a positive creation time, and otherwise -1.
    val start = firstGpsTimeStamp.takeIf { it > 0 } ?: creationTime.takeIf { it > 0 } ?: -1L
    // Missing GPS time, or GPS time more than a day away from the creation time, falls back to the creation time
    val finalStart = if (firstGpsTimeStamp <= 0 || abs(firstGpsTimeStamp - creationTime) > 86400000) creationTime else start
    // Example: GPS 1000, creation 500 and duration 2000 give (1000, 3000). GPS 100000000 with
    // creation 0 differs by more than 86400000 ms, so the range starts at 0 and ends at
    // durationInMs.
    return Pair(finalStart, finalStart + durationInMs)
}

fun IPairWorkV2.getDeviceSource(isFromDCIM: Boolean = false): String {
    // Checked in this order, so a valid local entry wins over cloud and USB. When nothing else
    // matches the result is "camera", even if no camera entry exists.
    return when {
        // Flow media reports "flow" before the DCIM flag is considered.
        containLocalWork() -> if (this.isFmg) "flow" else if (isFromDCIM) "phone_download" else "sandbox_download"
        containCloudWork() -> "cloud"
        containUsbWork() -> "quickreader"
        containUsbCameraWork() -> "quickreader_camera"
        containCameraInternalStorage() -> "camera_internal_storage"
        else -> "camera"
    }
}

fun IPairWorkV2.isNonVR3608kResolutionVideo(): Boolean {
    // Unlike isNonVR3608kVideo, this tests widthResolution rather than widthOrigin.
    return this.isVideo && this.widthResolution >= 7680 && this.fileType != FileType.VR360
}

fun IPairWorkV2.getEffectiveFps(): Double {
    // The `== true` check treats a null answer from the dependency as false. An empty cameraType
    // skips the dependency and uses the plain fps.
    return if (this.cameraType.isNotEmpty() && INSKMPEditSDKMgr.dependency.useFileExceptFpsFromDeviceConfig(this.cameraType) == true) {
        this.getFileExceptFPS()
    } else {
        this.fps
    }
}

/**
 * Exact width 5472 with lens type 58, 74 or 75.
 */
fun IPairWorkV2.is586Lens5_4kVideo(): Boolean {
    return this.isVideo && this.cameraLensType in listOf(58, 74, 75) && this.widthOrigin == 5472
}

/**
 * Exact width 5312 with the same three lens types.
 */
fun IPairWorkV2.is586Lens5_3kVideo(): Boolean {
    return this.isVideo && this.cameraLensType in listOf(58, 74, 75) && this.widthOrigin == 5312
}

fun IPairWorkV2.is3072SquareVideo(): Boolean {
    return this.isVideo
            && (this.widthResolution == 3072 && this.heightResolution == 3072)
}

fun IPairWorkV2.getScaleProxyResolution(): KMPResolution? {
    // Uses only the first work registered for IMAGE_GPU_SCALE. It returns null when there is no
    // such work, no playback params, or a non-positive width or height.
    return getWorkByUsage(WorkUsage.IMAGE_GPU_SCALE)?.getOrNull(0)?.let {
        it.getPlaybackParams()?.let { params ->
            if (params.originWidth > 0 && params.originHeight > 0) {
                KMPResolution(params.originWidth, params.originHeight)
            } else {
                null
            }
        }
    }
}

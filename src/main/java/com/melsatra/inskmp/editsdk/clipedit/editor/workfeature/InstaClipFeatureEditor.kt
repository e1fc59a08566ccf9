/*
 * Decides which clip-editing features one work offers and what default edit settings it starts
 * with. The decisions rest on camera type, file type, container format, resolution, capture modes
 * and audio mode. init must run before any other member: it stores the work, the metadata that
 * defaults are written into, and a dependency holder whose get() may yield null. Many support
 * checks first filter on work properties and then hand the final answer to supportBasicEdit, so
 * they follow whatever that dependency reports. resetToDefaultData reads every default getter and
 * copies the values into the metadata, so each default reflects the work's state at the moment of
 * the call.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.workfeature

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.OutputDisplayType
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.is586Lens6kVideo
import com.melsatra.inskmp.editsdk.work.v2.is72mpOrHigher
import com.melsatra.inskmp.editsdk.work.v2.isFmgVr360
import com.melsatra.inskmp.editsdk.work.v2.isInsp
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.editsdk.work.v2.isNonVR3608kVideo
import com.melsatra.inskmp.editsdk.work.v2.isPngOrJpg
import com.melsatra.inskmp.editsdk.work.v2.isPriorityCloud
import com.melsatra.inskmp.editsdk.work.v2.isStabilizerInCloud
import com.melsatra.inskmp.editsdk.work.v2.isSupportLrvPlay
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage

internal class InstaClipFeatureEditor: IClipFeatureEditor {
    companion object {
        private const val WORK_EFFECT_DEGENERATE_MEMORY_THRESHOLD = 6

        /**
         * 清晰度强度
         */
        private const val VIDEO_SHARPNESS_INTENSITY = 0.2777778f
    }

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException, as do the
     * other lateinit fields.
     */
    private lateinit var work: IPairWorkV2

    /**
     * Serves two roles: durationInitValue and watermarkPathDefault read from it, and
     * resetToDefaultData writes every default into it.
     */
    private lateinit var basicClipEditMetadata: BasicClipEditMetaData

    /**
     * When get() returns null, supportBasicEdit answers UNSUPPORTED_FOR_PERFORMANCE and
     * supportMainStreamPlay answers false, instead of failing.
     */
    private lateinit var dependencyRef: EditWeakRef<IClipFeatureEditDependency>

    /**
     * Anonymous implementation that overrides nothing, so it behaves exactly as the interface's
     * own default methods do.
     */
    private val defaultDependency: IClipFeatureEditDependency = object : IClipFeatureEditDependency {}

    /**
     * The work is taken from the metadata itself, so both always describe the same work. Calling
     * init again rebinds all three fields.
     */
    fun init(workEditController: BasicClipEditMetaData, dependency: IClipFeatureEditDependency = defaultDependency) {
        this.work = workEditController.work
        basicClipEditMetadata = workEditController
        dependencyRef = EditWeakRef(dependency)
    }


    /**
     * Overwrites every edit value with the work's default. Both horizon-correction flags are
     * switched on exactly when the matching support check passes, so they also depend on the
     * dependency being available.
     */
    fun resetToDefaultData() {
        basicClipEditMetadata.durationValue = durationInitValue
        basicClipEditMetadata.blendAngleOptimizeEnableValue = blendAngleOptimizeEnableDefault
        basicClipEditMetadata.chromaDenoiseInfoValue = chromaDenoiseInfoDefault
        basicClipEditMetadata.sphereSlicesValue = sphereSlicesDefault
        basicClipEditMetadata.sphereStacksValue = sphereStacksDefault
        basicClipEditMetadata.needEliminationBottomBlackValue = isNeedEliminationBottomBlackDefault
        basicClipEditMetadata.stabilizerExposureTimeOffsetMsValue = stabilizerExposureTimeOffsetDefault
        basicClipEditMetadata.sharpnessIntensityValue = sharpnessIntensityDefault
        basicClipEditMetadata.needRenderStabilizeValue = isNeedRenderStabilizerDefault
        basicClipEditMetadata.imageFusionValue = isImageFusionDefault
        basicClipEditMetadata.audioAmbisonicsOnValue = isAudioAmbisonicsOnDefault
        basicClipEditMetadata.audioAmbisonicsChannelCountValue = audioAmbisonicsChannelCountDefault
        basicClipEditMetadata.enableVoiceEnhanceModelValue = isEnableVoiceEnhanceModelDefault
        basicClipEditMetadata.enableAiDenoiseWindModelValue = isEnableAIDenoiseWindModelDefault
        basicClipEditMetadata.watermarkTypeValue = waterMarkTypeDefault
        basicClipEditMetadata.firstAudioTrackDelayMsValue = audioTrackDelayDefault
        basicClipEditMetadata.selfieValue = selfieDefault
        basicClipEditMetadata.powerPanoModeValue = isPowerPanoModeDefault
        basicClipEditMetadata.outputDisplayTypeValue = outputDisplayTypeDefault
        basicClipEditMetadata.powerPanoVisibleRectValue = powerPanoVisibleRectDefault
        basicClipEditMetadata.logoInfoValue = logoInfoDefault
        basicClipEditMetadata.speedFactorValue = getSpeedFactorDefault()
        basicClipEditMetadata.enablePlaneHorizonCorrectValue = supportPlaneRollCorrect().isSupported()
        basicClipEditMetadata.enableSphereHorizonCorrectValue = supportSphereRollCorrect().isSupported()
        basicClipEditMetadata.insBeautyFaceParamsValue = insBeautyFaceParamsDefault
        // Mirroring starts on only when the capture flip type is 1 or 2. captureFlipTypeDefault is
        // 0 for any camera other than GO3S or TC4, so those always start unmirrored.
        basicClipEditMetadata.horizontalMirrorFilterValue = captureFlipTypeDefault == 1 || captureFlipTypeDefault == 2
        basicClipEditMetadata.verticalMirrorFilterValue = false
    }

    /**
     * Photos get a fixed 3000 ms; videos use their own duration in milliseconds.
     */
    private val durationInitValue: Double
        get() {
            return if (basicClipEditMetadata.work.isPhoto()) 3000.0 else basicClipEditMetadata.work.getDurationInMs().toDouble()
        }

    /**
     * 色彩增强功能对应的Edit Type 支持的功能类别
     */
    override fun supportColorPlus(): WorkSupportTypeEnum {
        // Starts from the basic-edit answer and only refines a supported result. If the work fails
        // the resolution check, or is a non-VR 360 8K video that is not cloud-priority, the answer
        // drops to UNSUPPORTED_FOR_PERFORMANCE. A refusal from supportBasicEdit is returned
        // unchanged.
        var wste = supportBasicEdit()
        val supported = isWorkResolutionSupportEdit(work) && (!work.isNonVR3608kVideo() || work.isPriorityCloud())
        if (wste.isSupported()) {
            wste = if (supported) WorkSupportTypeEnum.SUPPORTED else WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        }
        return wste
    }

    /**
     * Uses the same resolution and 8K rule as supportColorPlus but never consults the dependency.
     * Failures report UNSUPPORTED_FOR_WORK rather than a performance reason.
     */
    override fun supportLTM2(): WorkSupportTypeEnum {
        if (isWorkResolutionSupportEdit(work)) {
            if (!work.isNonVR3608kVideo()) {
                return WorkSupportTypeEnum.SUPPORTED
            } else {
                if (work.isPriorityCloud()) {
                    return WorkSupportTypeEnum.SUPPORTED
                }
            }
        }
        return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }

    override fun supportBasicEdit(): WorkSupportTypeEnum {
        // A missing dependency is treated as a performance limit, not a work limit.
        val dependency = dependencyRef.get() ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        return dependency.supportBasicEdit(work)
    }

    /**
     * 翻转功能对应的Edit Type 支持的功能类别
     */
    override fun supportMirror(): WorkSupportTypeEnum {
        // Only WIDE_ANGLE and UNPANORAMA files can be mirrored; every other file type is refused
        // before the dependency is asked.
        if (work.getFileType() == FileType.WIDE_ANGLE || work.getFileType() == FileType.UNPANORAMA) {
            return supportBasicEdit()
        }
        return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }

    /**
     * 后期功能对应的Edit Type 支持的功能类别
     */
    override fun supportAdjustColor(): WorkSupportTypeEnum {
        // Same decision as supportColorPlus: the basic-edit result, downgraded for oversized
        // resolution or a non-cloud non-VR 8K video.
        var wste = supportBasicEdit()
        val supported = isWorkResolutionSupportEdit(work) && (!work.isNonVR3608kVideo() || work.isPriorityCloud())
        if (wste.isSupported()) {
            wste = if (supported) WorkSupportTypeEnum.SUPPORTED else WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        }
        return wste
    }

    /**
     * 音量功能对应的Edit Type 支持的功能类别
     */
    override fun supportVolume(): WorkSupportTypeEnum {
        // Any valid video qualifies; photos and invalid works do not.
        return if (work.isValid() && work.isVideo()) WorkSupportTypeEnum.SUPPORTED else WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }

    /**
     * Logo功能
     */
    override fun supportLogo(): Boolean {
        // FMG VR360 works and image stitch type 2 return true before the camera-type list is
        // checked.
        if (work.isFmgVr360()) {
            return true
        } else if (work.getImageStitchType() == 2) {
            return true
        }
        // Otherwise every condition must hold: a listed camera, an INSP or INSV container, VR360
        // file type, and neither power pano nor bullet time.
        return CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.ONEX2, CameraType.AKIKO, CameraType.ONERS, CameraType.DRONE,
            CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9)
                && (work.isInsp || work.isInsv)
                && work.getFileType() == FileType.VR360
                && !work.isPowerPano
                && !work.isBulletTime()
    }

    /**
     * Looked up through the SDK manager's dependency on every read, not cached.
     */
    override val logoInfoDefault: LogoInfo?
        get() = INSKMPEditSDKMgr.dependency.getLogoInfo(work)

    override val blendAngleOptimizeEnableDefault: Boolean
        get() {
            // True only when the battery type is 2 and the camera is AKIKO or ONERS.
            return work.getBatteryType() == 2 && CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.AKIKO, CameraType.ONERS)
        }

    override val chromaDenoiseInfoDefault: ChromaDenoiseInfo
        get() {
            // The enabled flag is true only for GO3S works shot in super video, time-lapse, any
            // slow motion, time-shift or in-camera stabilization. The two numeric arguments are
            // passed unchanged in every case.
            val support = CameraType.getForType(work.getCameraType()) == CameraType.GO3S && (work.isSuperVideo()
                    || work.isTimeLapse()
                    || work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE
                    || work.isTimeShift()
                    || work.isStabilizedInCamera()
                    )
            return ChromaDenoiseInfo(support, 800, 640)
        }

    override val sphereSlicesDefault: Int
        get() {
            // For X5, X4, X3, B2 and C9 footage, a width or height above 5700 doubles the slice
            // count. For example, a 5760-wide frame gives 200, while a 5700-wide one gives 100.
            // Other cameras always get 100.
            if (CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.X5, CameraType.X4, CameraType.X3, CameraType.B2, CameraType.C9)) {
                if ((work.getWidthOrigin() > 5700) || (work.getHeightOrigin() > 5700)) { // 宽或高大于5.7k，增加渲染精度
                    return 200
                } else {
                    return 100
                }
            } else {
                return 100
            }
        }

    override val sphereStacksDefault: Int
        get() {
            // Uses the same camera and size test as sphereSlicesDefault. Stacks are always half
            // the slices: 100 for large frames, otherwise 50.
            if (CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.X5, CameraType.X4, CameraType.X3, CameraType.B2, CameraType.C9)) {
                if ((work.getWidthOrigin() > 5700) || (work.getHeightOrigin() > 5700)) { // 宽或高大于5.7k，增加渲染精度
                    return 100
                } else {
                    return 50
                }
            } else {
                return 50
            }
        }

    /**
     * Accepts INSV or MP4 videos and PNG or JPG photos whose file type is UNPANORAMA, WIDE_ANGLE
     * or FISH_EYE. supportPlaneRollCorrect narrows this further to UNPANORAMA alone.
     */
    private fun supportRollCorrect(): Boolean {
        return if (work.isVideo() && (work.isInsv || work.isMp4)) {
            work.getFileType() in arrayOf(FileType.UNPANORAMA, FileType.WIDE_ANGLE, FileType.FISH_EYE)
        } else work.isPhoto() && work.isPngOrJpg && work.getFileType() in arrayOf(FileType.UNPANORAMA, FileType.WIDE_ANGLE, FileType.FISH_EYE)
    }

    // 平面校准水平
    override fun supportPlaneRollCorrect(): WorkSupportTypeEnum {
        // Passes only flat UNPANORAMA files on to the dependency check.
        return if (supportRollCorrect() && work.getFileType() == FileType.UNPANORAMA) {
            supportBasicEdit()
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    // 球面校准水平
    override fun supportSphereRollCorrect(): WorkSupportTypeEnum {
        // Same container rules as supportRollCorrect, but UNPANORAMA is left out. Only WIDE_ANGLE
        // and FISH_EYE files reach the dependency check.
        val supported = if (work.isVideo() && (work.isInsv || work.isMp4)) {
            work.getFileType() in arrayOf(FileType.WIDE_ANGLE, FileType.FISH_EYE)
        } else work.isPhoto() && work.isPngOrJpg && work.getFileType() in arrayOf(FileType.WIDE_ANGLE, FileType.FISH_EYE)
        return if (supported) {
            supportBasicEdit()
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    /**
     * Returns -1 unless the work is power pano with focus sensor 1 or 2. Sensor 1 maps to 1 and
     * sensor 2 to 0, and the mapping swaps for opposite-facing cameras. For example, an X4 power
     * pano on sensor 1 yields 0.
     */
    override val cameraFacingDefault: Int
        get() {
            val oppositeFacing = isOppositeFacing
            if (work.isPowerPano) {
                when (work.getFocusSensor()) {
                    1 -> {
                        return if (oppositeFacing) {
                            0
                        } else {
                            1
                        }
                    }

                    2 -> {
                        return if (oppositeFacing) {
                            1
                        } else {
                            0
                        }
                    }

                    else -> {
                        return -1
                    }
                }
            }
            return -1
        }

    override val isOppositeFacing: Boolean
        get() {
            // The camera list that makes cameraFacingDefault swap its sensor mapping.
            return CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.ONEX2, CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9)
        }

    override val isEnableLrvDefault: Boolean
        get() {
            // The low-resolution stream is enabled only when an LRV exists, or the work is a
            // cloud-priority video, and the work also supports LRV playback.
            return if (hasLrv() || (work.isPriorityCloud() && !work.isPhoto())) {
                if (work.isSupportLrvPlay()) {
                    true
                } else false
            } else false
        }

    private fun hasLrv(): Boolean {
        // True when the work is itself an LRV or has at least one associated work with usage LRV.
        return work.isLrv() || work.getWorkByUsage(WorkUsage.LRV).isNotEmpty()
    }

    override fun supportMainStreamPlay(): Boolean {
        // A missing dependency disables main-stream playback rather than failing.
        val dependency = dependencyRef.get() ?: return false
        return dependency.supportMainStreamPlay(work)
    }

    override val isNeedEliminationBottomBlackDefault: Boolean
        get() {
            // True for the X3, X4, X5, B2 and C9 cameras only, whatever the file type.
            return CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9)
        }

    override val stabilizerExposureTimeOffsetDefault: Float?
        get() {
            // Only HDR video from the listed cameras gets an offset of 20; every other work gets
            // null, meaning no offset value is set.
            return if (work.isHDRVideo() && CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.GO2, CameraType.ONEX, CameraType.AKIKO, CameraType.ONERS, CameraType.ONEX2, CameraType.DRONE)) 20f else null
        }

    override val sharpnessIntensityDefault: Float
        get() {
            return when (CameraType.getForType(work.getCameraType())) {
                // For AKIKO, DRONE and ONEX, videos always get VIDEO_SHARPNESS_INTENSITY. Photos
                // get it unless they are both PURESHOT_INNER and raw. For example, a raw
                // inner-PureShot photo gets 0, while a non-raw one gets the intensity. All other
                // cameras get 0.
                CameraType.AKIKO, CameraType.DRONE, CameraType.ONEX -> if (work.isVideo() || (work.isPhoto() && (work.getPureShotType() != AssetConstants.PureShotType.PURESHOT_INNER || !work.isRaw()))) {
                    VIDEO_SHARPNESS_INTENSITY
                } else 0f

                else -> 0f
            }
        }

    override val isNeedRenderStabilizerDefault: Boolean
        get() {
            // Stabilization rendering starts on for non-flat files unless the footage was already
            // stabilized in the camera or in the cloud.
            return work.getFileType() != FileType.UNPANORAMA && !work.isStabilizedInCamera() && !work.isStabilizerInCloud()
        }

    /**
     * 延时摄影功能对应的Edit Type 支持的功能类别
     */
    override fun supportMotionLapse(): WorkSupportTypeEnum {
        // Needs all of the following: an MP4 or INSV container, WIDE_ANGLE or UNPANORAMA file
        // type, time-lapse capture, and one of the listed cameras. It never consults the
        // dependency.
        return if ((work.isMp4 || work.isInsv) && work.getFileType() in listOf(FileType.WIDE_ANGLE, FileType.UNPANORAMA) && work.isTimeLapse() && CameraType.getForType(work.getCameraType()) in listOf(CameraType.IAC1, CameraType.IAC2, CameraType.IAC3, CameraType.GO3S, CameraType.TC4)) {
            WorkSupportTypeEnum.SUPPORTED
        } else {
            WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
    }

    /**
     * 车牌模糊功能对应的Edit Type 支持的功能类别
     */
    override fun supportLicenseBlur(): WorkSupportTypeEnum {
        // FMG works are refused before the dependency is asked. After that, only the resolution
        // rule can downgrade a supported answer; unlike color editing, 8K video is not checked
        // here.
        if (work.isFmg) {
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
        var wste = supportBasicEdit()
        val supported = isWorkResolutionSupportEdit(work)
        if (wste.isSupported()) {
            wste = if (supported) WorkSupportTypeEnum.SUPPORTED else WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE
        }
        return wste
    }

    override val isAudioAmbisonicsOnDefault: Boolean
        get() {
            // When debug is enabled and the debug hook returns true, the default is false for
            // every work. Otherwise ambisonics starts on for audio mode 10 on VR360
            // non-bullet-time works or virtual gimbal videos.
            if (!(INSKMPEditSDKMgr.isEnableDebug && INSKMPEditSDKMgr.dependency.isAudioAmbisonicsDebugOn())) {
                // Local Debug
                if (work.getAudioMode() == 10) {
                    if ((work.getFileType() == FileType.VR360 && !work.isBulletTime()) || work.isVirtualGimbalVideo()) {
                        return true
                    }
                }
            }
            return false
        }

    override val isEnableVoiceEnhanceModelDefault: Boolean
        get() {
            // Same structure as the ambisonics default, but keyed to audio mode 11 and its own
            // debug hook.
            if (!(INSKMPEditSDKMgr.isEnableDebug && INSKMPEditSDKMgr.dependency.isEnableVoiceEnhanceModelDebugDefault())) {
                // Local Debug
                if (work.getAudioMode() == 11) {
                    if ((work.getFileType() == FileType.VR360 && !work.isBulletTime()) || work.isVirtualGimbalVideo()) {
                        return true
                    }
                }
            }
            return false
        }

    override val isEnableAIDenoiseWindModelDefault: Boolean
        get() {
            // Same structure keyed to audio mode 9. Each of the three audio defaults requires a
            // different audio mode value, so for one work at most one of them is true.
            if (!(INSKMPEditSDKMgr.isEnableDebug && INSKMPEditSDKMgr.dependency.isEnableAIDenoiseWindModelDebugDefault())) {
                // Local Debug
                if (work.getAudioMode() == 9) {
                    if ((work.getFileType() == FileType.VR360 && !work.isBulletTime()) || work.isVirtualGimbalVideo()) {
                        return true
                    }
                }
            }
            return false
        }

    override fun supportTimeWatermark(): WorkSupportTypeEnum {
        // Requires a video of an eligible capture type, no blocked timing feature, and a watermark
        // type other than 2 or 4; only then is the dependency asked.
        if (work.isVideo() && supportTimeWatermarkType() && !inTimeWatermarkTypeBlockList() && work.getWaterMarkType() !in arrayOf(2, 4)) {
            return supportBasicEdit()
        }
        return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }

    override val waterMarkTypeDefault: Int
        get() {
            // Copies the work's recorded watermark type unchanged.
            return work.getWaterMarkType()
        }

    private fun supportTimeWatermarkType(): Boolean {
        // Any torch mode other than NOT also qualifies, alongside the listed video kinds.
        return work.isNormalVideo() || work.isHDRVideo()
                || work.isPureVideo() || work.isSuperVideo()
                || work.isDrivingRecordVideo()
                || work.isLooperVideo()
                || work.getTorchType() != TorchType.NOT
                || work.isMovieVideo()
                || work.isVirtualGimbalVideo()
                || work.isVirtualIEVVideo()
    }

    @Suppress("DEPRECATION")
    override val isOldFileProtocolProject: Boolean
        get() {
            // Only the listed camera types count as the old protocol; X5, B2, C9, TC4 and any
            // other camera return false.
            return when (CameraType.getForType(work.getCameraType())) {
                CameraType.ONE, CameraType.ONEX, CameraType.ONEX2, CameraType.EVO, CameraType.AKIKO, CameraType.GO, CameraType.GO2, CameraType.NANOS, CameraType.ONERS, CameraType.DRONE,
                CameraType.X3, CameraType.X4, CameraType.GO3, CameraType.GO3S, CameraType.IAC1, CameraType.IAC2, CameraType.IAC3 -> true

                else -> false
            }
        }

    private fun inTimeWatermarkTypeBlockList(): Boolean {
        // Time remapping, continuous recording or any slow-motion mode each block the time
        // watermark on their own.
        return work.hasTimeMapList()
                || work.isContinueRecord()
                || work.getSlowMotionType() != AssetConstants.SlowMotionType.NONE
    }

    /**
     * 混音功能对应的Edit Type 支持的功能类别
     */
    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        // Mixing needs audio, an eligible capture type and at least two audio tracks; a
        // single-track work is refused before the dependency is asked.
        if (work.hasAudio() && supportAudioTrackMixWorkType() && work.getAudioTrackCount() >= 2) {
            return supportBasicEdit()
        }
        return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }

    private fun supportAudioTrackMixWorkType(): Boolean {
        // A narrower list than supportTimeWatermarkType: torch, movie and virtual video kinds are
        // not included.
        return work.isNormalVideo() || work.isHDRVideo()
                || work.isPureVideo() || work.isSuperVideo()
                || work.isDrivingRecordVideo()
                || work.isLooperVideo()
    }

    /**
     * Every work starts with no delay on the first audio track.
     */
    override val audioTrackDelayDefault: Int
        get() {
            return 0
        }

    override val selfieDefault: Boolean
        get() {
            return work.isSelfie()
        }

    override val isPowerPanoModeDefault: Boolean
        get() {
            return work.isPowerPano
        }

    override val outputDisplayTypeDefault: Int
        get() {
            // A PLANE parse type maps to plane output; every other parse type maps to sphere.
            return if (work.getFileRenderParseType() == FileRenderParseType.PLANE) OutputDisplayType.PLANE.value else OutputDisplayType.SPHERE.value
        }

    override val powerPanoVisibleRectDefault: PlaneVisibleRect
        get() {
            // Gives a centred rectangle 1.5 units wide and 1.0 unit tall, with top positive and
            // bottom negative, so its width-to-height ratio is 3:2.
            return PlaneVisibleRect().apply {
                rectLeft = -0.75f
                rectRight = 0.75f
                rectTop = 0.5f
                rectBottom = -0.5f
            }
        }

    override fun supportGestureVertical(): Boolean {
        // VR360 or VR180 only, excluding bullet time and one-take works; supportGestureHorizontal
        // applies the identical rule.
        return (work.getFileType() in arrayOf(FileType.VR360, FileType.VR180) && !work.isBulletTime() && ! work.isOneTake())
    }

    override fun supportGestureHorizontal(): Boolean {
        return (work.getFileType() in arrayOf(FileType.VR360, FileType.VR180) && !work.isBulletTime() && ! work.isOneTake())
    }

    override fun supportGestureZoom(): Boolean {
        // The rule is chosen by container. An INSV video allows VR360 or VR180, while an MP4 video
        // allows only VR360. An INSP photo allows VR360, FISH_EYE or WIDE_ANGLE unless it was shot
        // on a GO3S. A PNG or JPG photo allows UNPANORAMA or VR360, plus WIDE_ANGLE only when shot
        // on a GO3S.
        val supported = when {
            work.isVideo() && work.isInsv -> {
                work.getFileType() in arrayOf(FileType.VR360, FileType.VR180)
            }

            work.isVideo() && work.isMp4 -> {
                work.getFileType() == FileType.VR360
            }

            work.isPhoto() && work.isInsp -> {
                if (work.getFileType() !in arrayOf(FileType.VR360, FileType.FISH_EYE, FileType.WIDE_ANGLE)) {
                    false
                } else {
                    CameraType.getForType(work.getCameraType()) !in arrayOf(CameraType.GO3S)
                }
            }

            work.isPhoto() && work.isPngOrJpg -> {
                if (work.getFileType() in arrayOf(FileType.UNPANORAMA, FileType.VR360)) {
                    true
                } else if (work.getFileType() == FileType.WIDE_ANGLE && work.cameraTypeObj() == CameraType.GO3S) {
                    true
                } else {
                    false
                }
            }

            else -> {
                false
            }
        }

        // Bullet time disables zoom even when the container rule allows it.
        return supported && !work.isBulletTime()
    }

    override fun getSpeedFactorDefault(): Double {
            // Only in-app slow motion or bullet time gets a speed factor below 1. Above 200 fps,
            // or exactly 200, gives 0.125; 180 gives 1/6; 120 or 100 gives 0.25. Any other frame
            // rate, such as 150, stays at 1.0 under isFps's matching.
            return if (work.getSlowMotionType() == AssetConstants.SlowMotionType.IN_APP || work.isBulletTime()) {
                if (work.getFps() > 200.0 || work.isFps(200.0)) {
                    0.125
                } else if (work.isFps(180.0)) {
                    1.0 / 6.0
                } else if (work.isFps(120.0) || work.isFps(100.0)) {
                    0.25
                } else {
                    1.0
                }
            } else {
                1.0
            }
        }

    override val watermarkPathDefault: String?
        get() {
            // Builds the watermark parameters from the work and adds the current constraint ratio.
            // When no ratio is set, the ratio is null, because of the safe call.
            return INSKMPEditSDKMgr.dependency.getWatermarkPath(WatermarkParams.fromWork(work)
                .apply {
                    ratioValue = basicClipEditMetadata.constraintRatioValue?.toRatioValue()
                }
            )
        }

    /**
     * The pixel product must equal the constant exactly, so any other dimension pair fails, even
     * one of similar size. The work must also be a photo with double-fisheye panorama parsing.
     */
    fun is29mpPanoPhoto(work: IPairWorkV2): Boolean {
        return work.getWidthDimension() * work.getHeightDimension() == 29491200
                && work.isPhoto()
                && work.getFileRenderParseType() == FileRenderParseType.DOUBLE_FISH_EYE_PANO
    }

    private fun isWorkResolutionSupportEdit(work: IPairWorkV2): Boolean {
        // Works of 72 megapixels or more are never editable. 29 megapixel panorama photos are
        // editable only when the SDK dependency allows it. Color, LTM2, adjust-color and
        // license-blur checks all depend on this result.
        return !work.is72mpOrHigher() // 72M及以上（包含）不支持任何编辑
                && (!is29mpPanoPhoto(work) || INSKMPEditSDKMgr.dependency.is29mpPanoPhotoSupportEdit()) // 支持回调设置 29M 全景照片是否能编辑
    }

    override fun supportFit(): Boolean {
        // Passes UNPANORAMA works of any kind and WIDE_ANGLE videos, as long as they are not super
        // video; FISH_EYE, VR360 and WIDE_ANGLE photos fail.
        return (work.getFileType() != FileType.FISH_EYE && work.getFileType() != FileType.VR360 && !work.isSuperVideo()
                && (work.getFileType() == FileType.UNPANORAMA
                || work.getFileType() == FileType.WIDE_ANGLE && work.isVideo())
                )
    }

    private val captureFlipTypeDefault: Int
        get() {
            // The capture flip type is read only for GO3S and TC4; all other cameras report 0.
            return if (CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.GO3S, CameraType.TC4)) work.getCaptureFlipType() else 0
        }

    override fun supportInsBeautyFace(): Boolean {
        return work.isCaptureBeautySupport()
    }

    override val insBeautyFaceParamsDefault: InsBeautyFaceParams
        get() {
            // Beauty starts on only when it was on during capture and the work supports it.
            val isOpen = work.isCaptureBeautyModeOn() && supportInsBeautyFace()
            return InsBeautyFaceParams(isOpen)
        }

    override fun supportWatermark(): Boolean {
        // Watermark types 4 and 2 are refused, the same two types that supportTimeWatermark
        // rejects.
        return work.getWaterMarkType() !in listOf(4, 2)
    }

    override fun supportTrimDownload(): Boolean {
        // Every video can be trimmed for download except live-photo MJPEG scenes; photos never
        // can.
        return if (work.isVideo() && work.getFileSceneInfoType() != AssetConstants.FileSceneInfoType.LIVE_PHOTO_MJPEG.value) {
            true
        } else false
    }

    override val isImageFusionDefault: Boolean
        get() {
            // Depends only on file type and camera. It does not consult supportImageFusion, so it
            // can be true where that check is false, for example when stitching was done inside
            // the camera.
            return when {
                work.getFileType() == FileType.VR360 || work.getFileType() == FileType.SPECIAL_SELFIE -> CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.AKIKO, CameraType.ONERS, CameraType.DRONE, CameraType.ONEX2, CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9)
                else -> false
            }
        }

    override fun supportImageFusion(): Boolean {
        // In-camera stitching and cloud-priority VR360 videos are refused first. After that, a
        // listed camera with VR360 or SPECIAL_SELFIE in an INSV or INSP container is supported,
        // unless it is 586-lens 6K video.
        if (work.isStitchInside()) {
            return false
        } else if (work.isPriorityCloud() && work.getFileType() == FileType.VR360 && work.isVideo()) {
            return false
        } else if (CameraType.getForType(work.getCameraType()) in arrayOf(CameraType.AKIKO, CameraType.ONEX2, CameraType.ONERS, CameraType.DRONE, CameraType.X3, CameraType.X4, CameraType.X5, CameraType.B2, CameraType.C9)
            && work.getFileType() in arrayOf(FileType.VR360, FileType.SPECIAL_SELFIE)
        ) {
            if (work.isInsv || work.isInsp) {
                if (work.is586Lens6kVideo()) {
                    return false
                } else {
                    return true
                }
            } else {
                return false
            }
        } else {
            return false
        }
    }

    override val audioAmbisonicsChannelCountDefault: Int
        get() {
            // Every work starts with a channel count of 2.
            return 2
        }
}

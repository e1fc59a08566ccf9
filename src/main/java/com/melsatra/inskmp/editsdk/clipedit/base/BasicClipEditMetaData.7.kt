package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider

/**
 * Per-clip edit state behind the IClipEditMetaData getters and setters. Each observable setting is
 * an EditNotifyField tagged with its own key. The converters, the key-point provider and the
 * watermark calculator are plain fields with no key.
 */
class BasicClipEditMetaData : IClipEditMetaData, IEditNotifier, IKMPCanvasKeyFrameEditMetaData {

    /**
     * 拼接方式
     */
    private val stitchTypeForPreview = EditNotifyField(LensType.LENS_TYPE_RING.toInt(), PNSTYPE)

    /**
     * 调速系数
     */
    private val speedFactor = EditNotifyField(TimelineSdkConst.SPEED_FACTOR_DISABLED.toDouble(), MODIFYSPEED)
    /**
     * 是否开启背景虚化
     */
    private val isBackgroundBlur = EditNotifyField(false, OBJECTFOLLOWINGTYPE)

    /**
     * Default off.
     */
    private val isBlendAngleOptimizeEnable = EditNotifyField(false, BLEND_ANGLE_OPTIMIZE_ENABLE)

    private val isCoolingShellEnabled = EditNotifyField(false, COOLING_SHELL)

    private val isFloatyStickEnable = EditNotifyField(false, FLOATING_STICK)

    /*
    Aigc：优化后生成图片的urls
     */
    private val optimizeUrls: EditNotifyField<List<String>> = EditNotifyField(listOf(), AIGCMATTING_OPTIMIZE)

    /**
     * 前后摄
     */
    private val cameraFacing = EditNotifyField(CameraFacing.FACING_UNKNOWN.ordinal, CAMERA_FACING)

    private val chromaDenoiseInfo = EditNotifyField(ChromaDenoiseInfo(), CHROMA_DENOISE)

    /**
     * 音频模式
     */
    private val audioMode = EditNotifyField(VideoAudioPlayMode.STEREO.ordinal, AUDIOMODE)
    /**
     * Ducking starts disabled, with an empty float array rather than null, so readers can use the
     * array without a null check.
     */
    private val duckVolumeInfo = EditNotifyField(DuckVolumeInfo(false, floatArrayOf()), DUCK_VOICE)

    /**
     * 判断是否使用序列化降噪
     */
    private val isSequenceDenoise = EditNotifyField(false, SEQUENCE_DENOISE)

    /**
     * 球体网格的分段数
     */
    private val sphereSlices = EditNotifyField(180, MINSMOOTH)
    private val sphereStacks = EditNotifyField(270, MAXSMOOTH)

    /**
     * 滚转矫正
     */
    private val rollCorrect = EditNotifyField(0.0, ROLLCORRECT)


    private val rotateDegreeStandard = EditNotifyField(0, ROATE_DEGREE_STANDARD)

    // 录制
    private val recordList: EditNotifyField<List<Record>> = EditNotifyField(listOf(), PHOTO_RECORD)

    /**
     * This list and bottomRecordCallback share a type but use different keys, so updating one does
     * not report a change for the other.
     */
    private val recordCallbackList: EditNotifyField<List<RecordCallback>> = EditNotifyField(listOf(), PHOTO_RECORD_CALLBACK)
    private val bottomRecordCallback: EditNotifyField<List<RecordCallback>> = EditNotifyField(listOf(), MAKE_DIY_BOTTOM)
    private val stabilizerUpdateParams = EditNotifyField(StabilizerUpdateParams(), STABILIZER_SETTING)
    /**
     * This flag is on by default. A clip renders stabilisation unless a caller turns it off.
     */
    private val needRenderStabilizer = EditNotifyField(true, RENDER_STABILIZE)

    /**
     * 消黑边：是否去除底边无内容区域
     */
    private val isNeedEliminationBottomBlack = EditNotifyField(false, ENABLE_REMOVE_BLACK_FRAME)

    /**
     * 融合角度
     */
    private val blendAngle = EditNotifyField(0.0f, EXPAND_FLOW_BLEND_ANGLE)

    /**
     * 最大角度校正
     */
    private val maxAngleCorrect = EditNotifyField(-3.0f, MAX_ANGLE_CORRECT)
    /**
     * 是否根据Panini更新防抖
     */
    private val isNeedUpdateStabilizerByPanini = EditNotifyField(true, UPDATE_STABILIZER_BY_PANINI_SETTING)

    /*
    存储播放真实帧数
     */
    private val frameCount: EditNotifyField<Int> = EditNotifyField(0, FRAME_COUNT)

    /**
     * 倍速
     */
    private val speedSectionList = EditNotifyField(listOf<SpeedSection>(), SYSTEM_SPEED_FISH)

    /**
     * Starts empty. The setter replaces the whole list rather than merging into it.
     */
    private val viewDecorationList: EditNotifyField<List<IKMPViewDecoration>> = EditNotifyField(listOf(), VIEW_DECORATION)

    /**
     * Plain references with no notify key, so setting one raises no field change. The getters
     * return null until a setter runs. The setters take non-null values, so once set, a reference
     * cannot be cleared through this interface.
     */
    private var photoRecordConverter: IImageRecordConverter? = null;
    private var recordConverter: PlayStateUtils.IRecordConverter? = null;

    /*
    水印区域计算器
     */
    private var watermarkRectCalculator: IWatermarkRectCalculator? = null;
    /**
     * Kept as an Int, matching the Int getter and setter. WINKING is only the starting value.
     */
    private val watermarkType = EditNotifyField(WatermarkType.WINKING, WATERMARK_TYPE)

    /**
     * Stored as an enum ordinal, so reordering ModeEnum constants would change what already-stored
     * values mean.
     */
    private val fitMode = EditNotifyField(ModeEnum.HALFSCREEN.ordinal, FIT_MODE)

    private val isSelfie = EditNotifyField(false, ISFRONT_KEY)

    /**
     * Starts as a non-null PhotoRecord, but the setter accepts null. A null here therefore comes
     * only from an explicit clear.
     */
    private val photoRecord: EditNotifyField<PhotoRecord?> = EditNotifyField(PhotoRecord(""), PHOTO_RECORD_INFO)
    /**
     * Like the converters, this is a plain reference with no key. It stays null until
     * setModelKeyPointProviderValue is called.
     */
    private var modelKeyPointProvider: IModelKeyPointProvider? = null
    private val powerPanoYaw = EditNotifyField(0.0f, POWER_PANO_YAW)
    /**
     * Starts at the NONE precision constant defined by ExpandFlowInfo.
     */
    private val aiFlowBottomOptPrecision: EditNotifyField<Int> =
        EditNotifyField(ExpandFlowInfo.AIFLOW_BOTTOM_OPT_PRECISION_NONE, AIFLOW_BOTTOM_OPT_PRECISION,)
    private val expandFlowWorkRegion = EditNotifyField(false, EXPAND_FLOW_WORK_REGION)
    private val isBeltImgIntensityAdjustOn = EditNotifyField(false, BELT_IMG_INTENSITY_ADJUST_KEY)
    /*
    缓存的片段时长，调速变化时清空
     */
    private var cacheClipDuration: Double? = null

    /**
     * clipEdit的默认视角（yaw, pitch）
     */
    private val defaultYawPitch = EditNotifyField(floatArrayOf(0.0f, 0.0f), DEFAULT_YAW_PITCH_KEY)


    /**
     * Default comes from LensType.LENS_TYPE_RING converted to Int. The setter stores any Int
     * without range checks.
     */
    override fun setStitchTypeForPreviewValue(stitchType: Int) {
        stitchTypeForPreview.value = stitchType
    }

    override fun getStitchTypeForPreviewValue(): Int = stitchTypeForPreview.value

    override fun setSpeedFactorValue(speedFactor: Double) {
        // The cached clip duration depends on speed, so it is dropped before the new factor is
        // stored. Any other setter that changes playback speed must clear it too, or a stale
        // duration would be reused.
        cacheClipDuration = null
        this.speedFactor.value = speedFactor
    }

    override fun getSpeedFactorValue(): Double = speedFactor.value

    override fun setBackgroundBlurValue(backgroundBlur: Boolean) {
        this.isBackgroundBlur.value = backgroundBlur
    }

    override fun getBackgroundBlurValue(): Boolean = isBackgroundBlur.value

    override fun setBlendAngleOptimizeEnableValue(blendAngleOptimizeEnable: Boolean) {
        this.isBlendAngleOptimizeEnable.value = blendAngleOptimizeEnable
    }

    override fun getBlendAngleOptimizeEnableValue(): Boolean = isBlendAngleOptimizeEnable.value

    override fun setCoolingShellEnabledValue(coolingShellEnabled: Boolean) {
        isCoolingShellEnabled.value = coolingShellEnabled
    }

    override fun getCoolingShellEnabledValue(): Boolean = isCoolingShellEnabled.value

    override fun setFloatyStickEnableValue(floatyStickEnabled: Boolean) {
        isFloatyStickEnable.value = floatyStickEnabled
    }

    override fun getFloatyStickEnableValue(): Boolean = isFloatyStickEnable.value

    override fun setOptimizedUrlsValue(urls: List<String>) {
        this.optimizeUrls.value = urls
    }

    override fun getOptimizedUrlsValue(): List<String> = optimizeUrls.value

    /**
     * The value is compared against CameraFacing ordinals, with the default
     * FACING_UNKNOWN.ordinal. Reordering that enum would shift the meaning of stored ints.
     */
    override fun setCameraFacingValue(cameraFacing: Int) {
        this.cameraFacing.value = cameraFacing
    }

    override fun getCameraFacingValue(): Int = cameraFacing.value

    override fun setChromaDenoiseInfoValue(chromaDenoiseInfo: ChromaDenoiseInfo) {
        this.chromaDenoiseInfo.value = chromaDenoiseInfo
    }

    override fun getChromaDenoiseInfoValue(): ChromaDenoiseInfo = chromaDenoiseInfo.value

    /**
     * Holds a VideoAudioPlayMode ordinal, defaulting to STEREO. The same rule about enum order
     * applies as for camera facing.
     */
    override fun setAudioModeValue(audioMode: Int) {
        this.audioMode.value = audioMode
    }

    override fun getAudioModeValue(): Int = audioMode.value

    override fun setDuckVolumeInfoValue(duckVolumeInfo: DuckVolumeInfo) {
        this.duckVolumeInfo.value = duckVolumeInfo
    }

    override fun getDuckVolumeInfoValue(): DuckVolumeInfo = duckVolumeInfo.value

    override fun setSequenceDenoiseEnabledValue(enabled: Boolean) {
        isSequenceDenoise.value = enabled
    }

    override fun getSequenceDenoiseEnabledValue(): Boolean = isSequenceDenoise.value

    override fun getSphereSlicesValue(): Int = sphereSlices.value

    override fun setSphereSlicesValue(sphereSlices: Int) {
        this.sphereSlices.value = sphereSlices
    }

    override fun getSphereStacksValue(): Int = sphereStacks.value

    override fun setSphereStacksValue(sphereStacks: Int) {
        this.sphereStacks.value = sphereStacks
    }

    override fun setRollCorrectValue(rollCorrect: Double) {
        this.rollCorrect.value = rollCorrect
    }

    override fun getRollCorrectValue(): Double = rollCorrect.value

    override fun setRotateDegreeStandardValue(rotateDegree: Int) {
        this.rotateDegreeStandard.value = rotateDegree
    }

    override fun getRotateDegreeStandardValue(): Int = rotateDegreeStandard.value

    override fun setRecordListValue(recordList: List<Record>) {
        this.recordList.value = recordList
    }

    override fun getRecordListValue(): List<Record> = recordList.value

    override fun setRecordCallbackListValue(recordCallbackList: List<RecordCallback>) {
        this.recordCallbackList.value = recordCallbackList
    }

    override fun getRecordCallbackListValue(): List<RecordCallback> = recordCallbackList.value

    override fun setBottomRecordCallbackListValue(bottomRecordCallbackList: List<RecordCallback>) {
        this.bottomRecordCallback.value = bottomRecordCallbackList
    }

    override fun getBottomRecordCallbackListValue(): List<RecordCallback> = bottomRecordCallback.value

    override fun setStabilizerUpdateParamsValue(stabilizerUpdateParams: StabilizerUpdateParams) {
        this.stabilizerUpdateParams.value = stabilizerUpdateParams
    }

    override fun getStabilizerUpdateParamsValue(): StabilizerUpdateParams = stabilizerUpdateParams.value

    override fun getNeedRenderStabilizeValue(): Boolean = needRenderStabilizer.value

    override fun setNeedRenderStabilizeValue(needRenderStabilizer: Boolean) {
        this.needRenderStabilizer.value = needRenderStabilizer
    }

    override fun getNeedEliminationBottomBlackValue(): Boolean = isNeedEliminationBottomBlack.value

    override fun setNeedEliminationBottomBlackValue(needEliminationBottomBlack: Boolean) {
        this.isNeedEliminationBottomBlack.value = needEliminationBottomBlack
    }

    override fun setBlendAngleValue(blendAngle: Float) {
        this.blendAngle.value = blendAngle
    }

    override fun getBlendAngleValue(): Float = blendAngle.value

    override fun setSpeedSectionListValue(speedSectionList: List<SpeedSection>) {
        // Speed sections change the clip duration just like the speed factor, so the cache is
        // cleared here as well.
        this.cacheClipDuration = null
        this.speedSectionList.value = speedSectionList
    }

    override fun getSpeedSectionListValue(): List<SpeedSection> = speedSectionList.value

    override fun setViewDecorationListValue(viewDecorationList: List<IKMPViewDecoration>) {
        this.viewDecorationList.value = viewDecorationList
    }

    override fun getViewDecorationListValue(): List<IKMPViewDecoration> = viewDecorationList.value

    override fun setFitModeValue(fitMode: Int) {
        this.fitMode.value = fitMode
    }

    override fun getFitModeValue(): Int = fitMode.value

    override fun setSelfieValue(isSelfie: Boolean) {
        this.isSelfie.value = isSelfie
    }

    override fun getSelfieValue(): Boolean = isSelfie.value

    override fun setMaxAngleCorrectValue(maxAngleCorrect: Float) {
        this.maxAngleCorrect.value = maxAngleCorrect
    }

    override fun getMaxAngleCorrectValue(): Float = maxAngleCorrect.value

    override fun setNeedUpdateStabilizerByPaniniValue(value: Boolean) {
        this.isNeedUpdateStabilizerByPanini.value = value
    }

    override fun getNeedUpdateStabilizerByPaniniValue(): Boolean = isNeedUpdateStabilizerByPanini.value

    override fun setPhotoRecordValue(photoRecord: PhotoRecord?) {
        this.photoRecord.value = photoRecord
    }

    override fun getPhotoRecordValue(): PhotoRecord? = photoRecord.value

    override fun getPowerPanoYawValue(): Float = powerPanoYaw.value

    override fun setPowerPanoYawValue(powerPanoYaw: Float) {
        this.powerPanoYaw.value = powerPanoYaw
    }

    override fun setAIFlowBottomOptPrecisionValue(aiflowBottomOptPrecision: Int) {
        this.aiFlowBottomOptPrecision.value = aiflowBottomOptPrecision
    }

    override fun getAIFlowBottomOptPrecisionValue(): Int = aiFlowBottomOptPrecision.value

    override fun setExpandFlowWorkRegionValue(expandFlowWorkRegion: Boolean) {
        this.expandFlowWorkRegion.value = expandFlowWorkRegion
    }

    override fun getExpandFlowWorkRegionValue(): Boolean = expandFlowWorkRegion.value

    override fun setBeltImgIntensityAdjustOnValue(beltImgIntensityAdjust: Boolean) {
        this.isBeltImgIntensityAdjustOn.value = beltImgIntensityAdjust
    }

    override fun getBeltImgIntensityAdjustOnValue(): Boolean = isBeltImgIntensityAdjustOn.value

    override fun getDefaultYawPitchValue(): FloatArray = defaultYawPitch.value

    /**
     * The default holds two entries, yaw then pitch. The setter does not check the array length,
     * so callers must pass the same layout.
     */
    override fun setDefaultYawPitchValue(defaultYawPitch: FloatArray) {
        this.defaultYawPitch.value = defaultYawPitch
    }

    /*
    防抖曝光时间偏移（毫秒）
     */
    private val stabilizerExposureTimeOffset = EditNotifyField<Float?>(null, STABILIZER_EXPOSURE_TIME_OFFSET_KEY)

    /**
     * Null is the default and means no offset has been set. Callers must handle null rather than
     * treating it as zero.
     */
    override fun getStabilizerExposureTimeOffsetMsValue(): Float? = stabilizerExposureTimeOffset.value

    override fun setStabilizerExposureTimeOffsetMsValue(stabilizerExposureTimeOffsetMs: Float?) {
        this.stabilizerExposureTimeOffset.value = stabilizerExposureTimeOffsetMs
    }

    override fun getFrameCountValue(): Int = frameCount.value

    override fun setFrameCountValue(frameCount: Int) {
        this.frameCount.value = frameCount
    }

    override fun setRecordConverterValue(recordConverter: PlayStateUtils.IRecordConverter) {
        this.recordConverter = recordConverter
    }

    override fun getRecordConverterValue(): PlayStateUtils.IRecordConverter? = recordConverter

    override fun setPhotoRecordConverterValue(photoRecordConverter: IImageRecordConverter) {
        this.photoRecordConverter = photoRecordConverter
    }

    override fun getPhotoRecordConverterValue(): IImageRecordConverter? = photoRecordConverter

    override fun setModelKeyPointProviderValue(modelKeyPointProvider: IModelKeyPointProvider) {
        this.modelKeyPointProvider = modelKeyPointProvider
    }

    override fun getModelKeyPointProviderValue(): IModelKeyPointProvider? = modelKeyPointProvider

    override fun setWatermarkRectCalculatorValue(watermarkRectCalculator: IWatermarkRectCalculator) {
        this.watermarkRectCalculator = watermarkRectCalculator;
    }

    override fun getWatermarkRectCalculatorValue(): IWatermarkRectCalculator? {
        return this.watermarkRectCalculator;
    }

    override fun getWatermarkTypeValue(): Int = watermarkType.value

    override fun setWatermarkTypeValue(watermarkType: Int) {
        this.watermarkType.value = watermarkType
    }


    /**
     * Mixing is off by default. The first-track weight and delay below are kept regardless of this
     * flag.
     */
    private val audioTrackMixEnable = EditNotifyField(false, AUDIO_TRACK_MIX_ENABLE)

    override fun getAudioTrackMixEnabledValue(): Boolean = this.audioTrackMixEnable.value;

    override fun setAudioTrackMixEnableValue(enable: Boolean) {
        this.audioTrackMixEnable.value = enable;
    }

    override fun getFirstAudioTrackWeightValue(): Double = firstAudioTrackWeight.value

    override fun setFirstAudioTrackWeightValue(weight: Double) {
        this.firstAudioTrackWeight.value = weight
    }

    override fun setFirstAudioTrackDelayMsValue(delayValue: Int) {
        this.firstAudioTrackDelayMs.value = delayValue
    }

    override fun getFirstAudioTrackDelayMsValue(): Int = firstAudioTrackDelayMs.value

    /**
     * These fields are declared after the accessors above that use them. That is safe because the
     * accessors can only run once construction has finished initialising every property.
     */
    private val firstAudioTrackWeight = EditNotifyField(1.0, FIRST_AUDIO_TRACK_WEIGHT)
    private val firstAudioTrackDelayMs = EditNotifyField(0, FIRST_AUDIO_TRACK_DELAY_MS)
    /**
     * Plate blurring starts enabled, unlike most other boolean switches here, which default to
     * false.
     */
    private val isNumberPlateBlurringOn = EditNotifyField(true, IS_NUMBER_PLATE_BLURRING_ON)
    private val numberPlateBlurringGapFrames = EditNotifyField(-1, NUMBER_PLATE_BLURRING_GAP_FRAMES)
    private val isAudioAmbisonicsOn = EditNotifyField(false, IS_AUDIO_AMBISONICS_ON)
    /**
     * For ambisonics, a full-sphere order n uses (n + 1)² channels, so the default of 16 matches n
     * = 3.
     */
    private val audioAmbisonicsChannelCount = EditNotifyField(16, AUDIO_AMBISONICS_CHANNEL_COUNT)
    private val isEnableVoiceEnhanceModel = EditNotifyField(false, IS_ENABLE_VOICE_ENHANCE_MODEL)

    override fun setNumberPlateBlurringOnValue(value: Boolean) {
        this.isNumberPlateBlurringOn.value = value
    }

    override fun getNumberPlateBlurringOnValue(): Boolean = isNumberPlateBlurringOn.value

    override fun setNumberPlateBlurringGapFramesValue(value: Int) {
        this.numberPlateBlurringGapFrames.value = value
    }

    override fun getNumberPlateBlurringGapFramesValue(): Int = numberPlateBlurringGapFrames.value

    override fun setAudioAmbisonicsOnValue(value: Boolean) {
        this.isAudioAmbisonicsOn.value = value
    }

    override fun getAudioAmbisonicsOnValue(): Boolean = isAudioAmbisonicsOn.value

    override fun getAudioAmbisonicsChannelCountValue(): Int = audioAmbisonicsChannelCount.value

    override fun setAudioAmbisonicsChannelCountValue(value: Int) {
        this.audioAmbisonicsChannelCount.value = value
    }

    override fun setEnableVoiceEnhanceModelValue(value: Boolean) {
        this.isEnableVoiceEnhanceModel.value = value
    }

    override fun getEnableVoiceEnhanceModelValue(): Boolean = isEnableVoiceEnhanceModel.value

}

package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.SimpleEditNotifier
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.insta360.editsdk.kmp.data.SkySegmentConfig

/**
 * Edit state for one clip, mostly held as notifying fields that start at the defaults declared
 * below until init copies a bean in. Every IEditNotifier call is forwarded to the given notifier,
 * which is a fresh SimpleEditNotifier unless one is passed in.
 */
internal class BasicClipEditMetaData constructor(
    notifier: SimpleEditNotifier = SimpleEditNotifier(),
    private val recordCallbackCreator: IRecordCallbackCreator,
) : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData, IEditNotifier by notifier {

    override val imageIndex: EditNotifyField<Int> = imageField(0)

    /**
     * Stays null until init, and init sets it to null whenever the bean has none.
     */
    private var recordConverter: PlayStateUtils.IRecordConverter? = null

    private var modelKeyPointProvider: IModelKeyPointProvider? = null

    private var watermarkRectCalculator: IWatermarkRectCalculator? = null

    override val constraint: EditNotifyField<Constraint> = objectField(Constraint.HV)

    private val constraintRatio: EditNotifyField<Ratio> = objectField(Ratio.UNKNOWN)

    override val rotateDegree: EditNotifyField<Int> = intField(0)

    override val rotateDegreeContent: EditNotifyField<Int> = intField(0)

    override val rotateDegreeThumbnail: EditNotifyField<Int> = intField(0)

    private val stabType: EditNotifyField<Int> = intField(0)

    /**
     * 30.0 is only a placeholder until init copies the bean's fps.
     */
    override val fps: EditNotifyField<Double> = doubleField(30.0)

    /**
     * Zero-length trim until init supplies the bean's section.
     */
    override val trim: EditNotifyField<Section> = objectField(Section.create(0.0, 0.0))

    override val duration: EditNotifyField<Double> = doubleField(0.0)

    private val isCartoonFilterOn: EditNotifyField<Boolean> = booleanField(false)

    private val isDePurpleFilterOn: EditNotifyField<Boolean> = booleanField(false)

    private val isTiltShiftFilterOn: EditNotifyField<Boolean> = booleanField(false)

    private val isMotionBlur: EditNotifyField<Boolean> = booleanField(false)

    private val isDynamicMotionBlurEnable: EditNotifyField<Boolean> = booleanField(false)

    /**
     * The default holds a single entry, key -1 with intensity 0.5. init replaces the whole map
     * rather than merging into it, so this entry does not survive if the bean's map lacks it.
     */
    private val dynamicMotionBlurIntensityMap: EditNotifyField<Map<Int, Float>> = objectField(hashMapOf(-1 to 0.5f))

    /**
     * Default blur intensity 0.75 and spread 0.0 apply only until init overwrites them.
     */
    private val motionBlurIntensity: EditNotifyField<Float> = floatField(0.75f)

    private val motionBlurSpread: EditNotifyField<Float> = floatField(0.0f)

    private val motionLapseJsonPath: EditNotifyField<String> = stringField("")

    private val isSingleFrameDenoiseOn: EditNotifyField<Boolean> = booleanField(false)

    private val colorPlusEnabled: EditNotifyField<Boolean> = booleanField(false)

    private val colorPlusIntensity: EditNotifyField<Float> = floatField(0f)

    private val ltmFilterEnabled: EditNotifyField<Boolean> = booleanField(false)

    /**
     * This starts from the filter's DEFAULT value. Strength and balance below start from their own
     * DEFAULT values, and all three are overwritten independently by init.
     */
    private val underWaterColorRestorationFilterEnabled: EditNotifyField<UnderWaterColorRestorationFilter> =
        objectField(UnderWaterColorRestorationFilter.DEFAULT)

    private val underWaterColorRestorationFilterStrength: EditNotifyField<Float> =
        floatField(UnderWaterColorRestorationFilter.Strength.DEFAULT.value)

    private val underWaterColorRestorationFilterBalance: EditNotifyField<Float> =
        floatField(UnderWaterColorRestorationFilter.Balance.DEFAULT.value)

    /**
     * This and the other objectField(null) fields below hold null until init. Readers must allow
     * for null before init and whenever the bean carried null.
     */
    private val beautyParams: EditNotifyField<BytedBeautyParams> = objectField(null)

    private val styleFilter: EditNotifyField<StyleFilter> = objectField(null)

    private val styleFilterIntensity: EditNotifyField<Float> = floatField(0f)

    private val lutFilter: EditNotifyField<LutFilter> = objectField(null)

    private val grainFilterData: EditNotifyField<GrainFilterData> = objectField(null)

    private val sharpnessIntensity: EditNotifyField<Float> = floatField(0.0f)

    private val offsetData = objectField<OffsetData>(null)

    private val horizontalMirrorFilter: EditNotifyField<Boolean> = booleanField(false)

    private val verticalMirrorFilter: EditNotifyField<Boolean> = booleanField(false)

    private val adjustColorParams: EditNotifyField<AdjustColorParams> =
        objectField(AdjustColorParams.DEFAULT_RENDER_ADJUST_COLOR_PARAM)

    private val sourceVolume: EditNotifyField<Float> = floatField(1.0f)

    /**
     * A default logo object exists even though logoEnabled starts false. Readers that check only
     * logoInfo therefore never see null before init.
     */
    private val logoInfo: EditNotifyField<LogoInfo> = objectField(InsLogoInfo())

    private val logoEnabled: EditNotifyField<Boolean> = booleanField(false)

    private val imageFusion: EditNotifyField<Boolean> = booleanField(false)

    private val isColorAdjust: EditNotifyField<Boolean> = booleanField(false)

    private val coldShoeMode: EditNotifyField<Int> = intField(0)

    private val stitchType: EditNotifyField<Int> = intField(0)

    private val stitchTypeForPreview: EditNotifyField<Int> = intField(0)

    override val speedFactor: EditNotifyField<Double> = doubleField(1.0)

    private val isBackgroundBlur: EditNotifyField<Boolean> = booleanField(false)

    private val isCoolingShellEnabled: EditNotifyField<Boolean> = booleanField(false)

    private val isFloatyStickEnable: EditNotifyField<Boolean> = booleanField(false)

    /**
     * Null until init runs. Only init assigns it, so it is fixed to the work passed in the latest
     * init call.
     */
    internal var work: IPairWorkV2? = null
        private set

    private val cameraFacing: EditNotifyField<Int> = intField(0)

    /**
     * The default is ClipEditConstant.AUDIO_MODE_AUTOMATIC until init copies the bean's mode.
     */
    private val audioMode: EditNotifyField<Int> = intField(ClipEditConstant.AUDIO_MODE_AUTOMATIC)

    private val duckVolumeInfo: EditNotifyField<DuckVolumeInfo> = objectField(null)

    private val blockDenoiseEnabled: EditNotifyField<Boolean> = booleanField(false)

    private val blockDenoiseV2Enabled: EditNotifyField<Boolean> = booleanField(false)

    override val rollCorrect: EditNotifyField<Double> = doubleField(0.0)

    override val rotateDegreeStandard: EditNotifyField<Int> = intField(0)

    override val recordList: EditNotifyField<List<Record>> = objectField(null)

    override val recordCallbackList: EditNotifyField<List<RecordCallback>?> = objectField(null)

    internal val bottomRecordCallback: EditNotifyField<List<RecordCallback>?> = objectField(null)

    /**
     * Starts as an empty list. init replaces it with the bean's list, which the nullable type
     * allows to be null.
     */
    override val speedSectionList: EditNotifyField<List<SpeedSection>?> = objectField(mutableListOf())

    override val viewDecorationList: EditNotifyField<List<IKMPViewDecoration>> = objectField(mutableListOf())

    /**
     * The default is ClipEditConstant.FIT_MODE_INNER until init copies the bean's mode.
     */
    override val fitMode: EditNotifyField<Int> = intField(ClipEditConstant.FIT_MODE_INNER)

    override val isSelfie: EditNotifyField<Boolean> = booleanField(false)

    private val photoRecord: EditNotifyField<PhotoRecord?> = objectField(null)

    private val watermarkEnabled: EditNotifyField<Boolean> = booleanField(false)

    private val watermarkPath: EditNotifyField<String> = stringField("")

    private val blockDenoiseThreshold: EditNotifyField<Int> = intField(0)

    private val blockDenoiseParamsInfo: EditNotifyField<String> = stringField("")

    /**
     * The default pair is "0" together with the default JSON string. init overwrites both halves
     * at once.
     */
    private val blockDenoiseParamsV2: EditNotifyField<Pair<String, String>> =
        objectField(Pair("0", BlockDenoiseParamsV2.DEFAULT_JSON_STRING))

    override val isBlendAngleOptimizeEnable: EditNotifyField<Boolean> = booleanField(false)

    /**
     * Set only by init, from the bean's photoRecordConverter. It may be null.
     */
    private var photoRecordConverter: IImageRecordConverter? = null

    internal var skySegmentConfig: SkySegmentConfig? = null
        private set

    /**
     * Copies a BasicClipEditBean into this object and binds it to a work. The order matters. work
     * is stored first because the serialized-key fallback and both point-converter lookups below
     * read it. Values from the bean replace every default, including null where the bean holds
     * null.
     */
    fun init(basicClipEditBean: BasicClipEditBean, work: IPairWorkV2) {
        this.work = work
        // An empty key in the bean falls back to the work's own key, and a non-empty one is kept
        // unchanged. This needs this.work, or the work argument, to be set first.
        this.serializedKey = basicClipEditBean.serializedKey.isEmpty().let { if (it) work.getSerializedKey() else basicClipEditBean.serializedKey }
        this.nodeId = basicClipEditBean.id
        this.rotateDegree.setValue(basicClipEditBean.rotateDegree)
        this.rotateDegreeContent.setValue(basicClipEditBean.rotateDegreeContent)
        this.rotateDegreeThumbnail.setValue(basicClipEditBean.rotateDegreeThumbnail)
        this.stabType.setValue(basicClipEditBean.stabType)
        this.constraint.setValue(basicClipEditBean.constraint)
        this.constraintRatio.setValue(basicClipEditBean.constraintRatio)
        this.fps.setValue(basicClipEditBean.fps)
        this.trim.setValue(basicClipEditBean.trim)
        this.duration.setValue(basicClipEditBean.duration)
        this.isCartoonFilterOn.setValue(basicClipEditBean.isCartoonFilterOn)
        this.isDePurpleFilterOn.setValue(basicClipEditBean.isDePurpleFilterOn)
        this.isTiltShiftFilterOn.setValue(basicClipEditBean.isTiltShiftFilterOn)
        this.isMotionBlur.setValue(basicClipEditBean.isMotionBlurFilterOn)
        this.isDynamicMotionBlurEnable.setValue(basicClipEditBean.dynamicMotionBlurEnable)
        this.dynamicMotionBlurIntensityMap.setValue(basicClipEditBean.dynamicMotionBlurIntensityMap)
        this.motionBlurIntensity.setValue(basicClipEditBean.motionBlurIntensity)
        this.motionBlurSpread.setValue(basicClipEditBean.motionBlurSpread)
        this.motionLapseJsonPath.setValue(basicClipEditBean.motionLapseJsonPath)
        this.isSingleFrameDenoiseOn.setValue(basicClipEditBean.isSingleFrameDenoiseOn)
        this.watermarkPath.setValue(basicClipEditBean.watermarkPath)
        this.watermarkEnabled.setValue(basicClipEditBean.watermarkEnabled)
        this.blockDenoiseEnabled.setValue(basicClipEditBean.blockDenoiseEnabled)
        this.blockDenoiseThreshold.setValue(basicClipEditBean.blockDenoiseThreshold)
        this.blockDenoiseParamsInfo.setValue(basicClipEditBean.blockDenoiseParamsInfo)
        this.blockDenoiseV2Enabled.setValue(basicClipEditBean.blockDenoiseEnabledV2)
        this.blockDenoiseParamsV2.setValue(basicClipEditBean.blockDenoiseParamsV2)
        this.colorPlusEnabled.setValue(basicClipEditBean.colorPlusEnabled)
        this.colorPlusIntensity.setValue(basicClipEditBean.colorPlusIntensity)
        this.ltmFilterEnabled.setValue(basicClipEditBean.ltmFilterEnabled)
        this.underWaterColorRestorationFilterEnabled.setValue(basicClipEditBean.underWaterColorRestorationFilter)
        this.underWaterColorRestorationFilterStrength.setValue(basicClipEditBean.underWaterColorRestorationFilterStrength)
        this.underWaterColorRestorationFilterBalance.setValue(basicClipEditBean.underWaterColorRestorationFilterBalance)
        this.beautyParams.setValue(basicClipEditBean.beautyParams)
        this.styleFilter.setValue(basicClipEditBean.styleFilter)
        this.styleFilterIntensity.setValue(basicClipEditBean.styleFilterIntensity)
        this.grainFilterData.setValue(basicClipEditBean.grainFilterData)
        this.sharpnessIntensity.setValue(basicClipEditBean.sharpnessIntensity)
        this.lutFilter.setValue(basicClipEditBean.lutFilter)
        this.horizontalMirrorFilter.setValue(basicClipEditBean.horizontalMirrorFilterOn)
        this.verticalMirrorFilter.setValue(basicClipEditBean.verticalMirrorFilterOn)
        this.adjustColorParams.setValue(basicClipEditBean.adjustColorParams)
        this.sourceVolume.setValue(basicClipEditBean.sourceVolume)
        this.logoInfo.setValue(basicClipEditBean.logoInfo)
        this.logoEnabled.setValue(basicClipEditBean.logoEnabled)
        this.imageFusion.setValue(basicClipEditBean.imageFusion)
        this.isColorAdjust.setValue(basicClipEditBean.isColorAdjustEnabled)
        this.coldShoeMode.setValue(basicClipEditBean.coldShoeMode)
        this.stitchType.setValue(basicClipEditBean.stitchType)
        this.stitchTypeForPreview.setValue(basicClipEditBean.stitchTypeForPreview)
        this.speedFactor.setValue(basicClipEditBean.speedFactor)
        this.isBackgroundBlur.setValue(basicClipEditBean.isBackgroundBlur)
        this.isBlendAngleOptimizeEnable.setValue(basicClipEditBean.isBlendAngleOptimizeEnable)
        this.isCoolingShellEnabled.setValue(basicClipEditBean.isCoolingShellEnabled)
        this.isFloatyStickEnable.setValue(basicClipEditBean.isFloatyStickEnable)
        this.optimizeUrls.setValue(basicClipEditBean.optimizeUrls)
        this.cameraFacing.setValue(basicClipEditBean.cameraFacing)
        this.chromaDenoiseInfo.setValue(basicClipEditBean.chromaDenoiseInfo)
        this.audioMode.setValue(basicClipEditBean.audioMode)
        this.duckVolumeInfo.setValue(basicClipEditBean.duckVolumeInfo)
        this.isSequenceDenoise.setValue(basicClipEditBean.isSequenceDenoise)
        this.sphereSlices.setValue(basicClipEditBean.sphereSlices)
        this.sphereStacks.setValue(basicClipEditBean.sphereStacks)
        this.rollCorrect.setValue(basicClipEditBean.rollCorrect)
        this.rotateDegreeStandard.setValue(basicClipEditBean.rotateDegreeStandard)

        this.offsetData.setValue(basicClipEditBean.offsetData)
        this.offsetVersion.setValue(basicClipEditBean.offsetVersion)

        // recordList is set before the record callbacks are built, so the callback creator can
        // already see the bean's records if it reads them from this object.
        this.recordList.setValue(basicClipEditBean.recordList)

        // The creator is handed this instance only after nearly every field above holds the bean's
        // values. It must run before either createRecordCallbackList call below.
        this.recordCallbackCreator.init(this)
        // Top callbacks come from savedStateList. They are converted with one point converter
        // taken from the pool for this work.
        this.recordCallbackList.setValue(
            this.recordCallbackCreator.createRecordCallbackList(
                stateList = basicClipEditBean.savedStateList,
                pointConvertList = listOf(StatePointConvertsPool.getStatePointConvert(work))
            )
        )
        // Bottom callbacks are built the same way but from bottomSavedStateList. They are stored
        // separately from recordCallbackList.
        this.bottomRecordCallback.setValue(
            this.recordCallbackCreator.createRecordCallbackList(
                stateList = basicClipEditBean.bottomSavedStateList,
                pointConvertList = listOf(StatePointConvertsPool.getStatePointConvert(work))
            )
        )
        stabilizerUpdateParams.setValue(basicClipEditBean.stabilizerUpdateParams)
        needRenderStabilizer.setValue(basicClipEditBean.needRenderStabilizer)
        isNeedEliminationBottomBlack.setValue(basicClipEditBean.isNeedEliminationBottomBlack)
        blendAngle.setValue(basicClipEditBean.blendAngle)
        speedSectionList.setValue(basicClipEditBean.speedSectionList)
        viewDecorationList.setValue(basicClipEditBean.viewDecorationList)
        fitMode.setValue(basicClipEditBean.fitMode)
        isSelfie.setValue(basicClipEditBean.isSelfie)
        maxAngleCorrect.setValue(basicClipEditBean.maxAngleCorrect)
        isNeedUpdateStabilizerByPanini.setValue(basicClipEditBean.isNeedUpdateStabilizerByPanini)
        photoRecord.setValue(basicClipEditBean.photoRecord)
        powerPanoYaw.setValue(basicClipEditBean.powerPanoYaw)
        aiFlowBottomOptPrecision.setValue(basicClipEditBean.aiFlowBottomOptPrecision)
        expandFlowWorkRegion.setValue(basicClipEditBean.expandFlowWorkRegion)
        isBeltImgIntensityAdjustOn.setValue(basicClipEditBean.isBeltImgIntensityAdjustOn)
        // The bean's ...Ms value is copied as is, with no unit conversion.
        stabilizerExposureTimeOffset.setValue(basicClipEditBean.stabilizerExposureTimeOffsetMs)
        frameCount.setValue(basicClipEditBean.frameCount)
        defaultYawPitch.setValue(basicClipEditBean.defaultYawPitch)
        watermarkType.setValue(basicClipEditBean.watermarkType)
        audioTrackMixEnable.setValue(basicClipEditBean.audioTrackMixEnable)
        firstAudioTrackWeight.setValue(basicClipEditBean.firstAudioTrackWeight)
        firstAudioTrackDelayMs.setValue(basicClipEditBean.firstAudioTrackDelayMs)
        isNumberPlateBlurringOn.setValue(basicClipEditBean.isNumberPlateBlurringOn)
        numberPlateBlurringGapFrames.setValue(basicClipEditBean.numberPlateBlurringGapFrames)
        isAudioAmbisonicsOn.setValue(basicClipEditBean.isAudioAmbisonicsOn)
        audioAmbisonicsChannelCount.setValue(basicClipEditBean.audioAmbisonicsChannelCount)
        isEnableVoiceEnhanceModel.setValue(basicClipEditBean.isEnableVoiceEnhanceModel)
        isEnableAiDenoiseWindModel.setValue(basicClipEditBean.isEnableAiDenoiseWindModel)

        // These four are plain properties rather than notifying fields. Replacing them goes
        // through no EditNotifyField, and they stay null when the bean carries null.
        this.recordConverter = basicClipEditBean.recordConverter
        this.photoRecordConverter = basicClipEditBean.photoRecordConverter
        this.modelKeyPointProvider = basicClipEditBean.modelKeyPointProvider
        this.watermarkRectCalculator = basicClipEditBean.waterMarkRectCalculator
        outputDisplayType.setValue(basicClipEditBean.outputDisplayType)
        isPowerPanoMode.setValue(basicClipEditBean.isPowerPanoMode)
        powerPanoVisibleRect.setValue(basicClipEditBean.powerPanoVisibleRect)
        fovInterpConfig.setValue(basicClipEditBean.fovInterpConfig)
        isEnablePlaneHorizonCorrect.setValue(basicClipEditBean.isEnablePlaneHorizonCorrect)
        isEnableSphereHorizonCorrect.setValue(basicClipEditBean.isEnableSphereHorizonCorrect)
        this.imageIndex.setValue(basicClipEditBean.imageIndex)
        this.underwater3FilterData.setValue(basicClipEditBean.underwater3FilterData)
        this.markPointList.setValue(basicClipEditBean.markPointList)
        // Assigned directly rather than through setValue, like the converters above.
        this.clipWorkInfo = basicClipEditBean.clipWorkInfo
        this.insBeautyFaceParams.setValue(basicClipEditBean.insBeautyFaceParams)
        // skySegmentConfig can only be changed from inside this class, and init is the only place
        // shown that sets it.
        this.skySegmentConfig = basicClipEditBean.skySegmentConfig
        this.rectInfo.setValue(basicClipEditBean.rectInfo)
        this.aeFilterOn.setValue(basicClipEditBean.aeFilterOn)
        this.cropTranslate.setValue(basicClipEditBean.cropTranslateParams)
        this.cropRectScale.setValue(basicClipEditBean.cropScale)
        this.cropRectWidth.setValue(basicClipEditBean.cropWidth)
        this.cropRectRotate.setValue(basicClipEditBean.cropRotate)
        this.cropRatio.setValue(basicClipEditBean.cropRatio)
        this.cropRotateStandard.setValue(basicClipEditBean.cropRotateStandard)
        this.playStateInterpolatorList.setValue(basicClipEditBean.playStateInterpolatorList)
        this.floralBorderFilter.setValue(basicClipEditBean.floralBorderFilter)
        this.canvasEditKeyFrameParams.setValue(basicClipEditBean.canvasEditKeyFrameParams)
        this.insiEffectParams.setValue(basicClipEditBean.insiEffectParams)
    }

}

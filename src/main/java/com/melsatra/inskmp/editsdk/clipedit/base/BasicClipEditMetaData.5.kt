package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo
import com.melsatra.insta360.editsdk.kmp.data.SkySegmentConfig

/**
 * This class collects per-clip edit state and turns it into a BasicClipEditBean through
 * getEditBean.
 */
class BasicClipEditMetaData(
    nodeId: String
) : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData, IEditNotifier {
    
    // ==================== 基础属性 ====================
    private lateinit var work: IPairWorkV2
    /**
     * Lateinit, so both the getter and the setter throw until this field object is assigned.
     */
    private lateinit var imageIndex: EditNotifyField<Int>
    /**
     * Holds the callbacks behind savedStateList in the edit bean. It must be assigned before
     * getEditBean runs. Entries with a null savedState are skipped, and for a photo work with a
     * photo record, type 40 states are filtered out.
     */
    private lateinit var recordCallbackList: EditNotifyField<List<RecordCallback>>
    /**
     * Must be assigned before getEditBean runs. Its saved states are copied unfiltered, with only
     * null ones dropped, unlike recordCallbackList.
     */
    private lateinit var bottomRecordCallback: EditNotifyField<List<RecordCallback>>
    /**
     * Stays null until set() is called. getEditBean passes it through as is, null included.
     */
    private var clipWorkInfo: ClipWorkInfo? = null

    /**
     * Lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var playStateInterpolatorList : EditNotifyField<List<KMPPlayStateInterpolator>>
    private var serializedKey: String? = null
    /**
     * The setter is private and no shown code reassigns it, so getId returns the constructor
     * value.
     */
    private var nodeId: String = nodeId
        private set

    /**
     * Null is accepted and simply clears the config. The value is stored without any check.
     */
    private var skySegmentConfig: SkySegmentConfig? = null

    // 汇总当前各项编辑参数，生成编辑配置 Bean
    private fun getEditBean(id:String): BasicClipEditBean {
        // Every lateinit field read here (work, recordCallbackList, bottomRecordCallback) must be
        // assigned first, or the call throws UninitializedPropertyAccessException.
        // multiViewClipEntityList is always empty in this bean. bottomSavedStateList drops
        // callbacks whose savedState is null and keeps the order of the rest.
        return BasicClipEditBean(
            id = id,
            serializedKey = serializedKey,
            clipWorkInfo = clipWorkInfo,
            rotateDegree = getRotateDegreeValue(),
            rotateDegreeContent = getRotateDegreeContentValue(),
            rotateDegreeThumbnail = getRotateDegreeThumbnailValue(),
            contentRealRotate = getContentRealRotate(),
            stabType = getStabTypeValue(),
            constraint = getConstraintValue(),
            constraintRatio = getConstraintRatioValue(),
            fps = getFpsValue(),
            trimRange = getTrimRangeValue(),
            duration = getDurationValue(),
            cartoonFilter = getCartoonFilterValue(),
            dePurpleFilter = getDePurpleFilterValue(),
            tiltShiftFilter = getTiltShiftFilterValue(),
            motionBlurFilter = getMotionBlurFilterValue(),
            motionBlurIntensity = getMotionBlurIntensityValue(),
            motionBlurSpread = getMotionBlurSpreadValue(),
            motionLapseJsonPath = getMotionLapseJsonPathValue(),
            singleFrameDenoise = getSingleFrameDenoiseValue(),
            watermarkEnabled = getWatermarkEnabledValue(),
            watermarkPath = getWatermarkPathValue(),
            blockDenoise = getBlockDenoiseValue(),
            blockDeniseThreshold = getBlockDeniseThresholdValue(),
            blockDenoiseParamsInfo = getBlockDenoiseParamsInfoValue(),
            blockDenoiseV2 = getBlockDenoiseV2Value(),
            blockDenoiseV2Params = getBlockDenoiseV2ParamsValue(),
            colorPlusEnabled = getColorPlusEnabledValue(),
            colorPlusIntensity = getColorPlusIntensityValue(),
            ltmFilterEnabled = getLTMFilterEnabledValue(),
            underWaterColorRestorationFilter = getUnderWaterColorRestorationFilterValue(),
            underWaterColorRestorationFilterStrength = getUnderWaterColorRestorationFilterStrengthValue(),
            underWaterColorRestorationFilterBalance = getUnderWaterColorRestorationFilterBalanceValue(),
            beautyParams = getBeautyParamsValue(),
            styleFilter = getStyleFilterValue(),
            styleFilterIntensity = getStyleFilterIntensityValue(),
            grainFilterData = getGrainFilterDataValue(),
            sharpnessIntensity = getSharpnessIntensityValue(),
            lutFilter = getLutFilterValue(),
            horizontalMirrorFilter = getHorizontalMirrorFilterValue(),
            verticalMirrorFilter = getVerticalMirrorFilterValue(),
            adjustColorParams = getAdjustColorParamsValue(),
            sourceVolume = getSourceVolumeValue(),
            logoInfo = getLogoInfoValue(),
            logoEnabled = getLogoEnabledValue(),
            imageFusion = getImageFusionValue(),
            colorAdjustEnabled = getColorAdjustEnabledValue(),
            coldShoeMode = getColdShoeModeValue(),
            stitchType = getStitchTypeValue(),
            stitchTypeForPreview = getStitchTypeForPreviewValue(),
            speedFactor = getSpeedFactorValue(),
            backgroundBlur = getBackgroundBlurValue(),
            blendAngleOptimizeEnable = getBlendAngleOptimizeEnableValue(),
            coolingShellEnabled = getCoolingShellEnabledValue(),
            floatyStickEnable = getFloatyStickEnableValue(),
            optimizedUrls = getOptimizedUrlsValue(),
            cameraFacing = getCameraFacingValue(),
            chromaDenoiseInfo = getChromaDenoiseInfoValue(),
            audioMode = getAudioModeValue(),
            duckVolumeInfo = getDuckVolumeInfoValue(),
            sequenceDenoiseEnabled = getSequenceDenoiseEnabledValue(),
            sphereSlices = getSphereSlicesValue(),
            sphereStacks = getSphereStacksValue(),
            rollCorrect = getRollCorrectValue(),
            rotateDegreeStandardValue = getRotateDegreeStandardValue(),
            offsetData = getOffsetDataValue(),
            offsetVersion = getOffsetVersionValue(),
            recordList = getRecordListValue(),
            savedStateList = getSavedStateListForEditBean(),
            bottomSavedStateList = bottomRecordCallback.value.mapNotNull { it.savedState }.toList(),
            stabilizerUpdateParams = getStabilizerUpdateParamsValue(),
            needRenderStabilize = getNeedRenderStabilizeValue(),
            needEliminationBottomBlack = getNeedEliminationBottomBlackValue(),
            blendAngle = getBlendAngleValue(),
            speedSectionList = getSpeedSectionListValue(),
            viewDecorationList = getViewDecorationListValue(),
            fitMode = getFitModeValue(),
            multiViewClipEntityList = emptyList(),
            selfie = getSelfieValue(),
            maxAngleCorrect = getMaxAngleCorrectValue(),
            needUpdateStabilizerByPanini = getNeedUpdateStabilizerByPaniniValue(),
            photoRecord = getPhotoRecordValue(),
            powerPanoYaw = getPowerPanoYawValue(),
            AIFlowBottomOptPrecision = getAIFlowBottomOptPrecisionValue(),
            expandFlowWorkRegion = getExpandFlowWorkRegionValue(),
            beltImgIntensityAdjustOn = getBeltImgIntensityAdjustOnValue(),
            stabilizerExposureTimeOffsetMs = getStabilizerExposureTimeOffsetMsValue(),
            frameCountValue = getFrameCountValue(),
            defaultYawPitch = getDefaultYawPitchValue(),
            recordConverter = getRecordConverterValue(),
            photoRecordConverter = getPhotoRecordConverterValue(),
            modelKeyPointProvider = getModelKeyPointProviderValue(),
            watermarkRectCalculator = getWatermarkRectCalculatorValue(),
            watermarkType = getWatermarkTypeValue(),
            audioTrackMixEnabled = getAudioTrackMixEnabledValue(),
            firstAudioTrackWeight = getFirstAudioTrackWeightValue(),
            firstAudioTrackDelayMs = getFirstAudioTrackDelayMsValue(),
            numberPlateBlurringOn = getNumberPlateBlurringOnValue(),
            numberPlateBlurringGapFrames = getNumberPlateBlurringGapFramesValue(),
            audioAmbisonicsOn = getAudioAmbisonicsOnValue(),
            audioAmbisonicsChannelCount = getAudioAmbisonicsChannelCountValue(),
            enableVoiceEnhanceModel = getEnableVoiceEnhanceModelValue(),
            enableAiDenoiseWindModel = getEnableAiDenoiseWindModelValue(),
            outputDisplayType = getOutputDisplayTypeValue(),
            powerPanoMode = getPowerPanoModeValue(),
            powerPanoVisibleRect = getPowerPanoVisibleRectValue(),
            fovInterpConfig = getFovInterpConfigValue(),
            enablePlaneHorizonCorrect = getEnablePlaneHorizonCorrectValue(),
            enableSphereHorizonCorrect = getEnableSphereHorizonCorrectValue(),
            imageIndex = getImageIndexValue(),
            underwater3FilterData = getUnderwater3FilterDataValue(),
            markPointList = getMarkPointListValue(),
            insBeautyFaceParams = getInsBeautyFaceParamsValue(),
            skySegmentConfig = getSkySegmentConfigValue(),
            rectInfo = getRectInfoValue(),
            aeFilterOn = getAeFilterOnValue(),
            cropTranslateValue = getCropTranslateValue(),
            cropRectWidthValue = getCropRectWidthValue(),
            cropScaleValue = getCropScaleValue(),
            cropRotateValue = getCropRotateValue(),
            cropRatioValue = getCropRatioValue(),
            cropRotateStandardValue = getCropRotateStandardValue(),
            playStateInterpolatorList = getPlayStateInterpolatorList(),
            floralBorderFilter = getFloralBorderFilterValue(),
            canvasEditKeyFrameParams = getCanvasEditKeyFrameParamsValue(),
            dynamicMotionBlurEnableValue = getDynamicMotionBlurEnableValue(),
            dynamicMotionBlurIntensityMapValue = getDynamicMotionBlurIntensityMapValue(),
            kmpEffectParams = getKMPEffectParams()
        )
    }

    /**
     * Throws UninitializedPropertyAccessException if updateWork has not been called yet, because
     * work is lateinit.
     */
    override fun getWork(): IPairWorkV2 {
        return work
    }

    /**
     * Replaces the work outright. getEditBean and the photo check in the saved-state filter read
     * whichever work was set last.
     */
    override fun updateWork(work: IPairWorkV2) {
        this.work = work
    }

    /**
     * A later call replaces the earlier info. There is no merge.
     */
    override fun set(clipWorkInfo: ClipWorkInfo) {
        this.clipWorkInfo = clipWorkInfo
    }

    override fun getClipWorkInfo(): ClipWorkInfo? {
       return clipWorkInfo
    }

    /**
     * 获取用于编辑 Bean 的保存状态列表
     * 对于照片 WORK，如果存在照片记录，则过滤掉 type=40 的保存状态
     */
    private fun getSavedStateListForEditBean(): List<SavedState> {
        // 获取原始的保存状态列表
        val allSavedStates = recordCallbackList.value
            .mapNotNull { it.savedState }
        
        // 如果是照片 WORK 且存在照片记录
        return if (work.isPhoto() && getPhotoRecordValue() != null) {
            // 过滤掉 type=40 的记录
            allSavedStates.filter { savedState ->
                savedState.type != 40
            }
        } else {
            // Non-photo works, and photo works without a photo record, keep every saved state,
            // type 40 included.
            allSavedStates
        }
    }

    /**
     * Overwrites any previous config. Passing null removes it from later edit beans.
     */
    override fun setSkySegmentConfigValue(segmentConfig: SkySegmentConfig?) {
        skySegmentConfig = segmentConfig
    }

    override fun getSkySegmentConfigValue(): SkySegmentConfig? {
        return skySegmentConfig
    }

    /**
     * The return type is nullable, but this class always returns the non-null nodeId.
     */
    override fun getId(): String? = nodeId

    override fun getImageIndexValue(): Int {
        return imageIndex.value
    }

    /**
     * Writes into the existing field object rather than replacing it. This needs imageIndex to be
     * initialised first.
     */
    override fun setImageIndexValue(imageIndex: Int) {
        this.imageIndex.value = imageIndex
    }
}

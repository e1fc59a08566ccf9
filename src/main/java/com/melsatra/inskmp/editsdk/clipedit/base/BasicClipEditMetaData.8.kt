package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.objectEquals
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Each editable setting lives in an EditNotifyField created through makeNotifyField, and notifier
 * methods are delegated to the notifier passed in. The get/set pairs below read and write those
 * fields' values.
 */
class BasicClipEditMetaData(
    notifier: SimpleEditNotifier = SimpleEditNotifier(),
    private val recordCallbackCreator: IRecordCallbackCreator
) : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData, IEditNotifier by notifier {

    /**
     * Assigned during init (copy() passes it there). It must be set before getIdenticalKey() is
     * used.
     */
    private lateinit var work: IPairWorkV2

    // EditNotifyFields
    private val recordCallbackList = makeNotifyField<List<RecordCallback>>(listOf())

    val isEnableAiDenoiseWindModel = makeNotifyField(false)
    val outputDisplayType = makeNotifyField(BasicClipEditBean.OUTPUT_DISPLAY_TYPE_NORMAL)
    val powerPanoVisibleRect = makeNotifyField(BasicClipEditBean.DEFAULT_POWER_PANO_VISIBLE_RECT)
    val isPowerPanoMode = makeNotifyField(BasicClipEditBean.DEFAULT_IS_POWER_PANO_MODE)
    /**
     * Nullable, so setFovInterpConfigValue(null) clears the config rather than restoring the
     * default.
     */
    val fovInterpConfig = makeNotifyField<FovInterpConfig?>(BasicClipEditBean.getDefaultFovInterpConfig())
    val isEnablePlaneHorizonCorrect = makeNotifyField(false)
    val isEnableSphereHorizonCorrect = makeNotifyField(false)
    val underwater3FilterData = makeNotifyField(Underwater3FilterData())
    val markPointList = makeNotifyField(listOf<Double>())
    val insBeautyFaceParams = makeNotifyField(InsBeautyFaceParams())

    private val playStateInterpolatorList =
        makeNotifyField(listOf<KMPPlayStateInterpolator>())

    val floralBorderFilter: EditNotifyField<FloralBorderFilterData> =
        makeNotifyField(BasicClipEditBean.DEFAULT_FLORAL_BORDER_FILTER_DATA)

    val rectInfo = makeNotifyField(RectInfo())

    val aeFilterOn = makeNotifyField(false)

    private val cropTranslate = makeNotifyField(PointF())

    /**
     * Crop width and scale start at 1f and rotation at 0f, so a new clip starts with no crop
     * transform applied.
     */
    private val cropRectWidth = makeNotifyField(1f)

    private val cropRectScale = makeNotifyField(1f)

    private val cropRectRotate = makeNotifyField(0f)

    /**
     * Nullable, with ORIGIN as the default. Passing null to setCropRatioValue stores null, not
     * ORIGIN.
     */
    private val cropRatio = makeNotifyField<Ratio?>(Ratio.ORIGIN)

    /**
     * Defaults to BasicClipEditBean.SAVED_STATE_ROTATION_STANDARD_DEFAULT.
     */
    private val cropRotateStandard = makeNotifyField<Int>(BasicClipEditBean.SAVED_STATE_ROTATION_STANDARD_DEFAULT)

    override fun setAeFilterOnValue(isOn: Boolean) {
        aeFilterOn.value = isOn
    }

    override fun getAeFilterOnValue() = aeFilterOn.value

    override fun setCropTranslateValue(value: PointF) { cropTranslate.value = value }
    override fun getCropTranslateValue() = cropTranslate.value

    override fun getCropRectWidthValue() = cropRectWidth.value
    override fun setCropRectWidthValue(value: Float){ cropRectWidth.value = value }
    override fun getCropScaleValue() = cropRectScale.value
    override fun setCropScaleValue(value: Float) { cropRectScale.value = value }
    override fun getCropRotateValue() = cropRectRotate.value
    override fun setCropRotateValue(value: Float) { cropRectRotate.value = value }


    override fun getCropRatioValue() = cropRatio.value
    override fun setCropRatioValue(value: Ratio?) { cropRatio.value = value }

    override fun getCropRotateStandardValue() = cropRotateStandard.value

    override fun setCropRotateStandardValue(value: Int) {
        cropRotateStandard.value = value
    }

    override fun setPlayStateInterpolatorList(value: List<KMPPlayStateInterpolator>) {
        playStateInterpolatorList.value = value
    }
    override fun getPlayStateInterpolatorList() = playStateInterpolatorList.value


    override fun setEnableAiDenoiseWindModelValue(value: Boolean) {
        isEnableAiDenoiseWindModel.value = value
    }
    override fun getEnableAiDenoiseWindModelValue() = isEnableAiDenoiseWindModel.value

    override fun setOutputDisplayTypeValue(value: Int) {
        outputDisplayType.value = value
    }
    override fun getOutputDisplayTypeValue() = outputDisplayType.value

    override fun setPowerPanoModeValue(value: Boolean) {
        isPowerPanoMode.value = value
    }
    override fun getPowerPanoModeValue() = isPowerPanoMode.value

    override fun setPowerPanoVisibleRectValue(value: PlaneVisibleRect) {
        powerPanoVisibleRect.value = value
    }
    override fun getPowerPanoVisibleRectValue() = powerPanoVisibleRect.value

    override fun setFovInterpConfigValue(fovConfig: FovInterpConfig?) {
        fovInterpConfig.value = fovConfig
    }
    override fun getFovInterpConfigValue() = fovInterpConfig.value

    override fun setEnablePlaneHorizonCorrectValue(value: Boolean) {
        isEnablePlaneHorizonCorrect.value = value
    }
    override fun getEnablePlaneHorizonCorrectValue() = isEnablePlaneHorizonCorrect.value

    override fun getEnableSphereHorizonCorrectValue() = isEnableSphereHorizonCorrect.value
    override fun setEnableSphereHorizonCorrectValue(value: Boolean) {
        isEnableSphereHorizonCorrect.value = value
    }

    override fun setUnderwater3FilterDataValue(value: Underwater3FilterData) {
        underwater3FilterData.value = value
    }
    override fun getUnderwater3FilterDataValue() = underwater3FilterData.value

    override fun setFloralBorderFilterValue(value: FloralBorderFilterData) {
        floralBorderFilter.value = value
    }
    override fun getFloralBorderFilterValue() = floralBorderFilter.value

    override fun setMarkPointListValue(value: List<Double>) {
        markPointList.value = value
    }

    override fun getMarkPointListValue(): List<Double> {
        return markPointList.value
    }


    override fun setInsBeautyFaceParamsValue(value: InsBeautyFaceParams) {
        insBeautyFaceParams.value = value
    }

    override fun getInsBeautyFaceParamsValue(): InsBeautyFaceParams {
        return insBeautyFaceParams.value
    }

    override fun setRectInfoValue(value: RectInfo) {
        rectInfo.value = value
    }

    override fun getRectInfoValue(): RectInfo {
        return rectInfo.value
    }

    /**
     * 缓存时长，统一去这里获取
     */
    var cacheClipDuration: Double? = null

    /**
     * Returns the cached duration if there is one; otherwise asks the SDK dependency and caches
     * the result. The needAccurateDuration flag only matters on a cache miss, so a later call
     * asking for an accurate value gets whatever the first call stored until
     * cleanCacheClipDuration() is run.
     */
    override fun mediaDuration(needAccurateDuration: Boolean): Double {
        val clipMediaDuration = cacheClipDuration ?: INSKMPEditSDKMgr.getDependency().getMediaDuration(this,needAccurateDuration).also {
            cacheClipDuration = it
        }
        return clipMediaDuration
    }


    /**
     * Clears the cache so the next mediaDuration() call queries the dependency again.
     */
    override fun cleanCacheClipDuration() {
        cacheClipDuration = null
    }

    /**
     * Only another BasicClipEditMetaData can supply state; any other implementation is ignored
     * without error. Record callbacks are copied first, and then the bean overwrites the remaining
     * fields.
     */
    override fun override(workEditController: IClipEditMetaData) {
        if(workEditController !is BasicClipEditMetaData){
            return
        }
        // The list is only replaced when objectEquals reports a difference, so an equal list does
        // not cause a set.
        if (!recordCallbackList.value.objectEquals(workEditController.recordCallbackList.value)) {
            recordCallbackList.setValue(workEditController.recordCallbackList.value)
        }

        // The rest of the state is transferred through the other clip's BasicClipEditBean rather
        // than field by field.
        val basicClipEditBean = workEditController.getEditBean()
        override(basicClipEditBean)
    }

    override fun getBasicClipEditBean(): BasicClipEditBean {
        return getEditBean()
    }

    /**
     * The copy gets its bean under a fresh UUID and a new default notifier. It shares this
     * instance's recordCallbackCreator and work.
     */
    override fun copy(): BasicClipEditMetaData {
        return BasicClipEditMetaData(recordCallbackCreator = recordCallbackCreator).also {
            it.init(basicClipEditBean = getEditBean(generateUUID()), work = getWork())
        }
    }

    /**
     * Builds a fingerprint of the clip's edit state and returns its MD5 string. Two clips with the
     * same key are treated as identical, so any new bean field that changes the output must be
     * appended here. Values are concatenated in a fixed order, so moving a line changes every key.
     */
    override fun getIdenticalKey() = buildString {
        val basicClipEditBean = getBasicClipEditBean()
        // work is lateinit. Calling this before init has set it throws
        // UninitializedPropertyAccessException.
        append(work.getName())
        append(basicClipEditBean.rotateDegree)
        append(work.isValid())
        append(basicClipEditBean.rotateDegreeContent)
        append(basicClipEditBean.rotateDegreeThumbnail)
        append(basicClipEditBean.stabType)
        append(basicClipEditBean.constraint)
        // contentToString() prints the array's elements, because an array's own toString() is
        // identity-based and would differ between equal ratios. A null constraintRatio appends
        // "null".
        append(basicClipEditBean.constraintRatio?.toArray().contentToString())
        append(basicClipEditBean.fps)
        append(basicClipEditBean.trim.start)
        append(basicClipEditBean.trim.end)
        append(basicClipEditBean.duration)
        append(basicClipEditBean.isCartoonFilterOn)
        append(basicClipEditBean.isTiltShiftFilterOn)
        append(basicClipEditBean.isMotionBlurFilterOn)
        append(basicClipEditBean.motionBlurIntensity)
        append(basicClipEditBean.motionBlurSpread)
        append(basicClipEditBean.dynamicMotionBlurEnable)
        // Sorting by key makes the key independent of map iteration order. For example, {2:0.5,
        // 1:0.3} always becomes "1:0.3,2:0.5".
        append(basicClipEditBean.dynamicMotionBlurIntensityMap.entries.sortedBy { it.key }
            .joinToString(",") { "${it.key}:${it.value}" })
        append(basicClipEditBean.motionLapseJsonPath)
        append(basicClipEditBean.isSingleFrameDenoiseOn)
        append(basicClipEditBean.watermarkEnabled)
        append(basicClipEditBean.watermarkPath)
        append(basicClipEditBean.blockDenoiseEnabled)
        append(basicClipEditBean.blockDenoiseThreshold)
        append(basicClipEditBean.blockDenoiseParamsInfo)
        append(basicClipEditBean.colorPlusEnabled)
        append(basicClipEditBean.colorPlusIntensity)
        append(basicClipEditBean.ltmFilterEnabled)
        // Only whether the filter is an UnderWaterColorRestorationFilterOriginal is recorded, not
        // its other contents. Strength and balance are appended separately below.
        append(basicClipEditBean.underWaterColorRestorationFilter is UnderWaterColorRestorationFilterOriginal)
        append(basicClipEditBean.underWaterColorRestorationFilterStrength)
        append(basicClipEditBean.underWaterColorRestorationFilterBalance)
        append(basicClipEditBean.beautyParams)
        append(basicClipEditBean.styleFilter.filterName)
        append(basicClipEditBean.styleFilterIntensity)
        append(basicClipEditBean.grainFilterData)
        append(basicClipEditBean.lutFilter.filterName)
        append(basicClipEditBean.horizontalMirrorFilterOn)
        append(basicClipEditBean.verticalMirrorFilterOn)
        append(basicClipEditBean.adjustColorParams)
        append(basicClipEditBean.sourceVolume)
        append(basicClipEditBean.logoEnabled)
        append(basicClipEditBean.imageFusion)
        append(basicClipEditBean.isColorAdjustEnabled)
        append(basicClipEditBean.coldShoeMode)
        append(basicClipEditBean.stitchType)
        append(basicClipEditBean.speedFactor)
        append(basicClipEditBean.isBackgroundBlur)
        append(basicClipEditBean.isBlendAngleOptimizeEnable)
        append(basicClipEditBean.isCoolingShellEnabled)
        append(basicClipEditBean.isFloatyStickEnable)
        append(basicClipEditBean.optimizeUrls.joinToString())
        append(basicClipEditBean.cameraFacing)
        append(basicClipEditBean.chromaDenoiseInfo)
        append(basicClipEditBean.audioMode)
        append(basicClipEditBean.duckVolumeInfo.duckVolumeEnable)
        append(basicClipEditBean.isSequenceDenoise)
        append(basicClipEditBean.sphereSlices)
        append(basicClipEditBean.sphereStacks)
        append(basicClipEditBean.rollCorrect)
        append(basicClipEditBean.offsetVersion)
        append(basicClipEditBean.stabilizerUpdateParams)
        append(basicClipEditBean.isNeedEliminationBottomBlack)
        append(basicClipEditBean.blendAngle)
        append(basicClipEditBean.fitMode)
        append(basicClipEditBean.isSelfie)
        append(basicClipEditBean.maxAngleCorrect)
        append(basicClipEditBean.isNeedUpdateStabilizerByPanini)
        append(basicClipEditBean.photoRecord?.point?.toString())
        append(basicClipEditBean.powerPanoYaw)
        append(basicClipEditBean.aiFlowBottomOptPrecision)
        append(basicClipEditBean.expandFlowWorkRegion)
        append(basicClipEditBean.isBeltImgIntensityAdjustOn)
        append(basicClipEditBean.defaultYawPitch.joinToString())
        append(basicClipEditBean.watermarkType)


        append(basicClipEditBean.audioTrackMixEnable)
        append(basicClipEditBean.firstAudioTrackWeight)
        append(basicClipEditBean.firstAudioTrackDelayMs)

        append(basicClipEditBean.isNumberPlateBlurringOn)
        append(basicClipEditBean.numberPlateBlurringGapFrames)
        append(basicClipEditBean.isAudioAmbisonicsOn)
        append(basicClipEditBean.audioAmbisonicsChannelCount)
        append(basicClipEditBean.isEnableVoiceEnhanceModel)
        append(basicClipEditBean.isEnableAiDenoiseWindModel)
        append(basicClipEditBean.isEnablePlaneHorizonCorrect)
        append(basicClipEditBean.isEnableSphereHorizonCorrect)
        append(basicClipEditBean.imageIndex)
        append(basicClipEditBean.insBeautyFaceParams)



        append(basicClipEditBean.cropRotate)
        append(basicClipEditBean.cropRotateStandard)
        append(basicClipEditBean.cropTranslateParams)
        append(basicClipEditBean.cropScale)
        append(basicClipEditBean.cropWidth)
        append(basicClipEditBean.cropRatio)


        // List elements are appended in order, so reordering any of these lists yields a different
        // key even when the elements are the same.
        for (savedState in basicClipEditBean.savedStateList) {
            append(savedState.getIdenticalKey())
        }
        for (viewDecoration in basicClipEditBean.viewDecorationList) {
            append(viewDecoration.getIdenticalKey())
        }
        for (speedSection in basicClipEditBean.speedSectionList) {
            append(speedSection.desc())
        }
        for (record in basicClipEditBean.recordList) {
            append(record.getIdenticalKey())
        }
        for (markPoint in basicClipEditBean.markPointList) {
            // Mark points are appended one after another with no separator between them.
            append(markPoint.toDouble())
        }
        for (playStateInterpolator in basicClipEditBean.playStateInterpolatorList) {
            // Each interpolator contributes its enum name directly followed by its timestamp.
            append(playStateInterpolator.interpolatorEnum.enumName + playStateInterpolator.timeStamp)
        }
        for (canvasEditKeyFrameParam in basicClipEditBean.canvasEditKeyFrameParams) {
            append(canvasEditKeyFrameParam)
        }

        append(basicClipEditBean.insiEffectParams)

        append(basicClipEditBean.rectInfo)


    }.let { MD5Util.getMD5String(it) }


    override fun getRecordCallbackCreator(): IRecordCallbackCreator {
        return recordCallbackCreator
    }

}

package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import kotlin.Pair

// Getters and setters for clip edit values: rotation, trim, timing, filters,
// denoise, mirror, logo and related settings. Each value is backed by an
// edit-notify field.
internal class BasicClipEditMetaData(
    private val work: IPairWorkV2
) : IClipEditMetaData,
    IKMPCanvasKeyFrameEditMetaData,
    IEditNotifier {

    //region 原始字段

    private val rotateDegree = EditNotifyField<Int>(work.captureRotateDegree, IAttachData.ROTATE_DEGREE)
    /**
     * Content rotation and real content rotation start at 0. Rotation and thumbnail rotation start
     * from the capture rotation degree.
     */
    private val rotateDegreeContent = EditNotifyField<Int>(0, IAttachData.ROTATE_DEGREE_CONTENT)
    private val contentRealRotate = EditNotifyField<Int>(0, IAttachData.CONTENT_REAL_ROTATE)
    private val rotateDegreeThumbnail = EditNotifyField<Int>(work.captureRotateDegree, IAttachData.ROTATE_DEGREE_THUMBNAIL)

    /**
     * The starting stabilization type follows the work's stabilization flag: DEFAULT_STAB_TYPE
     * when enabled, INS_LIB_STAB_NONE otherwise.
     */
    private val stabType = EditNotifyField<Int>(
        if (work.isStabEnabled) DEFAULT_STAB_TYPE else INS_LIB_STAB_NONE,
        IAttachData.STAB_TYPE
    )

    override fun getRotateDegreeValue(): Int = rotateDegree.getValue()

    override fun setRotateDegreeValue(rotateDegree: Int) {
        this.rotateDegree.value = rotateDegree
    }

    override fun getRotateDegreeContentValue(): Int = rotateDegreeContent.getValue()

    override fun setRotateDegreeContentValue(rotateDegree: Int) {
        this.rotateDegreeContent.value = rotateDegree
    }

    override fun getContentRealRotate(): Int = contentRealRotate.getValue()

    override fun setContentRealRotate(contentRealRotate: Int) {
        this.contentRealRotate.value = contentRealRotate
    }

    override fun setRotateDegreeThumbnailValue(rotateDegreeThumbnail: Int) {
        this.rotateDegreeThumbnail.value = rotateDegreeThumbnail
    }

    override fun getRotateDegreeThumbnailValue(): Int = rotateDegreeThumbnail.getValue()

    override fun getStabTypeValue(): Int = stabType.getValue()

    override fun setStabTypeValue(stabType: Int) {
        this.stabType.setValue(stabType)
    }

    /**
     * Starts with no constraint and a 9:16 ratio. Both fields accept null through their setters.
     */
    private val constraint = EditNotifyField<Constraint?>(Constraint.NONE, IAttachData.CONSTRAINT)
    private val constraintRatio = EditNotifyField<Ratio?>(Ratio.RATIO_9_16, IAttachData.CONSTRAINT_RATIO)
    /**
     * A plain property, not an edit-notify field. Changing it sends no IAttachData notification,
     * unlike the constraint ratio above.
     */
    private var constraintRatioDefaultValue: Ratio? = null

    override fun getConstraintValue(): Constraint? = constraint.getValue()

    override fun setConstraintValue(constraint: Constraint?) {
        this.constraint.setValue(constraint)
    }

    override fun getConstraintRatioValue(): Ratio? = constraintRatio.getValue()

    override fun setConstraintRatioValue(ratio: Ratio?) {
        constraintRatio.setValue(ratio)
    }

    override fun getConstraintRatioDefaultValue(): Ratio? = constraintRatioDefaultValue

    override fun setConstraintRatioDefaultValue(ratio: Ratio?) {
        constraintRatioDefaultValue = ratio
    }

    private val fps = EditNotifyField<Double>(work.captureFps, IAttachData.FPS)

    override fun getFpsValue(): Double = fps.getValue()

    override fun setFpsValue(fps: Double) {
        this.fps.setValue(fps)
    }

    private val trim = EditNotifyField<Section>(work.trimRange, IAttachData.TRIM, Section(0.0, 0.0))
    private var cacheClipDuration: Double? = null

    override fun getTrimRangeValue(): Section = trim.getValue()

    override fun setTrimRangeValue(trimRange: Section) {
        // The cached clip duration is dropped before the new range is stored. Nothing computed
        // from the previous trim range outlives the change.
        cacheClipDuration = null
        trim.setValue(trimRange)
    }

    private val duration = EditNotifyField<Double>(work.duration, IAttachData.DURATION)

    override fun getDurationValue(): Double = duration.getValue()

    override fun setDurationValue(duration: Double) {
        // Cleared for the same reason as in setTrimRangeValue: a new duration must not leave an
        // earlier cached clip duration in place.
        cacheClipDuration = null
        this.duration.setValue(duration)
    }

    private val isCartoonFilterOn = EditNotifyField<Boolean>(work.isCartoonFilterOn, IAttachData.CARTOON_FILTER)

    override fun getCartoonFilterValue(): Boolean = isCartoonFilterOn.getValue()

    override fun setCartoonFilterValue(enabled: Boolean) {
        isCartoonFilterOn.setValue(enabled)
    }

    private val isDePurpleFilterOn = EditNotifyField<Boolean>(work.isDePurpleEnabled, IAttachData.DE_PURPLE_FILTER)

    override fun setDePurpleFilterValue(enabled: Boolean) {
        isDePurpleFilterOn.setValue(enabled)
    }

    override fun getDePurpleFilterValue(): Boolean = isDePurpleFilterOn.getValue()

    private val isTiltShiftFilterOn = EditNotifyField<Boolean>(work.isTiltShiftFilterOn, IAttachData.TILT_SHIFT_FILTER)

    override fun getTiltShiftFilterValue(): Boolean = isTiltShiftFilterOn.getValue()

    override fun setTiltShiftFilterValue(enabled: Boolean) {
        isTiltShiftFilterOn.setValue(enabled)
    }

    private val isMotionBlur = EditNotifyField<Boolean>(work.motionBlurEnabled, IAttachData.MOTION_BLUR)

    override fun setMotionBlurFilterValue(motionBlur: Boolean) {
        isMotionBlur.setValue(motionBlur)
    }

    override fun getMotionBlurFilterValue(): Boolean = isMotionBlur.getValue()

    private val isDynamicMotionBlurEnable: EditNotifyField<Boolean> =
        EditNotifyField<Boolean>(work.dynamicMotionBlurEnable, IAttachData.DYNAMIC_MOTION_BLUR_ENABLE)
    /**
     * Starts from the work's intensity map. The setter stores the map it is given as the new field
     * value.
     */
    private val dynamicMotionBlurIntensityMap: EditNotifyField<Map<Int, Float>> =
        EditNotifyField<Map<Int, Float>>(work.intensityMap, IAttachData.INTENSITY_MAP)

    private val motionBlurIntensity = EditNotifyField<Float>(work.motionBlurIntensity, IAttachData.MOTION_BLUR_INTENSITY)
    private val motionBlurSpread = EditNotifyField<Float>(work.motionBlurSpread, IAttachData.MOTION_BLUR_SPREAD)

    override fun getMotionBlurIntensityValue(): Float = motionBlurIntensity.getValue()

    override fun setMotionBlurIntensityValue(motionBlurIntensity: Float) {
        this.motionBlurIntensity.setValue(motionBlurIntensity)
    }

    override fun getMotionBlurSpreadValue(): Float = motionBlurSpread.getValue()

    override fun setMotionBlurSpreadValue(motionBlurSpread: Float) {
        this.motionBlurSpread.setValue(motionBlurSpread)
    }

    override fun getDynamicMotionBlurIntensityMapValue(): Map<Int, Float> = dynamicMotionBlurIntensityMap.getValue()

    override fun setDynamicMotionBlurIntensityMapValue(map: Map<Int, Float>) {
        this.dynamicMotionBlurIntensityMap.value = map
    }

    override fun getDynamicMotionBlurEnableValue(): Boolean = isDynamicMotionBlurEnable.getValue()

    override fun setDynamicMotionBlurEnableValue(enable: Boolean) {
        isDynamicMotionBlurEnable.value = enable
    }

    private val motionLapseJsonPath = EditNotifyField<String>(work.motionLapseJsonPath, IAttachData.MOTION_LAPSE_JON_PATH)

    override fun setMotionLapseJsonPathValue(motionLapseJsonPath: String) {
        this.motionLapseJsonPath.setValue(motionLapseJsonPath)
    }

    override fun getMotionLapseJsonPathValue(): String = motionLapseJsonPath.getValue()

    private val isSingleFrameDenoiseOn = EditNotifyField<Boolean>(work.isSingleDenoiseEnabled, IAttachData.SINGLE_DENOISE)

    override fun setSingleFrameDenoiseValue(singleFrameDenoise: Boolean) {
        isSingleFrameDenoiseOn.setValue(singleFrameDenoise)
    }

    override fun getSingleFrameDenoiseValue(): Boolean = isSingleFrameDenoiseOn.getValue()

    // 水印状态
    private val watermarkEnabled = EditNotifyField<Boolean>(
        work.getParams(IParams.WATERMARK_ENABLE, "true").toBoolean(),
        IAttachData.WATERMARK_ENABLE
    )

    // 水印资源路径
    private val watermarkPath = EditNotifyField<String>(
        work.getParams(IParams.WATERMARK_PATH, ""),
        IAttachData.WATERMARK_PATH
    )

    override fun setWatermarkEnabledValue(enabled: Boolean) = watermarkEnabled.setValue(enabled)

    /**
     * Defaults to true when no watermark flag is stored. A stored string other than "true",
     * ignoring case, reads as false.
     */
    override fun getWatermarkEnabledValue(): Boolean = watermarkEnabled.getValue()

    override fun setWatermarkPathValue(watermarkPath: String) = this.watermarkPath.setValue(watermarkPath)

    override fun getWatermarkPathValue(): String = watermarkPath.getValue()

    /**
     * Kotlin's toBoolean is true only for "true", ignoring case. Any other stored text turns the
     * filter off, just as the "false" default does.
     */
    private val blockDenoiseEnabled = EditNotifyField<Boolean>(
        work.getParams(IParams.BLOCK_DENOISE_ENABLE, false.toString()).toBoolean(),
        IAttachData.BLOCK_DENOISE_ENABLE
    )
    /**
     * A stored threshold that is not a decimal integer makes toInt throw during construction.
     */
    private val blockDenoiseThreshold = EditNotifyField<Int>(
        work.getParams(IParams.BLOCK_DENOISE_THRESHOLD, DEFAULT_BLOCK_DENOISE_THRESHOLD.toString()).toInt(),
        IAttachData.BLOCK_DENOISE_THRESHOLD
    )
    private val blockDenoiseParamsInfo = EditNotifyField<String>(
        work.getParams(IParams.BLOCK_DENOISE_PARAMS_INFO, DEFAULT_BLOCK_DENOISE_PARAMS_INFO),
        IAttachData.BLOCK_DENOISE_PARAMS_INFO
    )

    override fun getBlockDenoiseValue(): Boolean =
        blockDenoiseEnabled.getValue()

    override fun setBlockDenoiseValue(blockDenoise: Boolean) =
        blockDenoiseEnabled.setValue(blockDenoise)

    override fun setBlockDenoiseThresholdValue(blockDenoiseThreshold: Int) =
        this.blockDenoiseThreshold.setValue(blockDenoiseThreshold)

    override fun getBlockDeniseThresholdValue(): Int =
        blockDenoiseThreshold.getValue()

    override fun setBlockDenoiseParamsInfoValue(blockDenoiseParamsInfo: String) =
        this.blockDenoiseParamsInfo.setValue(blockDenoiseParamsInfo)

    override fun getBlockDenoiseParamsInfoValue(): String =
        blockDenoiseParamsInfo.getValue()

    // 降噪V2
    private val blockDenoiseV2Enabled = EditNotifyField<Boolean>(
        work.getParams(IParams.BLOCK_DENOISE_V2_ENABLE, "false").toBoolean(),
        IAttachData.BLOCK_DENOISE_V2_ENABLE
    )

    // 降噪V2参数
    private val blockDenoiseParamsV2 = EditNotifyField<Pair<String, String>>(
        Pair(
            work.getParams(IParams.BLOCK_DENOISE_V2_PARAM_Y, DEFAULT_BLOCK_DENOISE_V2_PARAM_Y),
            work.getParams(IParams.BLOCK_DENOISE_V2_PARAM_UV, DEFAULT_BLOCK_DENOISE_V2_PARAM_UV)
        ),
        IAttachData.BLOCK_DENOISE_V2_PARAM
    )

    override fun setBlockDenoiseV2Value(enabled: Boolean) {
        blockDenoiseV2Enabled.setValue(enabled)
    }

    override fun getBlockDenoiseV2Value(): Boolean {
        return blockDenoiseV2Enabled.getValue()
    }

    /**
     * Y and UV parameters are replaced together as one pair. Callers changing only one must pass
     * the current other value back.
     */
    override fun setBlockDenoiseV2ParamsValue(blockDenoiseV2Params: Pair<String, String>) {
        blockDenoiseParamsV2.setValue(blockDenoiseV2Params)
    }

    override fun getBlockDenoiseV2ParamsValue(): Pair<String, String> {
        return blockDenoiseParamsV2.getValue()
    }

    private val colorPlusEnabled = EditNotifyField<Boolean>(work.isColorPlusEnable, IAttachData.COLOR_PLUS_ENABLE)

    override fun setColorPlusEnabledValue(enabled: Boolean) {
        colorPlusEnabled.setValue(enabled)
    }

    override fun getColorPlusEnabledValue(): Boolean = colorPlusEnabled.getValue()

    private val colorPlusIntensity: EditNotifyField<Float> = EditNotifyField<Float>(work.colorPlusIntensity, IAttachData.COLOR_PLUS_INTENSITY)

    override fun setColorPlusIntensityValue(intensity: Float) {
        colorPlusIntensity.setValue(intensity)
    }

    override fun getColorPlusIntensityValue(): Float = colorPlusIntensity.getValue()

    /**
     * Off unless the stored LTM flag reads "true", ignoring case.
     */
    private val ltmFilterEnabled = EditNotifyField<Boolean>(
        work.getParams(IParams.LTM_ENABLE, false.toString()).toBoolean(),
        IAttachData.LTM_ENABLE
    )

    override fun setLTMFilterEnabledValue(enabled: Boolean) {
        ltmFilterEnabled.setValue(enabled)
    }

    override fun getLTMFilterEnabledValue(): Boolean = ltmFilterEnabled.getValue()

    /**
     * Despite the name, this holds the filter itself, created from the work's underwater color
     * restore type, not a boolean flag.
     */
    private val underWaterColorRestorationFilterEnabled = EditNotifyField<UnderWaterColorRestorationFilter>(
        UnderWaterColorRestorationFilter.createByType(work.filterType.underWaterColorRestoreType),
        IAttachData.UNDERWATER_COLOR_RESTORATION_FILTER_ENABLE
    )

    private val underWaterColorRestorationFilterStrength =
        EditNotifyField<Float>(work.colorStrength, IAttachData.UNDERWATER_COLOR_RESTORATION_FILTER_STRENGTH)
    private val underWaterColorRestorationFilterBalance =
        EditNotifyField<Float>(work.colorBalance, IAttachData.UNDERWATER_COLOR_RESTORATION_FILTER_BALANCE)

    override fun getUnderWaterColorRestorationFilterValue(): UnderWaterColorRestorationFilter =
        underWaterColorRestorationFilterEnabled.getValue()

    override fun setUnderWaterColorRestorationFilterValue(value: UnderWaterColorRestorationFilter) {
        underWaterColorRestorationFilterEnabled.setValue(value)
    }

    override fun getUnderWaterColorRestorationFilterStrengthValue(): Float =
        underWaterColorRestorationFilterStrength.getValue()

    override fun setUnderWaterColorRestorationFilterStrengthValue(strength: Float) {
        underWaterColorRestorationFilterStrength.setValue(strength)
    }

    override fun getUnderWaterColorRestorationFilterBalanceValue(): Float =
        underWaterColorRestorationFilterBalance.getValue()

    override fun setUnderWaterColorRestorationFilterBalanceValue(balance: Float) {
        underWaterColorRestorationFilterBalance.setValue(balance)
    }

    /**
     * Starts from the factory's initial params, not from anything stored on the work.
     */
    private val beautyParams = EditNotifyField<BytedBeautyParams>(BytedBeautyParamsFactory.createInitParams(), IAttachData.BYTED_BEAUTY_PARAMS)

    private val styleFilterIntensity = EditNotifyField<Float>(work.styleFilterIntensity, IAttachData.STYLE_FILTER_INTENSITY)

    override fun setBeautyParamsValue(beautyParams: BytedBeautyParams) {
        this.beautyParams.setValue(beautyParams)
    }

    override fun getBeautyParamsValue(): BytedBeautyParams = beautyParams.getValue()

    /**
     * The work stores the style filter as an index, which createByIndex turns into a StyleFilter.
     */
    private val styleFilter = EditNotifyField<StyleFilter>(StyleFilter.createByIndex(work.styleFilter), IAttachData.STYLE_FILTER)
    override fun setStyleFilterValue(styleFilter: StyleFilter) {
        this.styleFilter.setValue(styleFilter)
    }

    override fun getStyleFilterValue(): StyleFilter = styleFilter.getValue()

    override fun setStyleFilterIntensityValue(styleFilterIntensity: Float) {
        this.styleFilterIntensity.setValue(styleFilterIntensity)
    }

    override fun getStyleFilterIntensityValue(): Float = styleFilterIntensity.getValue()

    /**
     * The work stores a LUT type, which createByType turns into a LutFilter.
     */
    private val lutFilter = EditNotifyField<LutFilter>(LutFilter.createByType(work.lutType), IAttachData.LUT_FILTER)

    override fun setLutFilterValue(filter: LutFilter) {
        this.lutFilter.setValue(filter)
    }

    override fun getLutFilterValue(): LutFilter = lutFilter.getValue()

    /**
     * May be null from the start, taken directly from the work's grain data.
     */
    private val grainFilterData = EditNotifyField<GrainFilterData?>(work.grainAly, IAttachData.GRAIN_FILTER_DATA)

    override fun getGrainFilterDataValue(): GrainFilterData? = grainFilterData.getValue()

    override fun setGrainFilterDataValue(grainFilterData: GrainFilterData?) {
        this.grainFilterData.value = grainFilterData
    }

    private val sharpnessIntensity = EditNotifyField<Float>(work.sharpnessIntensity, IAttachData.SHARPNESS_INTENSITY)
    override fun setSharpnessIntensityValue(sharpnessIntensity: Float) {
        this.sharpnessIntensity.setValue(sharpnessIntensity)
    }

    override fun getSharpnessIntensityValue(): Float = sharpnessIntensity.getValue()

    private val offsetData = EditNotifyField<OffsetData>(work.originOffsetData, IAttachData.OFFSET_DATA)

    override fun setOffsetDataValue(offsetData: OffsetData) {
        this.offsetData.setValue(offsetData)
    }

    override fun getOffsetDataValue(): OffsetData = offsetData.getValue()

    /**
     * The default argument is evaluated before getParams runs. Construction therefore throws if
     * isV2Relative is null, even when a flow stability version is already stored. A stored value
     * that is not an integer makes toInt throw as well.
     */
    private val offsetVersion =
        EditNotifyField<Int>(
            work.getParams(
                IParams.FLOW_STABILITY_VERSION,
                if (work.isV2Relative!!) FLOW_STABILITY_VER2 else FLOW_STABILITY_VER1
            ).toInt(),
            IAttachData.OFFSET_VERSION
        )

    override fun setOffsetVersionValue(offsetVersion: Int) {
        this.offsetVersion.setValue(offsetVersion)
    }

    override fun getOffsetVersionValue(): Int = offsetVersion.getValue()

    /**
     * Null means the value is not decided yet. getHorizontalMirrorFilterValue resolves it from the
     * capture flip type on first read.
     */
    private val horizontalMirrorFilter = EditNotifyField<Boolean?>(
        null,
        IAttachData.HORIZONTAL_MIRROR_FILTER
    )

    private val verticalMirrorFilter = EditNotifyField<Boolean>(
        false,
        IAttachData.VERTICAL_MIRROR_FILTER
    )

    override fun setHorizontalMirrorFilterValue(enabled: Boolean) {
        horizontalMirrorFilter.value = enabled
    }

    // When unset, derives the value from the capture flip type and stores it
    override fun getHorizontalMirrorFilterValue(): Boolean {
        // Reads and writes the field. The first call on an unset field fixes the result and stores
        // it, so later reads keep that result even if the capture flip type changes afterwards.
        val value = horizontalMirrorFilter.value
        return if (value != null) {
            value
        } else {
            // Flip types 1 and 2 both map to a horizontal mirror. Any other value, including 0,
            // gives false.
            val defaultValue = work.captureFlipType == 1
                    || work.captureFlipType == 2
            horizontalMirrorFilter.value = defaultValue
            defaultValue
        }
    }

    override fun setVerticalMirrorFilterValue(enabled: Boolean) {
        verticalMirrorFilter.value = enabled
    }

    /**
     * Unlike the horizontal mirror, vertical mirror has a fixed false default and is never derived
     * from capture data.
     */
    override fun getVerticalMirrorFilterValue(): Boolean {
        val value = verticalMirrorFilter.value
        return value ?: false
    }

    /**
     * Starts from a default-constructed AdjustColorParams, not from the work.
     */
    private val adjustColorParams = EditNotifyField<AdjustColorParams>(
        AdjustColorParams(),
        IAttachData.ADJUST_COLOR_PARAMS
    )

    override fun setAdjustColorParamsValue(adjustColorParams: AdjustColorParams) {
        this.adjustColorParams.setValue(adjustColorParams)
    }

    override fun getAdjustColorParamsValue(): AdjustColorParams = this.adjustColorParams.getValue()

    /**
     * With no stored volume the clip starts at 0.1. A stored value that does not parse as a float
     * makes construction throw.
     */
    private val sourceVolume = EditNotifyField<Float>(
        work.getParams(IParams.VOLUME_DATA_KEY, "0.1").toFloat(),
        IAttachData.SOURCE_VOLUME
    )

    override fun setSourceVolumeValue(sourceVolume: Float) = this.sourceVolume.setValue(sourceVolume)

    override fun getSourceVolumeValue(): Float {
        return sourceVolume.getValue()
    }

    /**
     * Built from the stored video watermark params, or from DEFAULT_LOGO_INFO_KEY when none are
     * stored. It starts non-null, but the setter accepts null.
     */
    private val logoInfo = EditNotifyField<LogoInfo?>(
        LogoInfo(work.getParams(IParams.VIDEO_WATERMARK_PARAMS, DEFAULT_LOGO_INFO_KEY)),
        IAttachData.LOGO_INFO
    )
    /**
     * Logo display starts off unless the stored flag reads "true", ignoring case.
     */
    private val logoEnabled = EditNotifyField<Boolean>(
        work.getParams(IParams.VIDEO_WATERMARK_ENABLED, "false").toBoolean(),
        IAttachData.LOGO_ENABLED
    )

    override fun getLogoInfoValue(): LogoInfo? = logoInfo.getValue()

    override fun setLogoInfoValue(logoInfo: LogoInfo?) = this.logoInfo.setValue(logoInfo)

    override fun getLogoEnabledValue(): Boolean = this.logoEnabled.getValue()

    override fun setLogoEnabledValue(enabled: Boolean) = this.logoEnabled.setValue(enabled)

    private val imageFusion = EditNotifyField<Boolean>(work.isImageFusion, IAttachData.IMAGE_FUSION)

    override fun setImageFusionValue(imageFusion: Boolean) {
        this.imageFusion.setValue(imageFusion)
    }

    override fun getImageFusionValue(): Boolean = imageFusion.getValue()

    private val isColorAdjust = EditNotifyField<Boolean>(work.isColorAdjustEnableOnce, IAttachData.IS_COLOR_ADJUST)

    override fun setColorAdjustEnabledValue(colorAdjustEnabled: Boolean) {
        isColorAdjust.setValue(colorAdjustEnabled)
    }

    override fun getColorAdjustEnabledValue(): Boolean = isColorAdjust.getValue()

    private val coldShoeMode = EditNotifyField<Int>(work.coldShoeMode, IAttachData.COLD_SHOE_MODE)

    override fun getColdShoeModeValue(): Int = coldShoeMode.getValue()

    override fun setColdShoeModeValue(coldShoeMode: Int) {
        this.coldShoeMode.setValue(coldShoeMode)
    }

    /**
     * Falls back to STITCH_TYPE_DEFAULT when no stitch type is stored. A stored non-integer makes
     * toInt throw.
     */
    private val stitchType = EditNotifyField<Int>(
        work.getParams(IParams.STITCH_TYPE_KEY, STITCH_TYPE_DEFAULT.toString()).toInt(),
        IAttachData.STITCH_TYPE
    )

    override fun setStitchTypeValue(stitchType: Int) {
        this.stitchType.setValue(stitchType)
    }

    override fun getStitchTypeValue(): Int = stitchType.getValue()
}

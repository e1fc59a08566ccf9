package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo

/**
 * Mutable edit state for one clip. Every field has a default except savedStateList and
 * clipWorkInfo, which are lateinit and must be assigned before use.
 */
class BasicClipEditBean {
    // 裁剪
    var trim: Section = Section(0.0, 0.0)

    // 各种滤镜
    private var isCartoonFilterOn = false
    private var isDePurpleFilterOn = false
    private var isTiltShiftFilterOn = false
    var isSingleFrameDenoiseOn = false

    // 画面滤镜
    var styleFilter = StyleFilter()
    /**
     * This is separate from styleFilter. Swapping the filter does not reset it back to 1f.
     */
    var styleFilterIntensity: Float = 1f
    /**
     * This is private with no setter in this class. Only its filterName is logged.
     */
    private var lutFilter = LutFilter()
    var horizontalMirrorFilterOn = false
    var verticalMirrorFilterOn = false

    // 亮度等调节
    var adjustColorParams = AdjustColorParams(0.5f, 50f, 0.5f, 0.5f, 0.5f, 0.5f)

    // 音量
    var sourceVolume: Float = 0.5f

    // 冷靴
    var coldShoeMode: Int = ColdShoeMode.DEFAULT.value

    // 缝合类型
    var stitchType: Int = StitchType.DEFAULT.value

    // 缝合类型（预览用）
    var stitchTypeForPreview: Int = StitchType.NOISE.value

    // 保存状态列表
    lateinit var savedStateList: MutableList<SavedState>

    /**
     * This has no default. It must be assigned before toString is called, because toString reads
     * it.
     */
    lateinit var clipWorkInfo:ClipWorkInfo

    // 智能美颜
    var insBeautyFaceParams = InsBeautyFaceParams()

    /**
     * false leaves the AE filter off for new clips.
     */
    var aeFilterOn = false //ae滤镜

    // 裁剪区间平移量
    fun setCropTranslate(cropTranslateParams: PointF){
        // The reference is stored as given. A caller that later mutates its PointF changes this
        // bean's translate too.
        this.cropTranslateParams = cropTranslateParams
    }
    /**
     * This is stored unchecked. Negative or non-multiple-of-90 values pass through as given.
     */
    fun setCropRotateStandard(cropRotateStandard: Int){
        this.cropRotateStandard = cropRotateStandard
    }
    var isFloatyStickEnable = false

    // 偏移数据
    var offsetData: OffsetData? = null

    /**
     * This is an Int rather than an enum, so the getter and setter pass plain numbers. It starts
     * at OFFSET_VERSION_ONE.
     */
    private var offsetVersion = OffsetVersion.OFFSET_VERSION_ONE

    /**
     * Any Int is accepted with no range check. The value only needs to match the OffsetVersion
     * constants where it is read.
     */
    fun setOffsetVersion(version: Int) {
        offsetVersion = version
    }

    fun getOffsetVersion(): Int {
        return offsetVersion
    }

    // 优化地址列表
    var optimizeUrls: List<String> = emptyList()

    // 镜头方向
    var cameraFacing: Int = CameraFacing.REAR

    // 色度降噪
    var chromaDenoiseInfo: ChromaDenoiseInfo =
        ChromaDenoiseInfo(false, 0f, 0f, 0f, 0f, false, 0f, 0f)


    // lapse记录列表
    var recordList: List<Record> = listOf()

    // 水印
    var watermarkEnabled = false
    /**
     * Empty until a watermark is chosen. watermarkEnabled is a separate flag and does not check
     * this path.
     */
    var watermarkPath: String = ""
    var watermarkType: Int = 0

    // 区块降噪
    var blockDenoiseEnabled = false
    /**
     * This starts at 0 and is kept even while blockDenoiseEnabled is false.
     */
    var blockDenoiseThreshold = 0
    var blockDenoiseParamsInfo: String = ""

    // 区块降噪 V2
    var blockDenoiseEnabledV2 = false
    /**
     * Both halves start empty. toString logs first and second separately.
     */
    var blockDenoiseParamsV2: Pair<String, String> = Pair("", "")

    // 颜色增强
    var colorPlusEnabled = false
    /**
     * This keeps its value when colorPlusEnabled is false. It defaults to 1f.
     */
    var colorPlusIntensity = 1f

    // ltm 滤镜
    var ltmFilterEnabled: Boolean = false

    // 水下色彩还原滤镜
    var underWaterColorRestorationFilter: UnderWaterColorRestorationFilter? = null

    //水下色彩还原 filter_original
    var underWaterColorRestorationFilterStrength = -1f
    /**
     * Strength and balance both start at -1f, the same default, and are independent of whether
     * underWaterColorRestorationFilter is set.
     */
    var underWaterColorRestorationFilterBalance = -1f

    // 序列降噪
    var isSequenceDenoise = false

    // 运动残影强度
    var motionBlurIntensity: Float = 20f
    var motionBlurSpread: Float = 1.0f
    /**
     * Intensity (20f) and spread (1.0f) keep their values while this flag is false. Turning it on
     * uses whatever they hold.
     */
    var isMotionBlurFilterOn: Boolean = false
    /**
     * This starts empty. It has no public accessor here and is only read by toString.
     */
    private var motionLapseJsonPath = ""

    // 球面模型分片数
    var sphereSlices = 0
    var sphereStacks = 0

    var rollCorrect: Double = 0.0

    // 标准拍摄机位旋转角度
    var rotateDegreeStandard: Int = 0

    // 底部自适应优化力度
    var aiFlowBottomOptPrecision: Int = 4

    // 底部优化时AI传统混合的连续优化区域
    var expandFlowWorkRegion = false

    // 过渡强度调节开关
    var isBeltImgIntensityAdjustOn = false

    // 裁剪区间比例
    var cropRatio: Ratio = Ratio(0f, 0f)

    /**
     * New clips default to BasicClipEditBeanU.FIT_MODE_FULL_SCREEN.
     */
    var fitMode : Int = BasicClipEditBeanU.FIT_MODE_FULL_SCREEN


    var isNeedUpdateStabilizerByPanini = false

    //美颜效果
    var beautyParams = BytedBeautyParams()

    // 默认跟踪拍摄角度
    var defaultYawPitch = floatArrayOf()

    /**
     * This holds the same PointF that was passed to setCropTranslate, and getCropTranslate returns
     * that same object. Neither side makes a copy.
     */
    private var cropTranslateParams: PointF = PointF(0f, 0f)

    fun getCropRotate():Float{
        return cropRotate
    }

    fun getCropScale():Float{
        return cropScale
    }

    /**
     * This returns the stored instance itself, not a copy.
     */
    fun getCropTranslate():PointF{
        return cropTranslateParams
    }

    //各个字段的log打印
    override fun toString(): String {
        // Reading savedStateList.size and clipWorkInfo here throws
        // UninitializedPropertyAccessException if either lateinit field has not been assigned yet,
        // so only log after both are set. A null underWaterColorRestorationFilter is logged as on,
        // because null is not equal to UnderWaterColorRestorationFilterOriginal. Lists are logged
        // by size only, and the style and LUT filters by filterName only.
        return "BasicClipEditBean: " +
                "rotateDegree: $rotateDegree,\n " +
                "rotateDegreeContent: $rotateDegreeContent,\n " +
                "rotateDegreeThumbnail: $rotateDegreeThumbnail,\n " +
                "contentRealRotate: $contentRealRotate,\n " +
                "stabType: $stabType,\n " +
                "constraint: $constraint,\n " +
                "constraintRatio: $constraintRatio,\n " +
                "fps: $fps,\n " +
                "trim: $trim,\n " +
                "duration: $duration,\n " +
                "isCartoonFilterOn: $isCartoonFilterOn,\n " +
                "isDePurpleFilterOn: $isDePurpleFilterOn,\n " +
                "isTiltShiftFilterOn: $isTiltShiftFilterOn,\n " +
                "isMotionBlurFilterOn: $isMotionBlurFilterOn,\n " +
                "motionBlurIntensity: $motionBlurIntensity,\n " +
                "motionBlurSpread: $motionBlurSpread,\n " +
                "motionLapseJsonPath: $motionLapseJsonPath,\n " +
                "isSingleFrameDenoiseOn: $isSingleFrameDenoiseOn,\n " +
                "watermarkEnabled: $watermarkEnabled,\n " +
                "watermarkPath: $watermarkPath,\n " +
                "blockDenoiseEnabled: $blockDenoiseEnabled,\n " +
                "blockDenoiseThreshold: $blockDenoiseThreshold,\n " +
                "blockDenoiseParamsInfo: $blockDenoiseParamsInfo,\n " +
                "blockDenoiseEnabledV2: $blockDenoiseEnabledV2,\n " +
                "blockDenoiseParamsV2: ${blockDenoiseParamsV2.first}, ${blockDenoiseParamsV2.second},\n " +
                "colorPlusEnabled: $colorPlusEnabled,\n " +
                "colorPlusIntensity: $colorPlusIntensity,\n " +
                "ltmFilterEnabled: $ltmFilterEnabled,\n " +
                "isUnderWaterColorRestorationOn: ${underWaterColorRestorationFilter != UnderWaterColorRestorationFilterOriginal},\n " +
                "underWaterColorRestorationFilterStrength: $underWaterColorRestorationFilterStrength,\n " +
                "underWaterColorRestorationFilterBalance: $underWaterColorRestorationFilterBalance,\n " +
                "beautyParams: $beautyParams,\n " +
                "styleFilter: ${styleFilter.filterName},\n " +
                "styleFilterIntensity: $styleFilterIntensity,\n " +
                "lutFilter: ${lutFilter.filterName},\n " +
                "horizontalMirrorFilterOn: $horizontalMirrorFilterOn,\n " +
                "verticalMirrorFilterOn: $verticalMirrorFilterOn,\n " +
                "adjustColorParams: $adjustColorParams,\n " +
                "sourceVolume: $sourceVolume,\n " +
                "logoEnabled: $logoEnabled,\n " +
                "imageFusion: $imageFusion,\n " +
                "isColorAdjustEnabled: $isColorAdjustEnabled,\n " +
                "coldShoeMode: $coldShoeMode,\n " +
                "stitchType: $stitchType,\n " +
                "stitchTypeForPreview: $stitchTypeForPreview,\n " +
                "speedFactor: $speedFactor,\n " +
                "isBackgroundBlur: $isBackgroundBlur,\n " +
                "isBlendAngleOptimizeEnable: $isBlendAngleOptimizeEnable,\n " +
                "isCoolingShellEnabled: $isCoolingShellEnabled,\n " +
                "isFloatyStickEnable: $isFloatyStickEnable,\n " +
                "optimizeUrls: ${optimizeUrls.joinToString()},\n " +
                "cameraFacing: $cameraFacing,\n " +
                "chromaDenoiseInfo: $chromaDenoiseInfo,\n " +
                "audioMode: $audioMode,\n " +
                "duckVolume: ${duckVolumeInfo.duckVolumeEnable},\n " +
                "isSequenceDenoise: $isSequenceDenoise,\n " +
                "sphereSlices: $sphereSlices,\n " +
                "sphereStacks: $sphereStacks,\n " +
                "rollCorrect: $rollCorrect,\n " +
                "rotateDegreeStandard: $rotateDegreeStandard,\n " +
                "offsetData: $offsetData,\n " +
                "offsetVersion: $offsetVersion,\n " +
                "recordListSize: ${recordList.size},\n " +
                "saveStateListSize: ${savedStateList.size},\n " +
                "stabilizerUpdateParams: $stabilizerUpdateParams,\n " +
                "isNeedEliminationBottomBlack: $isNeedEliminationBottomBlack,\n " +
                "blendAngle: $blendAngle,\n " +
                "speedSectionList: ${speedSectionList.joinToString()},\n " +
                "viewDecorationListSize: ${viewDecorationList.size},\n " +
                "fitMode: $fitMode,\n " +
                "multiViewClipSize: ${multiViewClips.size},\n " +
                "isSelfie: $isSelfie,\n " +
                "maxAngleCorrect: $maxAngleCorrect,\n " +
                "isNeedUpdateStabilizerByPanini: $isNeedUpdateStabilizerByPanini,\n " +
                "photoRecord: $photoRecord,\n " +
                "powerPanoYaw: $powerPanoYaw,\n " +
                "aiFlowBottomOptPrecision: $aiFlowBottomOptPrecision,\n " +
                "expandFlowWorkRegion: $expandFlowWorkRegion,\n " +
                "isBeltImgIntensityAdjustOn: $isBeltImgIntensityAdjustOn,\n " +
                "defaultYawPitch: ${defaultYawPitch.joinToString()},\n " +
                "watermarkType: $watermarkType,\n " +
                "audioTrackMixEnable: $audioTrackMixEnable,\n " +
                "firstAudioTrackWeight: $firstAudioTrackWeight,\n " +
                "firstAudioTrackDelayMs: $firstAudioTrackDelayMs,\n " +
                "isNumberPlateBlurringOn: $isNumberPlateBlurringOn,\n " +
                "numberPlateBlurringGapFrames: $numberPlateBlurringGapFrames,\n " +
                "isAudioAmbisonicsOnDefault: $isAudioAmbisonicsOn,\n " +
                "audioAmbisonicsChannelCount: $audioAmbisonicsChannelCount,\n " +
                "isEnableVoiceEnhanceModel: $isEnableVoiceEnhanceModel,\n " +
                "isEnableAiDenoiseWindModel: $isEnableAiDenoiseWindModel,\n " +
                "outputDisplayType: $outputDisplayType,\n " +
                "isPowerPanoMode: $isPowerPanoMode,\n " +
                "fovInterpConfig: $fovInterpConfig,\n " +
                "imageIndex: $imageIndex,\n " +
                "isEnablePlaneHorizonCorrect: $isEnablePlaneHorizonCorrect,\n " +
                "isEnableSphereHorizonCorrect: $isEnableSphereHorizonCorrect,\n " +
                "underwater3FilterData: $underwater3FilterData,\n " +
                "markPointList: ${markPointList.size},\n " +
                "clipWorkInfo: ${clipWorkInfo},\n " +
                "insBeautyFaceParams: ${insBeautyFaceParams},\n " +
                "aeFilterOn: ${aeFilterOn},\n " +
                "cropTranslate: ${cropTranslateParams},\n " +
                "cropWidth: ${cropWidth},\n " +
                "cropScale: ${cropScale},\n " +
                "cropRotate: ${cropRotate},\n " +
                "screenRatio: ${cropRatio},\n " +
                "cropRotateStandard: ${cropRotateStandard},\n " +
                "floralBorderFilter: ${floralBorderFilter},\n " +
                "canvasEditKeyFrameParams: ${canvasEditKeyFrameParams},\n " +
                "insiEffectParams: ${insiEffectParams}"
    }

}

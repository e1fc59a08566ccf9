package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewClipEntity
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo
import com.melsatra.insta360.editsdk.kmp.data.SkySegmentConfig

import kotlin.Pair

data class BasicClipEditBean(
    var id: String? = null,
    var serializedKey: String? = null,
    var clipWorkInfo: ClipWorkInfo? = null,
    var rotateDegree: Int = 0,
    /**
     * segment纯内容旋转信息
     */
    var rotateDegreeContent: Int = 0,
    /**
     * 用于绘制预览
     */
    var rotateDegreeThumbnail: Int = 0,
    var contentRealRotate: Int = 0,  //决定内容和清晰区域旋转
    var stabType: Int = 0,
    var constraint: Constraint? = null,
    var constraintRatio: Ratio? = null,
    var fps: Double = 0.0,
    var trim: Section? = null,

    /**
     * unit seconds
     * 单位秒
     */
    var duration: Double = 0.0,

    var isCartoonFilterOn: Boolean = false,
    var isDePurpleFilterOn: Boolean = false,
    var isTiltShiftFilterOn: Boolean = false,
    var isMotionBlurFilterOn: Boolean = false,
    var motionBlurIntensity: Float = 0.0f,
    var motionBlurSpread: Float = 0.0f,
    var motionLapseJsonPath: String? = null,
    var isSingleFrameDenoiseOn: Boolean = false,
    var watermarkEnabled: Boolean = false,
    var watermarkPath: String? = null,
    var blockDenoiseEnabled: Boolean = false,
    //V1
    var blockDenoiseThreshold: Int = -1,
    var blockDenoiseParamsInfo: String? = null,

    //V2
    var blockDenoiseEnabledV2: Boolean = false,
    var blockDenoiseParamsV2: Pair<String, String>? = null,

    var colorPlusEnabled: Boolean = false,
    var colorPlusIntensity: Float = 0f,
    var ltmFilterEnabled: Boolean = false,

    var underWaterColorRestorationFilter: UnderWaterColorRestorationFilter? = null,
    var underWaterColorRestorationFilterStrength: Float = 0f,
    var underWaterColorRestorationFilterBalance: Float = 0f,
    var beautyParams: BytedBeautyParams? = null,

    var styleFilter: StyleFilter? = null,
    var styleFilterIntensity: Float = 0f,

    var grainFilterData: GrainFilterData? = null,
    var sharpnessIntensity: Float = 0f,

    var lutFilter: LutFilter? = null,
    var horizontalMirrorFilterOn: Boolean = false,
    var verticalMirrorFilterOn: Boolean = false,

    var adjustColorParams: AdjustColorParams? = null,
    var sourceVolume: Float = 1.0f,
    var logoInfo: LogoInfo? = null,
    var logoEnabled: Boolean = false,
    var imageFusion: Boolean = false,
    var isColorAdjustEnabled: Boolean = false,
    var coldShoeMode: Int = 0,

    var stitchType: Int = 0,
    var stitchTypeForPreview: Int = 0,
    var speedFactor: Double = 0.0,

    var isBackgroundBlur: Boolean = false,
    var isBlendAngleOptimizeEnable: Boolean = false,
    var isCoolingShellEnabled: Boolean = false,
    var isFloatyStickEnable: Boolean = false,
    var optimizeUrls: List<String>? = null,
    var cameraFacing: Int = 0,
    var chromaDenoiseInfo: ChromaDenoiseInfo? = null,
    var audioMode: Int = 0,
    var duckVolumeInfo: DuckVolumeInfo? = null,
    var isSequenceDenoise: Boolean = false,
    var sphereSlices: Int = 0,
    var sphereStacks: Int = 0,
    var rollCorrect: Double = 0.0,
    var rotateDegreeStandard: Int = 0,

    var offsetData: OffsetData? = null,
    var offsetVersion: Int = 0,
    var recordList: List<Record>? = null,
    var savedStateList: List<SavedState>? = null,
    var bottomSavedStateList: List<SavedState>? = null,
    var stabilizerUpdateParams: StabilizerUpdateParams? = null,
    var needRenderStabilizer: Boolean = false,
    var isNeedEliminationBottomBlack: Boolean = false,
    var blendAngle: Float = 0f,
    var speedSectionList: MutableList<SpeedSection>? = null,
    var viewDecorationList: MutableList<out IKMPViewDecoration>? = null,

    var fitMode: Int = 0,

    var multiViewClips: List<MultiViewClipEntity>? = null,
    var isSelfie: Boolean = false,
    var maxAngleCorrect: Float = 0.0f,
    var isNeedUpdateStabilizerByPanini: Boolean = false,
    var photoRecord: PhotoRecord? = null,
    var powerPanoYaw: Float = 0.0f,

    var aiFlowBottomOptPrecision: Int = 0,
    var expandFlowWorkRegion: Boolean = false,

    // Belt Build Image Adjust Intensity
    var isBeltImgIntensityAdjustOn: Boolean = false,
    //monitor模式下exposureTime offset补偿值，初始为空表示还未应用过该参数
    var stabilizerExposureTimeOffsetMs: Float? = null,
    var frameCount: Int = 0,
    var defaultYawPitch: FloatArray? = null,
    var recordConverter: PlayStateUtils.IRecordConverter? = null,
    var photoRecordConverter: IImageRecordConverter? = null,
    var modelKeyPointProvider: IModelKeyPointProvider? = null,
    var waterMarkRectCalculator: IWatermarkRectCalculator? = null,
    var watermarkType: Int = 0,

    var audioTrackMixEnable: Boolean = false,  //多轨音频混音开关
    var firstAudioTrackWeight: Double = 1.0,
    var firstAudioTrackDelayMs: Int = 0,

    // numberPlate
    var isNumberPlateBlurringOn: Boolean = false,            //车牌开关
    /**
     * 车牌模糊间隔帧数
     */
    var numberPlateBlurringGapFrames: Int = 0,
    //音频全景声开关
    var isAudioAmbisonicsOn: Boolean = false,
    var audioAmbisonicsChannelCount: Int = 0,

    var isEnableVoiceEnhanceModel: Boolean = false,
    var isEnableAiDenoiseWindModel: Boolean = false,
    var outputDisplayType: Int = 0,
    // Power pano
    var isPowerPanoMode: Boolean = false,
    var powerPanoVisibleRect: PlaneVisibleRect? = null,

    var fovInterpConfig: FovInterpConfig? = null,
    //平面/球面水平矫正开关
    var isEnablePlaneHorizonCorrect: Boolean = false,
    var isEnableSphereHorizonCorrect: Boolean = false,
    var imageIndex: Int = 0,

    var underwater3FilterData: Underwater3FilterData? = null,
    //记录一些时间点
    var markPointList: List<Double>? = null,

    var insBeautyFaceParams: InsBeautyFaceParams? = null,
    var skySegmentConfig: SkySegmentConfig? = null,
    var rectInfo: RectInfo? = null,
    var aeFilterOn: Boolean = false,

    // 用于设置边框 crop 位移
    var cropTranslateParams: PointF? = null,
    val cropWidth: Float = 0f,
    val cropScale: Float = 0f,
    val cropRotate: Float = 0f,
    var cropRatio: Ratio? = null,
    var cropRotateStandard: Int = 0,

    var playStateInterpolatorList: List<KMPPlayStateInterpolator>? = null,

    val floralBorderFilter: FloralBorderFilterData? = null,

    /**
     * 画布调整关键帧参数
     */
    var canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>? = null,
    var dynamicMotionBlurEnable: Boolean = false,
    // 动态运动模糊强度曲线
    var dynamicMotionBlurIntensityMap: Map<Int, Float>? = null,
    // insi effect
    var insiEffectParams: KMPEffectParams? = null
) {
    // This companion object is empty. It still lets extension functions and properties be declared
    // on BasicClipEditBean.Companion and called through the class name.
    companion object
}

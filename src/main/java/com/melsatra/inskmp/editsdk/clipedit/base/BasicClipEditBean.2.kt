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

// Holds the edit settings of a single clip.
class BasicClipEditBean(
    private var id: String,
    private var serializedKey: String,
    private var clipWorkInfo: ClipWorkInfo,
    private var rotateDegree: Int,
    private var rotateDegreeContent: Int,
    private var rotateDegreeThumbnail: Int,
    private var contentRealRotate: Int,
    var stabType: Int,
    var constraint: Constraint?,
    var constraintRatio: Ratio?,
    var fps: Double,
    var trim: Section,
    var duration: Double,
    var isCartoonFilterOn: Boolean,
    var isDePurpleFilterOn: Boolean,
    var isTiltShiftFilterOn: Boolean,
    var isMotionBlurFilterOn: Boolean,
    var motionBlurIntensity: Float,
    var motionBlurSpread: Float,
    var motionLapseJsonPath: String,
    var isSingleFrameDenoiseOn: Boolean,
    var watermarkEnabled: Boolean,
    var watermarkPath: String,
    var blockDenoiseEnabled: Boolean,
    var blockDenoiseThreshold: Int,
    var blockDenoiseParamsInfo: String,
    var blockDenoiseEnabledV2: Boolean,
    var blockDenoiseParamsV2: Pair<String, String>,
    var colorPlusEnabled: Boolean,
    var colorPlusIntensity: Float,
    var ltmFilterEnabled: Boolean,
    var underWaterColorRestorationFilter: UnderWaterColorRestorationFilter,
    var underWaterColorRestorationFilterStrength: Float,
    var underWaterColorRestorationFilterBalance: Float,
    var beautyParams: BytedBeautyParams,
    private var styleFilter: StyleFilter,
    private var styleFilterIntensity: Float,
    private var grainFilterData: GrainFilterData?,
    private var sharpnessIntensity: Float,
    private var lutFilter: LutFilter,
    private var horizontalMirrorFilterOn: Boolean,
    private var verticalMirrorFilterOn: Boolean,
    private var adjustColorParams: AdjustColorParams,
    private var sourceVolume: Float,
    private var logoInfo: LogoInfo?,
    private var logoEnabled: Boolean,
    private var imageFusion: Boolean,
    private var isColorAdjustEnabled: Boolean,
    private var coldShoeMode: Int,
    private var stitchType: Int,
    private var stitchTypeForPreview: Int,
    private var speedFactor: Double,
    private var isBackgroundBlur: Boolean,
    private var isBlendAngleOptimizeEnable: Boolean,
    private var isCoolingShellEnabled: Boolean,
    private var isFloatyStickEnable: Boolean,
    private var optimizeUrls: List<String>,
    private var cameraFacing: Int,
    private var chromaDenoiseInfo: ChromaDenoiseInfo,
    private var audioMode: Int,
    private var duckVolumeInfo: DuckVolumeInfo,
    private var isSequenceDenoise: Boolean,
    private var sphereSlices: Int,
    private var sphereStacks: Int,
    var rollCorrect: Double,
    private var rotateDegreeStandard: Int,
    private var offsetData: OffsetData,
    var offsetVersion: Int,
    private var recordList: List<Record>,
    private var savedStateList: List<SavedState>,
    private var bottomSavedStateList: List<SavedState>,
    var stabilizerUpdateParams: StabilizerUpdateParams,
    private var needRenderStabilizer: Boolean,
    var isNeedEliminationBottomBlack: Boolean,
    private var blendAngle: Float,
    private var speedSectionList: List<SpeedSection>,
    var viewDecorationList: List<IKMPViewDecoration>,
    private var fitMode: Int,
    private var multiViewClips: List<MultiViewClipEntity>,
    private var isSelfie: Boolean,
    private var maxAngleCorrect: Float,
    private var isNeedUpdateStabilizerByPanini: Boolean,
    private var photoRecord: PhotoRecord?,
    private var powerPanoYaw: Float,
    private var aiFlowBottomOptPrecision: Int,
    private var expandFlowWorkRegion: Boolean,
    var isBeltImgIntensityAdjustOn: Boolean,
    private var stabilizerExposureTimeOffsetMs: Float?,
    private var frameCount: Int,
    private var defaultYawPitch: FloatArray,
    private var recordConverter: PlayStateUtils.IRecordConverter?,
    private var photoRecordConverter: IImageRecordConverter?,
    private var modelKeyPointProvider: IModelKeyPointProvider?,
    private var waterMarkRectCalculator: IWatermarkRectCalculator?,
    private var watermarkType: Int,
    private var audioTrackMixEnable: Boolean,
    private var firstAudioTrackWeight: Double,
    private var firstAudioTrackDelayMs: Int,
    private var isNumberPlateBlurringOn: Boolean,
    var numberPlateBlurringGapFrames: Int,
    private var isAudioAmbisonicsOn: Boolean,
    private var audioAmbisonicsChannelCount: Int,
    var isEnableVoiceEnhanceModel: Boolean,
    var isEnableAiDenoiseWindModel: Boolean,
    var outputDisplayType: Int,
    var isPowerPanoMode: Boolean,
    private var powerPanoVisibleRect: PlaneVisibleRect,
    var fovInterpConfig: FovInterpConfig?,
    var isEnablePlaneHorizonCorrect: Boolean,
    var isEnableSphereHorizonCorrect: Boolean,
    var imageIndex: Int,
    var underwater3FilterData: Underwater3FilterData,
    private var markPointList: List<Double>,
    var insBeautyFaceParams: InsBeautyFaceParams,
    var skySegmentConfig: SkySegmentConfig?,
    var rectInfo: RectInfo,
    var aeFilterOn: Boolean,
    var cropTranslateParams: PointF,
    private val cropWidth: Float,
    private val cropScale: Float,
    private val cropRotate: Float,
    var cropRatio: Ratio?,
    var cropRotateStandard: Int,
    var playStateInterpolatorList: List<KMPPlayStateInterpolator>,
    private val floralBorderFilter: FloralBorderFilterData,
    var canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>,
    var dynamicMotionBlurEnable: Boolean,
    var dynamicMotionBlurIntensityMap: Map<Int, Float>,
    var insiEffectParams: KMPEffectParams?
) {

}

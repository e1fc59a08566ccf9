package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewClipEntity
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

/**
 * Every property carries a default, so an instance built with no arguments is complete and can be
 * filled in field by field. Apart from the three crop values, all properties are public vars that
 * any holder of the reference can change.
 */
class BasicClipEditBean {

    var id: String? = null
    var serializedKey: String? = null

    var clipWorkInfo: ClipWorkInfo? = null

    var rotateDegree: Int = 0
    var rotateDegreeContent: Int = 0
    var rotateDegreeThumbnail: Int = 0

    var contentRealRotate: Int = 0

    var stabType: Int = 0

    var constraint: Constraint? = null
    var constraintRatio: Ratio? = null
    var fps: Double = 30.0

    var trim: Section? = null

    var duration: Double = 0.0

    var isCartoonFilterOn: Boolean = false
    var isDePurpleFilterOn: Boolean = false
    var isTiltShiftFilterOn: Boolean = false

    var isMotionBlurFilterOn: Boolean = false
    var motionBlurIntensity: Float = 0.4F
    var motionBlurSpread: Float = 0.4F
    var motionLapseJsonPath: String? = null

    var isSingleFrameDenoiseOn: Boolean = false

    var watermarkEnabled: Boolean = false
    var watermarkPath: String? = null

    var blockDenoiseEnabled: Boolean = false
    var blockDenoiseThreshold: Int = -1
    var blockDenoiseParamsInfo: String? = null

    var blockDenoiseEnabledV2: Boolean = false
    /**
     * Both strings travel as one nullable pair, so either both are present or neither is.
     */
    var blockDenoiseParamsV2: Pair<String, String>? = null

    var colorPlusEnabled: Boolean = false
    var colorPlusIntensity: Float = 0F

    var ltmFilterEnabled: Boolean = false

    var underWaterColorRestorationFilter: UnderWaterColorRestorationFilter? = null
    var underWaterColorRestorationFilterStrength: Float = 50F
    var underWaterColorRestorationFilterBalance: Float = 0F

    var beautyParams: BytedBeautyParams? = null
    var styleFilter: StyleFilter? = null
    var styleFilterIntensity: Float = 1F
    var grainFilterData: GrainFilterData? = null
    var sharpnessIntensity: Float = 0F
    var lutFilter: LutFilter? = null

    var horizontalMirrorFilterOn: Boolean = false
    var verticalMirrorFilterOn: Boolean = false
    var adjustColorParams: AdjustColorParams? = null

    var sourceVolume: Float = 1F

    var logoInfo: LogoInfo? = null
    var logoEnabled: Boolean = false

    var imageFusion: Boolean = false

    var isColorAdjustEnabled: Boolean = false

    var coldShoeMode: Int = 1

    var stitchType: Int = 0

    var stitchTypeForPreview: Int = 0

    var speedFactor: Double = 1.0
    var isBackgroundBlur: Boolean = false
    var isBlendAngleOptimizeEnable: Boolean = true
    var isCoolingShellEnabled: Boolean = false
    var isFloatyStickEnable: Boolean = true
    var optimizeUrls: List<String>? = null
    var cameraFacing: Int = 0
    var chromaDenoiseInfo: ChromaDenoiseInfo? = null
    var audioMode: Int = 0

    var duckVolumeInfo: DuckVolumeInfo? = null
    var isSequenceDenoise: Boolean = false
    var sphereSlices: Int = 0
    var sphereStacks: Int = 0

    var rollCorrect: Double = 0.0

    var rotateDegreeStandard: Int = 0

    var offsetData: OffsetData? = null
    var offsetVersion: Int = 0

    /**
     * The List type is read-only, but assignment stores a reference to the caller's list rather
     * than a copy of it.
     */
    var recordList: List<Record>? = null

    var savedStateList: List<SavedState>? = null
    var bottomSavedStateList: List<SavedState>? = null
    var stabilizerUpdateParams: StabilizerUpdateParams? = null
    var needRenderStabilizer: Boolean = false
    var isNeedEliminationBottomBlack: Boolean = false

    var blendAngle: Float = 0F

    var speedSectionList: List<SpeedSection>? = null

    /**
     * The out projection lets a list of any IKMPViewDecoration subtype be assigned here, with
     * elements read back as IKMPViewDecoration.
     */
    var viewDecorationList: List<out IKMPViewDecoration>? = null

    var fitMode: Int = 0

    var multiViewClips: List<MultiViewClipEntity>? = null

    // 自拍相关(多人脸)
    var isSelfie : Boolean = false

    var maxAngleCorrect: Float = 0F

    var isNeedUpdateStabilizerByPanini: Boolean = false

    var photoRecord: PhotoRecord? = null

    var powerPanoYaw: Float = -1.0f

    var aiFlowBottomOptPrecision: Int = 0

    var expandFlowWorkRegion = false

    var isBeltImgIntensityAdjustOn = false

    /**
     * This is nullable so that having no offset stays distinct from an explicit offset of 0 ms.
     */
    var stabilizerExposureTimeOffsetMs: Float? = null

    var frameCount: Int = 0

    /**
     * Arrays are mutable and held by reference, so writes made through any other holder of this
     * array show up here as well.
     */
    var defaultYawPitch: FloatArray? = null

    var recordConverter: PlayStateUtils.IRecordConverter? = null
    var photoRecordConverter: IImageRecordConverter? = null

    var modelKeyPointProvider: IModelKeyPointProvider? = null

    var waterMarkRectCalculator: IWatermarkRectCalculator? = null

    /** 水印类型 */
    var watermarkType: Int = 0

    var audioTrackMixEnable: Boolean = false
    var firstAudioTrackWeight: Double = 0.5
    var firstAudioTrackDelayMs: Int = 0

    public var isNumberPlateBlurringOn: Boolean = false
    /**
     * At the default fps of 30.0, a gap of 270 frames spans 9 seconds. If fps changes and this
     * value does not, the span changes with it.
     */
    public var numberPlateBlurringGapFrames: Int = 270

    var isAudioAmbisonicsOn: Boolean = true

    var audioAmbisonicsChannelCount: Int = 4

    var isEnableVoiceEnhanceModel: Boolean = false
    var isEnableAiDenoiseWindModel: Boolean = false

    var outputDisplayType: Int = 0

    var isPowerPanoMode: Boolean = false

    var powerPanoVisibleRect: PlaneVisibleRect? = null

    var fovInterpConfig: FovInterpConfig? = null

    var isEnablePlaneHorizonCorrect: Boolean = false
    var isEnableSphereHorizonCorrect: Boolean = false

    /** 图像序列的 index **/
    var imageIndex = -1

    var underwater3FilterData: Underwater3FilterData? = null

    var markPointList: List<Double>? = null

    /** 美颜美型 **/
    var insBeautyFaceParams: InsBeautyFaceParams? = null

    /** 天空替换 */
    var skySegmentConfig: SkySegmentConfig? = null

    var rectInfo: RectInfo? = null

    /**AE 滤镜*/
    var aeFilterOn : Boolean = false

    var cropTranslateParams: PointF? = null
    /**
     * These three are vals with constant initializers, so every instance keeps a width of 0, a
     * scale of 1 and a rotation of 0. Of the crop properties, only cropTranslateParams can be
     * reassigned.
     */
    val cropWidth: Float = 0F
    val cropScale: Float = 1F
    val cropRotate: Float = 0F

    /** Copy with every field left at this bean's value. */
    fun doCopy(): BasicClipEditBean = copy()

}

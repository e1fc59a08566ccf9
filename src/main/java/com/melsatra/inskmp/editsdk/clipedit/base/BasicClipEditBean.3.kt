package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo
import com.melsatra.insta360.editsdk.kmp.data.SkySegmentConfig

class BasicClipEditBean @JvmOverloads constructor(
    var id: String = generateUUID(),

    // region 核心档案与基础参数
    var serializedKey: String = "",
    var clipWorkInfo: ClipWorkInfo = ClipWorkInfo(),

    // 旋转
    var rotateDegree: Int = 0,
    var rotateDegreeContent: Int = 0,
    var rotateDegreeThumbnail: Int = 0,
    var contentRealRotate: Int = 0,

    var stabType: Int = -1,
    var constraint: Constraint? = null,
    var constraintRatio: Ratio? = null,

    // fps 和裁剪
    var fps: Double = 0.0,
    var trim: Section = Section(0.0, 0.0),
    var duration: Double = 0.0,
    // endregion

    // region 已有滤镜与视效的状态
    var isCartoonFilterOn: Boolean = false,
    var isDePurpleFilterOn: Boolean = false,
    var isTiltShiftFilterOn: Boolean = false,
    var isMotionBlurFilterOn: Boolean = false,
    var motionBlurIntensity: Float = -1f,
    var motionBlurSpread: Float = -1f,

    var motionLapseJsonPath: String = "",
    val isMotionLapseOn: Boolean = false,
    var isStabilizerOn: Boolean = false,
    var filterPath: String = "",
    var isFilterOn: Boolean = false,
    var filterType: Int = 0,
    var filterName: String = "",
    var isPairFilterOn: Boolean = false,
    var labelPair: Pair<String, String> = "" to "",
    var isTintOn: Boolean = false,
    var tintStrength: Float = 0f,
    var isVignetteOn: Boolean = false,
    var underWaterFilter: UnderWaterColorRestorationFilter = UnderWaterColorRestorationFilterOriginal,
    // endregion

    // region 美颜、风格与两级校色 (AdjustColor)
    var beautyA: Float = 0f,
    var beautyB: Float = 0f,
    var bytedBeautyParams: BytedBeautyParams = BytedBeautyParams(),

    val styleFilter: StyleFilter = StyleFilterOriginal.getInstance(),
    var styleStrength: Float = 0f,
    var grainData: GrainFilterData? = null,
    var grainStrength: Float = 0f,

    var lutFilter: LutFilter = LutFilterOriginal.getInstance(),
    var isLutOn: Boolean = false,
    var isAdjustOn: Boolean = false,
    var adjustColorParams: AdjustColorParams = AdjustColorParams.getNoneParams(),
    var adjustStrength: Float = 1f,
    // endregion

    // region 几何变换与裁剪
    var logoInfo: LogoInfo? = null,
    var isLogoOn: Boolean = false,
    var isMaskOn: Boolean = false,
    var isCropOn: Boolean = false,
    var cropLeft: Int = 0,
    var cropTop: Int = 0,
    var cropRight: Int = 0,

    var scale: Double = 1.0,
    var isScaleOn: Boolean = false,
    var isFlipH: Boolean = false,
    var isFlipV: Boolean = false,
    var isMirrorOn: Boolean = false,
    // endregion

    // region 图层列表
    var layers: List<Any> = emptyList(),
    var layerIndex: Int = -1,
    // endregion

    // region ChromaDenoise
    var chromaDenoiseInfo: ChromaDenoiseInfo = ChromaDenoiseInfo(),
    var chromaLevel: Int = 0,
    // endregion

    // region DuckVolume 音频
    var duckVolumeInfo: DuckVolumeInfo = DuckVolumeInfo(),
    var isDuckOn: Boolean = false,
    var duckVolume: Int = 100,
    var duckThreshold: Int = 50,
    // endregion

    // region 倍率、偏移与防抖
    var rate: Double = 0.0,
    var rateIndex: Int = 0,
    var offsetData: OffsetData = OffsetData(),
    var offsetIndex: Int = -1,
    var keyFrames: MutableList<Any> = mutableListOf(),
    var pathPoints: MutableList<Any> = mutableListOf(),
    var effects: MutableList<Any> = mutableListOf(),
    var stabilizerParams: StabilizerUpdateParams = StabilizerUpdateParams(),

    var isSmoothing: Boolean = true,
    var isReverse: Boolean = false,
    var startTime: Float = -1f,
    var tracks: MutableList<Any> = mutableListOf(),
    var masks: MutableList<Any> = mutableListOf(),
    var trackCount: Int = 1,
    var markers: MutableList<Any> = mutableListOf(),
    // endregion

    // region 开关与数值参数
    var isMarkerOn: Boolean = false,
    var angle: Float = 45f,
    var isAngleOn: Boolean = false,
    var photoRecord: PhotoRecord? = null,
    var brightness: Float = 0f,
    var contrast: Int = 0,
    var isContrastOn: Boolean = false,
    var isExposureOn: Boolean = false,
    var exposure: Float? = null,
    var exposureIndex: Int = 0,
    var points: FloatArray = floatArrayOf(0f, 0f),
    // endregion

    // region 外部 Provider
    var recordConverter: PlayStateUtils.IRecordConverter? = null,
    var imageConverter: IImageRecordConverter? = null,
    var keyPointProvider: IModelKeyPointProvider? = null,
    var watermarkCalculator: IWatermarkRectCalculator? = null,
    // endregion

    // region 其他补充参数（水印、模糊、锐化、球面图、特殊展示内容）
    var watermarkIndex: Int = 0,
    var isWatermarkOn: Boolean = false,

    var zoom: Double = 1.0,
    var maxCount: Int = Int.MAX_VALUE,
    var isZoomOn: Boolean = false,
    var zoomIndex: Int = 0,

    var isBlurOn: Boolean = false,
    var blurRadius: Int = 4,
    var isBlurEnabled: Boolean = false,

    var isSharpenOn: Boolean = false,
    var sharpenLevel: Int = 0,

    var isEnhanceOn: Boolean = false,
    var visibleRect: PlaneVisibleRect = PlaneVisibleRect(),
    var fovConfig: FovInterpConfig? = null,
    val isFovOn: Boolean = false,
    var isMotionOn: Boolean = false,
    var motionIndex: Int = 0,
    var underwaterData: Underwater3FilterData = Underwater3FilterData(),
    val underwaterLayers: List<Any> = emptyList(),
    var insBeautyParams: InsBeautyFaceParams = InsBeautyFaceParams(),

    // endregion

    // region 天空分割
    var skyConfig: SkySegmentConfig? = null,
    var rectInfo: RectInfo = RectInfo(),
    var isRectOn: Boolean = false,
    var point: PointF = PointF(),
    var scaleX: Float = 1f,
    var scaleY: Float = 1f,
    var rotation: Float = 0f,
    // endregion

    // region 比例
    var ratio: Ratio? = null,
    var ratioIndex: Int = 0,
    var ratioLayers: List<Any> = emptyList(),
    // endregion

    // region 花边框
    var floralBorder: FloralBorderFilterData = FloralBorderFilterData.EMPTY,
    var borderLayers: List<Any> = emptyList(),
    var isBorderOn: Boolean = false,
    // endregion

    // region 附加信息
    var extras: Map<String, Any> = emptyMap(),
    var effectParams: KMPEffectParams? = null
    // endregion
) {}

/*
 * Holds every per-clip edit setting in one mutable data class: trim, rotation, stabilization,
 * filters, audio, crop and effect parameters. Each field has a default, so a bean can be built
 * empty and filled in field by field. Equality and hashing are written out by hand over every
 * constructor parameter in declaration order, which lets the defaultYawPitch array be compared by
 * content instead of by reference. The two output-size properties declared in the class body sit
 * outside the constructor, so equals, hashCode, toString and copy() all leave them out. toString
 * builds a multi-line log string in which several lists appear only as sizes and the style and LUT
 * filters only as their names.
 */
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
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import kotlin.Pair
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal

/**
 * Constructor parameters are the fields that copy(), equals and hashCode cover. Because equals and
 * hashCode are overridden in the body, Kotlin does not generate them, so a new parameter must be
 * added to both by hand. cropWidth, cropScale, cropRotate and floralBorderFilter are val, so a
 * different value needs a new bean, for example copy(cropScale = 2f). As a data class it is final,
 * and copy() is shallow: lists, the defaultYawPitch array and nested objects are shared between a
 * bean and its copy.
 */
data class BasicClipEditBean(
    var id: String = "",
    var serializedKey: String = "",
    var clipWorkInfo: ClipWorkInfo = ClipWorkInfo(),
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
    var trim: Section = Section(0.0, 0.0),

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
    var motionLapseJsonPath: String = "",
    var isSingleFrameDenoiseOn: Boolean = false,
    var watermarkEnabled: Boolean = false,
    var watermarkPath: String = "",
    var blockDenoiseEnabled: Boolean = false,
    //V1
    var blockDenoiseThreshold: Int = -1,
    var blockDenoiseParamsInfo: String = "",

    //V2
    var blockDenoiseEnabledV2: Boolean = false,
    var blockDenoiseParamsV2: Pair<String, String> = Pair("", ""),

    var colorPlusEnabled: Boolean = false,
    var colorPlusIntensity: Float = 0f,
    var ltmFilterEnabled: Boolean = false,

    var underWaterColorRestorationFilter: UnderWaterColorRestorationFilter = UnderWaterColorRestorationFilterOriginal,
    var underWaterColorRestorationFilterStrength: Float = 0f,
    var underWaterColorRestorationFilterBalance: Float = 0f,
    var beautyParams: BytedBeautyParams = BytedBeautyParams(),

    var styleFilter: StyleFilter = StyleFilterOriginal.getInstance(),
    var styleFilterIntensity: Float = 0f,

    var grainFilterData: GrainFilterData? = null,
    var sharpnessIntensity: Float = 0f,

    var lutFilter: LutFilter = LutFilterOriginal.getInstance(),
    var horizontalMirrorFilterOn: Boolean = false,
    var verticalMirrorFilterOn: Boolean = false,

    var adjustColorParams: AdjustColorParams = AdjustColorParams.getNoneParams(),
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
    var optimizeUrls: List<String> = emptyList(),
    var cameraFacing: Int = 0,
    var chromaDenoiseInfo: ChromaDenoiseInfo = ChromaDenoiseInfo(),
    var audioMode: Int = 0,
    var duckVolumeInfo: DuckVolumeInfo = DuckVolumeInfo(),
    var isSequenceDenoise: Boolean = false,
    var sphereSlices: Int = 0,
    var sphereStacks: Int = 0,
    var rollCorrect: Double = 0.0,
    var rotateDegreeStandard: Int = 0,

    var offsetData: OffsetData = OffsetData(),
    var offsetVersion: Int = 0,
    var recordList: List<Record> = emptyList(),
    var savedStateList: List<SavedState> = emptyList(),
    var bottomSavedStateList: List<SavedState> = emptyList(),
    var stabilizerUpdateParams: StabilizerUpdateParams = StabilizerUpdateParams(),
    var needRenderStabilizer: Boolean = false,
    var isNeedEliminationBottomBlack: Boolean = false,
    var blendAngle: Float = 0f,
    var speedSectionList: MutableList<SpeedSection> = mutableListOf(),
    var viewDecorationList: MutableList<out IKMPViewDecoration> = mutableListOf(),

    var fitMode: Int = 0,

    var multiViewClips: List<MultiViewClipEntity> = emptyList(),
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
    var defaultYawPitch: FloatArray = floatArrayOf(0.0f, 0.0f),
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
    var powerPanoVisibleRect: PlaneVisibleRect = PlaneVisibleRect(),

    var fovInterpConfig: FovInterpConfig? = null,
    //平面/球面水平矫正开关
    var isEnablePlaneHorizonCorrect: Boolean = false,
    var isEnableSphereHorizonCorrect: Boolean = false,
    var imageIndex: Int = 0,

    var underwater3FilterData: Underwater3FilterData = Underwater3FilterData(),
    //记录一些时间点
    var markPointList: List<Double> = emptyList(),

    var insBeautyFaceParams: InsBeautyFaceParams = InsBeautyFaceParams(),
    var skySegmentConfig: SkySegmentConfig? = null,
    var rectInfo: RectInfo = RectInfo(),
    var aeFilterOn: Boolean = false,

    // 用于设置边框 crop 位移
    var cropTranslateParams: PointF = PointF(),
    val cropWidth: Float = 0f,
    val cropScale: Float = 0f,
    val cropRotate: Float = 0f,
    var cropRatio: Ratio? = null,
    var cropRotateStandard: Int = 0,

    var playStateInterpolatorList: List<KMPPlayStateInterpolator> = emptyList(),

    val floralBorderFilter: FloralBorderFilterData = FloralBorderFilterData(),

    /**
     * 画布调整关键帧参数
     */
    var canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter> = emptyList(),
    var dynamicMotionBlurEnable: Boolean = false,
    // 动态运动模糊强度曲线
    var dynamicMotionBlurIntensityMap: Map<Int, Float> = emptyMap(),
    // insi effect
    var insiEffectParams: KMPEffectParams? = null
) {
    // The companion lets extension functions and properties be declared on
    // BasicClipEditBean.Companion and called through the class name.
    companion object {
        // Bean with all default values
        fun create(): BasicClipEditBean = BasicClipEditBean()

        // Bean with default values except for the given id
        fun create(id: String): BasicClipEditBean = BasicClipEditBean(id = id)
    }

    // 视频渲染时的输出分辨率
    var outputWidth: Float = 0F
    // Like outputWidth, this property is declared in the body rather than the constructor. copy()
    // therefore leaves it at 0 in the new bean, and two beans that differ only in output size
    // compare equal and hash alike.
    var outputHeight: Float = 0F
    // Compares every constructor parameter in declaration order and returns false at the first
    // mismatch. Non-null Float and Double fields go through compareTo, which uses a total order:
    // NaN matches NaN, and 0.0 differs from -0.0.
    override fun equals(other: Any?): Boolean {
        // The same instance skips the field-by-field walk.
        if (this === other) return true
        // This check also rejects null. Since a data class is final, only another
        // BasicClipEditBean passes, and the smart cast lets the lines below read the other bean's
        // fields.
        if (other !is BasicClipEditBean) return false

        // id and serializedKey are compared by characters, and no single field decides alone: two
        // beans with the same id but any other field changed still differ.
        if (id != other.id) return false
        if (serializedKey != other.serializedKey) return false
        // clipWorkInfo and the other nested objects below are compared with their own equals, so
        // their notion of equality decides the result at each such line.
        if (clipWorkInfo != other.clipWorkInfo) return false
        // The four rotation fields are checked separately. A bean with rotateDegree 90 and
        // rotateDegreeContent 0 differs from one with those two values swapped.
        if (rotateDegree != other.rotateDegree) return false
        if (rotateDegreeContent != other.rotateDegreeContent) return false
        if (rotateDegreeThumbnail != other.rotateDegreeThumbnail) return false
        if (contentRealRotate != other.contentRealRotate) return false
        if (stabType != other.stabType) return false
        // For nullable references, null matches only null; otherwise the object's equals decides.
        if (constraint != other.constraint) return false
        if (constraintRatio != other.constraintRatio) return false
        // Worked case: fps 29.97 against 29.97 gives compareTo 0 and passes; 30.0 against 29.97
        // gives 1, and equals returns false.
        if (fps.compareTo(other.fps) != 0) return false
        if (trim != other.trim) return false
        if (duration.compareTo(other.duration) != 0) return false
        if (isCartoonFilterOn != other.isCartoonFilterOn) return false
        if (isDePurpleFilterOn != other.isDePurpleFilterOn) return false
        if (isTiltShiftFilterOn != other.isTiltShiftFilterOn) return false
        if (isMotionBlurFilterOn != other.isMotionBlurFilterOn) return false
        // Intensity and spread are compared even when isMotionBlurFilterOn is false. Two beans
        // with the filter off but different leftover values are therefore unequal.
        if (motionBlurIntensity.compareTo(other.motionBlurIntensity) != 0) return false
        if (motionBlurSpread.compareTo(other.motionBlurSpread) != 0) return false
        if (motionLapseJsonPath != other.motionLapseJsonPath) return false
        if (isSingleFrameDenoiseOn != other.isSingleFrameDenoiseOn) return false
        if (watermarkEnabled != other.watermarkEnabled) return false
        if (watermarkPath != other.watermarkPath) return false
        if (blockDenoiseEnabled != other.blockDenoiseEnabled) return false
        // blockDenoiseThreshold defaults to -1, so a default bean and one given threshold 0 differ
        // here.
        if (blockDenoiseThreshold != other.blockDenoiseThreshold) return false
        if (blockDenoiseParamsInfo != other.blockDenoiseParamsInfo) return false
        // The V2 block-denoise switch and parameters are checked apart from the V1 fields above,
        // so a bean can differ in either set alone.
        if (blockDenoiseEnabledV2 != other.blockDenoiseEnabledV2) return false
        // Pair equality compares first with first and second with second. Pair(a, b) and Pair(b,
        // a) therefore differ unless a equals b.
        if (blockDenoiseParamsV2 != other.blockDenoiseParamsV2) return false
        if (colorPlusEnabled != other.colorPlusEnabled) return false
        // colorPlusIntensity is compared whether or not colorPlusEnabled is set.
        if (colorPlusIntensity.compareTo(other.colorPlusIntensity) != 0) return false
        if (ltmFilterEnabled != other.ltmFilterEnabled) return false
        // The default is UnderWaterColorRestorationFilterOriginal. toString reports the
        // restoration as on whenever this field holds anything else, regardless of the strength
        // and balance checked next.
        if (underWaterColorRestorationFilter != other.underWaterColorRestorationFilter) return false
        if (underWaterColorRestorationFilterStrength.compareTo(other.underWaterColorRestorationFilterStrength) != 0) return false
        if (underWaterColorRestorationFilterBalance.compareTo(other.underWaterColorRestorationFilterBalance) != 0) return false
        if (beautyParams != other.beautyParams) return false
        // styleFilter and lutFilter default to the instances returned by getInstance(). The match
        // here depends on their equals, while toString logs only their filterName.
        if (styleFilter != other.styleFilter) return false
        if (styleFilterIntensity.compareTo(other.styleFilterIntensity) != 0) return false
        // grainFilterData is null by default, so a default bean matches only another bean with no
        // grain data.
        if (grainFilterData != other.grainFilterData) return false
        if (sharpnessIntensity.compareTo(other.sharpnessIntensity) != 0) return false
        if (lutFilter != other.lutFilter) return false
        if (horizontalMirrorFilterOn != other.horizontalMirrorFilterOn) return false
        if (verticalMirrorFilterOn != other.verticalMirrorFilterOn) return false
        if (adjustColorParams != other.adjustColorParams) return false
        // sourceVolume defaults to 1.0f, not 0, so a bean with volume 0 differs from a default
        // one.
        if (sourceVolume.compareTo(other.sourceVolume) != 0) return false
        if (logoInfo != other.logoInfo) return false
        if (logoEnabled != other.logoEnabled) return false
        if (imageFusion != other.imageFusion) return false
        if (isColorAdjustEnabled != other.isColorAdjustEnabled) return false
        if (coldShoeMode != other.coldShoeMode) return false
        if (stitchType != other.stitchType) return false
        if (stitchTypeForPreview != other.stitchTypeForPreview) return false
        // speedFactor defaults to 0.0, and like the other Doubles it is compared with compareTo.
        if (speedFactor.compareTo(other.speedFactor) != 0) return false
        if (isBackgroundBlur != other.isBackgroundBlur) return false
        if (isBlendAngleOptimizeEnable != other.isBlendAngleOptimizeEnable) return false
        if (isCoolingShellEnabled != other.isCoolingShellEnabled) return false
        if (isFloatyStickEnable != other.isFloatyStickEnable) return false
        // List equality is element by element and order-sensitive: [a, b] and [b, a] differ. The
        // emptyList() default matches any other empty list.
        if (optimizeUrls != other.optimizeUrls) return false
        if (cameraFacing != other.cameraFacing) return false
        if (chromaDenoiseInfo != other.chromaDenoiseInfo) return false
        if (audioMode != other.audioMode) return false
        if (duckVolumeInfo != other.duckVolumeInfo) return false
        if (isSequenceDenoise != other.isSequenceDenoise) return false
        if (sphereSlices != other.sphereSlices) return false
        if (sphereStacks != other.sphereStacks) return false
        if (rollCorrect.compareTo(other.rollCorrect) != 0) return false
        if (rotateDegreeStandard != other.rotateDegreeStandard) return false
        if (offsetData != other.offsetData) return false
        if (offsetVersion != other.offsetVersion) return false
        // recordList, savedStateList and bottomSavedStateList are compared element by element
        // through the equals of Record and SavedState, so the cost of this check grows with their
        // length.
        if (recordList != other.recordList) return false
        if (savedStateList != other.savedStateList) return false
        if (bottomSavedStateList != other.bottomSavedStateList) return false
        if (stabilizerUpdateParams != other.stabilizerUpdateParams) return false
        if (needRenderStabilizer != other.needRenderStabilizer) return false
        if (isNeedEliminationBottomBlack != other.isNeedEliminationBottomBlack) return false
        if (blendAngle.compareTo(other.blendAngle) != 0) return false
        // speedSectionList is a MutableList. Adding or removing a section after the bean has been
        // stored as a map key or set entry changes both this check and hashCode.
        if (speedSectionList != other.speedSectionList) return false
        // The out projection only limits what can be put into the list; comparison is still by
        // elements and their order.
        if (viewDecorationList != other.viewDecorationList) return false
        if (fitMode != other.fitMode) return false
        if (multiViewClips != other.multiViewClips) return false
        if (isSelfie != other.isSelfie) return false
        if (maxAngleCorrect.compareTo(other.maxAngleCorrect) != 0) return false
        if (isNeedUpdateStabilizerByPanini != other.isNeedUpdateStabilizerByPanini) return false
        // photoRecord is null by default, and null matches only null.
        if (photoRecord != other.photoRecord) return false
        if (powerPanoYaw.compareTo(other.powerPanoYaw) != 0) return false
        if (aiFlowBottomOptPrecision != other.aiFlowBottomOptPrecision) return false
        if (expandFlowWorkRegion != other.expandFlowWorkRegion) return false
        if (isBeltImgIntensityAdjustOn != other.isBeltImgIntensityAdjustOn) return false
        // This is the only nullable Float. null matches only null, so null and 0f count as
        // different. Set values go through Kotlin's == for Float? rather than through compareTo as
        // the non-null floats do.
        if (stabilizerExposureTimeOffsetMs != other.stabilizerExposureTimeOffsetMs) return false
        if (frameCount != other.frameCount) return false
        // Arrays compare by identity with ==, so contentEquals is used instead. Two separate
        // floatArrayOf(0f, 0f) arrays match, while one holding [0f, 1f] fails.
        if (!defaultYawPitch.contentEquals(other.defaultYawPitch)) return false
        // The converter, provider and calculator fields are compared with their own equals. The
        // same instance matches, and null matches only null.
        if (recordConverter != other.recordConverter) return false
        if (photoRecordConverter != other.photoRecordConverter) return false
        if (modelKeyPointProvider != other.modelKeyPointProvider) return false
        if (waterMarkRectCalculator != other.waterMarkRectCalculator) return false
        if (watermarkType != other.watermarkType) return false
        if (audioTrackMixEnable != other.audioTrackMixEnable) return false
        // firstAudioTrackWeight defaults to 1.0, so a bean with weight 0.0 differs from a default
        // one.
        if (firstAudioTrackWeight.compareTo(other.firstAudioTrackWeight) != 0) return false
        if (firstAudioTrackDelayMs != other.firstAudioTrackDelayMs) return false
        if (isNumberPlateBlurringOn != other.isNumberPlateBlurringOn) return false
        // The gap-frame count is compared even when isNumberPlateBlurringOn is false.
        if (numberPlateBlurringGapFrames != other.numberPlateBlurringGapFrames) return false
        if (isAudioAmbisonicsOn != other.isAudioAmbisonicsOn) return false
        if (audioAmbisonicsChannelCount != other.audioAmbisonicsChannelCount) return false
        if (isEnableVoiceEnhanceModel != other.isEnableVoiceEnhanceModel) return false
        if (isEnableAiDenoiseWindModel != other.isEnableAiDenoiseWindModel) return false
        if (outputDisplayType != other.outputDisplayType) return false
        if (isPowerPanoMode != other.isPowerPanoMode) return false
        if (powerPanoVisibleRect != other.powerPanoVisibleRect) return false
        if (fovInterpConfig != other.fovInterpConfig) return false
        if (isEnablePlaneHorizonCorrect != other.isEnablePlaneHorizonCorrect) return false
        if (isEnableSphereHorizonCorrect != other.isEnableSphereHorizonCorrect) return false
        if (imageIndex != other.imageIndex) return false
        if (underwater3FilterData != other.underwater3FilterData) return false
        // markPointList compares its time points in order, so the same points listed in a
        // different order count as a different bean.
        if (markPointList != other.markPointList) return false
        if (insBeautyFaceParams != other.insBeautyFaceParams) return false
        if (skySegmentConfig != other.skySegmentConfig) return false
        if (rectInfo != other.rectInfo) return false
        if (aeFilterOn != other.aeFilterOn) return false
        // cropTranslateParams defaults to PointF(), and this check relies on PointF's equals.
        if (cropTranslateParams != other.cropTranslateParams) return false
        // cropWidth, cropScale and cropRotate are val, so they can differ between beans only when
        // set at construction or through copy().
        if (cropWidth.compareTo(other.cropWidth) != 0) return false
        if (cropScale.compareTo(other.cropScale) != 0) return false
        if (cropRotate.compareTo(other.cropRotate) != 0) return false
        if (cropRatio != other.cropRatio) return false
        if (cropRotateStandard != other.cropRotateStandard) return false
        if (playStateInterpolatorList != other.playStateInterpolatorList) return false
        // floralBorderFilter is a val reference but is still compared through its equals, not by
        // identity.
        if (floralBorderFilter != other.floralBorderFilter) return false
        if (canvasEditKeyFrameParams != other.canvasEditKeyFrameParams) return false
        if (dynamicMotionBlurEnable != other.dynamicMotionBlurEnable) return false
        // Map equality ignores entry order: the same Int-to-Float pairs inserted in any order
        // compare equal.
        if (dynamicMotionBlurIntensityMap != other.dynamicMotionBlurIntensityMap) return false
        // This is the last constructor field. A field that hashCode hashes must also be checked
        // here; otherwise beans that hash differently could compare equal.
        if (insiEffectParams != other.insiEffectParams) return false

        // Reached only when every constructor field matched.
        return true
    }

    // Folds every field that equals checks into one Int, in the same order, with the
    // multiply-by-31-and-add step, so equal beans get equal hashes. Int overflow wraps silently,
    // and any Int, including a negative one, can come out.
    override fun hashCode(): Int {
        // The running value is seeded with the hash of id. Each later line multiplies it by 31
        // before adding the next field, so swapping the values of two fields changes the result.
        var result = id.hashCode()
        result = 31 * result + serializedKey.hashCode()
        result = 31 * result + clipWorkInfo.hashCode()
        // An Int hashes to its own value. If the running result is 2 when rotateDegree is 90, it
        // becomes 31 * 2 + 90 = 152.
        result = 31 * result + rotateDegree.hashCode()
        result = 31 * result + rotateDegreeContent.hashCode()
        result = 31 * result + rotateDegreeThumbnail.hashCode()
        result = 31 * result + contentRealRotate.hashCode()
        result = 31 * result + stabType.hashCode()
        // A null field adds 0, so a null constraint and a constraint whose hash is 0 contribute
        // alike; equals still tells them apart.
        result = 31 * result + (constraint?.hashCode() ?: 0)
        result = 31 * result + (constraintRatio?.hashCode() ?: 0)
        // fps and the other floating fields hash their value, and values that compareTo treats as
        // equal give equal hashes, in line with the checks in equals.
        result = 31 * result + fps.hashCode()
        result = 31 * result + trim.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + isCartoonFilterOn.hashCode()
        result = 31 * result + isDePurpleFilterOn.hashCode()
        result = 31 * result + isTiltShiftFilterOn.hashCode()
        result = 31 * result + isMotionBlurFilterOn.hashCode()
        result = 31 * result + motionBlurIntensity.hashCode()
        result = 31 * result + motionBlurSpread.hashCode()
        result = 31 * result + motionLapseJsonPath.hashCode()
        result = 31 * result + isSingleFrameDenoiseOn.hashCode()
        result = 31 * result + watermarkEnabled.hashCode()
        result = 31 * result + watermarkPath.hashCode()
        result = 31 * result + blockDenoiseEnabled.hashCode()
        // blockDenoiseThreshold's default of -1 adds -1 to 31 times the running value.
        result = 31 * result + blockDenoiseThreshold.hashCode()
        result = 31 * result + blockDenoiseParamsInfo.hashCode()
        result = 31 * result + blockDenoiseEnabledV2.hashCode()
        // Pair's hash combines both strings, so swapping first and second usually changes it.
        result = 31 * result + blockDenoiseParamsV2.hashCode()
        result = 31 * result + colorPlusEnabled.hashCode()
        result = 31 * result + colorPlusIntensity.hashCode()
        result = 31 * result + ltmFilterEnabled.hashCode()
        result = 31 * result + underWaterColorRestorationFilter.hashCode()
        result = 31 * result + underWaterColorRestorationFilterStrength.hashCode()
        result = 31 * result + underWaterColorRestorationFilterBalance.hashCode()
        result = 31 * result + beautyParams.hashCode()
        result = 31 * result + styleFilter.hashCode()
        result = 31 * result + styleFilterIntensity.hashCode()
        result = 31 * result + (grainFilterData?.hashCode() ?: 0)
        result = 31 * result + sharpnessIntensity.hashCode()
        result = 31 * result + lutFilter.hashCode()
        result = 31 * result + horizontalMirrorFilterOn.hashCode()
        result = 31 * result + verticalMirrorFilterOn.hashCode()
        result = 31 * result + adjustColorParams.hashCode()
        result = 31 * result + sourceVolume.hashCode()
        result = 31 * result + (logoInfo?.hashCode() ?: 0)
        result = 31 * result + logoEnabled.hashCode()
        result = 31 * result + imageFusion.hashCode()
        result = 31 * result + isColorAdjustEnabled.hashCode()
        result = 31 * result + coldShoeMode.hashCode()
        result = 31 * result + stitchType.hashCode()
        result = 31 * result + stitchTypeForPreview.hashCode()
        result = 31 * result + speedFactor.hashCode()
        result = 31 * result + isBackgroundBlur.hashCode()
        result = 31 * result + isBlendAngleOptimizeEnable.hashCode()
        result = 31 * result + isCoolingShellEnabled.hashCode()
        result = 31 * result + isFloatyStickEnable.hashCode()
        // List hashes are built from the elements in order, so reordering optimizeUrls changes the
        // hash, just as it makes equals fail.
        result = 31 * result + optimizeUrls.hashCode()
        result = 31 * result + cameraFacing.hashCode()
        result = 31 * result + chromaDenoiseInfo.hashCode()
        result = 31 * result + audioMode.hashCode()
        result = 31 * result + duckVolumeInfo.hashCode()
        result = 31 * result + isSequenceDenoise.hashCode()
        result = 31 * result + sphereSlices.hashCode()
        result = 31 * result + sphereStacks.hashCode()
        result = 31 * result + rollCorrect.hashCode()
        result = 31 * result + rotateDegreeStandard.hashCode()
        result = 31 * result + offsetData.hashCode()
        result = 31 * result + offsetVersion.hashCode()
        // Hashing recordList and the two saved-state lists visits every element, so hashCode cost
        // grows with list length.
        result = 31 * result + recordList.hashCode()
        result = 31 * result + savedStateList.hashCode()
        result = 31 * result + bottomSavedStateList.hashCode()
        result = 31 * result + stabilizerUpdateParams.hashCode()
        result = 31 * result + needRenderStabilizer.hashCode()
        result = 31 * result + isNeedEliminationBottomBlack.hashCode()
        result = 31 * result + blendAngle.hashCode()
        // speedSectionList and viewDecorationList are mutable. Changing them while the bean sits
        // in a HashSet or serves as a HashMap key leaves it under a stale hash, where lookups miss
        // it.
        result = 31 * result + speedSectionList.hashCode()
        result = 31 * result + viewDecorationList.hashCode()
        result = 31 * result + fitMode.hashCode()
        result = 31 * result + multiViewClips.hashCode()
        result = 31 * result + isSelfie.hashCode()
        result = 31 * result + maxAngleCorrect.hashCode()
        result = 31 * result + isNeedUpdateStabilizerByPanini.hashCode()
        result = 31 * result + (photoRecord?.hashCode() ?: 0)
        result = 31 * result + powerPanoYaw.hashCode()
        result = 31 * result + aiFlowBottomOptPrecision.hashCode()
        result = 31 * result + expandFlowWorkRegion.hashCode()
        result = 31 * result + isBeltImgIntensityAdjustOn.hashCode()
        // A null offset adds 0, and a set offset adds its Float hash.
        result = 31 * result + (stabilizerExposureTimeOffsetMs?.hashCode() ?: 0)
        result = 31 * result + frameCount.hashCode()
        // contentHashCode pairs with the contentEquals check. Two distinct arrays holding [0f, 0f]
        // hash the same here, which an array's identity-based hashCode would not give.
        result = 31 * result + defaultYawPitch.contentHashCode()
        // The converter and provider references hash through their own hashCode, and a null one
        // adds 0.
        result = 31 * result + (recordConverter?.hashCode() ?: 0)
        result = 31 * result + (photoRecordConverter?.hashCode() ?: 0)
        result = 31 * result + (modelKeyPointProvider?.hashCode() ?: 0)
        result = 31 * result + (waterMarkRectCalculator?.hashCode() ?: 0)
        result = 31 * result + watermarkType.hashCode()
        result = 31 * result + audioTrackMixEnable.hashCode()
        result = 31 * result + firstAudioTrackWeight.hashCode()
        result = 31 * result + firstAudioTrackDelayMs.hashCode()
        result = 31 * result + isNumberPlateBlurringOn.hashCode()
        result = 31 * result + numberPlateBlurringGapFrames.hashCode()
        result = 31 * result + isAudioAmbisonicsOn.hashCode()
        result = 31 * result + audioAmbisonicsChannelCount.hashCode()
        result = 31 * result + isEnableVoiceEnhanceModel.hashCode()
        result = 31 * result + isEnableAiDenoiseWindModel.hashCode()
        result = 31 * result + outputDisplayType.hashCode()
        result = 31 * result + isPowerPanoMode.hashCode()
        result = 31 * result + powerPanoVisibleRect.hashCode()
        result = 31 * result + (fovInterpConfig?.hashCode() ?: 0)
        result = 31 * result + isEnablePlaneHorizonCorrect.hashCode()
        result = 31 * result + isEnableSphereHorizonCorrect.hashCode()
        result = 31 * result + imageIndex.hashCode()
        result = 31 * result + underwater3FilterData.hashCode()
        result = 31 * result + markPointList.hashCode()
        result = 31 * result + insBeautyFaceParams.hashCode()
        result = 31 * result + (skySegmentConfig?.hashCode() ?: 0)
        result = 31 * result + rectInfo.hashCode()
        result = 31 * result + aeFilterOn.hashCode()
        // PointF's hash has to agree with its equals for the bean's equals and hashCode to stay
        // consistent.
        result = 31 * result + cropTranslateParams.hashCode()
        result = 31 * result + cropWidth.hashCode()
        result = 31 * result + cropScale.hashCode()
        result = 31 * result + cropRotate.hashCode()
        result = 31 * result + (cropRatio?.hashCode() ?: 0)
        result = 31 * result + cropRotateStandard.hashCode()
        result = 31 * result + playStateInterpolatorList.hashCode()
        result = 31 * result + floralBorderFilter.hashCode()
        result = 31 * result + canvasEditKeyFrameParams.hashCode()
        result = 31 * result + dynamicMotionBlurEnable.hashCode()
        // A map's hash is the sum of its entries' hashes, so, like map equality, it ignores
        // insertion order.
        result = 31 * result + dynamicMotionBlurIntensityMap.hashCode()
        // This is the last field, matching the last check in equals. outputWidth and outputHeight
        // are left out here as they are in equals.
        result = 31 * result + (insiEffectParams?.hashCode() ?: 0)
        return result
    }

    /** Copy with every field left at this bean's value. */
    fun doCopy(): BasicClipEditBean = copy()

    //各个字段的log打印
    override fun toString(): String {
        // Lists are logged by size only, and the style and LUT filters by filterName only.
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

/*
 * Holds the full set of per-clip settings for a stream as one mutable value: the source pair work,
 * an optional target work, and flags, intensities, paths, records, callbacks and providers,
 * grouped by feature. Four constructor parameters have no default: work, targetWork,
 * grainFilterData and effectParams. Every other field has a default, so callers name only those
 * arguments and the settings they change. Nearly every field is a var and can be changed after
 * construction. A single derived property rebuilds the motion blur intensity map as an entry list
 * each time it is read.
 */
package com.melsatra.inskmp.editsdk.stream.model

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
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
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import com.melsatra.inskmp.editsdk.utils.MapEntry
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.utils.toEntryList
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.insta360.editsdk.kmp.data.SkySegmentConfig

/**
 * Because this is a data class, equals, hashCode, toString and copy are generated from every
 * constructor property, including callbacks, converters and providers. Equality therefore depends
 * on how those types define equals. copy is shallow: list, map and object fields such as
 * recordList or offsetData refer to the same instances in both the original and the copy. The list
 * fields are typed List but default to mutableListOf, so a caller holding the original reference
 * can still change their contents. Changing a var changes hashCode, so an instance should not be
 * mutated while it is a key in a hash-based collection. A new default reaches every caller that
 * omits that argument.
 */
data class KMPClipStreamParams(
    val work: IPairWorkV2,
    val targetWork: IWorkV2?,
    var isEnableLrv: Boolean = false,
    var isEnableMain: Boolean = true,
    var rotateDegree: Int = 0,
    var rotateDegreeContent: Int = 0,
    var rotateDegreeThumbnail: Int = 0,
    var contentRealRotate: Int = 0,
    var stabType: Int = -1,
    var constraint: Constraint? = null,
    var constraintRatio: Ratio? = null,
    var fps: Double = 0.0,
    var trim: Section = Section(0.0, 0.0),
    var duration: Double = 0.0,
    var isCartoonFilterOn: Boolean = false,
    var isDePurpleFilterOn: Boolean = false,
    var isTiltShiftFilterOn: Boolean = false,
    var isMotionBlurFilterOn: Boolean = false,
    var motionBlurIntensity: Float = -1f,
    var motionBlurSpread: Float = -1f,
    var dynamicMotionBlurIntensityMap: Map<Int, Float> = mapOf(),
    var dynamicMotionBlurSpread: Float = 0f,
    var motionLapseJsonPath: String = "",
    var isSingleFrameDenoiseOn: Boolean = false,
    var watermarkEnabled: Boolean = false,
    var watermarkPath: String = "",
    var blockDenoiseEnabled: Boolean = false,
    var blockDenoiseThreshold: Int = 0,
    var blockDenoiseParamsInfo: String = "",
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
    var sharpnessIntensity: Float = 0f,
    var lutFilter: LutFilter = LutFilterOriginal.getInstance(),
    var horizontalMirrorFilterOn: Boolean = false,
    var verticalMirrorFilterOn: Boolean = false,
    var adjustColorParams: AdjustColorParams = AdjustColorParams.getNoneParams(),
    var sourceVolume: Float = 1f,
    var logoInfo: LogoInfo? = null,
    var logoEnabled: Boolean = false,
    var imageFusion: Boolean = false,
    var isColorAdjustEnabled: Boolean = false,
    var coldShoeMode: Int = 0,
    var stitchType: Int = 0,
    var speedFactor: Double = 1.0,
    var isBackgroundBlur: Boolean = false,
    var isBlendAngleOptimizeEnable: Boolean = false,
    var isCoolingShellEnabled: Boolean = false,
    var isFloatyStickEnable: Boolean = false,
    var optimizeUrls: List<String> = listOf(),
    var cameraFacing: Int = -1,
    var chromaDenoiseInfo: ChromaDenoiseInfo = ChromaDenoiseInfo(),
    var audioMode: Int = 0,
    var duckVolumeInfo: DuckVolumeInfo = DuckVolumeInfo(),
    var isSequenceDenoise: Boolean = false,
    var sphereSlices: Int = 100,
    var sphereStacks: Int = 50,
    var rollCorrect: Double = 0.0,
    var rotateDegreeStandard: Int = 0,
    var offsetData: OffsetData = OffsetData(),
    var offsetVersion: Int = -1,
    var recordList: List<Record> = mutableListOf(),
    var recordCallbackList: List<RecordCallback> = mutableListOf(),
    var bottomRecordCallbackList: List<RecordCallback> = mutableListOf(),
    var stabilizerUpdateParams: StabilizerUpdateParams = StabilizerUpdateParams(),
    var needRenderStabilizer: Boolean = true,
    var isNeedEliminationBottomBlack: Boolean = false,
    var blendAngle: Float = -1f,
    var speedSectionList: List<SpeedSection> = mutableListOf(),
    var viewDecorationList: List<IKMPViewDecoration> = mutableListOf(),
    var fitMode: Int = 1,
    var isSelfie: Boolean = false,
    var maxAngleCorrect: Float = 45.0f,
    var isNeedUpdateStabilizerByPanini: Boolean = false,
    var photoRecord: PhotoRecord? = null,
    var powerPanoYaw: Float = 0f,
    var aiFlowBottomOptPrecision: Int = 0,
    var expandFlowWorkRegion: Boolean = false,
    var isBeltImgIntensityAdjustOn: Boolean = false,
    var stabilizerExposureTimeOffsetMs: Float? = null,
    var frameCount: Int = 0,
    var defaultYawPitch: List<Float> = listOf(0f, 0f),
    var photoRecordConverter: IImageRecordConverter? = null,
    var recordConverter: PlayStateUtils.IRecordConverter? = null,
    var modelKeyPointProvider: IModelKeyPointProvider? = null,
    var waterMarkRectCalculator: IWatermarkRectCalculator? = null,
    var watermarkType: Int = 0,
    var audioTrackMixEnable: Boolean = false,
    var firstAudioTrackWeight: Double = 1.0,
    var firstAudioTrackDelayMs: Int = Int.MAX_VALUE,
    var isNumberPlateBlurringOn: Boolean = false,
    var numberPlateBlurringGapFrames: Int = 0,
    var isAudioAmbisonicsOn: Boolean = false,
    var audioAmbisonicsChannelCount: Int = 4,
    var isEnableVoiceEnhanceModel: Boolean = false,
    var isEnableAiDenoiseWindModel: Boolean = false,
    var outputDisplayType: Int = 0,
    var isPowerPanoMode: Boolean = false,
    var powerPanoVisibleRect: PlaneVisibleRect = PlaneVisibleRect(),
    var fovInterpConfig: FovInterpConfig? = null,
    var isEnablePlaneHorizonCorrect: Boolean = false,
    var isEnableSphereHorizonCorrect: Boolean = false,
    var index: Int = 0,
    var nodeId: String = "",
    var underwater3FilterData: Underwater3FilterData = Underwater3FilterData(),
    var markPointList: List<Double> = listOf(),
    var insBeautyFaceParams: InsBeautyFaceParams = InsBeautyFaceParams(),
    var skySegmentConfig: SkySegmentConfig? = null,
    var rectInfo: RectInfo = RectInfo(),
    var aeFilterOn: Boolean = false,
    var playStateType: IPlayState.PlayStateType = IPlayState.PlayStateType.CUSTOM,
    var transform2DCropParams: Transform2DCropParams? = null,
    var cropRotateValue: Float = 0f,
    var cropScaleValue: Float = 0f,
    var cropTranslateValue: PointF? = null,
    var cropRectWidth: Float = 0f,
    var cropRotateStandardValue: Int = 0,
    var cropRatioValue: Ratio? = null,
    var cropSize: List<Int>? = null,
    var playStateInterpolatorList: List<KMPPlayStateInterpolator> = listOf(),
    var grainFilterData: GrainFilterData?,
    var isInputGyroSegmentEnable: Boolean = false,
    var effectParams: KMPEffectParams?,
    var floralBorderFilter: FloralBorderFilterData = FloralBorderFilterData(),
    var canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter> = listOf(),
) {
    // Converts dynamicMotionBlurIntensityMap with toEntryList each time the property is read, so
    // the result is not cached. It is not part of equals or copy because it is declared in the
    // class body. After dynamicMotionBlurIntensityMap is reassigned, the next read reflects the
    // new map.
    val dynamicMotionBlurIntensityEntryList: List<MapEntry<Int, Float>>
        get() = dynamicMotionBlurIntensityMap.toEntryList()
}

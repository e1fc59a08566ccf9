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

/**
 * Per-clip edit settings: rotation, trim, filters, denoise, audio, stabilizer, crop and multiview
 * data. Every property is a var, so any change to a bean also changes its hashCode(). A bean used
 * as a key in a HashMap or HashSet must not be changed while it is stored there, or lookups will
 * no longer find it. The constructor is private, so callers get new beans from create().
 */
data class BasicClipEditBean private constructor(
    var id: String,
    var serializedKey: String,
    var clipWorkInfo: ClipWorkInfo,
    var rotateDegree: Int,
    var rotateDegreeContent: Int,
    var rotateDegreeThumbnail: Int, // 缩略图需要转动的角度
    var contentRealRotate: Int,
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
    var styleFilter: StyleFilter,
    var styleFilterIntensity: Float,
    var grainFilterData: GrainFilterData?,
    var sharpnessIntensity: Float,
    var lutFilter: LutFilter,
    var horizontalMirrorFilterOn: Boolean,
    var verticalMirrorFilterOn: Boolean,
    var adjustColorParams: AdjustColorParams,
    var sourceVolume: Float,
    var logoInfo: LogoInfo?,
    var logoEnabled: Boolean,
    var imageFusion: Boolean,
    var isColorAdjustEnabled: Boolean,
    var coldShoeMode: Int,
    var stitchType: Int,
    var stitchTypeForPreview: Int,
    var speedFactor: Double,
    var isBackgroundBlur: Boolean,
    var isBlendAngleOptimizeEnable: Boolean,
    var isCoolingShellEnabled: Boolean,
    var isFloatyStickEnable: Boolean,
    var optimizeUrls: List<String>,
    var cameraFacing: Int,
    var chromaDenoiseInfo: ChromaDenoiseInfo,
    var audioMode: Int,
    var duckVolumeInfo: DuckVolumeInfo,
    var isSequenceDenoise: Boolean,
    var sphereSlices: Int,
    var sphereStacks: Int,
    var rollCorrect: Double,
    var rotateDegreeStandard: Int,
    var offsetData: OffsetData,
    var offsetVersion: Int,
    var recordList: List<Record>,
    var savedStateList: List<SavedState>,
    var bottomSavedStateList: List<SavedState>,
    var stabilizerUpdateParams: StabilizerUpdateParams,
    var needRenderStabilizer: Boolean,
    var isNeedEliminationBottomBlack: Boolean,
    var blendAngle: Float,
    var speedSectionList: List<SpeedSection>,
    var viewDecorationList: List<IKMPViewDecoration>,
    var fitMode: Int,
    var multiViewClips: List<MultiViewClipEntity>,
    var isSelfie: Boolean,
    var maxAngleCorrect: Float,
    var isNeedUpdateStabilizerByPanini: Boolean,
    var photoRecord: PhotoRecord?,
    var powerPanoYaw: Float,
    var aiFlowBottomOptPrecision: Int,
    var expandFlowWorkRegion: Boolean,
    var isBeltImgIntensityAdjustOn: Boolean,
    var stabilizerExposureTimeOffsetMs: Float?,
    var frameCount: Int,
    var defaultYawPitch: FloatArray,
    var recordConverter: PlayStateUtils.IRecordConverter?,
    var photoRecordConverter: IImageRecordConverter?,
    var modelKeyPointProvider: IModelKeyPointProvider?,
    var waterMarkRectCalculator: IWatermarkRectCalculator?,
    var watermarkType: Int,
    var audioTrackMixEnable: Boolean,
    var firstAudioTrackWeight: Double,
    var firstAudioTrackDelayMs: Int,
    var isNumberPlateBlurringOn: Boolean,
    var numberPlateBlurringGapFrames: Int,
    var isAudioAmbisonicsOn: Boolean,
    var audioAmbisonicsChannelCount: Int,
    var isEnableVoiceEnhanceModel: Boolean,
    var isEnableAiDenoiseWindModel: Boolean,
    var outputDisplayType: Int,
    var isPowerPanoMode: Boolean,
    var powerPanoVisibleRect: PlaneVisibleRect,
    var fovInterpConfig: FovInterpConfig?,
    var isEnablePlaneHorizonCorrect: Boolean,
    var isEnableSphereHorizonCorrect: Boolean,
    var imageIndex: Int,
    var underwater3FilterData: Underwater3FilterData,
    var markPointList: List<Double>,
    var insBeautyFaceParams: InsBeautyFaceParams,
    var skySegmentConfig: SkySegmentConfig?,
    var rectInfo: RectInfo,
    var aeFilterOn: Boolean,
    var cropTranslateParams: PointF,
    private val cropWidth: Float,
    private val cropScale: Float,
    private val cropRotate: Float,
) {

    // Both factories go through the private constructor. create(id) changes only the id and leaves
    // every other setting at the same default that create() uses.
    companion object {
        // Bean with all default values
        fun create(): BasicClipEditBean = BasicClipEditBean()

        // Bean with default values except for the given id
        fun create(id: String): BasicClipEditBean = BasicClipEditBean(id = id)
    }

    // This replaces the hashCode a data class would generate, which covers only
    // primary-constructor properties and hashes arrays by reference. Keep it in step with equals:
    // beans that compare equal must return the same value here. A new field that takes part in
    // equality needs a line added here as well.
    override fun hashCode(): Int {
        // The hash starts from id. Each later line multiplies the running result by 31 and adds
        // the next field's hash. Int overflow wraps around without error, so a long chain like
        // this cannot throw.
        var result = id.hashCode()
        // Worked example: if id hashes to 1 and serializedKey hashes to 2, the result after this
        // line is 31 * 1 + 2 = 33. Because of the repeated multiply-and-add, swapping the order of
        // any two lines changes the final number.
        result = 31 * result + serializedKey.hashCode()
        result = 31 * result + clipWorkInfo.hashCode()
        result = 31 * result + rotateDegree.hashCode()
        result = 31 * result + rotateDegreeContent.hashCode()
        result = 31 * result + rotateDegreeThumbnail.hashCode()
        result = 31 * result + contentRealRotate.hashCode()
        result = 31 * result + stabType.hashCode()
        // A null constraint adds 0. Every other nullable field below, such as grainFilterData,
        // logoInfo and skySegmentConfig, follows the same ?: 0 pattern.
        result = 31 * result + (constraint?.hashCode() ?: 0)
        result = 31 * result + (constraintRatio?.hashCode() ?: 0)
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
        result = 31 * result + blockDenoiseThreshold.hashCode()
        result = 31 * result + blockDenoiseParamsInfo.hashCode()
        result = 31 * result + blockDenoiseEnabledV2.hashCode()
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
        // List hashCode depends on the elements and their order. A list with the same URLs in a
        // different order gives a different hash.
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
        result = 31 * result + recordList.hashCode()
        result = 31 * result + savedStateList.hashCode()
        result = 31 * result + bottomSavedStateList.hashCode()
        result = 31 * result + stabilizerUpdateParams.hashCode()
        result = 31 * result + needRenderStabilizer.hashCode()
        result = 31 * result + isNeedEliminationBottomBlack.hashCode()
        result = 31 * result + blendAngle.hashCode()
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
        result = 31 * result + (stabilizerExposureTimeOffsetMs?.hashCode() ?: 0)
        result = 31 * result + frameCount.hashCode()
        // FloatArray.hashCode() depends on the array reference, not its contents.
        // contentHashCode() makes two arrays holding the same yaw/pitch values hash alike.
        result = 31 * result + defaultYawPitch.contentHashCode()
        // For these nullable interface-typed members, the contribution is whatever hashCode() the
        // implementing object provides, or 0 when the member is null.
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
        result = 31 * result + cropTranslateParams.hashCode()
        // cropWidth, cropScale and cropRotate are private vals but still count toward the hash.
        // Beans that differ only in crop settings hash differently.
        result = 31 * result + cropWidth.hashCode()
        result = 31 * result + cropScale.hashCode()
        result = 31 * result + cropRotate.hashCode()
        // From here on, the fields are not part of the primary constructor, so a generated
        // hashCode would leave them out. Folding them in keeps beans that differ only in these
        // settings apart in hashed collections.
        result = 31 * result + (cropRatio?.hashCode() ?: 0)
        result = 31 * result + cropRotateStandard.hashCode()
        result = 31 * result + playStateInterpolatorList.hashCode()
        result = 31 * result + floralBorderFilter.hashCode()
        result = 31 * result + canvasEditKeyFrameParams.hashCode()
        result = 31 * result + dynamicMotionBlurEnable.hashCode()
        // Map hashCode depends on the entries, not on their insertion order.
        result = 31 * result + dynamicMotionBlurIntensityMap.hashCode()
        result = 31 * result + (insiEffectParams?.hashCode() ?: 0)
        return result
    }

}

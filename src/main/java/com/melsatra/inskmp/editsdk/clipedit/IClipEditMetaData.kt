/*
 * Describes the editable state of one clip's edit. A clip is loaded with set(ClipWorkInfo) or
 * updateWork(IPairWorkV2), replaced with override from another IClipEditMetaData, or duplicated
 * with copy. After that, callers read and write the many "...Value" properties, which cover
 * playback, stitching, cropping, rotation, audio and filter settings. Before a field changes,
 * saveRestoreValue records its old and new values for a trigger source. If the change fails,
 * restoreRestoreValue returns the data to restore for that same field and source. Change
 * notifications come from the inherited IEditNotifier contract.
 */
package com.melsatra.inskmp.editsdk.clipedit

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.IKMPEffectParamsMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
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
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo
import com.melsatra.insta360.editsdk.kmp.data.SkySegmentConfig
import kotlin.Pair
import kotlin.ReplaceWith

/**
 * 单路路径时空编辑的控制器
 *
 */
interface IClipEditMetaData : IEditNotifier, IKMPEffectParamsMetaData {
    /**
     * The read-only clipWorkInfo property is the only getter for this input, and the interface
     * declares no other way to assign it.
     */
    fun set(clipWorkInfo: ClipWorkInfo)
    /**
     * The work property is a val, so this call is the only way the interface offers to change the
     * work.
     */
    fun updateWork(work: IPairWorkV2)
    /**
     * The argument is any IClipEditMetaData, while copy returns the concrete
     * BasicClipEditMetaData, so a copy can be passed straight back into override.
     */
    fun override(workEditController: IClipEditMetaData)
    fun copy(): BasicClipEditMetaData

    /**
     * Mark points are plain Doubles with no declared unit, order or range, so the caller must keep
     * whatever ordering consumers expect.
     */
    var markPointListValue: List<Double>

    /**
     * A settable duration declared alongside mediaDuration and cleanCacheClipDuration; the
     * interface does not tie them to one another.
     */
    var durationValue: Double
    var contentRealRotate: Int
    /**
     * Two separate string keys are exposed, and nothing here requires them to be equal or unique.
     */
    val identicalKey: String
    val id: String

    val work: IPairWorkV2
    val clipWorkInfo: ClipWorkInfo
    val basicClipEditBean: BasicClipEditBean

    /**
     * No order is declared between this call and mediaDuration, so any effect on later duration
     * reads depends on the implementation.
     */
    fun cleanCacheClipDuration()
    /**
     * A call with no argument asks for the accurate duration; pass false explicitly to opt out.
     */
    fun mediaDuration(needAccurateDuration: Boolean = true): Double

    /**
     * 获取指定字段修改时要保存的恢复数据
     */
    fun <T> saveRestoreValue(
        editFieldType: EditFieldType<T>,
        oldValue: T,
        newValue: T,
        triggerSource: EditTriggerSource
    )

    /**
     * 获取指定字段修改失败时要恢复的数据
     */
    fun <T> restoreRestoreValue(
        editFieldType: EditFieldType<T>,
        triggerSource: EditTriggerSource
    ): BasicClipEditMetaData.RestoreValue<T>


    var cameraFacingValue: Int
    var coldShoeModeValue: Int

    /**
     * The annotation gives no level, so it uses the default warning level and existing callers
     * still compile.
     */
    @Deprecated(
        message = "用于描述画布旋转的角度，目前概念上已经没有画布旋转，只有画面内容旋转",
        replaceWith = ReplaceWith("ContentRealRotate")
    )
    var rotateDegreeValue: Int
    var stabTypeValue: Int
    var stitchTypeValue: Int
    var sourceVolumeValue: Float
    /**
     * This is a mutable array whose length is not fixed by the interface, so callers holding the
     * reference can change its elements in place.
     */
    var defaultYawPitchValue: FloatArray
    /**
     * Nullable, so a null value means no field-of-view interpolation config is set.
     */
    var fovInterpConfigValue: FovInterpConfig?
    var logoEnabledValue: Boolean
    var logoInfoValue: LogoInfo?

    //专业视频
    var audioModeValue: Int
    /**
     * The ambisonics switch and its channel count are independent properties, and nothing here
     * keeps them consistent.
     */
    var audioAmbisonicsOnValue: Boolean
    var audioAmbisonicsChannelCountValue: Int
    var enableAiDenoiseWindModelValue: Boolean
    var enableVoiceEnhanceModelValue: Boolean
    var playStateInterpolatorList: List<KMPPlayStateInterpolator>
    /**
     * The frame rate is a Double and the frame count an Int, with no declared relation to
     * durationValue.
     */
    var fpsValue: Double
    var frameCountValue: Int
    var needUpdateStabilizerByPaniniValue: Boolean
    var outputDisplayTypeValue: Int

    //拼接相关
    var fitModeValue: Int
    var needRenderStabilizeValue: Boolean
    var stitchTypeForPreviewValue: Int
    var offsetDataValue: OffsetData
    var firstAudioTrackDelayMsValue: Int
    var firstAudioTrackWeightValue: Double
    var stabilizerUpdateParamsValue: StabilizerUpdateParams

    var speedFactorValue: Double
    /**
     * This property is read-only, and its setter has a different name ("Enable" rather than
     * "Enabled"), so property assignment syntax cannot change it and callers must use
     * setAudioTrackMixEnableValue.
     */
    val audioTrackMixEnabledValue: Boolean
    fun setAudioTrackMixEnableValue(enable: Boolean)

    var stabilizerExposureTimeOffsetMsValue: Float?
    var optimizedUrlsValue: List<String>
    var recordListValue: List<Record>
    /**
     * This is a val, so the creator is fixed for the instance and cannot be swapped through this
     * interface.
     */
    val recordCallbackCreator: IRecordCallbackCreator
    var offsetVersionValue: Int
    /**
     * Both record converters are nullable and independent, so either one may be present without
     * the other.
     */
    var recordConverterValue: PlayStateUtils.IRecordConverter?
    var photoRecordConverterValue: IImageRecordConverter?

    //drawable filter 相关
    var lutFilterValue: LutFilter
    var styleFilterValue: StyleFilter
    var cartoonFilterValue: Boolean
    var watermarkEnabledValue: Boolean
    var watermarkPathValue: String
    var watermarkTypeValue: Int
    /**
     * A null calculator is allowed even while watermarkEnabledValue is true, since the interface
     * does not link the two.
     */
    var watermarkRectCalculatorValue: IWatermarkRectCalculator?

    /*******************/
    var motionLapseJsonPathValue: String
    var needEliminationBottomBlackValue: Boolean

    var photoRecordValue: PhotoRecord?
    var cropRectWidthValue: Float
    /*******************/

    var cropRatioValue: Ratio?
    var cropScaleValue: Float
    var cropRotateValue: Float
    var cropTranslateValue: PointF
    /**
     * The trim range is a Section; the interface does not check it against mediaDuration or
     * durationValue.
     */
    var trimRangeValue: Section
    /**
     * Sphere tessellation counts are plain Ints with no declared minimum.
     */
    var sphereSlicesValue: Int
    var sphereStacksValue: Int

    /*
    rotateDegreeContentValue 画面旋转角度
    rotateDegreeThumbnailValue 画面缩略图旋转角度
    rotateDegreeStandardValue 画面缩略图旋转角度标准化数值
     */
    var rotateDegreeContentValue: Int
    /**
     * These rotation values are plain Ints, and the interface enforces no range or step on them.
     */
    var rotateDegreeThumbnailValue: Int
    var rotateDegreeStandardValue: Int
    var cropRotateStandardValue: Int

    var speedSectionListValue: List<SpeedSection>
    /**
     * There are two separate callback lists, and the interface defines no merge or ordering
     * between them.
     */
    var recordCallbackListValue: List<RecordCallback>
    var bottomRecordCallbackListValue: List<RecordCallback>

    //滤镜（效果类）
    var rectInfoValue: RectInfo
    var selfieValue: Boolean
    var imageFusionValue: Boolean //图片融合
    var dePurpleFilterValue: Boolean //镜头去紫边
    var imageIndexValue: Int //图片用的
    var backgroundBlurValue: Boolean //背景虚化
    var horizontalMirrorFilterValue: Boolean
    var verticalMirrorFilterValue: Boolean
    var tiltShiftFilterValue: Boolean
    var motionBlurFilterValue: Boolean
    var motionBlurSpreadValue: Float
    var motionBlurIntensityValue: Float
    var duckVolumeInfoValue: DuckVolumeInfo //音频
    var expandFlowWorkRegionValue: Boolean //延展区域
    var viewDecorationListValue: List<IKMPViewDecoration>
    var numberPlateBlurringOnValue: Boolean
    var styleFilterIntensityValue: Float
    var grainFilterDataValue: GrainFilterData?
    var numberPlateBlurringGapFramesValue: Int
    var chromaDenoiseInfoValue: ChromaDenoiseInfo
    var floralBorderFilterValue: FloralBorderFilterData
    var sharpnessIntensityValue: Float
    var floatyStickEnableValue: Boolean
    var adjustColorParamsValue: AdjustColorParams
    var enableSphereHorizonCorrectValue: Boolean
    var enablePlaneHorizonCorrectValue: Boolean
    var maxAngleCorrectValue: Float
    var rollCorrectValue: Double
    var beautyParamsValue: BytedBeautyParams
    var insBeautyFaceParamsValue: InsBeautyFaceParams
    var underwater3FilterDataValue: Underwater3FilterData
    var underWaterColorRestorationFilterValue: UnderWaterColorRestorationFilter
    var underWaterColorRestorationFilterStrengthValue: Float
    var underWaterColorRestorationFilterBalanceValue: Float
    var aeFilterOnValue: Boolean
    var dynamicMotionBlurEnableValue: Boolean
    /**
     * The map goes from Int keys to Float intensities, and the interface gives no meaning or
     * default for keys that are missing.
     */
    var dynamicMotionBlurIntensityMapValue: Map<Int, Float>
    var aIFlowBottomOptPrecisionValue: Int

    // BMG
    var powerPanoModeValue: Boolean
    var powerPanoYawValue: Float
    var powerPanoVisibleRectValue: PlaneVisibleRect
    var blendAngleOptimizeEnableValue: Boolean
    var blendAngleValue: Float
    /**
     * Both the current and the default constraint ratio are nullable, so null is a valid state for
     * each.
     */
    var constraintRatioValue: Ratio?
    var constraintRatioDefaultValue: Ratio?
    var constraintValue: Constraint?

    var lTMFilterEnabledValue: Boolean
    var modelKeyPointProviderValue: IModelKeyPointProvider?

    var singleFrameDenoiseValue: Boolean
    var beltImgIntensityAdjustOnValue: Boolean
    var colorAdjustEnabledValue: Boolean
    var colorPlusEnabledValue: Boolean
    var skySegmentConfigValue: SkySegmentConfig?
    var colorPlusIntensityValue: Float
    var coolingShellEnabledValue: Boolean

    /**
     * The explicit kotlin.Pair import makes this the standard library pair of two Strings.
     */
    var blockDenoiseV2ParamsValue: Pair<String, String>
    var sequenceDenoiseEnabledValue: Boolean

    // getter and setter are exposed under differently spelled names
    val blockDeniseThresholdValue: Int
    /**
     * Because blockDeniseThresholdValue is a val, this function is the only way the interface
     * offers to change the threshold.
     */
    fun setBlockDenoiseThresholdValue(blockDenoiseThreshold: Int)
    /**
     * These denoise switches are independent Booleans, and the interface does not make any of them
     * mutually exclusive.
     */
    var blockDenoiseV2Value: Boolean
    var blockDenoiseParamsInfoValue: String
    var blockDenoiseValue: Boolean
}

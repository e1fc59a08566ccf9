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
 * Holds every per-clip edit setting as mutable properties. Properties declared in the class body,
 * such as cropTranslateParams, are left out of the generated copy(), toString() and componentN().
 * So copy() resets them to their initializers instead of carrying them over. The hand-written
 * equals below does compare them.
 */
data class BasicClipEditBean(

    /**
     * id for Edit uniquely
     * will change when create TimelineClip from work ar/mp4
     */
    var id: String? = null,

    /**
     * Cannot be used for ar as id, just use the serialize key to build TimelineClip
     */
    var serializedKey: String? = null,

    var clipWorkInfo: ClipWorkInfo? = null,

    /**
     * 判断一个mp4的旋转的标识，逆时针：顺时针 = rotate + 1一般在同机型之间允许不同, 每台设备应不同);
     *
     * 在0和2之间会正常校正在1和3靠反；
     *
     * 同一台设备最好在0和2之间和1和3之间不要动态切换，否则防抖会乱；
     *
     * 对于没有方向信息的视频， 设定为1正常 设定为3则上下颠倒；
     */
    var rotateDegree: Int = 0,

    /**
     * 往下看一片，一个工程目前有4个可能的x3\picoV3旋转信息，这里是其中之一
     * 一般不用管，会自动填充
     */
    var rotateDegreeContent: Int = 0,

    /**
     * 往下看一片，一个工程目前有4个可能的x3\picoV3旋转信息，这里是其中之一
     * 一般不用管，会自动填充
     */
    var rotateDegreeThumbnail: Int = 0,

    /**
     * 往下看一片，一个工程目前有4个可能的x3\picoV3旋转信息，这里是其中之一
     * 一般不用管，会自动填充
     */
    var contentRealRotate: Int = 0,

    /**
     * 一定用了这里，一旦把防抖关了就用不了了
     * 在希望视频方向与设备方向保持一致时用0，否则用1
     *
     * 800 和 7000 统一定义为 0，1
     */
    var stabType: Int = 0,

    /**
     * constrain类型
     */
    var constraint: Constraint? = null,

    var constraintRatio: Ratio? = null,

    // 源fps， 用于调速
    var fps: Double = 0.0,

    /**
     * 编辑的区间
     * target value must not be null
     */
    var trim: Section? = null,

    /**
     * video真实时长，即clipWorkInfo.vsl/fps
     */
    var duration: Double = 0.0,

    var isCartoonFilterOn: Boolean = false,

    var isDePurpleFilterOn: Boolean = false,

    var isTiltShiftFilterOn: Boolean = false,

    var isMotionBlurFilterOn: Boolean = false,

    var motionBlurIntensity: Float = 0f,

    var motionBlurSpread: Float = 0f,

    var motionLapseJsonPath: String? = null,

    var isSingleFrameDenoiseOn: Boolean = false,

    var watermarkEnabled: Boolean = false,

    var watermarkPath: String? = null,

    var blockDenoiseEnabled: Boolean = false,

    var blockDenoiseThreshold: Int = 0,

    var blockDenoiseParamsInfo: String? = null,

    var blockDenoiseEnabledV2: Boolean = false,

    var blockDenoiseParamsV2: Pair<String, String>? = null,  // hdrParamsInfo, mfsParamsInfo

    var colorPlusEnabled: Boolean = false,

    var colorPlusIntensity: Float = 0f,

    var ltmFilterEnabled: Boolean = false,

    var underWaterColorRestorationFilter: UnderWaterColorRestorationFilter? = null,  // 水下画质恢复

    var underWaterColorRestorationFilterStrength: Float = 0f,  // 0-1

    var underWaterColorRestorationFilterBalance: Float = 0f,  // -1 - 1

    var beautyParams: BytedBeautyParams? = null,

    var styleFilter: StyleFilter? = null,

    var styleFilterIntensity: Float = 0f,

    var grainFilterData: GrainFilterData? = null,

    var sharpnessIntensity: Float = 0f,

    /**
     * 滤镜的名字，内置就是文件名；第三方需要加cache里返回的fullPath
     */
    var lutFilter: LutFilter? = null,

    var horizontalMirrorFilterOn: Boolean = false,

    var verticalMirrorFilterOn: Boolean = false,

    var adjustColorParams: AdjustColorParams? = null,

    var sourceVolume: Float = 0f,

    var logoInfo: LogoInfo? = null,

    var logoEnabled: Boolean = false,

    /**
     * 是否当前镜头需要前后融合
     * 只能是3DFX_0，3DFX_180
     */
    var imageFusion: Boolean = false,

    var isColorAdjustEnabled: Boolean = false,

    /**
     * 冷鞋模式
     */
    var coldShoeMode: Int = 0,

    /**
     * 根据GetConfig.GetStitchTypeForExport返回值来
     */
    var stitchType: Int = 0,

    /**
     * 预览专用, 取值为GetConfig.GetStitchTypeForPreWithDuckAngle, 媒体层用于预览插值优化
     */
    var stitchTypeForPreview: Int = 0,

    /**
     * 倍速因子，可以精确到小数数后两位，如1.05，1.10,1.3
     */
    var speedFactor: Double = 0.0,

    var isBackgroundBlur: Boolean = false,

    var isBlendAngleOptimizeEnable: Boolean = false,

    /**
     * 冷鞋, 反重力杆机型才可以开启(X3)
     */
    var isCoolingShellEnabled: Boolean = false,

    /**
     * 漂浮杆
     */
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

    var speedSectionList: List<SpeedSection>? = null,

    var viewDecorationList: List<IKMPViewDecoration>? = null,

    /**
     *   FitMode.HorFit/FitMode.VerFit  暂仅支持两种裁切方式
     */
    var fitMode: Int = 0,

    var multiViewClips: List<MultiViewClipEntity>? = null,

    //是否为人像景深
    var isSelfie: Boolean = false,
    //画面角度校正强度
    var maxAngleCorrect: Float = 0f,
    //依赖maxAngleCorrect，maxAngleCorrect开启才生效
    var isNeedUpdateStabilizerByPanini: Boolean = false,
    //Flow2 拍照类型capture, 其他类型在recordList
    var photoRecord: PhotoRecord? = null,
    //底部图片的中心点yaw, pitch 和roll 由底部图像提供，不传递
    var powerPanoYaw: Float = 0f,
    //AI Flow 底部优化参数
    var aiFlowBottomOptPrecision: Int = 0,

    //AI Flow 是否扩充工作区域
    var expandFlowWorkRegion: Boolean = false,
    //底部图像亮度是否调整
    var isBeltImgIntensityAdjustOn: Boolean = false,

    var stabilizerExposureTimeOffsetMs: Float? = null,

    /**
     * 视频总帧数
     */
    var frameCount: Int = 0,

    /**
     * 拍摄的默认角度[yaw,pitch]
     */
    var defaultYawPitch: FloatArray? = null,

    /**
     * 解析record对象转换
     * SDK解析带空陀螺信息的视频record转换为稳定器进度的record对象，默认空实现传递
     */
    var recordConverter: PlayStateUtils.IRecordConverter? = null,

    /**
     * PhotoRecord对象转换
     * 以二次开发模式导出 PhotoRecord 格式数据时使用，传递后会记录视频帧时刻（UUID）拍照时刻稳定器的数据记录
     */
    var photoRecordConverter: IImageRecordConverter? = null,

    /**
     * 人体姿态关键点数据提供者
     */
    var modelKeyPointProvider: IModelKeyPointProvider? = null,

    /**
     * 应用水印坐标计算器
     */
    var waterMarkRectCalculator: IWatermarkRectCalculator? = null,

    /**
     * 导出水印时，提供水印类型作为文件命名
     */
    var watermarkType: Int = 0,

    //原音频和背景音混合
    var audioTrackMixEnable: Boolean = false,

    //原音频权重  0.00~1.00
    var firstAudioTrackWeight: Double = 0.0,

    //原音频延迟毫秒数
    var firstAudioTrackDelayMs: Int = 0,

    //是否开启车牌模糊
    var isNumberPlateBlurringOn: Boolean = false,

    //车牌模糊 间隔帧
    var numberPlateBlurringGapFrames: Int = 5,

    //ReList 导入视频A2B转换 correct
    var isAudioAmbisonicsOn: Boolean = false,

    var audioAmbisonicsChannelCount: Int = 0,

//    是否开启语音增强模型
    var isEnableVoiceEnhanceModel: Boolean = false,

//    是否开启AI降风噪
    var isEnableAiDenoiseWindModel: Boolean = false,

    /**
     * 输出的Plane类型， 默认为Shell
     */
    var outputDisplayType: Int = 0,

    /**
     * 是否为PowerPano模式
     */
    var isPowerPanoMode: Boolean = false,
    var powerPanoVisibleRect: PlaneVisibleRect? = null,
    /**
     * FOV过渡配置
     */
    var fovInterpConfig: FovInterpConfig? = null,

    /**
     * 平面是否开启地平线校正
     * 开发者需要自己设置
     */
    var isEnablePlaneHorizonCorrect: Boolean = false,

    /**
     * 球面是否开启地平线校正
     * 开发者需要自己设置
     */
    var isEnableSphereHorizonCorrect: Boolean = false,

    var imageIndex: Int = 0,

    /**
     * 水下滤镜3.0
     */
    var underwater3FilterData: Underwater3FilterData? = null,

    /**
     * 关键点
     */
    var markPointList: List<Double>? = null,

    /**
     * 美颜1.0
     */
    var insBeautyFaceParams: InsBeautyFaceParams? = null,

    /**
     * 天空特效
     */
    var skySegmentConfig: SkySegmentConfig? = null,

    /**
     * 画面的裁剪框
     */
    var rectInfo: RectInfo? = null,

    // C++侧表情识别 + AE滤镜
    var aeFilterOn: Boolean = false,

) {
    /**
     * 在原先crop尺寸的基础上的平移缩放旋转
     */
    var cropTranslateParams: PointF? = null
    val cropWidth: Float = 0f
    val cropScale: Float = 0f
    val cropRotate: Float = 0f

    // Because equals is written out here, Kotlin does not generate one for this data class. Any
    // property added later must also get a line here, or two beans that differ only in that
    // property will compare equal.
    override fun equals(other: Any?): Boolean {
        // Same instance: skip the field-by-field walk.
        if (this === other) return true
        // Also rejects null. A data class is final, so this check matches only this exact type.
        if (other !is BasicClipEditBean) return false

        // Checks run in order and return at the first mismatch. The order only affects speed,
        // never the result.
        if (id != other.id) return false
        if (serializedKey != other.serializedKey) return false
        if (clipWorkInfo != other.clipWorkInfo) return false
        if (rotateDegree != other.rotateDegree) return false
        if (rotateDegreeContent != other.rotateDegreeContent) return false
        if (rotateDegreeThumbnail != other.rotateDegreeThumbnail) return false
        if (contentRealRotate != other.contentRealRotate) return false
        if (stabType != other.stabType) return false
        if (constraint != other.constraint) return false
        if (constraintRatio != other.constraintRatio) return false
        // Float and Double fields use compareTo, not ==. That makes NaN equal to NaN, so an unset
        // NaN value does not make a bean unequal to itself. It also makes 0.0 and -0.0 different,
        // e.g. fps 0.0 vs -0.0 gives false.
        if (fps.compareTo(other.fps) != 0) return false
        if (trim != other.trim) return false
        if (duration.compareTo(other.duration) != 0) return false
        if (isCartoonFilterOn != other.isCartoonFilterOn) return false
        if (isDePurpleFilterOn != other.isDePurpleFilterOn) return false
        if (isTiltShiftFilterOn != other.isTiltShiftFilterOn) return false
        if (isMotionBlurFilterOn != other.isMotionBlurFilterOn) return false
        if (motionBlurIntensity.compareTo(other.motionBlurIntensity) != 0) return false
        if (motionBlurSpread.compareTo(other.motionBlurSpread) != 0) return false
        if (motionLapseJsonPath != other.motionLapseJsonPath) return false
        if (isSingleFrameDenoiseOn != other.isSingleFrameDenoiseOn) return false
        if (watermarkEnabled != other.watermarkEnabled) return false
        if (watermarkPath != other.watermarkPath) return false
        if (blockDenoiseEnabled != other.blockDenoiseEnabled) return false
        if (blockDenoiseThreshold != other.blockDenoiseThreshold) return false
        if (blockDenoiseParamsInfo != other.blockDenoiseParamsInfo) return false
        if (blockDenoiseEnabledV2 != other.blockDenoiseEnabledV2) return false
        // Pair compares component by component, so the two strings must be in the same order on
        // both sides.
        if (blockDenoiseParamsV2 != other.blockDenoiseParamsV2) return false
        if (colorPlusEnabled != other.colorPlusEnabled) return false
        if (colorPlusIntensity.compareTo(other.colorPlusIntensity) != 0) return false
        if (ltmFilterEnabled != other.ltmFilterEnabled) return false
        if (underWaterColorRestorationFilter != other.underWaterColorRestorationFilter) return false
        if (underWaterColorRestorationFilterStrength.compareTo(other.underWaterColorRestorationFilterStrength) != 0) return false
        if (underWaterColorRestorationFilterBalance.compareTo(other.underWaterColorRestorationFilterBalance) != 0) return false
        if (beautyParams != other.beautyParams) return false
        if (styleFilter != other.styleFilter) return false
        if (styleFilterIntensity.compareTo(other.styleFilterIntensity) != 0) return false
        if (grainFilterData != other.grainFilterData) return false
        if (sharpnessIntensity.compareTo(other.sharpnessIntensity) != 0) return false
        if (lutFilter != other.lutFilter) return false
        if (horizontalMirrorFilterOn != other.horizontalMirrorFilterOn) return false
        if (verticalMirrorFilterOn != other.verticalMirrorFilterOn) return false
        if (adjustColorParams != other.adjustColorParams) return false
        if (sourceVolume.compareTo(other.sourceVolume) != 0) return false
        if (logoInfo != other.logoInfo) return false
        if (logoEnabled != other.logoEnabled) return false
        if (imageFusion != other.imageFusion) return false
        if (isColorAdjustEnabled != other.isColorAdjustEnabled) return false
        if (coldShoeMode != other.coldShoeMode) return false
        if (stitchType != other.stitchType) return false
        if (stitchTypeForPreview != other.stitchTypeForPreview) return false
        if (speedFactor.compareTo(other.speedFactor) != 0) return false
        if (isBackgroundBlur != other.isBackgroundBlur) return false
        if (isBlendAngleOptimizeEnable != other.isBlendAngleOptimizeEnable) return false
        if (isCoolingShellEnabled != other.isCoolingShellEnabled) return false
        if (isFloatyStickEnable != other.isFloatyStickEnable) return false
        // List equality is element by element and order-sensitive. A null list and an empty list
        // are not equal.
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
        // Two record lists with the same items in a different order count as different.
        if (recordList != other.recordList) return false
        if (savedStateList != other.savedStateList) return false
        if (bottomSavedStateList != other.bottomSavedStateList) return false
        if (stabilizerUpdateParams != other.stabilizerUpdateParams) return false
        if (needRenderStabilizer != other.needRenderStabilizer) return false
        if (isNeedEliminationBottomBlack != other.isNeedEliminationBottomBlack) return false
        if (blendAngle.compareTo(other.blendAngle) != 0) return false
        if (speedSectionList != other.speedSectionList) return false
        if (viewDecorationList != other.viewDecorationList) return false
        if (fitMode != other.fitMode) return false
        if (multiViewClips != other.multiViewClips) return false
        if (isSelfie != other.isSelfie) return false
        if (maxAngleCorrect.compareTo(other.maxAngleCorrect) != 0) return false
        if (isNeedUpdateStabilizerByPanini != other.isNeedUpdateStabilizerByPanini) return false
        if (photoRecord != other.photoRecord) return false
        if (powerPanoYaw.compareTo(other.powerPanoYaw) != 0) return false
        if (aiFlowBottomOptPrecision != other.aiFlowBottomOptPrecision) return false
        if (expandFlowWorkRegion != other.expandFlowWorkRegion) return false
        if (isBeltImgIntensityAdjustOn != other.isBeltImgIntensityAdjustOn) return false
        // Nullable Float compares through the boxed equals, with the same NaN and -0.0 rules as
        // compareTo above. Null equals only null, so null vs 0f returns false.
        if (stabilizerExposureTimeOffsetMs != other.stabilizerExposureTimeOffsetMs) return false
        if (frameCount != other.frameCount) return false
        if (defaultYawPitch != other.defaultYawPitch) return false
        if (recordConverter != other.recordConverter) return false
        if (photoRecordConverter != other.photoRecordConverter) return false
        if (modelKeyPointProvider != other.modelKeyPointProvider) return false
        if (waterMarkRectCalculator != other.waterMarkRectCalculator) return false
        if (watermarkType != other.watermarkType) return false
        if (audioTrackMixEnable != other.audioTrackMixEnable) return false
        // The same weight of 0.5 on both sides compares equal; 0.5 vs 0.50000001 does not. No
        // tolerance is applied.
        if (firstAudioTrackWeight.compareTo(other.firstAudioTrackWeight) != 0) return false
        if (firstAudioTrackDelayMs != other.firstAudioTrackDelayMs) return false
        if (isNumberPlateBlurringOn != other.isNumberPlateBlurringOn) return false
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
        if (markPointList != other.markPointList) return false
        if (insBeautyFaceParams != other.insBeautyFaceParams) return false
        if (skySegmentConfig != other.skySegmentConfig) return false
        if (rectInfo != other.rectInfo) return false
        if (aeFilterOn != other.aeFilterOn) return false
        if (cropTranslateParams != other.cropTranslateParams) return false
        if (cropWidth.compareTo(other.cropWidth) != 0) return false
        if (cropScale.compareTo(other.cropScale) != 0) return false
        if (cropRotate.compareTo(other.cropRotate) != 0) return false
        if (cropRatio != other.cropRatio) return false
        if (cropRotateStandard != other.cropRotateStandard) return false
        if (playStateInterpolatorList != other.playStateInterpolatorList) return false
        if (floralBorderFilter != other.floralBorderFilter) return false
        if (canvasEditKeyFrameParams != other.canvasEditKeyFrameParams) return false
        if (dynamicMotionBlurEnable != other.dynamicMotionBlurEnable) return false
        if (dynamicMotionBlurIntensityMap != other.dynamicMotionBlurIntensityMap) return false
        if (insiEffectParams != other.insiEffectParams) return false

        // Reached only when every compared property matched.
        return true
    }

}

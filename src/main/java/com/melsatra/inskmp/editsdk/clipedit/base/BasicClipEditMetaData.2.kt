package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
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
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.SimpleEditNotifier
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig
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

/**
 * Basic clip edit metadata. Holds the edit field types and trigger sources,
 * the cached values, injected providers, and the edit notify fields that
 * describe the state of a clip.
 */
class BasicClipEditMetaData(nodeId:String, serializedKey:String, val recordCallbackCreator: IRecordCallbackCreator) : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData, IEditNotifier {

    companion object {
        /**
         * The type argument fixes the value type stored under each key. The public keys can be
         * referenced from outside this class; the private ones are only reachable here.
         */
        val EDIT_FIELD_REMOVE_COLOR_SPILL_OVERLAY = EditFieldType.createInstance<Boolean>("removeColorSpillOverlay")
        val EDIT_FIELD_MOSAIC = EditFieldType.createInstance<Boolean>("mosaic")
        private val EDIT_FIELD_ASPECT_RATIO_WIDTH = EditFieldType.createInstance<Double>("aspectRatioWidth")
        private val EDIT_FIELD_ASPECT_RATIO_HEIGHT = EditFieldType.createInstance<Double>("aspectRatioHeight")
        private val EDIT_FIELD_STITCH_TYPE_FOR_PREVIEW = EditFieldType.createInstance<Int>("stitchTypeForPreview")
        val EDIT_FIELD_ENABLE_FISHEYE_STABILIZER = EditFieldType.createInstance<Boolean>("enableFisheyeStabilizer")
        val EDIT_FIELD_FISHEYE_CUSTOM_CALI_KEY = EditFieldType.createInstance<String>("fisheyeCustomCaliKey")
        val EDIT_FIELD_ENABLE_IMAGE_PHOTO_STABILIZER =
            EditFieldType.createInstance<Boolean>("enableImagePhotoStabilizer")
        private val EDIT_FIELD_SPEED_SECTION_LIST = EditFieldType.createInstance<List<SpeedSection>>("speedSectionList")
        private val EDIT_FIELD_INSI_EFFECT_PARAMS = EditFieldType.createInstance<KMPEffectParams>("INSIEffectParams")
        private val EDIT_FIELD_CANVAS_EDIT_KEY_FRAME_LIST = EditFieldType.createInstance<List<CanvasEditKeyFrameParameter>>("canvasEditKeyFrameList")
        private val EDIT_FIELD_UNDERWATER_3_FILTER_DATA = EditFieldType.createInstance<Underwater3FilterData>("underwater3FilterData")
        private val EDIT_FIELD_MARK_POINT_LIST = EditFieldType.createInstance<List<Double>>("markPointList")
        private val EDIT_FIELD_INS_BEAUTY_FACE_PARAMS = EditFieldType.createInstance<InsBeautyFaceParams>("insBeautyFaceParams")
        private val EDIT_FIELD_RECT_INFO = EditFieldType.createInstance<RectInfo>("RectInfo")
        private val EDIT_FIELD_CROP_TRANSLATE = EditFieldType.createInstance<PointF>("cropTranslate")
        private val EDIT_FIELD_CROP_RECT_WIDTH = EditFieldType.createInstance<Float>("cropRectWidth")
        private val EDIT_FIELD_CROP_RECT_SCALE = EditFieldType.createInstance<Float>("cropRectScale")
        private val EDIT_FIELD_CROP_RECT_ROTATE = EditFieldType.createInstance<Float>("cropRectRotate")
        private val EDIT_FIELD_CROP_RATIO = EditFieldType.createInstance<Ratio>("cropRatio")
        private val EDIT_FIELD_CROP_ROTATE_STANDARD = EditFieldType.createInstance<Int>("cropRotateStandard")
        private val EDIT_FIELD_PLAYSTATE_INTERPOLATOR_LIST = EditFieldType.createInstance<List<KMPPlayStateInterpolator>>("playStateInterpolatorList")
        private val EDIT_FIELD_FLORAL_BORDER_FILTER = EditFieldType.createInstance<FloralBorderFilterData>("floralBorderFilter")
        private val EDIT_TRIGGER_SOURCE_OVERRIDE = EditTriggerSource.createInstance("base_override")

        private const val TAG = "BaseClipEditMetaData"
    }

    /*------------------------------------------外部注入的属性参数------------------------------------------*/

    override var skySegmentConfig: SkySegmentConfig? = null
    /**
     * Injected from outside. Each stays null until set, so callers must handle null.
     */
    override var multiViewConfig: IMultiViewConfig? = null
    override var watermarkRectCalculator: IWatermarkRectCalculator? = null
    override var modelKeyPointProvider: IModelKeyPointProvider? = null

    //Record -> doc record
    override var recordConverter: PlayStateUtils.IRecordConverter? = null

    //Image -> doc record
    override var photoRecordConverter: IImageRecordConverter? = null

    //保存constraintRatio的默认值
    override var constraintRatioDefaultValue: Ratio? = null

    /*------------------------------------------Basic------------------------------------------*/

    // 缓存的clip时长
    private var cacheClipDuration: Double? = null

    /**
     * This is the notifier exposed through IEditNotifier. The fields in this class are owned by
     * this class, not by this object.
     */
    override val notifier = SimpleEditNotifier()
    /**
     * Starts from the constructor argument and can be replaced later. The accessors only read and
     * write the backing field.
     */
    override var serializedKey: String = serializedKey
        get() = field
        set(value) {
            field = value
        }

    // 每个配置项在各赋值来源下的值
    override val valueRestoreMap = hashMapOf<EditFieldType<*>, ArrayList<Pair<EditTriggerSource, *>>>()

    /**
     * Unlike serializedKey, nodeId is fixed at construction.
     */
    override val nodeId = nodeId
    /**
     * Null until set from outside.
     */
    var clipWorkInfo: ClipWorkInfo? = null

    /*------------------------------------------视频编辑属性集合------------------------------------------*/

    // clip数据
    override var work: IPairWorkV2? = null
    /**
     * Every field below takes this instance as its owner, which the class can do because it
     * implements IEditNotifier.
     */
    val imageIndex = EditNotifyField<Int>(this, 0)
    /**
     * Begins from the shared default constraint, not null. This is separate from constraintRatio.
     */
    private val constraint = EditNotifyField(this, Constraint.getDefaultConstraint())
    /**
     * Null means no ratio has been set here. The injected constraintRatioDefaultValue holds the
     * default separately.
     */
    val constraintRatio = EditNotifyField<Ratio?>(this, null)
    private val rotateDegree = EditNotifyField(this, 0)
    val rotateDegreeContent = EditNotifyField(this, 0)
    val contentRealRotate = EditNotifyField(this, 0)
    val rotateDegreeThumbnail = EditNotifyField(this, 0)
    /**
     * Null means no stabilization type has been chosen. This is distinct from any integer value.
     */
    private val stabType = EditNotifyField<Int?>(this, null)

    /**
     * fps, trim and duration all start at zero, so they must be filled in before any value derived
     * from them is used.
     */
    val fps = EditNotifyField(this, 0.0)
    /**
     * Trim starts as the empty section 0.0 to 0.0. Speed sections are clipped against it, so
     * sections set while trim still holds this default are clipped against a zero-length range.
     * Set trim first.
     */
    val trim = EditNotifyField(this, Section(0.0, 0.0))
    val duration = EditNotifyField(this, 0.0)


    // 滤镜
    val isCartoonFilterOn = EditNotifyField(this, false)
    val isDePurpleFilterOn = EditNotifyField(this, false)
    val isTiltShiftFilterOn = EditNotifyField(this, false)
    val isMotionBlur = EditNotifyField(this, false)
    val isDynamicMotionBlurEnable = EditNotifyField(this, false)
    /**
     * Declared as a read-only Map, though the initial value is a HashMap.
     */
    val dynamicMotionBlurIntensityMap = EditNotifyField<Map<Int, Float>>(this, hashMapOf())
    val motionBlurIntensity = EditNotifyField(this, 0.0f)
    val motionBlurSpread = EditNotifyField(this, 0.0f)
    val motionLapseJsonPath = EditNotifyField(this, "")
    val isSingleFrameDenoiseOn = EditNotifyField(this, false)
    val colorPlusEnabled = EditNotifyField(this, false)
    /**
     * Intensity starts at 1f even while colorPlusEnabled is false. The value only matters once the
     * flag is on.
     */
    val colorPlusIntensity = EditNotifyField(this, 1f)
    val ltmFilterEnabled = EditNotifyField(this, false)
    /**
     * Holds a filter constant rather than a Boolean. The strength and balance below start at 0f.
     */
    val underWaterColorRestorationFilterEnabled = EditNotifyField(this, UnderWaterColorRestorationFilter.DISABLE)
    val underWaterColorRestorationFilterStrength = EditNotifyField(this, 0f)
    val underWaterColorRestorationFilterBalance = EditNotifyField(this, 0f)

    //美颜
    private val beautyParams = EditNotifyField<BytedBeautyParams?>(this, null)

    val styleFilter = EditNotifyField<StyleFilter?>(this, null)
    /**
     * A null intensity is kept apart from 0f, so "not set" and "zero" stay distinguishable.
     */
    val styleFilterIntensity = EditNotifyField<Float?>(this, null)
    val lutFilter = EditNotifyField<LutFilter?>(this, null)
    val grainFilterData = EditNotifyField<GrainFilterData?>(this, null)
    // 锐化强度
    val sharpnessIntensity = EditNotifyField<Float?>(this, null)
    val offsetData = EditNotifyField<OffsetData?>(this, null)
    // 水平镜像
    val horizontalMirrorFilter = EditNotifyField(this, false)
    // 垂直镜像
    val verticalMirrorFilter = EditNotifyField(this, false)
    // 调色参数
    val adjustColorParams = EditNotifyField<AdjustColorParams>(this, AdjustColorParams.MIN)

    // 原声音量
    val sourceVolume = EditNotifyField(this, IEditVolume.MAX_VOLUME)
    //Logo
    val logoInfo = EditNotifyField<LogoInfo?>(this, null)
    val logoEnabled = EditNotifyField(this, false)
    val imageFusion = EditNotifyField(this, false)
    val isColorAdjust = EditNotifyField(this, false)

    //冷靴模式
    val coldShoeMode = EditNotifyField(this, 0)

    val stitchType = EditNotifyField(this, 0)
    /**
     * Kept apart from stitchType, so preview and output can use different values.
     */
    private val stitchTypeForPreview = EditNotifyField(this, 0)
    /**
     * Speed starts at a factor of 1.0.
     */
    val speedFactor = EditNotifyField(this, 1.0)
    val isBackgroundBlur = EditNotifyField(this, false)
    val isCoolingShellEnabled = EditNotifyField(this, false)
    val isFloatyStickEnable = EditNotifyField(this, false)
    /**
     * Starts at -1 rather than 0.
     */
    val cameraFacing = EditNotifyField(this, -1)
    //音频模式
    val audioMode = EditNotifyField(this, 0)

    val duckVolumeInfo = EditNotifyField<DuckVolumeInfo?>(this, null)

    val blockDenoiseEnabled = EditNotifyField(this, false)
    val blockDenoiseV2Enabled = EditNotifyField(this, false)

    //roll纠正角度
    val rollCorrect = EditNotifyField(this, 0.0)
    val rotateDegreeStandard = EditNotifyField(this, 0)

    //录制配置
    val recordList = EditNotifyField(this, listOf<Record>())
    val recordCallbackList = EditNotifyField(this, listOf<RecordCallback>())
    val bottomRecordCallback = EditNotifyField(this, listOf<RecordCallback>())
    /**
     * Each list passed in goes through this lambda, which clips it against trim as it stands when
     * the lambda runs. The second lambda argument is ignored. A later change to trim does not pass
     * through this lambda.
     */
    private val speedSectionList =
        EditNotifyField(this, listOf<SpeedSection>()) { newValue, _ -> newValue.clip(trim.value) }

    //画面装饰
    val viewDecorationList = EditNotifyField(this, listOf<IKMPViewDecoration>())

    //适配模式
    val fitMode = EditNotifyField(this, 0)
    val isSelfie = EditNotifyField(this, false)

    /**
     * Starts from the default record rather than null, so reads never see a missing record.
     */
    val photoRecord = EditNotifyField(this, PhotoRecord.getDefaultRecord())

    // 水印
    val watermarkEnabled = EditNotifyField(this, true)
    val watermarkPath = EditNotifyField(this, WATERMARK_PATH_DEFAULT)

    //块降噪阈值
    val blockDenoiseThreshold = EditNotifyField(this, -1)
    //块降噪参数
    val blockDenoiseParamsInfo = EditNotifyField(this, "")
    val blockDenoiseParamsV2 = EditNotifyField(this, Pair("",""))
    //是否开启拼接角度优化
    val isBlendAngleOptimizeEnable = EditNotifyField(this, false)

    //拼接优化文件
    val optimizeUrls = EditNotifyField(this, listOf<String>())
    //计算去除色噪用到的相关配置信息
    val chromaDenoiseInfo = EditNotifyField(this, ChromaDenoiseInfo.getDefaultParams())

    // 是否多帧降噪
    val isSequenceDenoise = EditNotifyField(this, false)

    //球面网格参数
    val sphereStacks = EditNotifyField(this, 0)
    val sphereSlices = EditNotifyField(this, 0)
    val offsetVersion = EditNotifyField(this, 0)
    val stabilizerUpdateParams = EditNotifyField<StabilizerUpdateParams?>(this, null)

    val needRenderStabilizer = EditNotifyField(this, false)

    //消除底部黑边
    val isNeedEliminationBottomBlack = EditNotifyField(this, false)
    val blendAngle = EditNotifyField(this, -1f)
    val maxAngleCorrect = EditNotifyField(this, -1f)
    /**
     * Defaults to true, unlike the neighbouring flags, which default to false.
     */
    val isNeedUpdateStabilizerByPanini = EditNotifyField(this, true)
    val powerPanoYaw = EditNotifyField(this, -1f)
    val aiFlowBottomOptPrecision = EditNotifyField(this, -1) // AI光流底部优化精度
    val expandFlowWorkRegion = EditNotifyField(this, false)

    val isBeltImgIntensityAdjustOn = EditNotifyField(this, false)
    /**
     * FloatArray's equals compares identity, not contents, so two arrays with equal values are
     * still different objects.
     */
    val defaultYawPitch = EditNotifyField<FloatArray?>(this, null)
    val stabilizerExposureTimeOffset = EditNotifyField(this, -1.0f)
    val frameCount = EditNotifyField(this, -1)
    /**
     * Starts at 2, not 0.
     */
    val watermarkType = EditNotifyField(this, 2)
    //多轨音频
    val audioTrackMixEnable = EditNotifyField(this, true)
    /**
     * The first track starts at full weight 1.0 with no delay, in ms.
     */
    val firstAudioTrackWeight = EditNotifyField(this, 1.0)
    val firstAudioTrackDelayMs = EditNotifyField(this, 0)
    val isNumberPlateBlurringOn = EditNotifyField(this, false)
    /**
     * Starts with a 20-frame gap while the blurring flag is off.
     */
    val numberPlateBlurringGapFrames = EditNotifyField(this, 20)
    //ambisonics
    val isAudioAmbisonicsOn = EditNotifyField(this, false)
    /**
     * The channel count starts at 8 while ambisonics is off. It is only meaningful once the flag
     * is on.
     */
    val audioAmbisonicsChannelCount = EditNotifyField(this, 8)
    //语音增强
    val isEnableVoiceEnhanceModel = EditNotifyField(this, false)
    //AI风噪消除
    val isEnableAiDenoiseWindModel = EditNotifyField(this, false)
    //输出画幅类型
    val outputDisplayType: EditNotifyField<Int> = EditNotifyField(this, 0)
    //是否是PowerPano模式
    val isPowerPanoMode = EditNotifyField(this, false)
    //PowerPano可视区域
    val powerPanoVisibleRect = EditNotifyField<PlaneVisibleRect?>(this, null)
    //FOV补间参数
    val fovInterpConfig = EditNotifyField<FovInterpConfig?>(this, null)

    //水平矫正
    val isEnablePlaneHorizonCorrect = EditNotifyField(this, false)
    val isEnableSphereHorizonCorrect = EditNotifyField(this, false)

    //水下3.0滤镜
    val underwater3FilterData =
        EditNotifyField<Underwater3FilterData?>(EDIT_FIELD_UNDERWATER_3_FILTER_DATA, this, null)
    //标记点列表
    val markPointList: EditNotifyField<List<Double>?> =
        EditNotifyField(EDIT_FIELD_MARK_POINT_LIST, this, null)

    //ins美颜
    val insBeautyFaceParams =
        EditNotifyField<InsBeautyFaceParams>(EDIT_FIELD_INS_BEAUTY_FACE_PARAMS, this, InsBeautyFaceParams())
    //播放状态插值器
    val playStateInterpolatorList: EditNotifyField<List<KMPPlayStateInterpolator>> =
        EditNotifyField(EDIT_FIELD_PLAYSTATE_INTERPOLATOR_LIST, this, listOf())

    //花边滤镜
    val floralBorderFilter: EditNotifyField<FloralBorderFilterData?> =
        EditNotifyField(EDIT_FIELD_FLORAL_BORDER_FILTER, this, null)
    //画布编辑关键帧
    val canvasEditKeyFrameParams: EditNotifyField<List<CanvasEditKeyFrameParameter>> =
        EditNotifyField(EDIT_FIELD_CANVAS_EDIT_KEY_FRAME_LIST, this, listOf())

    //区域信息
    val rectInfo: EditNotifyField<RectInfo?> =
        EditNotifyField(EDIT_FIELD_RECT_INFO, this, null)
    //AE滤镜开关
    val aeFilterOn = EditNotifyField(this, false)
    //裁剪属性
    val cropTranslate: EditNotifyField<PointF?> =
        EditNotifyField(EDIT_FIELD_CROP_TRANSLATE, this, null)
    /**
     * Each crop value is built with its own EditFieldType key, so it can be addressed by key like
     * the other keyed fields. The values without a key can't be addressed that way.
     */
    val cropRectWidth: EditNotifyField<Float> =
        EditNotifyField(EDIT_FIELD_CROP_RECT_WIDTH, this, 0f)
    /**
     * Scale starts at 1f while width and rotate start at 0f, so an untouched crop keeps its size.
     */
    val cropRectScale: EditNotifyField<Float> =
        EditNotifyField(EDIT_FIELD_CROP_RECT_SCALE, this, 1f)
    val cropRectRotate: EditNotifyField<Float> =
        EditNotifyField(EDIT_FIELD_CROP_RECT_ROTATE, this, 0f)
    val cropRatio: EditNotifyField<Ratio?> =
        EditNotifyField(EDIT_FIELD_CROP_RATIO, this, null)
    val cropRotateStandard: EditNotifyField<Int> =
        EditNotifyField(EDIT_FIELD_CROP_ROTATE_STANDARD, this, 0)

    // 特效
    val insiEffectParams =
        EditNotifyField<KMPEffectParams?>(EDIT_FIELD_INSI_EFFECT_PARAMS, this, null)

}

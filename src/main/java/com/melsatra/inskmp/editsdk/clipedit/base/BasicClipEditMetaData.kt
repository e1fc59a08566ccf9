package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import kotlin.Pair
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.notifiy.SimpleEditNotifier
import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.utils.objectEquals
import com.melsatra.inskmp.editsdk.clipedit.base.interpolator.KMPPlayStateInterpolator
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo
import com.melsatra.insta360.editsdk.kmp.data.SkySegmentConfig
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.vision.convert.IImageRecordConverter
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.bmg.RenderModelType
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool

/**
 * Most settings sit in a private EditNotifyField with a public ...Value property in front of it. A
 * few collaborators are plain properties instead: the converters, the key point provider, the
 * watermark calculator, the sky segment config, the multi-view config and the default constraint
 * ratio. They have no field type and are not part of identicalKey. The recordCallbackCreator
 * passed here is kept for the object's life and is handed unchanged to every copy.
 */
class BasicClipEditMetaData(
    override val recordCallbackCreator: IRecordCallbackCreator
) : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData, IEditNotifier {

    /**
     * Field types are created once, when the companion is first used, and are shared by every
     * instance. Each pairs a name string with a value type, and the same constant is what
     * EditNotifyField.createInstance receives below. Constants marked private are reachable only
     * through this class's own properties.
     */
    companion object {
        /**
         * 序号
         */
        val EDIT_FIELD_INDEX: EditFieldType<Int> = EditFieldType.createInstance<Int>("index")

        /**
         * 约束
         */
        val EDIT_FIELD_CONSTRAINT: EditFieldType<Constraint?> = EditFieldType.createInstance<Constraint?>("Constraint")

        /**
         * Backs constraintRatio, which may be null. override compares it with plain inequality,
         * while constraint itself goes through objectEquals.
         */
        val EDIT_FIELD_CONSTRAINT_RATIO: EditFieldType<Ratio?> = EditFieldType.createInstance<Ratio?>("ConstraintRatio")

        /**
         * Backs rotateDegree, default 0; identicalKey appends it right after the work name.
         */
        val EDIT_FIELD_ROTATE_DEGREE: EditFieldType<Int> = EditFieldType.createInstance<Int>("RotateDegree")

        /**
         * 页签内容旋转数值
         */
        val EDIT_FIELD_ROTATE_DEGREE_CONTENT: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("RotateDegreeContent")

        /**
         * 裁剪前内容的真实旋转度数
         */
        val EDIT_FIELD_CONTENT_REAL_ROTATE: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("ContentRealRotate")

        /**
         * Backs rotateDegreeThumbnail, default 0. init, override and identicalKey each include it.
         */
        val EDIT_FIELD_ROTATE_DEGREE_THUMBNAIL: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("RotateDegreeThumbnail")

        /**
         * 防抖类型
         */
        val EDIT_FIELD_STAB_TYPE: EditFieldType<Int> = EditFieldType.createInstance<Int>("StabType")

        /**
         * Backs fps, a Double that stays 0.0 until init or the setter supplies a value.
         */
        val EDIT_FIELD_FPS: EditFieldType<Double> = EditFieldType.createInstance<Double>("Fps")

        /**
         * 剪辑
         */
        val EDIT_FIELD_TRIM: EditFieldType<Section> = EditFieldType.createInstance<Section>("Trim")

        /**
         * 时长
         */
        val EDIT_FIELD_DURATION: EditFieldType<Double> = EditFieldType.createInstance<Double>("Duration")

        /**
         * 卡通滤镜
         */
        val EDIT_FIELD_CARTOON_FILTER: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("CartoonFilter")

        /**
         * 去紫边滤镜
         */
        val EDIT_FIELD_DE_PURPLE_FILTER: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("DePurpleFilter")

        /**
         * AE滤镜
         */
        val EDIT_FIELD_AE_FILTER: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("AeFilter")

        /**
         * 锐化滤镜
         */
        val EDIT_FIELD_SHARPEN: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("Sharpen")

        /**
         * 移轴滤镜
         */
        val EDIT_FIELD_TILT_SHIFT_FILTER: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("TiltShiftFilter")

        /**
         * 开启运镜模糊
         */
        val EDIT_FIELD_MOTION_BLUR: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("MotionBlur")

        /**
         * 运镜模糊强度
         */
        val EDIT_FIELD_MOTION_BLUR_INTENSITY: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("MotionBlurIntensity")

        /**
         * 运镜模糊拉伸
         */
        val EDIT_FIELD_MOTION_BLUR_SPREAD: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("MotionBlurSpread")

        /**
         * 开启动态模糊运镜模糊
         */
        val EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("DynamicMotionBlurEnable")

        /**
         * 动态运镜模糊强度
         */
        val EDIT_FIELD_DYNAMIC_MOTION_BLUR_INTENSITY_MAP: EditFieldType<Map<Int, Float>> =
            EditFieldType.createInstance<Map<Int, Float>>("DynamicMotionBlurIntensityMap")

        /**
         * 延时修复json配置文件路径，也是延时修复开关
         */
        val EDIT_FIELD_MOTION_LAPSE_JSON_PATH: EditFieldType<String> =
            EditFieldType.createInstance<String>("MotionLapseJsonPath")

        /**
         * 单帧降噪的开关
         */
        val EDIT_FIELD_SINGLE_FRAME_DENOISE: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("SingleFrameDenoise")

        /**
         * 彩虹滤镜开关
         */
        val EDIT_FIELD_COLOR_PLUS_ENABLED: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("ColorPlusEnabled")

        /**
         * 彩虹滤镜强度
         */
        val EDIT_FIELD_COLOR_PLUS_INTENSITY: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("ColorPlusIntensity")

        /**
         * LTM滤镜开关
         */
        val EDIT_FIELD_LTM_FILTER: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("LTMFilter")

        /**
         * 水下滤镜滤镜
         */
        val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER: EditFieldType<UnderWaterColorRestorationFilter> =
            EditFieldType.createInstance<UnderWaterColorRestorationFilter>("UnderWaterColorRestorationFilter")

        /**
         * Strength of the under-water color restoration filter, default 0.0F. init and override
         * copy it, and identicalKey appends it.
         */
        val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_STRENGTH: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("UnderWaterColorRestorationFilterStrength")

        /**
         * Balance of the same filter, default 0.0F, handled exactly like the strength above.
         */
        val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_BALANCE: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("UnderWaterColorRestorationFilterBalance")

        /**
         * 美颜参数
         */
        val EDIT_FIELD_BEAUTY_PARAMS: EditFieldType<BytedBeautyParams> =
            EditFieldType.createInstance<BytedBeautyParams>("BeautyParams")

        /**
         * 风格化滤镜
         */
        val EDIT_FIELD_STYLE_FILTER: EditFieldType<StyleFilter> =
            EditFieldType.createInstance<StyleFilter>("StyleFilter")

        /**
         * 风格化滤镜强度
         */
        val EDIT_FIELD_STYLE_FILTER_INTENSITY: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("StyleFilterIntensity")

        /**
         * LUT滤镜
         */
        val EDIT_FIELD_LUT_FILTER: EditFieldType<LutFilter> = EditFieldType.createInstance<LutFilter>("LutFilter")

        /**
         * 胶片颗粒效果数据
         */
        val EDIT_FIELD_GRAIN_FILTER_DATA: EditFieldType<GrainFilterData?> =
            EditFieldType.createInstance<GrainFilterData?>("GrainFilterData")

        /**
         * 锐化强度
         */
        val EDIT_FIELD_SHARPNESS_INTENSITY: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("SharpnessIntensity")

        /**
         * 流光
         */
        val EDIT_FIELD_OFFSET_DATA: EditFieldType<OffsetData> =
            EditFieldType.createInstance<OffsetData>("OffsetData")

        /**
         * 左右镜像滤镜
         */
        val EDIT_FIELD_HORIZONTAL_MIRROR_FILTER: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("HorizontalMirrorFilter")

        /**
         * 上下镜像滤镜
         */
        val EDIT_FIELD_VERTICAL_MIRROR_FILTER: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("VerticalMirrorFilter")

        /**
         * 调色
         */
        val EDIT_FIELD_ADJUST_COLOR_PARAMS: EditFieldType<AdjustColorParams> =
            EditFieldType.createInstance<AdjustColorParams>("AdjustColorParams")

        /**
         * 音量
         */
        val EDIT_FIELD_SOURCE_VOLUM: EditFieldType<Float> = EditFieldType.createInstance<Float>("SourceVolume")

        /**
         * 水印
         */
        val EDIT_FIELD_LOGO_INFO: EditFieldType<LogoInfo?> = EditFieldType.createInstance<LogoInfo?>("LogoInfo")

        /**
         * Backs logoEnabled. The related logoInfo is loaded by init but is not compared in
         * override.
         */
        val EDIT_FIELD_LOGO_ENABLED: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("LogoEnabled")

        /**
         * 开启调色操作和对比预览
         */
        val EDIT_FIELD_IMAGE_FUSION: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("ImageFusion")

        /**
         * 调色操作开关
         */
        val EDIT_FIELD_COLOR_ADJUST: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("ColorAdjust")

        /**
         * 冷靴模式
         */
        val EDIT_FIELD_COLD_SHOE_MODE: EditFieldType<Int> = EditFieldType.createInstance<Int>("ColdShoeMode")

        /**
         * 拼接类型，对应ECAStitchType
         */
        val EDIT_FIELD_STITCH_TYPE: EditFieldType<Int> = EditFieldType.createInstance<Int>("StitchType")

        /**
         * 预览时拼接类型, 对应ECAStitchType
         */
        val EDIT_FIELD_STITCH_TYPE_FOR_PREVIEW: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("StitchTypeForPreview")

        /**
         * 变速因子
         */
        val EDIT_FIELD_SPEED_FACTOR: EditFieldType<Double> = EditFieldType.createInstance<Double>("SpeedFactor")

        /**
         * 背景虚化是滤镜不是数据
         */
        val EDIT_FIELD_BACKGROUND_BLUR: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("BackgroundBlur")

        /**
         * 冷靴控制开启冷却壳的开关
         */
        val EDIT_FIELD_COOLING_SHELL_ENABLED: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("CoolingShellEnabled")

        /**
         * 冷靴控制开启自拍杆的开关
         */
        val EDIT_FIELD_FLOATY_STICK_ENABLED: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("FloatyStickEnabled")

        /**
         * 相机朝向，对应 Constant.CAMERA_FACING_XXX
         */
        val EDIT_FIELD_CAMERA_FACING: EditFieldType<Int> = EditFieldType.createInstance<Int>("CameraFacing")
        val EDIT_FIELD_AUDIO_MODE: EditFieldType<Int> = EditFieldType.createInstance<Int>("AudioMode")

        /**
         * 压低音量编辑
         */
        val EDIT_FIELD_DUCK_VOLUME_INFO: EditFieldType<DuckVolumeInfo> =
            EditFieldType.createInstance<DuckVolumeInfo>("DuckVolumeInfo")

        /**
         * The block denoise V1 toggle and the V2 toggle below are separate field types with
         * separate properties, so setting one leaves the other unchanged.
         */
        val EDIT_FIELD_BLOCK_DENOISE: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("BlockDenoise")

        val EDIT_FIELD_BLOCK_DENOISE_V2: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("BlockDenoiseV2")

        /**
         * 预览图矫正相关
         */
        val EDIT_FIELD_ROLL_CORRECT: EditFieldType<Double> = EditFieldType.createInstance<Double>("RollCorrect")
        /**
         * Backs rotateDegreeStandard, default 0. override copies it, but identicalKey does not
         * append it.
         */
        val EDIT_FIELD_ROTATE_DEGREE_STANDARD: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("rotateDegreeStandard")

        /**
         * 录音相关的
         */
        val EDIT_FIELD_RECORD_LIST: EditFieldType<List<Record>> =
            EditFieldType.createInstance<List<Record>>("recordList")

        /**
         * 视频中录制的callback
         */
        val EDIT_FIELD_RECORD_CALLBACK_LIST: EditFieldType<List<RecordCallback>> =
            EditFieldType.createInstance<List<RecordCallback>>("recordCallbackList")

        /**
         * 最底层的录制callback
         */
        val EDIT_FIELD_BOTTOM_RECORD_CALLBACK_LIST: EditFieldType<List<RecordCallback>> =
            EditFieldType.createInstance<List<RecordCallback>>("bottomRecordCallbackList")

        /**
         * 用于存储变速信息
         */
        val EDIT_FIELD_SPEED_SECTION_LIST: EditFieldType<List<SpeedSection>> =
            EditFieldType.createInstance<List<SpeedSection>>("speedSectionList")

        /**
         * CLEAN时光中， 用于记录卡片类的 viewDecoration
         */
        val EDIT_FIELD_VIEW_DECORATION_LIST: EditFieldType<List<IKMPViewDecoration>> =
            EditFieldType.createInstance<List<IKMPViewDecoration>>("viewDecorationList")

        /**
         * Backs fitMode, whose field starts at 1 rather than 0.
         */
        val EDIT_FIELD_FIT_MODE: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("FitMode") // 预览框填充模式 Constant.FIT_MODE_XXX

        /**
         * Backs the selfie flag, default false. init, override and identicalKey all include it.
         */
        val EDIT_FIELD_SELFIE: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("Selfie")

        /**
         * Backs the nullable photo record. On a photo work a non-null record makes
         * getSavedStateListForEditBean filter the saved states, and identicalKey uses only the
         * record's point.
         */
        val EDIT_FIELD_PHOTO_RECORD: EditFieldType<PhotoRecord?> =
            EditFieldType.createInstance<PhotoRecord?>("PhotoRecord")

        //强制设定 PowerPanoFusionBlendAngle 外、环立体拼接类型模式的 PowerPanoFusionYaw
        val EDIT_FIELD_POWER_PANO_YAW: EditFieldType<Float> = EditFieldType.createInstance<Float>("PowerPanoYaw")

        /**
         * 水印开关
         */
        val EDIT_FILED_WATER_MARK_ENABLED: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("WatermarkEnabled")

        /**
         * 水印路径
         */
        val EDIT_FIELD_WATER_MARK_PATH: EditFieldType<String> =
            EditFieldType.createInstance<String>("WatermarkPath")

        /**
         * BlockDenoise模块中 降噪等级
         */
        val EDIT_FIELD_BLOCK_DENOISE_THRESHOLD: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("BlockDenoiseThreshold")

        /**
         * BlockDenoise模块降噪类型
         */
        val EDIT_FIELD_BLOCK_DENOISE_INFO: EditFieldType<String> =
            EditFieldType.createInstance<String>("BlockDenoiseParamsInfo")

        /**
         * BlockDenoise模块设置参数
         */
        val EDIT_FIELD_BLOCK_DENOISE_PARAMS_V2: EditFieldType<Pair<String, String>> =
            EditFieldType.createInstance<Pair<String, String>>("BlockDenoiseParamsV2")

        /**
         * 拼接角度优化开关
         */
        val EDIT_FIELD_BLEND_ANGLE_OPTIMIZE_ENABLED: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("BlendAngleOptimizeEnable")

        /**
         * 音频文件path
         */
        val EDIT_FIELD_URLS: EditFieldType<List<String>> =
            EditFieldType.createInstance<List<String>>("Urls")

        /**
         * Backs the chroma denoise info object. override compares it with != and identicalKey
         * appends its string form.
         */
        val EDIT_FIELD_CHROME_NOISE_INFO: EditFieldType<ChromaDenoiseInfo> =
            EditFieldType.createInstance<ChromaDenoiseInfo>("ChromaDenoiseInfo")

        /**
         * Backs the sequence denoise toggle, default false.
         */
        val EDIT_FIELD_SEQUENCE_DENOISE: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("SequenceDenoise")

        /**
         * 泡泡相关
         */
        val EDIT_FIELD_SPHERE_SLICES: EditFieldType<Int> = EditFieldType.createInstance<Int>("SphereSlices")

        /**
         * Backs sphereStacks; its field defaults to 50, next to 100 for sphereSlices.
         */
        val EDIT_FIELD_SPHERE_STACKS: EditFieldType<Int> = EditFieldType.createInstance<Int>("SphereStacks")

        /**
         * offset 版本
         */
        val EDIT_FIELD_OFFSET_VERSION: EditFieldType<Int> = EditFieldType.createInstance<Int>("OffsetVersion")

        /**
         * Backs the stabilizer update params, which default to a new StabilizerUpdateParams() and
         * are appended to identicalKey in string form.
         */
        val EDIT_FIELD_STABILIZER_UPDATE_PARAMS: EditFieldType<StabilizerUpdateParams> =
            EditFieldType.createInstance<StabilizerUpdateParams>("StabilizerUpdateParams")

        /**
         * 是否渲染防抖
         */
        val EDIT_FIELD_NEED_RENDER_STABILIZER: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("NeedRenderStabilizer")

        /**
         * 消除底部黑块
         */
        val EDIT_FIELD_ELIMINATION_BOTTOM_BLACK: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("EliminationBottomBlack")

        /**
         * 调整拼接角度
         */
        val EDIT_FIELD_BLEND_ANGLE: EditFieldType<Float> = EditFieldType.createInstance<Float>("BlendAngle")

        /**
         * 最大校正角度
         */
        val EDIT_FIELD_MAX_ANGLE_CORRECT: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("MaxAngleCorrect")

        /**
         * 外部干预预览稳定效果
         */
        val EDIT_FIELD_UPDATE_STABILIZER_BY_PANINI: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("NeedUpdateStabilizerByPanini")

        /**
         * 强制设定 PowerPanoFusionBlendAngle 外、环立体拼接类型模式的 PowerPanoFusionYaw
         */
        val EDIT_FIELD_POWERPANOYAW: EditFieldType<Float> = EditFieldType.createInstance<Float>("PowerPanoYaw")

        /**
         * 预览流底部区域优化精度
         */
        val EDIT_FIELD_AI_FLOW_BOTTOM_OPT_PRECISION: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("AiFlowBottomOptPrecision")

        /**
         * 是否扩充内容
         */
        val EDIT_FIELD_EXPAND_FLOW_WORK_REGION: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("ExpandFlowWorkRegion")

        /**
         * 是否开启AdjustIntenstity调整图片强度
         */
        val EDIT_FIELD_IS_BELTIMG_INTENSITY_ADJUST_ON: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("isBeltImgIntensityAdjustOn")

        /**
         * 默认视角
         */
        val EDIT_FIELD_DEFAULT_YAW_PITCH: EditFieldType<FloatArray> =
            EditFieldType.createInstance<FloatArray>("DefaultYawPitch")

        /**
         * Nullable exposure time offset, default null. init and beans carry it, but override and
         * identicalKey do not.
         */
        val EDIT_FIELD_STABILIZER_EXPOSURE_TIME_OFFSET: EditFieldType<Float?> =
            EditFieldType.createInstance<Float?>("StabilizerExposureTimeOffset")

        /**
         * Backs frameCount, default 0. init and getEditBean carry it, but override does not
         * compare it.
         */
        val EDIT_FIELD_FRAME_COUNT: EditFieldType<Int> = EditFieldType.createInstance<Int>("FrameCount")

        /**
         * Backs watermarkType, an Int that starts at 0.
         */
        val EDIT_FIELD_WATER_MARK_TYPE: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("WaterMarkType")

        /**
         * Audio mix enable is exposed through a read-only property and a separate setter method.
         */
        val EDIT_FIELD_AUDIO_MIX_ENABLED: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("AudioMixEnabled")

        /**
         * First audio track weight; its field defaults to 1.0.
         */
        val EDIT_FIELD_AUDIO_TRACK_WEIGHT: EditFieldType<Double> =
            EditFieldType.createInstance<Double>("AudioTrackWeight")

        /**
         * First audio track delay; its field defaults to 2147483647, which is Int.MAX_VALUE.
         */
        val EDIT_FIELD_AUDIO_TRACK_DELAY: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("AudioTrackDelay")

        /**
         * Number plate blur toggle. Its gap-frame companion below is appended to identicalKey but
         * is not compared by override.
         */
        val EDIT_FIELD_NUMBER_PLATE_BLUR: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("NumberPlateBlur")

        val EDIT_FIELD_NUMBER_PLATE_BLUR_FRAME: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("NumberPlateBlurFrame")

        /**
         * Ambisonics toggle; the channel count field below defaults to 4.
         */
        val EDIT_FIELD_AUDIO_AMBISONICS: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("AudioAmbisonics")

        val EDIT_FIELD_AUDIO_AMBISONICS_CHANNEL_COUNT: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("AudioAmbisonicsChannelCount")

        /**
         * Voice enhance and wind-noise toggles both default to false, and override, init and
         * identicalKey include both.
         */
        val EDIT_FIELD_VOICE_ENHANCE: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("VoiceEnhance")

        val EDIT_FIELD_AI_DENOISE_WIND: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("AiDenoiseWind")

        /**
         * Its field starts at RenderModelType.AUTO.value.
         */
        val EDIT_FIELD_OUT_PUT_DISPLAY_TYPE: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("OutputDisplayType") // 输出展示的样式

        /**
         * 外环立体拼接开关
         */
        val EDIT_FIELD_POWER_PANO_MODE: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("PowerPanoMode")

        /**
         * Visible rect for the power pano mode, default a new PlaneVisibleRect().
         */
        val EDIT_FIELD_POWER_PANO_RECT: EditFieldType<PlaneVisibleRect> =
            EditFieldType.createInstance<PlaneVisibleRect>("PowerPanoRect")

        /**
         * Nullable FOV interpolation config, default null; override compares it with !=.
         */
        val EDIT_FIELD_FOV_INTER_CONFIG: EditFieldType<FovInterpConfig?> =
            EditFieldType.createInstance<FovInterpConfig?>("FovInterpConfig") // 俯仰角插值相关的

        /**
         *  是否开启平面视频地平线矫正
         */
        val EDIT_FIELD_ENABLE_PLANE_HORIZON_CORRECT: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("isEnablePlaneHorizonCorrect")

        /**
         *  是否开启球面视频地平线矫正
         */
        val EDIT_FIELD_ENABLE_PLANE_SPHERE_CORRECT: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("isEnableSphereHorizonCorrect")
        /**
         * Trigger source that override(bean) hands to collectChangeNotify for all of its writes.
         */
        val EDIT_TRIGGER_SOURCE_OVERRIDE = EditTriggerSource.createInstance("base_override")
        val EDIT_FIELD_REMOVE_COLOR_SPILL_OVERLAY = EditFieldType.createInstance<Boolean>("removeColorSpillOverlay")
        val EDIT_FIELD_MOSAIC = EditFieldType.createInstance<Boolean>("mosaic")
        private val EDIT_FIELD_ASPECT_RATIO_WIDTH = EditFieldType.createInstance<Double>("aspectRatioWidth")
        private val EDIT_FIELD_ASPECT_RATIO_HEIGHT = EditFieldType.createInstance<Double>("aspectRatioHeight")
        val EDIT_FIELD_ENABLE_FISHEYE_STABILIZER = EditFieldType.createInstance<Boolean>("enableFisheyeStabilizer")
        val EDIT_FIELD_FISHEYE_CUSTOM_CALI_KEY = EditFieldType.createInstance<String>("fisheyeCustomCaliKey")
        val EDIT_FIELD_ENABLE_IMAGE_PHOTO_STABILIZER =
            EditFieldType.createInstance<Boolean>("enableImagePhotoStabilizer")
        /**
         * Private type for the effect parameters, exposed as kMPEffectParams and appended to
         * identicalKey in string form.
         */
        private val EDIT_FIELD_INSI_EFFECT_PARAMS = EditFieldType.createInstance<KMPEffectParams?>("INSIEffectParams")
        /**
         * Canvas key frame list, exposed as canvasEditKeyFrameParamsValue; identicalKey appends
         * every entry.
         */
        private val EDIT_FIELD_CANVAS_EDIT_KEY_FRAME_LIST = EditFieldType.createInstance<List<CanvasEditKeyFrameParameter>>("canvasEditKeyFrameList")
        /**
         * Public type for the third underwater filter data, whose field defaults to a new
         * Underwater3FilterData().
         */
        val EDIT_FIELD_UNDERWATER_3_FILTER_DATA = EditFieldType.createInstance<Underwater3FilterData>("underwater3FilterData")
        /**
         * Mark points are Doubles, and identicalKey appends them in list order.
         */
        private val EDIT_FIELD_MARK_POINT_LIST = EditFieldType.createInstance<List<Double>>("markPointList")
        /**
         * Face beauty params, default a new InsBeautyFaceParams(). override compares them with !=
         * and identicalKey appends them.
         */
        private val EDIT_FIELD_INS_BEAUTY_FACE_PARAMS = EditFieldType.createInstance<InsBeautyFaceParams>("insBeautyFaceParams")
        /**
         * Rect info, default RectInfo(); identicalKey appends it last.
         */
        private val EDIT_FIELD_RECT_INFO = EditFieldType.createInstance<RectInfo>("RectInfo")
        /**
         * The crop group runs from here down to the rotate standard. The fields default to
         * PointF(), width 1F, scale 1F, rotate 0F, ratio null and standard 0, and init, override
         * and identicalKey include all six.
         */
        private val EDIT_FIELD_CROP_TRANSLATE = EditFieldType.createInstance<PointF>("cropTranslate")
        private val EDIT_FIELD_CROP_RECT_WIDTH = EditFieldType.createInstance<Float>("cropRectWidth")
        private val EDIT_FIELD_CROP_RECT_SCALE = EditFieldType.createInstance<Float>("cropRectScale")
        private val EDIT_FIELD_CROP_RECT_ROTATE = EditFieldType.createInstance<Float>("cropRectRotate")
        private val EDIT_FIELD_CROP_RATIO = EditFieldType.createInstance<Ratio?>("cropRatio")
        private val EDIT_FIELD_CROP_ROTATE_STANDARD = EditFieldType.createInstance<Int>("cropRotateStandard")
        /**
         * Play-state interpolator list; identicalKey appends each entry's enum name and timestamp.
         */
        private val EDIT_FIELD_PLAYSTATE_INTERPOLATOR_LIST = EditFieldType.createInstance<List<KMPPlayStateInterpolator>>("playStateInterpolatorList")
        /**
         * Floral border filter data, default a new FloralBorderFilterData(); override compares it
         * with !=.
         */
        private val EDIT_FIELD_FLORAL_BORDER_FILTER = EditFieldType.createInstance<FloralBorderFilterData>("floralBorderFilter")
        private const val TAG = "BaseClipEditMetaData"
        /**
         * Same as calling the constructor. The result has no work until init or updateWork runs,
         * so beans and keys cannot be read from it yet.
         */
        fun create(recordCallbackCreator: IRecordCallbackCreator) =
            BasicClipEditMetaData(recordCallbackCreator = recordCallbackCreator)
    }

    /**
     * Every IEditNotifier method of this class delegates to this one notifier, so observers and
     * the lock end up held here.
     */
    private val notifier = SimpleEditNotifier()
    // Per edit field: (trigger source, value) pairs, newest first; the last entry holds the original value
    private val valueRestoreMap = hashMapOf<EditFieldType<*>, ArrayList<Pair<EditTriggerSource, *>>>()
    /**
     * Result of restoreRestoreValue. With RESULT_OK, value is what the field should go back to,
     * and it may be null if null was saved. With RESULT_NO_DATA, value is null and there is
     * nothing to apply, so callers should check result, not value.
     */
    class RestoreValue<T>(val result:Int,val value:T?){
        companion object{
            /**
             * Returned only when the removed entry was the top of the list.
             */
            const val RESULT_OK = 0
            /**
             * Returned when no list exists, no entry matches, or the matched entry was not on top.
             */
            const val RESULT_NO_DATA = 1
        }
    }

    /**
     * Records that triggerSource set this field to newValue. The list is kept newest first, and
     * its last entry is the value from before any source touched the field, saved once under the
     * field type's own trigger source. Trace from empty: save(old 1, new 2, A) gives
     * [(A,2),(base,1)]; save(old 2, new 3, B) gives [(B,3),(A,2),(base,1)]; save(old 3, new 4, A)
     * drops (A,2) and gives [(A,4),(B,3),(base,1)]. oldValue is read only when the list is empty.
     */
    override fun <T> saveRestoreValue(
        editFieldType: EditFieldType<T>,
        oldValue:T,
        newValue: T,
        triggerSource: EditTriggerSource
    ) {
        // A missing list is created here but put into the map only at the end, once the baseline
        // and the new entry are in it.
        var list = valueRestoreMap[editFieldType]
        if(list == null)list = arrayListOf()

        // 第一条数据都保存原值
        if(list.isEmpty()){
            // The baseline uses editFieldType.triggerSource rather than the caller's source. Later
            // inserts at index 0 leave it at the end, where the restore loop never reaches it.
            list.add(editFieldType.triggerSource to oldValue)
        }

        // Each source keeps at most one entry. A repeat save from the same source replaces its old
        // value instead of stacking and moves that source back to the top.
        list.removeAll {
            it.first == triggerSource
        }
        // Index 0 is the entry restoreRestoreValue treats as the currently active value.
        list.add(0,triggerSource to newValue)
        valueRestoreMap[editFieldType] = list
    }

    /**
     * Drops every entry of triggerSource without handing back a value to apply, unlike
     * restoreRestoreValue. Nothing happens when the field has no saved list.
     */
    fun clearRestoreValue(editFieldType: EditFieldType<*>, triggerSource: EditTriggerSource){
        val list = valueRestoreMap[editFieldType] as? ArrayList<Pair<EditTriggerSource, *>> ?: return

        // 先把该类型数据删除
        list.removeAll {
            it.first == triggerSource
        }

        // Size 1 means only the baseline is left. Removing the whole entry makes the next save
        // record a fresh baseline from its oldValue instead of reusing an old one.
        if(list.size == 1){
            valueRestoreMap.remove(editFieldType)
        }else{
            valueRestoreMap[editFieldType] = list
        }
    }

    /**
     * Removes triggerSource's entry and tells the caller what, if anything, to apply; only
     * removing the top entry yields a value, namely the next entry's. Trace on
     * [(A,4),(B,3),(base,1)]: restore(B) removes index 1 and returns RESULT_NO_DATA, because A's 4
     * still wins. restore(A) would instead remove index 0 and return RESULT_OK with 3. After that,
     * restore(B) on [(B,3),(base,1)] returns RESULT_OK with 1 and removes the field's list, since
     * only the baseline remains.
     */
    override fun <T> restoreRestoreValue(
        editFieldType: EditFieldType<T>,
        triggerSource: EditTriggerSource
    ): RestoreValue<T> {
        // A field with no saved list gives RESULT_NO_DATA with a null value.
        val list = valueRestoreMap[editFieldType] as? ArrayList<Pair<EditTriggerSource, T?>> ?: return RestoreValue(
            RestoreValue.RESULT_NO_DATA,null
        )
        // The loop stops one short of the last index, so the baseline is never matched or removed
        // here, and list[i + 1] always exists. A list of size 1 runs no iterations.
        val lastIndex = list.size - 1
        var result:RestoreValue<T>? = null
        for(i in 0 until lastIndex){
            val p1 = list[i]
            // p2 is read before removeAt, so it is the entry just below the match; when i is 0 it
            // becomes the new top.
            val p2 = list[i + 1]
            if(p1.first == triggerSource){

                list.removeAt(i)
                // At index 0 the matched entry was the active value, so the field must fall back
                // to its successor's value.
                if(i == 0){ // 如果是第一条数据就要往下一个做
                    result = RestoreValue(RestoreValue.RESULT_OK,p2.second)
                }else{ // 其他情况直接删除
                    // A buried entry is removed without a value, because the top source still
                    // decides what the field holds.
                    result = RestoreValue(RestoreValue.RESULT_NO_DATA,null)
                }

                // Same cleanup as clearRestoreValue: a lone baseline is dropped so that a later
                // save records a fresh one.
                if(list.size == 1){
                    valueRestoreMap.remove(editFieldType)
                }else{
                    valueRestoreMap[editFieldType] = list as ArrayList<Pair<EditTriggerSource, *>>
                }
                // Saves keep one entry per source, so the first match is the only one.
                break
            }
        }
        // When nothing above the baseline matches, the list is left unchanged and RESULT_NO_DATA
        // comes back.
        return result ?: RestoreValue(RestoreValue.RESULT_NO_DATA,null)
    }

    /**
     * Nullable effect-parameter field, default null. kMPEffectParams reads and writes it, and
     * init, override and identicalKey all include it.
     */
    private val insiEffectParams = EditNotifyField.createInstance(EDIT_FIELD_INSI_EFFECT_PARAMS, this, null)

    override var kMPEffectParams: KMPEffectParams?
        get() {
            return insiEffectParams.value
        }
        set(effectParams) {
            insiEffectParams.value = effectParams
        }
    /**
     * Canvas key frames start as an empty list. override compares the list with objectEquals, and
     * identicalKey appends each entry's string form.
     */
    private val canvasEditKeyFrameParams = EditNotifyField.createInstance(EDIT_FIELD_CANVAS_EDIT_KEY_FRAME_LIST, this, emptyList())

    override var canvasEditKeyFrameParamsValue: List<CanvasEditKeyFrameParameter>
        get() {
            return this.canvasEditKeyFrameParams.value
        }
        set(canvasEditKeyFrameParams) {
            this.canvasEditKeyFrameParams.value = canvasEditKeyFrameParams
        }

    /**
     * Runs runnable through the shared notifier under triggerSource and returns its result;
     * override(bean) wraps all of its writes in one such call.
     */
    override fun <T> collectChangeNotify(triggerSource: EditTriggerSource, runnable: () -> T): T {
        return notifier.collectChangeNotify(triggerSource, runnable)
    }

    /**
     * Returns whatever list the notifier hands out; this class keeps no observer list of its own.
     */
    override fun getEditObserver(): ArrayList<IEditObserver> {
        return notifier.getEditObserver()
    }

    /**
     * The field objects are created with this instance as their notifier; this method passes their
     * changes on to the shared notifier.
     */
    override fun <T> notifyFieldValueChange(editFieldType: EditFieldType<T>, value: T) {
        notifier.notifyFieldValueChange(editFieldType, value)
    }

    /**
     * Registration and removal go straight to the notifier, so each observer belongs to the
     * notifier's list.
     */
    override fun registerEditObserver(editObserver: IEditObserver) {
        notifier.registerEditObserver(editObserver)
    }

    /**
     * The lock is passed on to the notifier unchanged; nothing else in this class reads it.
     */
    override fun setNotifyLock(lock: ReentrantLock) {
        notifier.setNotifyLock(lock)
    }

    override fun unregisterEditObserver(editObserver: IEditObserver) {
        notifier.unregisterEditObserver(editObserver)
    }
    // region override
    // Copies every bean value that differs from the current one; the changes are notified
    // together under the override trigger source.
    fun override(basicClipEditBean: BasicClipEditBean) {
        // Every write below happens inside one collectChangeNotify call under
        // EDIT_TRIGGER_SOURCE_OVERRIDE, and each value is written only when it differs, so an
        // identical bean writes nothing. Settings with no check here keep their current values.
        // These include contentRealRotate, logoInfo, sharpnessIntensity, stitchTypeForPreview,
        // needRenderStabilizer, blockDenoiseParamsV2, aeFilterOn, frameCount, the sphere horizon
        // flag and imageIndex.
        collectChangeNotify(EDIT_TRIGGER_SOURCE_OVERRIDE) {
            if (rotateDegree.value != basicClipEditBean.rotateDegree) {
                rotateDegree.value = basicClipEditBean.rotateDegree
            }

            if (rotateDegreeContent.value != basicClipEditBean.rotateDegreeContent) {
                rotateDegreeContent.value = basicClipEditBean.rotateDegreeContent
            }

            if (rotateDegreeThumbnail.value != basicClipEditBean.rotateDegreeThumbnail) {
                rotateDegreeThumbnail.value = basicClipEditBean.rotateDegreeThumbnail
            }

            if (stabType.value != basicClipEditBean.stabType) {
                stabType.value = basicClipEditBean.stabType
            }

            // Constraint is compared with objectEquals rather than !=, as are the lists and the
            // effect params further down.
            if (!objectEquals(constraint.value, basicClipEditBean.constraint)) {
                constraint.value = basicClipEditBean.constraint
            }

            if (constraintRatio.value != basicClipEditBean.constraintRatio) {
                constraintRatio.value = basicClipEditBean.constraintRatio
            }

            if (fps.value != basicClipEditBean.fps) {
                fps.value = basicClipEditBean.fps
            }

            // Trim and duration are written through trimRangeValue and durationValue rather than
            // their fields, so the cached clip duration is cleared as well.
            if (trim.value != basicClipEditBean.trim) {
                trimRangeValue = basicClipEditBean.trim
            }

            if (duration.value != basicClipEditBean.duration) {
                durationValue = basicClipEditBean.duration
            }

            if (isCartoonFilterOn.value != basicClipEditBean.isCartoonFilterOn) {
                isCartoonFilterOn.value = basicClipEditBean.isCartoonFilterOn
            }

            if (isDePurpleFilterOn.value != basicClipEditBean.isDePurpleFilterOn) {
                isDePurpleFilterOn.value = basicClipEditBean.isDePurpleFilterOn
            }

            if (isTiltShiftFilterOn.value != basicClipEditBean.isTiltShiftFilterOn) {
                isTiltShiftFilterOn.value = basicClipEditBean.isTiltShiftFilterOn
            }

            if (isMotionBlur.value != basicClipEditBean.isMotionBlurFilterOn) {
                isMotionBlur.value = basicClipEditBean.isMotionBlurFilterOn
            }

            if (motionBlurIntensity.value != basicClipEditBean.motionBlurIntensity) {
                motionBlurIntensity.value = basicClipEditBean.motionBlurIntensity
            }

            if (motionBlurSpread.value != basicClipEditBean.motionBlurSpread) {
                motionBlurSpread.value = basicClipEditBean.motionBlurSpread
            }

            if (motionLapseJsonPath.value != basicClipEditBean.motionLapseJsonPath) {
                motionLapseJsonPath.value = basicClipEditBean.motionLapseJsonPath
            }

            if (isSingleFrameDenoiseOn.value != basicClipEditBean.isSingleFrameDenoiseOn) {
                isSingleFrameDenoiseOn.value = basicClipEditBean.isSingleFrameDenoiseOn
            }

            if (watermarkEnabled.value != basicClipEditBean.watermarkEnabled) {
                watermarkEnabled.value = basicClipEditBean.watermarkEnabled
            }

            if (watermarkPath.value != basicClipEditBean.watermarkPath) {
                watermarkPath.value = basicClipEditBean.watermarkPath
            }

            if (blockDenoiseEnabled.value != basicClipEditBean.blockDenoiseEnabled) {
                blockDenoiseEnabled.value = basicClipEditBean.blockDenoiseEnabled
            }

            if (blockDenoiseThreshold.value != basicClipEditBean.blockDenoiseThreshold) {
                blockDenoiseThreshold.value = basicClipEditBean.blockDenoiseThreshold
            }

            if (blockDenoiseParamsInfo.value != basicClipEditBean.blockDenoiseParamsInfo) {
                blockDenoiseParamsInfo.value = basicClipEditBean.blockDenoiseParamsInfo
            }

            if (blockDenoiseV2Enabled.value != basicClipEditBean.blockDenoiseEnabledV2) {
                blockDenoiseV2Enabled.value = basicClipEditBean.blockDenoiseEnabledV2
            }

            if (colorPlusEnabled.value != basicClipEditBean.colorPlusEnabled) {
                colorPlusEnabled.value = basicClipEditBean.colorPlusEnabled
            }

            if (colorPlusIntensity.value != basicClipEditBean.colorPlusIntensity) {
                colorPlusIntensity.value = basicClipEditBean.colorPlusIntensity
            }

            if (ltmFilterEnabled.value != basicClipEditBean.ltmFilterEnabled) {
                ltmFilterEnabled.value = basicClipEditBean.ltmFilterEnabled
            }

            // The whole filter object is compared here, whereas identicalKey records only whether
            // it is the Original instance.
            if (underWaterColorRestorationFilterEnabled.value != basicClipEditBean.underWaterColorRestorationFilter) {
                underWaterColorRestorationFilterEnabled.value =
                    basicClipEditBean.underWaterColorRestorationFilter
            }

            if (underWaterColorRestorationFilterStrength.value
                != basicClipEditBean.underWaterColorRestorationFilterStrength) {
                underWaterColorRestorationFilterStrength.value =
                    basicClipEditBean.underWaterColorRestorationFilterStrength
            }

            if (underWaterColorRestorationFilterBalance.value
                != basicClipEditBean.underWaterColorRestorationFilterBalance) {
                underWaterColorRestorationFilterBalance.value =
                    basicClipEditBean.underWaterColorRestorationFilterBalance
            }

            if (beautyParams.value != basicClipEditBean.beautyParams) {
                beautyParams.value = basicClipEditBean.beautyParams
            }

            // Style filters are compared by filterName only. A bean filter with the same name but
            // other differing data is not copied.
            if (styleFilter.value.filterName != basicClipEditBean.styleFilter.filterName) {
                styleFilter.value = basicClipEditBean.styleFilter
            }

            if (styleFilterIntensity.value != basicClipEditBean.styleFilterIntensity) {
                styleFilterIntensity.value = basicClipEditBean.styleFilterIntensity
            }

            if (grainFilterData.value != basicClipEditBean.grainFilterData) {
                grainFilterData.value = basicClipEditBean.grainFilterData
            }

            // LUT filters use the same name-only comparison as the style filter.
            if (lutFilter.value.filterName != basicClipEditBean.lutFilter.filterName) {
                lutFilter.value = basicClipEditBean.lutFilter
            }

            // This reads the raw nullable field, so a field that is still null differs from the
            // bean's Boolean and takes it.
            if (horizontalMirrorFilter.value != basicClipEditBean.horizontalMirrorFilterOn) {
                horizontalMirrorFilter.value = basicClipEditBean.horizontalMirrorFilterOn
            }

            if (verticalMirrorFilter.value != basicClipEditBean.verticalMirrorFilterOn) {
                verticalMirrorFilter.value = basicClipEditBean.verticalMirrorFilterOn
            }

            if (adjustColorParams.value != basicClipEditBean.adjustColorParams) {
                adjustColorParams.value = basicClipEditBean.adjustColorParams
            }

            if (sourceVolume.value != basicClipEditBean.sourceVolume) {
                sourceVolume.value = basicClipEditBean.sourceVolume
            }

            if (logoEnabled.value != basicClipEditBean.logoEnabled) {
                logoEnabled.value = basicClipEditBean.logoEnabled
            }

            if (imageFusion.value != basicClipEditBean.imageFusion) {
                imageFusion.value = basicClipEditBean.imageFusion
            }

            if (isColorAdjust.value != basicClipEditBean.isColorAdjustEnabled) {
                isColorAdjust.value = basicClipEditBean.isColorAdjustEnabled
            }

            if (coldShoeMode.value != basicClipEditBean.coldShoeMode) {
                coldShoeMode.value = basicClipEditBean.coldShoeMode
            }

            if (stitchType.value != basicClipEditBean.stitchType) {
                stitchType.value = basicClipEditBean.stitchType
            }

            if (speedFactor.value != basicClipEditBean.speedFactor) {
                speedFactor.value = basicClipEditBean.speedFactor
            }

            if (isBackgroundBlur.value != basicClipEditBean.isBackgroundBlur) {
                isBackgroundBlur.value = basicClipEditBean.isBackgroundBlur
            }

            if (isBlendAngleOptimizeEnable.value != basicClipEditBean.isBlendAngleOptimizeEnable) {
                isBlendAngleOptimizeEnable.value = basicClipEditBean.isBlendAngleOptimizeEnable
            }

            if (isCoolingShellEnabled.value != basicClipEditBean.isCoolingShellEnabled) {
                isCoolingShellEnabled.value = basicClipEditBean.isCoolingShellEnabled
            }

            if (isFloatyStickEnable.value != basicClipEditBean.isFloatyStickEnable) {
                isFloatyStickEnable.value = basicClipEditBean.isFloatyStickEnable
            }

            // The URL list and the other lists below are compared with objectEquals, and only a
            // changed list is replaced.
            if (!objectEquals(optimizeUrls.value, basicClipEditBean.optimizeUrls)) {
                optimizeUrls.value = basicClipEditBean.optimizeUrls
            }

            if (cameraFacing.value != basicClipEditBean.cameraFacing) {
                cameraFacing.value = basicClipEditBean.cameraFacing
            }

            if (chromaDenoiseInfo.value != basicClipEditBean.chromaDenoiseInfo) {
                chromaDenoiseInfo.value = basicClipEditBean.chromaDenoiseInfo
            }

            if (audioMode.value != basicClipEditBean.audioMode) {
                audioMode.value = basicClipEditBean.audioMode
            }

            if (duckVolumeInfo.value != basicClipEditBean.duckVolumeInfo) {
                duckVolumeInfo.value = basicClipEditBean.duckVolumeInfo
            }

            if (isSequenceDenoise.value != basicClipEditBean.isSequenceDenoise) {
                isSequenceDenoise.value = basicClipEditBean.isSequenceDenoise
            }

            if (sphereSlices.value != basicClipEditBean.sphereSlices) {
                sphereSlices.value = basicClipEditBean.sphereSlices
            }

            if (sphereStacks.value != basicClipEditBean.sphereStacks) {
                sphereStacks.value = basicClipEditBean.sphereStacks
            }

            if (rollCorrect.value != basicClipEditBean.rollCorrect) {
                rollCorrect.value = basicClipEditBean.rollCorrect
            }

            if (offsetData.value != basicClipEditBean.offsetData) {
                offsetData.value = basicClipEditBean.offsetData
            }

            if (offsetVersion.value != basicClipEditBean.offsetVersion) {
                offsetVersion.value = basicClipEditBean.offsetVersion
            }

            if (!objectEquals(recordList.value, basicClipEditBean.recordList)) {
                recordList.value = basicClipEditBean.recordList
            }

            if (stabilizerUpdateParams.value != basicClipEditBean.stabilizerUpdateParams) {
                stabilizerUpdateParams.value = basicClipEditBean.stabilizerUpdateParams
            }

            if (isNeedEliminationBottomBlack.value != basicClipEditBean.isNeedEliminationBottomBlack) {
                isNeedEliminationBottomBlack.value = basicClipEditBean.isNeedEliminationBottomBlack
            }

            if (blendAngle.value != basicClipEditBean.blendAngle) {
                blendAngle.value = basicClipEditBean.blendAngle
            }

            // Goes through speedSectionListValue, so the cached clip duration is cleared together
            // with the new list.
            if (!objectEquals(speedSectionList.value, basicClipEditBean.speedSectionList)) {
                speedSectionListValue = basicClipEditBean.speedSectionList
            }

            if (!objectEquals(viewDecorationList.value, basicClipEditBean.viewDecorationList)) {
                viewDecorationList.value = basicClipEditBean.viewDecorationList
            }

            if (fitMode.value != basicClipEditBean.fitMode) {
                fitMode.value = basicClipEditBean.fitMode
            }

            if (isSelfie.value != basicClipEditBean.isSelfie) {
                isSelfie.value = basicClipEditBean.isSelfie
            }

            if (maxAngleCorrect.value != basicClipEditBean.maxAngleCorrect) {
                maxAngleCorrect.value = basicClipEditBean.maxAngleCorrect
            }

            if (isNeedUpdateStabilizerByPanini.value != basicClipEditBean.isNeedUpdateStabilizerByPanini) {
                isNeedUpdateStabilizerByPanini.value = basicClipEditBean.isNeedUpdateStabilizerByPanini
            }

            if (photoRecord.value != basicClipEditBean.photoRecord) {
                photoRecord.value = basicClipEditBean.photoRecord
            }

            if (powerPanoYaw.value != basicClipEditBean.powerPanoYaw) {
                powerPanoYaw.value = basicClipEditBean.powerPanoYaw
            }

            if (aiFlowBottomOptPrecision.value != basicClipEditBean.aiFlowBottomOptPrecision) {
                aiFlowBottomOptPrecision.value = basicClipEditBean.aiFlowBottomOptPrecision
            }

            if (expandFlowWorkRegion.value != basicClipEditBean.expandFlowWorkRegion) {
                expandFlowWorkRegion.value = basicClipEditBean.expandFlowWorkRegion
            }

            if (isBeltImgIntensityAdjustOn.value != basicClipEditBean.isBeltImgIntensityAdjustOn) {
                isBeltImgIntensityAdjustOn.value = basicClipEditBean.isBeltImgIntensityAdjustOn
            }

            // != on a FloatArray compares references, so contentEquals is used to compare the yaw
            // and pitch values element by element.
            if (!defaultYawPitch.value.contentEquals(basicClipEditBean.defaultYawPitch)) {
                defaultYawPitch.value = basicClipEditBean.defaultYawPitch
            }

            if (watermarkType.value != basicClipEditBean.watermarkType) {
                watermarkType.value = basicClipEditBean.watermarkType
            }

            if (audioTrackMixEnable.value != basicClipEditBean.audioTrackMixEnable) {
                audioTrackMixEnable.value = basicClipEditBean.audioTrackMixEnable
            }

            if (firstAudioTrackWeight.value != basicClipEditBean.firstAudioTrackWeight) {
                firstAudioTrackWeight.value = basicClipEditBean.firstAudioTrackWeight
            }

            if (firstAudioTrackDelayMs.value != basicClipEditBean.firstAudioTrackDelayMs) {
                firstAudioTrackDelayMs.value = basicClipEditBean.firstAudioTrackDelayMs
            }

            if (isNumberPlateBlurringOn.value != basicClipEditBean.isNumberPlateBlurringOn) {
                isNumberPlateBlurringOn.value = basicClipEditBean.isNumberPlateBlurringOn
            }

            if (isAudioAmbisonicsOn.value != basicClipEditBean.isAudioAmbisonicsOn) {
                isAudioAmbisonicsOn.value = basicClipEditBean.isAudioAmbisonicsOn
            }

            if (audioAmbisonicsChannelCount.value != basicClipEditBean.audioAmbisonicsChannelCount) {
                audioAmbisonicsChannelCount.value = basicClipEditBean.audioAmbisonicsChannelCount
            }

            if (isEnableVoiceEnhanceModel.value != basicClipEditBean.isEnableVoiceEnhanceModel) {
                isEnableVoiceEnhanceModel.value = basicClipEditBean.isEnableVoiceEnhanceModel
            }

            if (isEnableAiDenoiseWindModel.value != basicClipEditBean.isEnableAiDenoiseWindModel) {
                isEnableAiDenoiseWindModel.value = basicClipEditBean.isEnableAiDenoiseWindModel
            }

            if (outputDisplayType.value != basicClipEditBean.outputDisplayType) {
                outputDisplayType.value = basicClipEditBean.outputDisplayType
            }

            if (isPowerPanoMode.value != basicClipEditBean.isPowerPanoMode) {
                isPowerPanoMode.value = basicClipEditBean.isPowerPanoMode
            }

            if (powerPanoVisibleRect.value != basicClipEditBean.powerPanoVisibleRect) {
                powerPanoVisibleRect.value = basicClipEditBean.powerPanoVisibleRect
            }

            if (fovInterpConfig.value != basicClipEditBean.fovInterpConfig) {
                fovInterpConfig.value = basicClipEditBean.fovInterpConfig
            }

            if (isEnablePlaneHorizonCorrect.value != basicClipEditBean.isEnablePlaneHorizonCorrect) {
                isEnablePlaneHorizonCorrect.value = basicClipEditBean.isEnablePlaneHorizonCorrect
            }

            if (rotateDegreeStandard.value != basicClipEditBean.rotateDegreeStandard) {
                rotateDegreeStandard.value = basicClipEditBean.rotateDegreeStandard
            }

            if (underwater3FilterData.value != basicClipEditBean.underwater3FilterData) {
                underwater3FilterData.value = basicClipEditBean.underwater3FilterData
            }

            if (insBeautyFaceParams.value != basicClipEditBean.insBeautyFaceParams) {
                insBeautyFaceParams.value = basicClipEditBean.insBeautyFaceParams
            }

            if (!objectEquals(markPointList.value, basicClipEditBean.markPointList)) {
                markPointList.value = basicClipEditBean.markPointList
            }

            if (!objectEquals(rectInfo.value, basicClipEditBean.rectInfo)) {
                rectInfo.value = basicClipEditBean.rectInfo
            }

            // The crop group is compared item by item with !=, including the translate point.
            if (cropTranslate.value != basicClipEditBean.cropTranslateParams) {
                cropTranslate.value = basicClipEditBean.cropTranslateParams
            }

            if (cropRectScale.value != basicClipEditBean.cropScale) {
                cropRectScale.value = basicClipEditBean.cropScale
            }

            if (cropRectRotate.value != basicClipEditBean.cropRotate) {
                cropRectRotate.value = basicClipEditBean.cropRotate
            }

            if (cropRectWidth.value != basicClipEditBean.cropWidth) {
                cropRectWidth.value = basicClipEditBean.cropWidth
            }

            if (cropRatio.value != basicClipEditBean.cropRatio) {
                cropRatio.value = basicClipEditBean.cropRatio
            }

            if (cropRotateStandard.value != basicClipEditBean.cropRotateStandard) {
                cropRotateStandard.value = basicClipEditBean.cropRotateStandard
            }

            if (!objectEquals(playStateInterpolatorListField.value, basicClipEditBean.playStateInterpolatorList)) {
                playStateInterpolatorListField.value = basicClipEditBean.playStateInterpolatorList
            }

            if (floralBorderFilter.value != basicClipEditBean.floralBorderFilter) {
                floralBorderFilter.value = basicClipEditBean.floralBorderFilter
            }

            // Canvas key frames are compared as a whole list with objectEquals.
            if (!objectEquals(canvasEditKeyFrameParams.value, basicClipEditBean.canvasEditKeyFrameParams)) {
                canvasEditKeyFrameParams.value = basicClipEditBean.canvasEditKeyFrameParams
            }

            if (isDynamicMotionBlurEnable.value != basicClipEditBean.dynamicMotionBlurEnable) {
                isDynamicMotionBlurEnable.value = basicClipEditBean.dynamicMotionBlurEnable
            }

            if (!objectEquals(dynamicMotionBlurIntensityMap.value, basicClipEditBean.dynamicMotionBlurIntensityMap)) {
                dynamicMotionBlurIntensityMap.value = basicClipEditBean.dynamicMotionBlurIntensityMap
            }

            // The effect params come last; their type is nullable on both sides of the comparison.
            if (!objectEquals(insiEffectParams.value, basicClipEditBean.insiEffectParams)) {
                insiEffectParams.value = basicClipEditBean.insiEffectParams
            }
        }
    }

    // ==================== 基础属性 ====================
    override lateinit var work: IPairWorkV2
        /**
         * Only init and updateWork assign work. Reading it before either one has run throws, as
         * for any lateinit property.
         */
        private set
    /**
     * The image index starts at 0. init, beans and identicalKey carry it, but override does not.
     */
    private val imageIndex = EditNotifyField.createInstance(EDIT_FIELD_INDEX, this, 0)

    /**
     * Callbacks are not put into the bean as objects. getEditBean turns them into saved states,
     * and init rebuilds callbacks from those states through recordCallbackCreator.
     */
    private val recordCallbackList = EditNotifyField.createInstance(EDIT_FIELD_RECORD_CALLBACK_LIST, this, mutableListOf())

    /**
     * Bottom callbacks make the same round trip through bottomSavedStateList.
     */
    private val bottomRecordCallback = EditNotifyField.createInstance(EDIT_FIELD_BOTTOM_RECORD_CALLBACK_LIST, this, mutableListOf())

    /**
     * Empty until set() or init supplies one. getEditBean passes it through as is.
     */
    override var clipWorkInfo: ClipWorkInfo = ClipWorkInfo()
        private set

    /**
     * Play-state interpolators; identicalKey appends each one's enum name followed by its
     * timestamp.
     */
    private val playStateInterpolatorListField = EditNotifyField.createInstance(EDIT_FIELD_PLAYSTATE_INTERPOLATOR_LIST, this, listOf())

    /**
     * Set only by init, either from the bean or, when the bean's value is empty, from the work.
     */
    private var serializedKey: String = ""
    /**
     * init takes it from the bean's id; id returns it.
     */
    private var nodeId: String = ""
        private set

    /**
     * Plain nullable config with no field type, read and written through skySegmentConfigValue.
     */
    private var skySegmentConfig: SkySegmentConfig? = null

    // 汇总当前各项编辑参数，生成编辑配置 Bean
    private fun getEditBean(id: String = nodeId): BasicClipEditBean {
        // Builds a new bean on every call by reading each ...Value property. id defaults to
        // nodeId, but copy passes a fresh UUID instead. The speed section and view decoration
        // lists go through toMutableList, so the bean holds new list objects, and multiViewClips
        // is always empty. Callbacks whose getSavedState returns null are left out, and bottom
        // saved states are never photo-filtered. Reading horizontalMirrorFilterValue may store a
        // derived default, and the saved-state step calls work.isPhoto(), so work must already be
        // set.
        return BasicClipEditBean(
            id = id,
            serializedKey = serializedKey,
            clipWorkInfo = clipWorkInfo,
            rotateDegree = rotateDegreeValue,
            rotateDegreeContent = rotateDegreeContentValue,
            rotateDegreeThumbnail = rotateDegreeThumbnailValue,
            contentRealRotate = contentRealRotate,
            stabType = stabTypeValue,
            constraint = constraintValue,
            constraintRatio = constraintRatioValue,
            fps = fpsValue,
            trim = trimRangeValue,
            duration = durationValue,
            isCartoonFilterOn = cartoonFilterValue,
            isDePurpleFilterOn = dePurpleFilterValue,
            isTiltShiftFilterOn = tiltShiftFilterValue,
            isMotionBlurFilterOn = motionBlurFilterValue,
            motionBlurIntensity = motionBlurIntensityValue,
            motionBlurSpread = motionBlurSpreadValue,
            motionLapseJsonPath = motionLapseJsonPathValue,
            isSingleFrameDenoiseOn = singleFrameDenoiseValue,
            watermarkEnabled = watermarkEnabledValue,
            watermarkPath = watermarkPathValue,
            blockDenoiseEnabled = blockDenoiseValue,
            blockDenoiseThreshold = blockDeniseThresholdValue,
            blockDenoiseParamsInfo = blockDenoiseParamsInfoValue,
            blockDenoiseEnabledV2 = blockDenoiseV2Value,
            blockDenoiseParamsV2 = blockDenoiseV2ParamsValue,
            colorPlusEnabled = colorPlusEnabledValue,
            colorPlusIntensity = colorPlusIntensityValue,
            ltmFilterEnabled = lTMFilterEnabledValue,
            underWaterColorRestorationFilter = underWaterColorRestorationFilterValue,
            underWaterColorRestorationFilterStrength = underWaterColorRestorationFilterStrengthValue,
            underWaterColorRestorationFilterBalance = underWaterColorRestorationFilterBalanceValue,
            beautyParams = beautyParamsValue,
            styleFilter = styleFilterValue,
            styleFilterIntensity = styleFilterIntensityValue,
            grainFilterData = grainFilterDataValue,
            sharpnessIntensity = sharpnessIntensityValue,
            lutFilter = lutFilterValue,
            horizontalMirrorFilterOn = horizontalMirrorFilterValue,
            verticalMirrorFilterOn = verticalMirrorFilterValue,
            adjustColorParams = adjustColorParamsValue,
            sourceVolume = sourceVolumeValue,
            logoInfo = logoInfoValue,
            logoEnabled = logoEnabledValue,
            imageFusion = imageFusionValue,
            isColorAdjustEnabled = colorAdjustEnabledValue,
            coldShoeMode = coldShoeModeValue,
            stitchType = stitchTypeValue,
            stitchTypeForPreview = stitchTypeForPreviewValue,
            speedFactor = speedFactorValue,
            isBackgroundBlur = backgroundBlurValue,
            isBlendAngleOptimizeEnable = blendAngleOptimizeEnableValue,
            isCoolingShellEnabled = coolingShellEnabledValue,
            isFloatyStickEnable = floatyStickEnableValue,
            optimizeUrls = optimizedUrlsValue,
            cameraFacing = cameraFacingValue,
            chromaDenoiseInfo = chromaDenoiseInfoValue,
            audioMode = audioModeValue,
            duckVolumeInfo = duckVolumeInfoValue,
            isSequenceDenoise = sequenceDenoiseEnabledValue,
            sphereSlices = sphereSlicesValue,
            sphereStacks = sphereStacksValue,
            rollCorrect = rollCorrectValue,
            rotateDegreeStandard = rotateDegreeStandardValue,
            offsetData = offsetDataValue,
            offsetVersion = offsetVersionValue,
            recordList = recordListValue,
            savedStateList = getSavedStateListForEditBean(),
            bottomSavedStateList = bottomRecordCallback.value.mapNotNull { it.getSavedState() }.toList(),
            stabilizerUpdateParams = stabilizerUpdateParamsValue,
            needRenderStabilizer = needRenderStabilizeValue,
            isNeedEliminationBottomBlack = needEliminationBottomBlackValue,
            blendAngle = blendAngleValue,
            speedSectionList = speedSectionListValue.toMutableList(),
            viewDecorationList = viewDecorationListValue.toMutableList(),
            fitMode = fitModeValue,
            multiViewClips = emptyList(),
            isSelfie = selfieValue,
            maxAngleCorrect = maxAngleCorrectValue,
            isNeedUpdateStabilizerByPanini = needUpdateStabilizerByPaniniValue,
            photoRecord = photoRecordValue,
            powerPanoYaw = powerPanoYawValue,
            aiFlowBottomOptPrecision = aIFlowBottomOptPrecisionValue,
            expandFlowWorkRegion = expandFlowWorkRegionValue,
            isBeltImgIntensityAdjustOn = beltImgIntensityAdjustOnValue,
            stabilizerExposureTimeOffsetMs = stabilizerExposureTimeOffsetMsValue,
            frameCount = frameCountValue,
            defaultYawPitch = defaultYawPitchValue,
            recordConverter = recordConverterValue,
            photoRecordConverter = photoRecordConverterValue,
            modelKeyPointProvider = modelKeyPointProviderValue,
            waterMarkRectCalculator = watermarkRectCalculatorValue,
            watermarkType = watermarkTypeValue,
            audioTrackMixEnable = audioTrackMixEnabledValue,
            firstAudioTrackWeight = firstAudioTrackWeightValue,
            firstAudioTrackDelayMs = firstAudioTrackDelayMsValue,
            isNumberPlateBlurringOn = numberPlateBlurringOnValue,
            numberPlateBlurringGapFrames = numberPlateBlurringGapFramesValue,
            isAudioAmbisonicsOn = audioAmbisonicsOnValue,
            audioAmbisonicsChannelCount = audioAmbisonicsChannelCountValue,
            isEnableVoiceEnhanceModel = enableVoiceEnhanceModelValue,
            isEnableAiDenoiseWindModel = enableAiDenoiseWindModelValue,
            outputDisplayType = outputDisplayTypeValue,
            isPowerPanoMode = powerPanoModeValue,
            powerPanoVisibleRect = powerPanoVisibleRectValue,
            fovInterpConfig = fovInterpConfigValue,
            isEnablePlaneHorizonCorrect = enablePlaneHorizonCorrectValue,
            isEnableSphereHorizonCorrect = enableSphereHorizonCorrectValue,
            imageIndex = imageIndexValue,
            underwater3FilterData = underwater3FilterDataValue,
            markPointList = markPointListValue,
            insBeautyFaceParams = insBeautyFaceParamsValue,
            skySegmentConfig = skySegmentConfigValue,
            rectInfo = rectInfoValue,
            aeFilterOn = aeFilterOnValue,
            cropTranslateParams = cropTranslateValue,
            cropWidth = cropRectWidthValue,
            cropScale = cropScaleValue,
            cropRotate = cropRotateValue,
            cropRatio = cropRatioValue,
            cropRotateStandard = cropRotateStandardValue,
            playStateInterpolatorList = playStateInterpolatorList,
            floralBorderFilter = floralBorderFilterValue,
            canvasEditKeyFrameParams = canvasEditKeyFrameParamsValue,
            dynamicMotionBlurEnable = dynamicMotionBlurEnableValue,
            dynamicMotionBlurIntensityMap = dynamicMotionBlurIntensityMapValue,
            insiEffectParams = kMPEffectParams
        )
    }

    /**
     * Replaces work only. The record callbacks and serializedKey that init derived from the
     * earlier work stay as they were.
     */
    override fun updateWork(work: IPairWorkV2) {
        this.work = work
    }

    /**
     * Replaces clipWorkInfo directly, with no field type and no notification; init also sets it
     * from the bean.
     */
    override fun set(clipWorkInfo: ClipWorkInfo) {
        this.clipWorkInfo = clipWorkInfo
    }

    /**
     * 获取用于编辑 Bean 的保存状态列表
     * 对于照片 WORK，如果存在照片记录，则过滤掉 type=40 的保存状态
     */
    private fun getSavedStateListForEditBean(): List<SavedState> {
        // 获取原始的保存状态列表
        val allSavedStates = recordCallbackList.value
            .mapNotNull { it.getSavedState() }

        // 如果是照片 WORK 且存在照片记录
        return if (work.isPhoto() && photoRecordValue != null) {
            // 过滤掉 type=40 的记录
            allSavedStates.filter { savedState ->
                savedState.type != 40
            }
        } else {
            // Video works, and photos without a photo record, keep every saved state unfiltered.
            allSavedStates
        }
    }

    /**
     * Plain property with no field type: setting it sends no notification, override does not check
     * it, and identicalKey leaves it out. Only init and getEditBean carry it.
     */
    override var skySegmentConfigValue: SkySegmentConfig?
        get() {
            return skySegmentConfig
        }
        set(segmentConfig) {
            skySegmentConfig = segmentConfig
        }

    /**
     * Empty until init copies the bean's id; each copy gets a fresh UUID instead.
     */
    override val id: String
        get() = nodeId

    override var imageIndexValue: Int
        get() {
            return imageIndex.value
        }
        set(imageIndex) {
            this.imageIndex.value = imageIndex
        }

    //region 原始字段

    private val rotateDegree = EditNotifyField.createInstance(EDIT_FIELD_ROTATE_DEGREE, this, 0)

    private val rotateDegreeContent = EditNotifyField.createInstance(EDIT_FIELD_ROTATE_DEGREE_CONTENT, this, 0)

    /**
     * Content real rotation, default 0, exposed as contentRealRotate.
     */
    private val contentRealRotateField = EditNotifyField.createInstance(EDIT_FIELD_CONTENT_REAL_ROTATE, this, 0)

    private val rotateDegreeThumbnail = EditNotifyField.createInstance(EDIT_FIELD_ROTATE_DEGREE_THUMBNAIL, this, 0)

    /**
     * stabType starts at -1, not 0, until init or its setter gives it a value.
     */
    private val stabType = EditNotifyField.createInstance(EDIT_FIELD_STAB_TYPE, this, -1)

    override var rotateDegreeValue: Int
        get() = rotateDegree.value
        set(rotateDegree) {
            this.rotateDegree.value = rotateDegree
        }

    override var rotateDegreeContentValue: Int
        get() = rotateDegreeContent.value
        set(rotateDegree) {
            this.rotateDegreeContent.value = rotateDegree
        }

    /**
     * init loads it and beans carry it, but override does not compare it and identicalKey does not
     * append it.
     */
    override var contentRealRotate: Int
        get() = contentRealRotateField.value
        set(contentRealRotate) {
            this.contentRealRotateField.value = contentRealRotate
        }

    override var rotateDegreeThumbnailValue: Int
        get() = rotateDegreeThumbnail.value
        set(rotateDegreeThumbnail) {
            this.rotateDegreeThumbnail.value = rotateDegreeThumbnail
        }

    override var stabTypeValue: Int
        get() = stabType.value
        set(stabType) {
            this.stabType.value = stabType
        }

    /**
     * Both constraint fields start as null; the default ratio below lives outside the field
     * system.
     */
    private val constraint = EditNotifyField.createInstance(EDIT_FIELD_CONSTRAINT, this, null)

    private val constraintRatio = EditNotifyField.createInstance(EDIT_FIELD_CONSTRAINT_RATIO, this, null)


    override var constraintValue: Constraint?
        get() = constraint.value
        set(constraint) {
            this.constraint.value = constraint
        }

    override var constraintRatioValue: Ratio?
        get() = constraintRatio.value
        set(ratio) {
            constraintRatio.value = ratio
        }

    /**
     * A plain property, not an edit-notify field. Changing it sends no notification, unlike the
     * constraint ratio above.
     */
    override var constraintRatioDefaultValue: Ratio? = null

    private val fps = EditNotifyField.createInstance(EDIT_FIELD_FPS, this, 0.0)

    override var fpsValue: Double
        get() = fps.value
        set(fps) {
            this.fps.value = fps
        }

    /**
     * Trim starts as Section(0.0, 0.0), and identicalKey appends its start and end separately.
     */
    private val trim = EditNotifyField.createInstance(EDIT_FIELD_TRIM, this, Section(0.0, 0.0))

    /**
     * Null means no duration is known. mediaDuration fills it, and it is cleared by the trim,
     * duration, speed factor and speed section setters and by cleanCacheClipDuration.
     */
    private var cacheClipDuration: Double? = null

    /**
     * Clearing the cache before the write makes the next mediaDuration call fetch a duration that
     * reflects the new trim.
     */
    override var trimRangeValue: Section
        get() = trim.value
        set(trimRange) {
            cacheClipDuration = null
            trim.value = trimRange
        }

    private val duration = EditNotifyField.createInstance(EDIT_FIELD_DURATION, this, 0.0)

    /**
     * Duration changes clear the cached clip duration, just as trim changes do.
     */
    override var durationValue: Double
        get() = duration.value
        set(duration) {
            cacheClipDuration = null
            this.duration.value = duration
        }

    /**
     * The cartoon, de-purple, tilt-shift and motion-blur toggles all default to false.
     * identicalKey includes cartoon, tilt-shift and motion blur, but not de-purple.
     */
    private val isCartoonFilterOn = EditNotifyField.createInstance(EDIT_FIELD_CARTOON_FILTER, this, false)

    override var cartoonFilterValue: Boolean
        get() = isCartoonFilterOn.value
        set(enabled) {
            isCartoonFilterOn.value = enabled
        }

    private val isDePurpleFilterOn = EditNotifyField.createInstance(EDIT_FIELD_DE_PURPLE_FILTER, this, false)

    override var dePurpleFilterValue: Boolean
        get() = isDePurpleFilterOn.value
        set(enabled) {
            isDePurpleFilterOn.value = enabled
        }

    private val isTiltShiftFilterOn = EditNotifyField.createInstance(EDIT_FIELD_TILT_SHIFT_FILTER, this, false)

    override var tiltShiftFilterValue: Boolean
        get() = isTiltShiftFilterOn.value
        set(enabled) {
            isTiltShiftFilterOn.value = enabled
        }

    private val isMotionBlur = EditNotifyField.createInstance(EDIT_FIELD_MOTION_BLUR, this, false)

    override var motionBlurFilterValue: Boolean
        get() = isMotionBlur.value
        set(motionBlur) {
            isMotionBlur.value = motionBlur
        }

    /**
     * Dynamic motion blur has its own toggle plus a map from Int keys to Float intensities that
     * starts empty.
     */
    private val isDynamicMotionBlurEnable = EditNotifyField.createInstance(EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE, this, false)

    private val dynamicMotionBlurIntensityMap = EditNotifyField.createInstance(EDIT_FIELD_DYNAMIC_MOTION_BLUR_INTENSITY_MAP, this, emptyMap())

    private val motionBlurIntensity = EditNotifyField.createInstance(EDIT_FIELD_MOTION_BLUR_INTENSITY, this, 0.0F)

    private val motionBlurSpread = EditNotifyField.createInstance(EDIT_FIELD_MOTION_BLUR_SPREAD, this, 0.0F)

    override var motionBlurIntensityValue: Float
        get() = motionBlurIntensity.value
        set(motionBlurIntensity) {
            this.motionBlurIntensity.value = motionBlurIntensity
        }

    override var motionBlurSpreadValue: Float
        get() = motionBlurSpread.value
        set(motionBlurSpread) {
            this.motionBlurSpread.value = motionBlurSpread
        }

    /**
     * override compares the map with objectEquals. identicalKey sorts its entries by key, so
     * insertion order does not change the key.
     */
    override var dynamicMotionBlurIntensityMapValue: Map<Int, Float>
        get() = dynamicMotionBlurIntensityMap.value
        set(map) {
            this.dynamicMotionBlurIntensityMap.value = map
        }

    override var dynamicMotionBlurEnableValue: Boolean
        get() = isDynamicMotionBlurEnable.value
        set(enable) {
            isDynamicMotionBlurEnable.value = enable
        }

    private val motionLapseJsonPath = EditNotifyField.createInstance(EDIT_FIELD_MOTION_LAPSE_JSON_PATH, this, "")

    override var motionLapseJsonPathValue: String
        get() = motionLapseJsonPath.value
        set(motionLapseJsonPath) {
            this.motionLapseJsonPath.value = motionLapseJsonPath
        }

    private val isSingleFrameDenoiseOn = EditNotifyField.createInstance(EDIT_FIELD_SINGLE_FRAME_DENOISE, this, false)

    override var singleFrameDenoiseValue: Boolean
        get() = isSingleFrameDenoiseOn.value
        set(singleFrameDenoise) {
            isSingleFrameDenoiseOn.value = singleFrameDenoise
        }

    // 水印状态
    private val watermarkEnabled = EditNotifyField.createInstance(EDIT_FILED_WATER_MARK_ENABLED, this, false)

    // 水印资源路径
    private val watermarkPath = EditNotifyField.createInstance(EDIT_FIELD_WATER_MARK_PATH, this, "")

    override var watermarkEnabledValue: Boolean
        get() = watermarkEnabled.value
        set(enabled) {
            watermarkEnabled.value = enabled
        }

    override var watermarkPathValue: String
        get() = watermarkPath.value
        set(watermarkPath) {
            this.watermarkPath.value = watermarkPath
        }

    /**
     * Block denoise V1 consists of a toggle, a threshold starting at 0 and a params string.
     */
    private val blockDenoiseEnabled = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE, this, false)

    private val blockDenoiseThreshold = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE_THRESHOLD, this, 0)

    private val blockDenoiseParamsInfo = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE_INFO, this, "")

    override var blockDenoiseValue: Boolean
        get() = blockDenoiseEnabled.value
        set(blockDenoise) {
            blockDenoiseEnabled.value = blockDenoise
        }

    /**
     * The threshold is written through this method and read through the blockDeniseThresholdValue
     * property below; both use the same field.
     */
    override fun setBlockDenoiseThresholdValue(blockDenoiseThreshold: Int) {
        this.blockDenoiseThreshold.value = blockDenoiseThreshold
    }

    override val blockDeniseThresholdValue: Int
        get() = blockDenoiseThreshold.value

    override var blockDenoiseParamsInfoValue: String
        get() = blockDenoiseParamsInfo.value
        set(blockDenoiseParamsInfo) {
            this.blockDenoiseParamsInfo.value = blockDenoiseParamsInfo
        }

    // 降噪V2
    private val blockDenoiseV2Enabled = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE_V2, this, false)

    // 降噪V2参数
    private val blockDenoiseParamsV2 = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE_PARAMS_V2, this, Pair("", ""))

    /**
     * Toggle for the V2 block denoise, separate from the V1 toggle.
     */
    override var blockDenoiseV2Value: Boolean
        get() {
            return blockDenoiseV2Enabled.value
        }
        set(enabled) {
            blockDenoiseV2Enabled.value = enabled
        }

    /**
     * V2 params are a pair of strings. init and beans carry them, but override and identicalKey do
     * not.
     */
    override var blockDenoiseV2ParamsValue: Pair<String, String>
        get() {
            return blockDenoiseParamsV2.value
        }
        set(blockDenoiseV2Params) {
            blockDenoiseParamsV2.value = blockDenoiseV2Params
        }

    /**
     * The color plus toggle defaults to false, and its intensity field below starts at 0.0F.
     */
    private val colorPlusEnabled = EditNotifyField.createInstance(EDIT_FIELD_COLOR_PLUS_ENABLED, this, false)

    override var colorPlusEnabledValue: Boolean
        get() = colorPlusEnabled.value
        set(enabled) {
            colorPlusEnabled.value = enabled
        }

    private val colorPlusIntensity = EditNotifyField.createInstance(EDIT_FIELD_COLOR_PLUS_INTENSITY, this, 0.0F)

    override var colorPlusIntensityValue: Float
        get() = colorPlusIntensity.value
        set(intensity) {
            colorPlusIntensity.value = intensity
        }

    /**
     * The LTM toggle defaults to false and is included in override and identicalKey.
     */
    private val ltmFilterEnabled = EditNotifyField.createInstance(EDIT_FIELD_LTM_FILTER, this, false)

    override var lTMFilterEnabledValue: Boolean
        get() = ltmFilterEnabled.value
        set(enabled) {
            ltmFilterEnabled.value = enabled
        }

    /**
     * Holds a filter object, not a Boolean, and starts as the
     * UnderWaterColorRestorationFilterOriginal object.
     */
    private val underWaterColorRestorationFilterEnabled = EditNotifyField.createInstance(EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER, this, UnderWaterColorRestorationFilterOriginal)

    private val underWaterColorRestorationFilterStrength = EditNotifyField.createInstance(EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_STRENGTH, this, 0.0F)

    private val underWaterColorRestorationFilterBalance = EditNotifyField.createInstance(EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_BALANCE, this, 0.0F)

    override var underWaterColorRestorationFilterValue: UnderWaterColorRestorationFilter
        get() = underWaterColorRestorationFilterEnabled.value
        set(value) {
            underWaterColorRestorationFilterEnabled.value = value
        }

    override var underWaterColorRestorationFilterStrengthValue: Float
        get() = underWaterColorRestorationFilterStrength.value
        set(strength) {
            underWaterColorRestorationFilterStrength.value = strength
        }

    override var underWaterColorRestorationFilterBalanceValue: Float
        get() = underWaterColorRestorationFilterBalance.value
        set(balance) {
            underWaterColorRestorationFilterBalance.value = balance
        }

    /**
     * Beauty params default to a new BytedBeautyParams(), are compared with != by override and are
     * appended to identicalKey in string form.
     */
    private val beautyParams = EditNotifyField.createInstance(EDIT_FIELD_BEAUTY_PARAMS, this, BytedBeautyParams())

    /**
     * Declared before styleFilter; the order does not matter here, because no initializer in this
     * class reads another field.
     */
    private val styleFilterIntensity = EditNotifyField.createInstance(EDIT_FIELD_STYLE_FILTER_INTENSITY, this, 0.0F)

    override var beautyParamsValue: BytedBeautyParams
        get() = beautyParams.value
        set(beautyParams) {
            this.beautyParams.value = beautyParams
        }

    /**
     * The style filter starts as StyleFilterOriginal.getInstance().
     */
    private val styleFilter = EditNotifyField.createInstance(EDIT_FIELD_STYLE_FILTER, this, StyleFilterOriginal.getInstance())

    override var styleFilterValue: StyleFilter
        get() = styleFilter.value
        set(styleFilter) {
            this.styleFilter.value = styleFilter
        }

    override var styleFilterIntensityValue: Float
        get() = styleFilterIntensity.value
        set(styleFilterIntensity) {
            this.styleFilterIntensity.value = styleFilterIntensity
        }

    /**
     * The LUT filter starts as LutFilterOriginal.getInstance(), and only its name reaches
     * identicalKey.
     */
    private val lutFilter = EditNotifyField.createInstance(EDIT_FIELD_LUT_FILTER, this, LutFilterOriginal.getInstance())

    override var lutFilterValue: LutFilter
        get() = lutFilter.value
        set(filter) {
            this.lutFilter.value = filter
        }

    /**
     * Grain data is nullable and starts as null.
     */
    private val grainFilterData = EditNotifyField.createInstance(EDIT_FIELD_GRAIN_FILTER_DATA, this, null)

    override var grainFilterDataValue: GrainFilterData?
        get() = grainFilterData.value
        set(grainFilterData) {
            this.grainFilterData.value = grainFilterData
        }

    /**
     * init and beans carry the sharpness intensity, but override does not compare it and
     * identicalKey does not append it.
     */
    private val sharpnessIntensity = EditNotifyField.createInstance(EDIT_FIELD_SHARPNESS_INTENSITY, this, 0.0F)

    override var sharpnessIntensityValue: Float
        get() = sharpnessIntensity.value
        set(sharpnessIntensity) {
            this.sharpnessIntensity.value = sharpnessIntensity
        }

    /**
     * override copies offsetData, while identicalKey appends only offsetVersion.
     */
    private val offsetData = EditNotifyField.createInstance(EDIT_FIELD_OFFSET_DATA, this, OffsetData())

    override var offsetDataValue: OffsetData
        get() = offsetData.value
        set(offsetData) {
            this.offsetData.value = offsetData
        }

    /**
     * The offset version starts at -1.
     */
    private val offsetVersion = EditNotifyField.createInstance(EDIT_FIELD_OFFSET_VERSION, this, -1)

    override var offsetVersionValue: Int
        get() = offsetVersion.value
        set(offsetVersion) {
            this.offsetVersion.value = offsetVersion
        }

    /**
     * Nullable so that an unset horizontal mirror can be told apart from false; the getter fills
     * it in lazily.
     */
    private val horizontalMirrorFilter = EditNotifyField.createInstance(EDIT_FIELD_HORIZONTAL_MIRROR_FILTER, this, null)

    /**
     * The vertical mirror is also nullable, but its getter falls back to false without storing
     * anything.
     */
    private val verticalMirrorFilter = EditNotifyField.createInstance(EDIT_FIELD_VERTICAL_MIRROR_FILTER, this, null)

    // When unset, derives the value from the capture flip type and stores it
    override var horizontalMirrorFilterValue: Boolean
        get() {
            val value = horizontalMirrorFilter.value
            return if (value != null) {
                value
            } else {
                // If getCaptureFlipType() returns 2, the default is true; if it returns 0, the
                // default is false. The flip type may be read twice in one call.
                val defaultValue = work.getCaptureFlipType() == 1
                        || work.getCaptureFlipType() == 2
                // Storing the derived value means later reads return it without calling work, and
                // from then on it appears in beans and in identicalKey.
                horizontalMirrorFilter.value = defaultValue
                defaultValue
            }
        }
        set(enabled) {
            horizontalMirrorFilter.value = enabled
        }

    override var verticalMirrorFilterValue: Boolean
        get() {
            val value = verticalMirrorFilter.value
            // Null reads as false but stays null in the field until a setter or init writes a
            // value.
            return value ?: false
        }
        set(enabled) {
            verticalMirrorFilter.value = enabled
        }

    /**
     * Color adjust params start as AdjustColorParams.getNoneParams().
     */
    private val adjustColorParams = EditNotifyField.createInstance(EDIT_FIELD_ADJUST_COLOR_PARAMS, this, AdjustColorParams.getNoneParams())

    override var adjustColorParamsValue: AdjustColorParams
        get() = this.adjustColorParams.value
        set(adjustColorParams) {
            this.adjustColorParams.value = adjustColorParams
        }

    /**
     * The source volume starts at 1.0F.
     */
    private val sourceVolume = EditNotifyField.createInstance(EDIT_FIELD_SOURCE_VOLUM, this, 1.0F)

    override var sourceVolumeValue: Float
        get() {
            return sourceVolume.value
        }
        set(sourceVolume) {
            this.sourceVolume.value = sourceVolume
        }

    /**
     * init loads logoInfo and beans carry it, but override does not compare it, and identicalKey
     * appends only logoEnabled.
     */
    private val logoInfo = EditNotifyField.createInstance(EDIT_FIELD_LOGO_INFO, this, null)

    private val logoEnabled = EditNotifyField.createInstance(EDIT_FIELD_LOGO_ENABLED, this, false)

    override var logoInfoValue: LogoInfo?
        get() = logoInfo.value
        set(logoInfo) {
            this.logoInfo.value = logoInfo
        }

    override var logoEnabledValue: Boolean
        get() = this.logoEnabled.value
        set(enabled) {
            this.logoEnabled.value = enabled
        }

    private val imageFusion = EditNotifyField.createInstance(EDIT_FIELD_IMAGE_FUSION, this, false)

    override var imageFusionValue: Boolean
        get() = imageFusion.value
        set(imageFusion) {
            this.imageFusion.value = imageFusion
        }

    private val isColorAdjust = EditNotifyField.createInstance(EDIT_FIELD_COLOR_ADJUST, this, false)

    override var colorAdjustEnabledValue: Boolean
        get() = isColorAdjust.value
        set(colorAdjustEnabled) {
            isColorAdjust.value = colorAdjustEnabled
        }

    private val coldShoeMode = EditNotifyField.createInstance(EDIT_FIELD_COLD_SHOE_MODE, this, 0)

    override var coldShoeModeValue: Int
        get() = coldShoeMode.value
        set(coldShoeMode) {
            this.coldShoeMode.value = coldShoeMode
        }

    /**
     * The stitch type starts at 0. The preview stitch type below is loaded by init but is not
     * compared by override.
     */
    private val stitchType = EditNotifyField.createInstance(EDIT_FIELD_STITCH_TYPE, this, 0)

    override var stitchTypeValue: Int
        get() = stitchType.value
        set(stitchType) {
            this.stitchType.value = stitchType
        }

    /**
     * 拼接方式
     */
    private val stitchTypeForPreview = EditNotifyField.createInstance(EDIT_FIELD_STITCH_TYPE_FOR_PREVIEW, this, 0)

    /**
     * 调速系数
     */
    private val speedFactor = EditNotifyField.createInstance(EDIT_FIELD_SPEED_FACTOR, this, 1.0)

    /**
     * 是否开启背景虚化
     */
    private val isBackgroundBlur = EditNotifyField.createInstance(EDIT_FIELD_BACKGROUND_BLUR, this, false)

    /**
     * Blend angle optimize, cooling shell and floaty stick toggles all default to false.
     */
    private val isBlendAngleOptimizeEnable = EditNotifyField.createInstance(EDIT_FIELD_BLEND_ANGLE_OPTIMIZE_ENABLED, this, false)

    private val isCoolingShellEnabled = EditNotifyField.createInstance(EDIT_FIELD_COOLING_SHELL_ENABLED, this, false)

    private val isFloatyStickEnable = EditNotifyField.createInstance(EDIT_FIELD_FLOATY_STICK_ENABLED, this, false)


    /**
     * 前后摄
     */
    private val cameraFacing = EditNotifyField.createInstance(EDIT_FIELD_CAMERA_FACING, this, -1)

    /**
     * Chroma denoise info defaults to a new ChromaDenoiseInfo().
     */
    private val chromaDenoiseInfo = EditNotifyField.createInstance(EDIT_FIELD_CHROME_NOISE_INFO, this, ChromaDenoiseInfo())

    /**
     * 音频模式
     */
    private val audioMode = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_MODE, this, 0)

    /**
     * identicalKey appends only duckVolumeEnable from this object, so the other duck settings do
     * not change the key.
     */
    private val duckVolumeInfo = EditNotifyField.createInstance(EDIT_FIELD_DUCK_VOLUME_INFO, this, DuckVolumeInfo())

    /**
     * 判断是否使用序列化降噪
     */
    private val isSequenceDenoise = EditNotifyField.createInstance(EDIT_FIELD_SEQUENCE_DENOISE, this, false)

    /**
     * 球体网格的分段数
     */
    private val sphereSlices = EditNotifyField.createInstance(EDIT_FIELD_SPHERE_SLICES, this, 100)

    /**
     * Sphere grid defaults are 100 slices in the field above and 50 stacks here.
     */
    private val sphereStacks = EditNotifyField.createInstance(EDIT_FIELD_SPHERE_STACKS, this, 50)

    /**
     * 滚转矫正
     */
    private val rollCorrect = EditNotifyField.createInstance(EDIT_FIELD_ROLL_CORRECT, this, 0.0)

    /**
     * The rotate standard starts at 0 and is copied by override.
     */
    private val rotateDegreeStandard = EditNotifyField.createInstance(EDIT_FIELD_ROTATE_DEGREE_STANDARD, this, 0)

    // 录制
    private val recordList = EditNotifyField.createInstance(EDIT_FIELD_RECORD_LIST, this, mutableListOf())

    /**
     * Stabilizer update params start as a new StabilizerUpdateParams().
     */
    private val stabilizerUpdateParams = EditNotifyField.createInstance(EDIT_FIELD_STABILIZER_UPDATE_PARAMS, this, StabilizerUpdateParams())

    /**
     * Starts as true, unlike most toggles here. init and beans carry it, but override and
     * identicalKey do not.
     */
    private val needRenderStabilizer = EditNotifyField.createInstance(EDIT_FIELD_NEED_RENDER_STABILIZER, this, true)

    /**
     * 消黑边：是否去除底边无内容区域
     */
    private val isNeedEliminationBottomBlack = EditNotifyField.createInstance(EDIT_FIELD_ELIMINATION_BOTTOM_BLACK, this, false)

    /**
     * 融合角度
     */
    private val blendAngle = EditNotifyField.createInstance(EDIT_FIELD_BLEND_ANGLE, this, -1f)

    /**
     * 最大角度校正
     */
    private val maxAngleCorrect = EditNotifyField.createInstance(EDIT_FIELD_MAX_ANGLE_CORRECT, this, 45f)

    /**
     * 是否根据Panini更新防抖
     */
    private val isNeedUpdateStabilizerByPanini = EditNotifyField.createInstance(EDIT_FIELD_UPDATE_STABILIZER_BY_PANINI, this, false)


    /**
     * 倍速
     */
    private val speedSectionList = EditNotifyField.createInstance(EDIT_FIELD_SPEED_SECTION_LIST, this, mutableListOf())

    /**
     * View decorations start as an empty list; identicalKey appends each one's identicalKey.
     */
    private val viewDecorationList = EditNotifyField.createInstance(EDIT_FIELD_VIEW_DECORATION_LIST, this, mutableListOf())

    /**
     * Both converters are plain nullable properties. init sets them from the bean, or their
     * ...Value setters do; each bean hands them back, and they are never compared or hashed.
     */
    private var photoRecordConverter: IImageRecordConverter? = null;
    private var recordConverter: PlayStateUtils.IRecordConverter? = null;

    /*
    水印区域计算器
     */
    private var watermarkRectCalculator: IWatermarkRectCalculator? = null;
    /**
     * The watermark type starts at 0.
     */
    private val watermarkType = EditNotifyField.createInstance(EDIT_FIELD_WATER_MARK_TYPE, this, 0)

    /**
     * The fit mode starts at 1.
     */
    private val fitMode = EditNotifyField.createInstance(EDIT_FIELD_FIT_MODE, this, 1)

    private val isSelfie = EditNotifyField.createInstance(EDIT_FIELD_SELFIE, this, false)

    /**
     * The photo record starts as null, and the saved-state filter depends on it.
     */
    private val photoRecord = EditNotifyField.createInstance(EDIT_FIELD_PHOTO_RECORD, this, null)

    /**
     * Plain nullable provider, carried by init and beans in the same way as the converters.
     */
    private var modelKeyPointProvider: IModelKeyPointProvider? = null
    /**
     * Uses EDIT_FIELD_POWERPANOYAW as its field type and defaults to 0.0f.
     */
    private val powerPanoYaw = EditNotifyField.createInstance(EDIT_FIELD_POWERPANOYAW, this, 0.0f)

    private val aiFlowBottomOptPrecision = EditNotifyField.createInstance(EDIT_FIELD_AI_FLOW_BOTTOM_OPT_PRECISION, this, 0)

    private val expandFlowWorkRegion = EditNotifyField.createInstance(EDIT_FIELD_EXPAND_FLOW_WORK_REGION, this, false)

    private val isBeltImgIntensityAdjustOn = EditNotifyField.createInstance(EDIT_FIELD_IS_BELTIMG_INTENSITY_ADJUST_ON, this, false)


    /**
     * clipEdit的默认视角（yaw, pitch）
     */
    private val defaultYawPitch = EditNotifyField.createInstance(EDIT_FIELD_DEFAULT_YAW_PITCH, this, floatArrayOf(0.0f, 0.0f))

    override var stitchTypeForPreviewValue: Int
        get() = stitchTypeForPreview.value
        set(stitchType) {
            stitchTypeForPreview.value = stitchType
        }

    /**
     * Like trim, duration and speed sections, a speed factor change clears the cached clip
     * duration first.
     */
    override var speedFactorValue: Double
        get() = speedFactor.value
        set(speedFactor) {
            cacheClipDuration = null
            this.speedFactor.value = speedFactor
        }

    override var backgroundBlurValue: Boolean
        get() = isBackgroundBlur.value
        set(backgroundBlur) {
            this.isBackgroundBlur.value = backgroundBlur
        }

    override var blendAngleOptimizeEnableValue: Boolean
        get() = isBlendAngleOptimizeEnable.value
        set(blendAngleOptimizeEnable) {
            this.isBlendAngleOptimizeEnable.value = blendAngleOptimizeEnable
        }

    override var coolingShellEnabledValue: Boolean
        get() = isCoolingShellEnabled.value
        set(coolingShellEnabled) {
            isCoolingShellEnabled.value = coolingShellEnabled
        }

    override var floatyStickEnableValue: Boolean
        get() = isFloatyStickEnable.value
        set(floatyStickEnabled) {
            isFloatyStickEnable.value = floatyStickEnabled
        }

    /**
     * optimizeUrls is declared near the end of the class. That works because this accessor only
     * runs after construction has finished.
     */
    override var optimizedUrlsValue: List<String>
        get() = optimizeUrls.value
        set(urls) {
            this.optimizeUrls.value = urls
        }

    override var cameraFacingValue: Int
        get() = cameraFacing.value
        set(cameraFacing) {
            this.cameraFacing.value = cameraFacing
        }

    override var chromaDenoiseInfoValue: ChromaDenoiseInfo
        get() = chromaDenoiseInfo.value
        set(chromaDenoiseInfo) {
            this.chromaDenoiseInfo.value = chromaDenoiseInfo
        }

    override var audioModeValue: Int
        get() = audioMode.value
        set(audioMode) {
            this.audioMode.value = audioMode
        }

    override var duckVolumeInfoValue: DuckVolumeInfo
        get() = duckVolumeInfo.value
        set(duckVolumeInfo) {
            this.duckVolumeInfo.value = duckVolumeInfo
        }

    override var sequenceDenoiseEnabledValue: Boolean
        get() = isSequenceDenoise.value
        set(enabled) {
            isSequenceDenoise.value = enabled
        }

    override var sphereSlicesValue: Int
        get() = sphereSlices.value
        set(sphereSlices) {
            this.sphereSlices.value = sphereSlices
        }

    override var sphereStacksValue: Int
        get() = sphereStacks.value
        set(sphereStacks) {
            this.sphereStacks.value = sphereStacks
        }

    override var rollCorrectValue: Double
        get() = rollCorrect.value
        set(rollCorrect) {
            this.rollCorrect.value = rollCorrect
        }

    override var rotateDegreeStandardValue: Int
        get() = rotateDegreeStandard.value
        set(rotateDegree) {
            this.rotateDegreeStandard.value = rotateDegree
        }

    override var recordListValue: List<Record>
        get() = recordList.value
        set(recordList) {
            this.recordList.value = recordList
        }

    /**
     * The callbacks set here are the ones getEditBean converts into saved states.
     */
    override var recordCallbackListValue: List<RecordCallback>
        get() = recordCallbackList.value
        set(recordCallbackList) {
            this.recordCallbackList.value = recordCallbackList
        }

    override var bottomRecordCallbackListValue: List<RecordCallback>
        get() = bottomRecordCallback.value
        set(bottomRecordCallbackList) {
            this.bottomRecordCallback.value = bottomRecordCallbackList
        }

    override var stabilizerUpdateParamsValue: StabilizerUpdateParams
        get() = stabilizerUpdateParams.value
        set(stabilizerUpdateParams) {
            this.stabilizerUpdateParams.value = stabilizerUpdateParams
        }

    override var needRenderStabilizeValue: Boolean
        get() = needRenderStabilizer.value
        set(needRenderStabilizer) {
            this.needRenderStabilizer.value = needRenderStabilizer
        }

    override var needEliminationBottomBlackValue: Boolean
        get() = isNeedEliminationBottomBlack.value
        set(needEliminationBottomBlack) {
            this.isNeedEliminationBottomBlack.value = needEliminationBottomBlack
        }

    override var blendAngleValue: Float
        get() = blendAngle.value
        set(blendAngle) {
            this.blendAngle.value = blendAngle
        }

    /**
     * A new speed section list clears the cached clip duration, because the sections feed
     * mediaDuration's next fetch.
     */
    override var speedSectionListValue: List<SpeedSection>
        get() = speedSectionList.value
        set(speedSectionList) {
            this.cacheClipDuration = null
            this.speedSectionList.value = speedSectionList
        }

    override var viewDecorationListValue: List<IKMPViewDecoration>
        get() = viewDecorationList.value
        set(viewDecorationList) {
            this.viewDecorationList.value = viewDecorationList
        }

    override var fitModeValue: Int
        get() = fitMode.value
        set(fitMode) {
            this.fitMode.value = fitMode
        }

    override var selfieValue: Boolean
        get() = isSelfie.value
        set(isSelfie) {
            this.isSelfie.value = isSelfie
        }

    override var maxAngleCorrectValue: Float
        get() = maxAngleCorrect.value
        set(maxAngleCorrect) {
            this.maxAngleCorrect.value = maxAngleCorrect
        }

    override var needUpdateStabilizerByPaniniValue: Boolean
        get() = isNeedUpdateStabilizerByPanini.value
        set(value) {
            this.isNeedUpdateStabilizerByPanini.value = value
        }

    override var photoRecordValue: PhotoRecord?
        get() = photoRecord.value
        set(photoRecord) {
            this.photoRecord.value = photoRecord
        }

    override var powerPanoYawValue: Float
        get() = powerPanoYaw.value
        set(powerPanoYaw) {
            this.powerPanoYaw.value = powerPanoYaw
        }

    override var aIFlowBottomOptPrecisionValue: Int
        get() = aiFlowBottomOptPrecision.value
        set(aiflowBottomOptPrecision) {
            this.aiFlowBottomOptPrecision.value = aiflowBottomOptPrecision
        }

    override var expandFlowWorkRegionValue: Boolean
        get() = expandFlowWorkRegion.value
        set(expandFlowWorkRegion) {
            this.expandFlowWorkRegion.value = expandFlowWorkRegion
        }

    override var beltImgIntensityAdjustOnValue: Boolean
        get() = isBeltImgIntensityAdjustOn.value
        set(beltImgIntensityAdjust) {
            this.isBeltImgIntensityAdjustOn.value = beltImgIntensityAdjust
        }

    override var defaultYawPitchValue: FloatArray
        get() = defaultYawPitch.value
        set(defaultYawPitch) {
            this.defaultYawPitch.value = defaultYawPitch
        }


    override var stabilizerExposureTimeOffsetMsValue: Float?
        get() = stabilizerExposureTimeOffset.value
        set(stabilizerExposureTimeOffsetMs) {
            this.stabilizerExposureTimeOffset.value = stabilizerExposureTimeOffsetMs
        }

    override var frameCountValue: Int
        get() = frameCount.value
        set(frameCount) {
            this.frameCount.value = frameCount
        }

    /**
     * The converter, converter, provider and calculator properties from here on simply swap a
     * plain reference.
     */
    override var recordConverterValue: PlayStateUtils.IRecordConverter?
        get() = recordConverter
        set(recordConverter) {
            this.recordConverter = recordConverter
        }

    override var photoRecordConverterValue: IImageRecordConverter?
        get() = photoRecordConverter
        set(photoRecordConverter) {
            this.photoRecordConverter = photoRecordConverter
        }

    override var modelKeyPointProviderValue: IModelKeyPointProvider?
        get() = modelKeyPointProvider
        set(modelKeyPointProvider) {
            this.modelKeyPointProvider = modelKeyPointProvider
        }

    override var watermarkRectCalculatorValue: IWatermarkRectCalculator?
        get() {
            return this.watermarkRectCalculator;
        }
        set(watermarkRectCalculator) {
            this.watermarkRectCalculator = watermarkRectCalculator;
        }

    override var watermarkTypeValue: Int
        get() = watermarkType.value
        set(watermarkType) {
            this.watermarkType.value = watermarkType
        }

    private val audioTrackMixEnable = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_MIX_ENABLED, this, false)

    /**
     * Mix enable is read through this val and written only through setAudioTrackMixEnableValue.
     */
    override val audioTrackMixEnabledValue: Boolean
        get() = this.audioTrackMixEnable.value;

    override fun setAudioTrackMixEnableValue(enable: Boolean) {
        this.audioTrackMixEnable.value = enable;
    }

    /**
     * firstAudioTrackWeight and firstAudioTrackDelayMs are declared just below. This works because
     * the accessors run only after construction.
     */
    override var firstAudioTrackWeightValue: Double
        get() = firstAudioTrackWeight.value
        set(weight) {
            this.firstAudioTrackWeight.value = weight
        }

    override var firstAudioTrackDelayMsValue: Int
        get() = firstAudioTrackDelayMs.value
        set(delayValue) {
            this.firstAudioTrackDelayMs.value = delayValue
        }

    private val firstAudioTrackWeight = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_TRACK_WEIGHT, this, 1.0)

    /**
     * The delay defaults to Int.MAX_VALUE.
     */
    private val firstAudioTrackDelayMs = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_TRACK_DELAY, this, 2147483647)

    /**
     * identicalKey appends the gap-frame count, which starts at 0, but override compares only this
     * on flag.
     */
    private val isNumberPlateBlurringOn = EditNotifyField.createInstance(EDIT_FIELD_NUMBER_PLATE_BLUR, this, false)

    private val numberPlateBlurringGapFrames = EditNotifyField.createInstance(EDIT_FIELD_NUMBER_PLATE_BLUR_FRAME, this, 0)

    private val isAudioAmbisonicsOn = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_AMBISONICS, this, false)

    /**
     * The ambisonics channel count starts at 4.
     */
    private val audioAmbisonicsChannelCount = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_AMBISONICS_CHANNEL_COUNT, this, 4)

    private val isEnableVoiceEnhanceModel = EditNotifyField.createInstance(EDIT_FIELD_VOICE_ENHANCE, this, false)

    override var numberPlateBlurringOnValue: Boolean
        get() = isNumberPlateBlurringOn.value
        set(value) {
            this.isNumberPlateBlurringOn.value = value
        }

    override var numberPlateBlurringGapFramesValue: Int
        get() = numberPlateBlurringGapFrames.value
        set(value) {
            this.numberPlateBlurringGapFrames.value = value
        }

    override var audioAmbisonicsOnValue: Boolean
        get() = isAudioAmbisonicsOn.value
        set(value) {
            this.isAudioAmbisonicsOn.value = value
        }

    override var audioAmbisonicsChannelCountValue: Int
        get() = audioAmbisonicsChannelCount.value
        set(value) {
            this.audioAmbisonicsChannelCount.value = value
        }

    override var enableVoiceEnhanceModelValue: Boolean
        get() = isEnableVoiceEnhanceModel.value
        set(value) {
            this.isEnableVoiceEnhanceModel.value = value
        }

    private val isEnableAiDenoiseWindModel = EditNotifyField.createInstance(EDIT_FIELD_AI_DENOISE_WIND, this, false)

    /**
     * The output display type starts as RenderModelType.AUTO.value.
     */
    private val outputDisplayType = EditNotifyField.createInstance(EDIT_FIELD_OUT_PUT_DISPLAY_TYPE, this, RenderModelType.AUTO.value)

    private val powerPanoVisibleRect = EditNotifyField.createInstance(EDIT_FIELD_POWER_PANO_RECT, this, PlaneVisibleRect())

    private val isPowerPanoMode = EditNotifyField.createInstance(EDIT_FIELD_POWER_PANO_MODE, this, false)

    private val fovInterpConfig = EditNotifyField.createInstance(EDIT_FIELD_FOV_INTER_CONFIG, this, null)

    private val isEnablePlaneHorizonCorrect = EditNotifyField.createInstance(EDIT_FIELD_ENABLE_PLANE_HORIZON_CORRECT, this, false)

    /**
     * The sphere horizon flag is loaded by init and appended to identicalKey, but override copies
     * only the plane flag.
     */
    private val isEnableSphereHorizonCorrect = EditNotifyField.createInstance(EDIT_FIELD_ENABLE_PLANE_SPHERE_CORRECT, this, false)

    private val underwater3FilterData = EditNotifyField.createInstance(EDIT_FIELD_UNDERWATER_3_FILTER_DATA, this, Underwater3FilterData())

    private val markPointList = EditNotifyField.createInstance(EDIT_FIELD_MARK_POINT_LIST, this, listOf())

    private val insBeautyFaceParams = EditNotifyField.createInstance(EDIT_FIELD_INS_BEAUTY_FACE_PARAMS, this, InsBeautyFaceParams())

    private val floralBorderFilter = EditNotifyField.createInstance(EDIT_FIELD_FLORAL_BORDER_FILTER, this, FloralBorderFilterData())

    /**
     * Rect info starts as RectInfo(); override compares it with objectEquals.
     */
    private val rectInfo = EditNotifyField.createInstance(EDIT_FIELD_RECT_INFO, this, RectInfo())

    /**
     * The AE filter flag is loaded by init and carried in beans, but override and identicalKey
     * leave it out.
     */
    private val aeFilterOn = EditNotifyField.createInstance(EDIT_FIELD_AE_FILTER, this, false)

    /**
     * The crop translate starts as PointF(). The crop fields that follow start at width 1F, scale
     * 1F, rotate 0F, ratio null and standard 0.
     */
    private val cropTranslate = EditNotifyField.createInstance(EDIT_FIELD_CROP_TRANSLATE, this, PointF())

    private val cropRectWidth = EditNotifyField.createInstance(EDIT_FIELD_CROP_RECT_WIDTH, this, 1F)

    private val cropRectScale = EditNotifyField.createInstance(EDIT_FIELD_CROP_RECT_SCALE, this, 1F)

    private val cropRectRotate = EditNotifyField.createInstance(EDIT_FIELD_CROP_RECT_ROTATE, this, 0F)

    private val cropRatio = EditNotifyField.createInstance(EDIT_FIELD_CROP_RATIO, this, null)

    private val cropRotateStandard = EditNotifyField.createInstance(EDIT_FIELD_CROP_ROTATE_STANDARD, this, 0)

    override var aeFilterOnValue: Boolean
        get() = aeFilterOn.value
        set(isOn) {
            aeFilterOn.value = isOn
        }

    override var cropTranslateValue: PointF
        get() = cropTranslate.value
        set(value) {
     cropTranslate.value = value 
        }

    override var cropRectWidthValue: Float
        get() = cropRectWidth.value
        set(value) {
     cropRectWidth.value = value 
        }

    override var cropScaleValue: Float
        get() = cropRectScale.value
        set(value) {
     cropRectScale.value = value 
        }

    override var cropRotateValue: Float
        get() = cropRectRotate.value
        set(value) {
     cropRectRotate.value = value 
        }

    override var cropRatioValue: Ratio?
        get() = cropRatio.value
        set(value) {
     cropRatio.value = value 
        }

    override var cropRotateStandardValue: Int
        get() = cropRotateStandard.value
        set(value) {
            cropRotateStandard.value = value
        }

    override var playStateInterpolatorList: List<KMPPlayStateInterpolator>
        get() = playStateInterpolatorListField.value
        set(value) {
            playStateInterpolatorListField.value = value
        }

    override var enableAiDenoiseWindModelValue: Boolean
        get() = isEnableAiDenoiseWindModel.value
        set(value) {
            isEnableAiDenoiseWindModel.value = value
        }

    override var outputDisplayTypeValue: Int
        get() = outputDisplayType.value
        set(value) {
            outputDisplayType.value = value
        }

    override var powerPanoModeValue: Boolean
        get() = isPowerPanoMode.value
        set(value) {
            isPowerPanoMode.value = value
        }

    override var powerPanoVisibleRectValue: PlaneVisibleRect
        get() = powerPanoVisibleRect.value
        set(value) {
            powerPanoVisibleRect.value = value
        }

    override var fovInterpConfigValue: FovInterpConfig?
        get() = fovInterpConfig.value
        set(fovConfig) {
            fovInterpConfig.value = fovConfig
        }

    override var enablePlaneHorizonCorrectValue: Boolean
        get() = isEnablePlaneHorizonCorrect.value
        set(value) {
            isEnablePlaneHorizonCorrect.value = value
        }

    override var enableSphereHorizonCorrectValue: Boolean
        get() = isEnableSphereHorizonCorrect.value
        set(value) {
            isEnableSphereHorizonCorrect.value = value
        }

    override var underwater3FilterDataValue: Underwater3FilterData
        get() = underwater3FilterData.value
        set(value) {
            underwater3FilterData.value = value
        }

    override var floralBorderFilterValue: FloralBorderFilterData
        get() = floralBorderFilter.value
        set(value) {
            floralBorderFilter.value = value
        }

    override var markPointListValue: List<Double>
        get() {
            return markPointList.value
        }
        set(value) {
            markPointList.value = value
        }

    override var insBeautyFaceParamsValue: InsBeautyFaceParams
        get() {
            return insBeautyFaceParams.value
        }
        set(value) {
            insBeautyFaceParams.value = value
        }

    override var rectInfoValue: RectInfo
        get() {
            return rectInfo.value
        }
        set(value) {
            rectInfo.value = value
        }

    /**
     * Returns the cached duration when there is one; otherwise it asks INSKMPEditSDKMgr's
     * dependency for this clip and caches the answer.
     */
    override fun mediaDuration(needAccurateDuration: Boolean): Double {
        // A cached value is returned whatever needAccurateDuration says, because the flag only
        // reaches the dependency on a cache miss. For example, a call with false caches d, and a
        // later call with true still returns d until a setter or cleanCacheClipDuration clears the
        // cache.
        val clipMediaDuration = cacheClipDuration ?: INSKMPEditSDKMgr.getDependency().getMediaDuration(this,needAccurateDuration).also {
            cacheClipDuration = it
        }
        return clipMediaDuration
    }

    /**
     * Forces the next mediaDuration call to ask the dependency again.
     */
    override fun cleanCacheClipDuration() {
        cacheClipDuration = null
    }

    /**
     * Copies only from another BasicClipEditMetaData; any other IClipEditMetaData returns without
     * change.
     */
    override fun override(workEditController: IClipEditMetaData) {
        if(workEditController !is BasicClipEditMetaData){
            return
        }
        // Callbacks are compared and assigned before the bean step and outside its
        // collectChangeNotify call. The other instance's current list is assigned as returned, not
        // rebuilt from saved states.
        if (!objectEquals(recordCallbackList.value, workEditController.recordCallbackList.value)) {
            recordCallbackList.value = workEditController.recordCallbackList.value
        }

        // The bean is built from the other instance, so that instance's work must be set. The bean
        // carries the other instance's nodeId, but override(bean) never changes this object's id.
        val basicClipEditBean = workEditController.getEditBean()
        override(basicClipEditBean)
    }

    /**
     * Builds a fresh bean on every read; keep it in a local when several of its values are needed,
     * as identicalKey does.
     */
    override val basicClipEditBean: BasicClipEditBean
        get() {
            return getEditBean()
        }

    /**
     * The copy shares this object's recordCallbackCreator and work, and receives a bean with a new
     * UUID as its id. Its callbacks are therefore rebuilt from saved states, and its id differs
     * from the source's.
     */
    override fun copy(): BasicClipEditMetaData {
        return BasicClipEditMetaData(recordCallbackCreator = recordCallbackCreator).also {
            // init also calls recordCallbackCreator.init with the copy, and that creator object is
            // shared with the source.
            it.init(basicClipEditBean = getEditBean(generateUUID()), work = work)
        }
    }

    /**
     * Appends a fixed sequence of values to one string and returns its MD5 from MD5Util. Two
     * instances get the same key only if every appended piece renders to the same text. Inserting,
     * removing or reordering an append changes the key of every clip, and a setting that is never
     * appended, such as offsetData, logoInfo or sharpnessIntensity, has no effect on the key.
     */
    override val identicalKey: String
        get() = buildString {
            // Shadows the property so the bean is built once instead of on every append.
            val basicClipEditBean = basicClipEditBean
            // The work's name and isValid() are part of the key, so the same settings on another
            // work give a different key.
            append(work.name)
            append(basicClipEditBean.rotateDegree)
            append(work.isValid())
            append(basicClipEditBean.rotateDegreeContent)
            append(basicClipEditBean.rotateDegreeThumbnail)
            append(basicClipEditBean.stabType)
            append(basicClipEditBean.constraint)
            // The ratio goes in through toArray().contentToString(), so the key holds the ratio's
            // element values rather than an object string.
            append(basicClipEditBean.constraintRatio?.toArray().contentToString())
            append(basicClipEditBean.fps)
            append(basicClipEditBean.trim.start)
            append(basicClipEditBean.trim.end)
            append(basicClipEditBean.duration)
            append(basicClipEditBean.isCartoonFilterOn)
            append(basicClipEditBean.isTiltShiftFilterOn)
            append(basicClipEditBean.isMotionBlurFilterOn)
            append(basicClipEditBean.motionBlurIntensity)
            append(basicClipEditBean.motionBlurSpread)
            append(basicClipEditBean.dynamicMotionBlurEnable)
            // Sorting by key keeps the text independent of map order. For example, {2 to 0.5f, 1
            // to 0.3f} renders as 1:0.3,2:0.5.
            append(basicClipEditBean.dynamicMotionBlurIntensityMap.entries.sortedBy { it.key }
                .joinToString(",") { "${it.key}:${it.value}" })
            append(basicClipEditBean.motionLapseJsonPath)
            append(basicClipEditBean.isSingleFrameDenoiseOn)
            append(basicClipEditBean.watermarkEnabled)
            append(basicClipEditBean.watermarkPath)
            append(basicClipEditBean.blockDenoiseEnabled)
            append(basicClipEditBean.blockDenoiseThreshold)
            append(basicClipEditBean.blockDenoiseParamsInfo)
            append(basicClipEditBean.colorPlusEnabled)
            append(basicClipEditBean.colorPlusIntensity)
            append(basicClipEditBean.ltmFilterEnabled)
            // Only whether the filter is the Original object goes into the key.
            append(basicClipEditBean.underWaterColorRestorationFilter is UnderWaterColorRestorationFilterOriginal)
            append(basicClipEditBean.underWaterColorRestorationFilterStrength)
            append(basicClipEditBean.underWaterColorRestorationFilterBalance)
            append(basicClipEditBean.beautyParams)
            // Style and LUT filters add only their names, matching how override compares them.
            append(basicClipEditBean.styleFilter.filterName)
            append(basicClipEditBean.styleFilterIntensity)
            append(basicClipEditBean.grainFilterData)
            append(basicClipEditBean.lutFilter.filterName)
            append(basicClipEditBean.horizontalMirrorFilterOn)
            append(basicClipEditBean.verticalMirrorFilterOn)
            append(basicClipEditBean.adjustColorParams)
            append(basicClipEditBean.sourceVolume)
            append(basicClipEditBean.logoEnabled)
            append(basicClipEditBean.imageFusion)
            append(basicClipEditBean.isColorAdjustEnabled)
            append(basicClipEditBean.coldShoeMode)
            append(basicClipEditBean.stitchType)
            append(basicClipEditBean.speedFactor)
            append(basicClipEditBean.isBackgroundBlur)
            append(basicClipEditBean.isBlendAngleOptimizeEnable)
            append(basicClipEditBean.isCoolingShellEnabled)
            append(basicClipEditBean.isFloatyStickEnable)
            // joinToString uses its default ", " separator, and an empty list adds an empty
            // string.
            append(basicClipEditBean.optimizeUrls.joinToString())
            append(basicClipEditBean.cameraFacing)
            append(basicClipEditBean.chromaDenoiseInfo)
            append(basicClipEditBean.audioMode)
            // Only the duck enable flag enters the key.
            append(basicClipEditBean.duckVolumeInfo.duckVolumeEnable)
            append(basicClipEditBean.isSequenceDenoise)
            append(basicClipEditBean.sphereSlices)
            append(basicClipEditBean.sphereStacks)
            append(basicClipEditBean.rollCorrect)
            append(basicClipEditBean.offsetVersion)
            append(basicClipEditBean.stabilizerUpdateParams)
            append(basicClipEditBean.isNeedEliminationBottomBlack)
            append(basicClipEditBean.blendAngle)
            append(basicClipEditBean.fitMode)
            append(basicClipEditBean.isSelfie)
            append(basicClipEditBean.maxAngleCorrect)
            append(basicClipEditBean.isNeedUpdateStabilizerByPanini)
            // Only the photo record's point is used; a null record or point appends "null".
            append(basicClipEditBean.photoRecord?.point?.toString())
            append(basicClipEditBean.powerPanoYaw)
            append(basicClipEditBean.aiFlowBottomOptPrecision)
            append(basicClipEditBean.expandFlowWorkRegion)
            append(basicClipEditBean.isBeltImgIntensityAdjustOn)
            // Yaw and pitch are joined as text, so the array's contents, not its reference, shape
            // the key.
            append(basicClipEditBean.defaultYawPitch.joinToString())
            append(basicClipEditBean.watermarkType)

            append(basicClipEditBean.audioTrackMixEnable)
            append(basicClipEditBean.firstAudioTrackWeight)
            append(basicClipEditBean.firstAudioTrackDelayMs)

            append(basicClipEditBean.isNumberPlateBlurringOn)
            append(basicClipEditBean.numberPlateBlurringGapFrames)
            append(basicClipEditBean.isAudioAmbisonicsOn)
            append(basicClipEditBean.audioAmbisonicsChannelCount)
            append(basicClipEditBean.isEnableVoiceEnhanceModel)
            append(basicClipEditBean.isEnableAiDenoiseWindModel)
            append(basicClipEditBean.isEnablePlaneHorizonCorrect)
            append(basicClipEditBean.isEnableSphereHorizonCorrect)
            append(basicClipEditBean.imageIndex)
            append(basicClipEditBean.insBeautyFaceParams)

            append(basicClipEditBean.cropRotate)
            append(basicClipEditBean.cropRotateStandard)
            append(basicClipEditBean.cropTranslateParams)
            append(basicClipEditBean.cropScale)
            append(basicClipEditBean.cropWidth)
            append(basicClipEditBean.cropRatio)

            // Saved states come from the bean, so on photo works with a photo record the filtered
            // list is what gets hashed.
            for (savedState in basicClipEditBean.savedStateList) {
                append(savedState.getIdenticalKey())
            }
            for (viewDecoration in basicClipEditBean.viewDecorationList) {
                append(viewDecoration.identicalKey)
            }
            for (speedSection in basicClipEditBean.speedSectionList) {
                append(speedSection.desc())
            }
            for (record in basicClipEditBean.recordList) {
                append(record.getIdenticalKey())
            }
            for (markPoint in basicClipEditBean.markPointList) {
                append(markPoint.toDouble())
            }
            for (playStateInterpolator in basicClipEditBean.playStateInterpolatorList) {
                // The enum name and timestamp are joined with no separator between them.
                append(playStateInterpolator.interpolatorEnum.enumName + playStateInterpolator.timeStamp)
            }
            for (canvasEditKeyFrameParam in basicClipEditBean.canvasEditKeyFrameParams) {
                append(canvasEditKeyFrameParam)
            }

            // The effect params enter in string form; a null value appends "null".
            append(basicClipEditBean.insiEffectParams)

            // rectInfo is the last piece before hashing, and its string form decides its share of
            // the key.
            append(basicClipEditBean.rectInfo)
        }.let { MD5Util.getMD5String(it) }

    /**
     * Plain nullable property outside the bean; init, override, copy and identicalKey all ignore
     * it.
     */
    var multiViewConfig: IMultiViewConfig? = null
    // Aigc：优化后生成图片的urls，拼接优化文件
    private val optimizeUrls = EditNotifyField.createInstance(EDIT_FIELD_URLS, this, emptyList())

    // 防抖曝光时间偏移（毫秒）
    private val stabilizerExposureTimeOffset = EditNotifyField.createInstance(EDIT_FIELD_STABILIZER_EXPOSURE_TIME_OFFSET, this, null)

    // 存储播放真实帧数
    private val frameCount = EditNotifyField.createInstance(EDIT_FIELD_FRAME_COUNT, this, 0)

    /**
     * Loads every field from basicClipEditBean and binds work. Values are written straight to the
     * fields, unlike in override: there are no equality checks and no collectChangeNotify call.
     * Record callbacks are not taken from the bean as objects but are created anew from its saved
     * states.
     */
    fun init(basicClipEditBean: BasicClipEditBean, work: IPairWorkV2) {
        // work is assigned first, before the rest of the loading below.
        this.work = work
        // Keeps the bean's serializedKey unless it is empty, and then falls back to
        // work.serializedKey, or to an empty string when that is null. For example, a bean with ""
        // and a work with "k1" give "k1", while a bean with "k0" gives "k0" whatever the work
        // holds.
        this.serializedKey = basicClipEditBean.serializedKey.isEmpty().let { if (it) work.serializedKey.orEmpty() else basicClipEditBean.serializedKey }
        // The only place nodeId is set; id returns it.
        this.nodeId = basicClipEditBean.id
        this.rotateDegree.value = basicClipEditBean.rotateDegree
        this.rotateDegreeContent.value = basicClipEditBean.rotateDegreeContent
        this.contentRealRotateField.value = basicClipEditBean.contentRealRotate
        this.rotateDegreeThumbnail.value = basicClipEditBean.rotateDegreeThumbnail
        this.stabType.value = basicClipEditBean.stabType
        this.constraint.value = basicClipEditBean.constraint
        this.constraintRatio.value = basicClipEditBean.constraintRatio
        this.fps.value = basicClipEditBean.fps
        // Trim and duration are written straight to their fields here rather than through
        // trimRangeValue and durationValue.
        this.trim.value = basicClipEditBean.trim
        this.duration.value = basicClipEditBean.duration
        this.isCartoonFilterOn.value = basicClipEditBean.isCartoonFilterOn
        this.isDePurpleFilterOn.value = basicClipEditBean.isDePurpleFilterOn
        this.isTiltShiftFilterOn.value = basicClipEditBean.isTiltShiftFilterOn
        this.isMotionBlur.value = basicClipEditBean.isMotionBlurFilterOn
        this.isDynamicMotionBlurEnable.value = basicClipEditBean.dynamicMotionBlurEnable
        this.dynamicMotionBlurIntensityMap.value = basicClipEditBean.dynamicMotionBlurIntensityMap
        this.motionBlurIntensity.value = basicClipEditBean.motionBlurIntensity
        this.motionBlurSpread.value = basicClipEditBean.motionBlurSpread
        this.motionLapseJsonPath.value = basicClipEditBean.motionLapseJsonPath
        this.isSingleFrameDenoiseOn.value = basicClipEditBean.isSingleFrameDenoiseOn
        this.watermarkPath.value = basicClipEditBean.watermarkPath
        this.watermarkEnabled.value = basicClipEditBean.watermarkEnabled
        this.blockDenoiseEnabled.value = basicClipEditBean.blockDenoiseEnabled
        this.blockDenoiseThreshold.value = basicClipEditBean.blockDenoiseThreshold
        this.blockDenoiseParamsInfo.value = basicClipEditBean.blockDenoiseParamsInfo
        this.blockDenoiseV2Enabled.value = basicClipEditBean.blockDenoiseEnabledV2
        this.blockDenoiseParamsV2.value = basicClipEditBean.blockDenoiseParamsV2
        this.colorPlusEnabled.value = basicClipEditBean.colorPlusEnabled
        this.colorPlusIntensity.value = basicClipEditBean.colorPlusIntensity
        this.ltmFilterEnabled.value = basicClipEditBean.ltmFilterEnabled
        this.underWaterColorRestorationFilterEnabled.value = basicClipEditBean.underWaterColorRestorationFilter
        this.underWaterColorRestorationFilterStrength.value = basicClipEditBean.underWaterColorRestorationFilterStrength
        this.underWaterColorRestorationFilterBalance.value = basicClipEditBean.underWaterColorRestorationFilterBalance
        this.beautyParams.value = basicClipEditBean.beautyParams
        this.styleFilter.value = basicClipEditBean.styleFilter
        this.styleFilterIntensity.value = basicClipEditBean.styleFilterIntensity
        this.grainFilterData.value = basicClipEditBean.grainFilterData
        this.sharpnessIntensity.value = basicClipEditBean.sharpnessIntensity
        this.lutFilter.value = basicClipEditBean.lutFilter
        // The bean's mirror flag is written as given; the getter's lazy default applies only while
        // the field is still null.
        this.horizontalMirrorFilter.value = basicClipEditBean.horizontalMirrorFilterOn
        this.verticalMirrorFilter.value = basicClipEditBean.verticalMirrorFilterOn
        this.adjustColorParams.value = basicClipEditBean.adjustColorParams
        this.sourceVolume.value = basicClipEditBean.sourceVolume
        this.logoInfo.value = basicClipEditBean.logoInfo
        this.logoEnabled.value = basicClipEditBean.logoEnabled
        this.imageFusion.value = basicClipEditBean.imageFusion
        this.isColorAdjust.value = basicClipEditBean.isColorAdjustEnabled
        this.coldShoeMode.value = basicClipEditBean.coldShoeMode
        this.stitchType.value = basicClipEditBean.stitchType
        this.stitchTypeForPreview.value = basicClipEditBean.stitchTypeForPreview
        this.speedFactor.value = basicClipEditBean.speedFactor
        this.isBackgroundBlur.value = basicClipEditBean.isBackgroundBlur
        this.isBlendAngleOptimizeEnable.value = basicClipEditBean.isBlendAngleOptimizeEnable
        this.isCoolingShellEnabled.value = basicClipEditBean.isCoolingShellEnabled
        this.isFloatyStickEnable.value = basicClipEditBean.isFloatyStickEnable
        this.optimizeUrls.value = basicClipEditBean.optimizeUrls
        this.cameraFacing.value = basicClipEditBean.cameraFacing
        this.chromaDenoiseInfo.value = basicClipEditBean.chromaDenoiseInfo
        this.audioMode.value = basicClipEditBean.audioMode
        this.duckVolumeInfo.value = basicClipEditBean.duckVolumeInfo
        this.isSequenceDenoise.value = basicClipEditBean.isSequenceDenoise
        this.sphereSlices.value = basicClipEditBean.sphereSlices
        this.sphereStacks.value = basicClipEditBean.sphereStacks
        this.rollCorrect.value = basicClipEditBean.rollCorrect
        this.rotateDegreeStandard.value = basicClipEditBean.rotateDegreeStandard

        this.offsetData.value = basicClipEditBean.offsetData
        this.offsetVersion.value = basicClipEditBean.offsetVersion

        this.recordList.value = basicClipEditBean.recordList

        // The creator is initialised with this object before either callback list is built through
        // it.
        this.recordCallbackCreator.init(this)
        // listOfNotNull drops a null convert from StatePointConvertsPool, so in that case the
        // creator receives an empty converts list.
        this.recordCallbackList.value = 
            this.recordCallbackCreator.createRecordCallbackList(
                savedStateList = basicClipEditBean.savedStateList,
                converts = listOfNotNull(StatePointConvertsPool.getStatePointConvert(work))
            )
        
        // Bottom callbacks use the bean's bottomSavedStateList and a second lookup of the same
        // convert for this work.
        this.bottomRecordCallback.value = 
            this.recordCallbackCreator.createRecordCallbackList(
                savedStateList = basicClipEditBean.bottomSavedStateList,
                converts = listOfNotNull(StatePointConvertsPool.getStatePointConvert(work))
            )
        
        stabilizerUpdateParams.value = basicClipEditBean.stabilizerUpdateParams
        needRenderStabilizer.value = basicClipEditBean.needRenderStabilizer
        isNeedEliminationBottomBlack.value = basicClipEditBean.isNeedEliminationBottomBlack
        blendAngle.value = basicClipEditBean.blendAngle
        speedSectionList.value = basicClipEditBean.speedSectionList
        viewDecorationList.value = basicClipEditBean.viewDecorationList
        fitMode.value = basicClipEditBean.fitMode
        isSelfie.value = basicClipEditBean.isSelfie
        maxAngleCorrect.value = basicClipEditBean.maxAngleCorrect
        isNeedUpdateStabilizerByPanini.value = basicClipEditBean.isNeedUpdateStabilizerByPanini
        photoRecord.value = basicClipEditBean.photoRecord
        powerPanoYaw.value = basicClipEditBean.powerPanoYaw
        aiFlowBottomOptPrecision.value = basicClipEditBean.aiFlowBottomOptPrecision
        expandFlowWorkRegion.value = basicClipEditBean.expandFlowWorkRegion
        isBeltImgIntensityAdjustOn.value = basicClipEditBean.isBeltImgIntensityAdjustOn
        stabilizerExposureTimeOffset.value = basicClipEditBean.stabilizerExposureTimeOffsetMs
        frameCount.value = basicClipEditBean.frameCount
        defaultYawPitch.value = basicClipEditBean.defaultYawPitch
        watermarkType.value = basicClipEditBean.watermarkType
        audioTrackMixEnable.value = basicClipEditBean.audioTrackMixEnable
        firstAudioTrackWeight.value = basicClipEditBean.firstAudioTrackWeight
        firstAudioTrackDelayMs.value = basicClipEditBean.firstAudioTrackDelayMs
        isNumberPlateBlurringOn.value = basicClipEditBean.isNumberPlateBlurringOn
        numberPlateBlurringGapFrames.value = basicClipEditBean.numberPlateBlurringGapFrames
        isAudioAmbisonicsOn.value = basicClipEditBean.isAudioAmbisonicsOn
        audioAmbisonicsChannelCount.value = basicClipEditBean.audioAmbisonicsChannelCount
        isEnableVoiceEnhanceModel.value = basicClipEditBean.isEnableVoiceEnhanceModel
        isEnableAiDenoiseWindModel.value = basicClipEditBean.isEnableAiDenoiseWindModel

        // These collaborators are plain properties, so they are assigned directly, without a field
        // type.
        this.recordConverter = basicClipEditBean.recordConverter
        this.photoRecordConverter = basicClipEditBean.photoRecordConverter
        this.modelKeyPointProvider = basicClipEditBean.modelKeyPointProvider
        this.watermarkRectCalculator = basicClipEditBean.waterMarkRectCalculator
        outputDisplayType.value = basicClipEditBean.outputDisplayType
        isPowerPanoMode.value = basicClipEditBean.isPowerPanoMode
        powerPanoVisibleRect.value = basicClipEditBean.powerPanoVisibleRect
        fovInterpConfig.value = basicClipEditBean.fovInterpConfig
        isEnablePlaneHorizonCorrect.value = basicClipEditBean.isEnablePlaneHorizonCorrect
        isEnableSphereHorizonCorrect.value = basicClipEditBean.isEnableSphereHorizonCorrect
        this.imageIndex.value = basicClipEditBean.imageIndex
        this.underwater3FilterData.value = basicClipEditBean.underwater3FilterData
        this.markPointList.value = basicClipEditBean.markPointList
        // clipWorkInfo and, further down, skySegmentConfig are plain properties taken from the
        // bean as they are.
        this.clipWorkInfo = basicClipEditBean.clipWorkInfo
        this.insBeautyFaceParams.value = basicClipEditBean.insBeautyFaceParams
        this.skySegmentConfig = basicClipEditBean.skySegmentConfig
        this.rectInfo.value = basicClipEditBean.rectInfo
        this.aeFilterOn.value = basicClipEditBean.aeFilterOn
        this.cropTranslate.value = basicClipEditBean.cropTranslateParams
        this.cropRectScale.value = basicClipEditBean.cropScale
        this.cropRectWidth.value = basicClipEditBean.cropWidth
        this.cropRectRotate.value = basicClipEditBean.cropRotate
        this.cropRatio.value = basicClipEditBean.cropRatio
        this.cropRotateStandard.value = basicClipEditBean.cropRotateStandard
        this.playStateInterpolatorListField.value = basicClipEditBean.playStateInterpolatorList
        this.floralBorderFilter.value = basicClipEditBean.floralBorderFilter
        this.canvasEditKeyFrameParams.value = basicClipEditBean.canvasEditKeyFrameParams
        // The effect params are loaded last, and the bean may carry null for them.
        this.insiEffectParams.value = basicClipEditBean.insiEffectParams
    }

}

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

/**
 * The companion holds the EditFieldType keys for this clip's edit data. A nullable type argument
 * means null is a value that can be stored for that field.
 */
class BasicClipEditMetaData : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData, IEditNotifier {

    /**
     * Each key is created once, when this companion object is initialised, so every reader and
     * writer shares the same instances. The type argument fixes the value type stored under the
     * key. The string passed to createInstance is the field's name. Keys with different names are
     * distinct fields, even when they look related.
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
         * Ratio has its own nullable key next to EDIT_FIELD_CONSTRAINT, so either one can be null
         * while the other is set.
         */
        val EDIT_FIELD_CONSTRAINT_RATIO: EditFieldType<Ratio?> = EditFieldType.createInstance<Ratio?>("ConstraintRatio")

        /**
         * This is one of several rotation keys: RotateDegree, RotateDegreeContent,
         * ContentRealRotate, RotateDegreeThumbnail and rotateDegreeStandard. Each has its own name
         * and is a separate field.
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
         * Thumbnail rotation is its own Int field, separate from the content rotation keys above.
         */
        val EDIT_FIELD_ROTATE_DEGREE_THUMBNAIL: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("RotateDegreeThumbnail")

        /**
         * 防抖类型
         */
        val EDIT_FIELD_STAB_TYPE: EditFieldType<Int> = EditFieldType.createInstance<Int>("StabType")

        /**
         * Frame rate is stored as a Double. The frame count under EDIT_FIELD_FRAME_COUNT is a
         * separate Int field.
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
        val EDIT_FIELD_DYNAMIC_MOTION_BLUR_INTENSITY_MAP: EditFieldType<MutableMap<Int, Float>> =
            EditFieldType.createInstance<MutableMap<Int, Float>>("DynamicMotionBlurIntensityMap")

        /**
         * 延时修复json配置文件路径，也是延时修复开关
         */
        val EDIT_FIELD_MOTION_LAPSE_JSON_PATH: EditFieldType<String?> =
            EditFieldType.createInstance<String?>("MotionLapseJsonPath")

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
        val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER: EditFieldType<UnderWaterColorRestorationFilter?> =
            EditFieldType.createInstance<UnderWaterColorRestorationFilter?>("UnderWaterColorRestorationFilter")

        /**
         * Strength has its own key, apart from the nullable filter object above. Its type is a
         * non-null Float, so null cannot be used here to mean "off".
         */
        val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_STRENGTH: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("UnderWaterColorRestorationFilterStrength")

        /**
         * Balance is paired with strength. Both are separate non-null Float keys, set next to the
         * nullable filter key.
         */
        val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_BALANCE: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("UnderWaterColorRestorationFilterBalance")

        /**
         * 美颜参数
         */
        val EDIT_FIELD_BEAUTY_PARAMS: EditFieldType<BytedBeautyParams?> =
            EditFieldType.createInstance<BytedBeautyParams?>("BeautyParams")

        /**
         * 风格化滤镜
         */
        val EDIT_FIELD_STYLE_FILTER: EditFieldType<StyleFilter?> =
            EditFieldType.createInstance<StyleFilter?>("StyleFilter")

        /**
         * 风格化滤镜强度
         */
        val EDIT_FIELD_STYLE_FILTER_INTENSITY: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("StyleFilterIntensity")

        /**
         * LUT滤镜
         */
        val EDIT_FIELD_LUT_FILTER: EditFieldType<LutFilter?> = EditFieldType.createInstance<LutFilter?>("LutFilter")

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
        val EDIT_FIELD_OFFSET_DATA: EditFieldType<OffsetData?> =
            EditFieldType.createInstance<OffsetData?>("OffsetData")

        /**
         * 左右镜像滤镜
         */
        val EDIT_FIELD_HORIZONTAL_MIRROR_FILTER: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("HorizontalMirrorFilter")

        /**
         * 上下镜像滤镜
         */
        val EDIT_FIELD_VERTICAL_MIRROR_FILTER: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("VerticalMirrorFilter")

        /**
         * 调色
         */
        val EDIT_FIELD_ADJUST_COLOR_PARAMS: EditFieldType<AdjustColorParams?> =
            EditFieldType.createInstance<AdjustColorParams?>("AdjustColorParams")

        /**
         * 音量
         */
        val EDIT_FIELD_SOURCE_VOLUM: EditFieldType<Float> = EditFieldType.createInstance<Float>("SourceVolume")

        /**
         * 水印
         */
        val EDIT_FIELD_LOGO_INFO: EditFieldType<LogoInfo?> = EditFieldType.createInstance<LogoInfo?>("LogoInfo")

        /**
         * This switch is a separate key from EDIT_FIELD_LOGO_INFO, so the logo data can stay set
         * while this key is false.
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
        val EDIT_FIELD_DUCK_VOLUME_INFO: EditFieldType<DuckVolumeInfo?> =
            EditFieldType.createInstance<DuckVolumeInfo?>("DuckVolumeInfo")

        /**
         * BlockDenoise and BlockDenoiseV2 are two distinct switches. The threshold and info keys
         * further down hold settings for the BlockDenoise module.
         */
        val EDIT_FIELD_BLOCK_DENOISE: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("BlockDenoise")

        /**
         * V2 has its own settings key, EDIT_FIELD_BLOCK_DENOISE_PARAMS_V2. That key is a nullable
         * Pair, and each of its two strings may also be null.
         */
        val EDIT_FIELD_BLOCK_DENOISE_V2: EditFieldType<Boolean> =
            EditFieldType.createInstance<Boolean>("BlockDenoiseV2")

        /**
         * 预览图矫正相关
         */
        val EDIT_FIELD_ROLL_CORRECT: EditFieldType<Double> = EditFieldType.createInstance<Double>("RollCorrect")
        /**
         * The name string starts with a lower-case letter, as do "index", "recordList" and the
         * other list keys, while most names start upper-case. The exact string is what identifies
         * the field.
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
        val EDIT_FIELD_BOTTOM_RECORD_CALLBACK_LIST: EditFieldType<MutableList<RecordCallback>> =
            EditFieldType.createInstance<MutableList<RecordCallback>>("bottomRecordCallbackList")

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

        val EDIT_FIELD_FIT_MODE: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("FitMode") // 预览框填充模式 Constant.FIT_MODE_XXX

        /**
         * Selfie is a Boolean field, separate from the Int EDIT_FIELD_CAMERA_FACING.
         */
        val EDIT_FIELD_SELFIE: EditFieldType<Boolean> = EditFieldType.createInstance<Boolean>("Selfie")

        /**
         * This holds a single nullable PhotoRecord, separate from the Record list under
         * EDIT_FIELD_RECORD_LIST.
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
        val EDIT_FIELD_WATER_MARK_PATH: EditFieldType<String?> =
            EditFieldType.createInstance<String?>("WatermarkPath")

        /**
         * BlockDenoise模块中 降噪等级
         */
        val EDIT_FIELD_BLOCK_DENOISE_THRESHOLD: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("BlockDenoiseThreshold")

        /**
         * BlockDenoise模块降噪类型
         */
        val EDIT_FIELD_BLOCK_DENOISE_INFO: EditFieldType<String?> =
            EditFieldType.createInstance<String?>("BlockDenoiseParamsInfo")

        /**
         * BlockDenoise模块设置参数
         */
        val EDIT_FIELD_BLOCK_DENOISE_PARAMS_V2: EditFieldType<Pair<String?, String?>?> =
            EditFieldType.createInstance<Pair<String?, String?>?>("BlockDenoiseParamsV2")

        /**
         * 拼接角度优化开关
         */
        val EDIT_FIELD_BLEND_ANGLE_OPTIMIZE_ENABLED: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("BlendAngleOptimizeEnable")

        /**
         * 音频文件path
         */
        val EDIT_FIELD_URLS: EditFieldType<MutableList<String?>?> =
            EditFieldType.createInstance<MutableList<String?>?>("Urls")

        /**
         * The name string is "ChromaDenoiseInfo", and the value is a ChromaDenoiseInfo or null.
         */
        val EDIT_FIELD_CHROME_NOISE_INFO: EditFieldType<ChromaDenoiseInfo?> =
            EditFieldType.createInstance<ChromaDenoiseInfo?>("ChromaDenoiseInfo")

        /**
         * This is Boolean? rather than Boolean, so null can be stored as a third state beside true
         * and false. The same holds for every other Boolean? key in this object.
         */
        val EDIT_FIELD_SEQUENCE_DENOISE: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("SequenceDenoise")

        /**
         * 泡泡相关
         */
        val EDIT_FIELD_SPHERE_SLICES: EditFieldType<Int> = EditFieldType.createInstance<Int>("SphereSlices")

        /**
         * This pairs with EDIT_FIELD_SPHERE_SLICES above. Both are plain Int fields stored under
         * separate keys.
         */
        val EDIT_FIELD_SPHERE_STACKS: EditFieldType<Int> = EditFieldType.createInstance<Int>("SphereStacks")

        /**
         * offset 版本
         */
        val EDIT_FIELD_OFFSET_VERSION: EditFieldType<Int> = EditFieldType.createInstance<Int>("OffsetVersion")

        /**
         * Unlike most object-valued keys here, the type argument is non-nullable, so null is not a
         * valid value for this field.
         */
        val EDIT_FIELD_STABILIZER_UPDATE_PARAMS: EditFieldType<StabilizerUpdateParams> =
            EditFieldType.createInstance<StabilizerUpdateParams>("StabilizerUpdateParams")

        /**
         * 是否渲染防抖
         */
        val EDIT_FIELD_NEED_RENDER_STABILIZER: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("NeedRenderStabilizer")

        /**
         * 消除底部黑块
         */
        val EDIT_FIELD_ELIMINATION_BOTTOM_BLACK: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("EliminationBottomBlack")

        /**
         * 调整拼接角度
         */
        val EDIT_FIELD_BLEND_ANGLE: EditFieldType<Float?> = EditFieldType.createInstance<Float?>("BlendAngle")

        /**
         * 最大校正角度
         */
        val EDIT_FIELD_MAX_ANGLE_CORRECT: EditFieldType<Float?> =
            EditFieldType.createInstance<Float?>("MaxAngleCorrect")

        /**
         * 外部干预预览稳定效果
         */
        val EDIT_FIELD_UPDATE_STABILIZER_BY_PANINI: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("NeedUpdateStabilizerByPanini")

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
        val EDIT_FIELD_EXPAND_FLOW_WORK_REGION: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("ExpandFlowWorkRegion")

        /**
         * 是否开启AdjustIntenstity调整图片强度
         */
        val EDIT_FIELD_IS_BELTIMG_INTENSITY_ADJUST_ON: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("isBeltImgIntensityAdjustOn")

        /**
         * 默认视角
         */
        val EDIT_FIELD_DEFAULT_YAW_PITCH: EditFieldType<FloatArray?> =
            EditFieldType.createInstance<FloatArray?>("DefaultYawPitch")

        val EDIT_FIELD_STABILIZER_EXPOSURE_TIME_OFFSET: EditFieldType<Float> =
            EditFieldType.createInstance<Float>("StabilizerExposureTimeOffset")

        val EDIT_FIELD_FRAME_COUNT: EditFieldType<Int> = EditFieldType.createInstance<Int>("FrameCount")

        /**
         * The name string is "WaterMarkType", spelled differently from "WatermarkEnabled" and
         * "WatermarkPath". Fields are identified by the exact string.
         */
        val EDIT_FIELD_WATER_MARK_TYPE: EditFieldType<Int> =
            EditFieldType.createInstance<Int>("WaterMarkType")

        /**
         * The mix switch and the weight and delay keys below are all nullable and separate, so any
         * of them can be left null on its own. Weight is a Double? and delay is an Int?.
         */
        val EDIT_FIELD_AUDIO_MIX_ENABLED: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("AudioMixEnabled")

        val EDIT_FIELD_AUDIO_TRACK_WEIGHT: EditFieldType<Double?> =
            EditFieldType.createInstance<Double?>("AudioTrackWeight")

        val EDIT_FIELD_AUDIO_TRACK_DELAY: EditFieldType<Int?> =
            EditFieldType.createInstance<Int?>("AudioTrackDelay")

        /**
         * The frame value for this blur is kept in EDIT_FIELD_NUMBER_PLATE_BLUR_FRAME, a separate
         * nullable Int.
         */
        val EDIT_FIELD_NUMBER_PLATE_BLUR: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("NumberPlateBlur")

        val EDIT_FIELD_NUMBER_PLATE_BLUR_FRAME: EditFieldType<Int?> =
            EditFieldType.createInstance<Int?>("NumberPlateBlurFrame")

        /**
         * The channel count is kept in EDIT_FIELD_AUDIO_AMBISONICS_CHANNEL_COUNT, a separate
         * nullable Int, so the switch can be set with the count left null.
         */
        val EDIT_FIELD_AUDIO_AMBISONICS: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("AudioAmbisonics")

        val EDIT_FIELD_AUDIO_AMBISONICS_CHANNEL_COUNT: EditFieldType<Int?> =
            EditFieldType.createInstance<Int?>("AudioAmbisonicsChannelCount")

        val EDIT_FIELD_VOICE_ENHANCE: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("VoiceEnhance")

        val EDIT_FIELD_AI_DENOISE_WIND: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("AiDenoiseWind")

        val EDIT_FIELD_OUT_PUT_DISPLAY_TYPE: EditFieldType<Int?> =
            EditFieldType.createInstance<Int?>("OutputDisplayType") // 输出展示的样式

        /**
         * 外环立体拼接开关
         */
        val EDIT_FIELD_POWER_PANO_MODE: EditFieldType<Boolean?> =
            EditFieldType.createInstance<Boolean?>("PowerPanoMode")

        /**
         * This belongs with EDIT_FIELD_POWER_PANO_MODE. The rect is nullable, so the mode can be
         * set without a rect.
         */
        val EDIT_FIELD_POWER_PANO_RECT: EditFieldType<PlaneVisibleRect?> =
            EditFieldType.createInstance<PlaneVisibleRect?>("PowerPanoRect")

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
    }

}

package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * Clip-level edit metadata. It holds no field values itself. It declares the keys for per-clip
 * edit fields and forwards all notifier work to its own EditNotifierDelegate. Each instance keeps
 * its own notifier registrations, so a notifier added on one instance is never reached through
 * another.
 */
class BasicClipEditMetaData : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData, IEditNotifier {
    /**
     * Each field key is built once here, so every instance shares the same key objects. A notifier
     * registered with one of these keys must use this exact reference. The type argument fixes the
     * value type for that field: for example, EDIT_FIELD_SPEED_SECTION_LIST carries
     * List<SpeedSection> and EDIT_FIELD_BLOCK_DENOISE_PARAMS_V2 carries a Pair of two strings.
     * EDIT_FIELD_DEFAULT_YAW_PITCH is the only key declared with a nullable type, so its value may
     * be null. EDIT_FIELD_POWER_PANO_YAW ("PowerPanoYaw") and EDIT_FIELD_POWERPANOYAW
     * ("POWERPANOYAW") are separate keys with different names, so they stay two fields. The name
     * strings are passed exactly as written and mix several casing styles. Changing one gives a
     * different name to createInstance for that field.
     */
    companion object {
        /** 原始声音强度滤镜*/
        val EDIT_FIELD_SOURCE_VOLUM: EditFieldType<Float> =
            EditFieldType.createInstance("SourceVolume")
        /** 自定义 logo 信息 */
        val EDIT_FIELD_LOGO_INFO = EditFieldType.createInstance<LogoInfo>("LogoInfo")

        /** 是否启用 logo */
        val EDIT_FIELD_LOGO_ENABLED = EditFieldType.createInstance<Boolean>("LogoEnabled")
        /** 图像融合 */
        val EDIT_FIELD_IMAGE_FUSION = EditFieldType.createInstance<Boolean>("ImageFusion")
        /** 颜色调整 */
        val EDIT_FIELD_COLOR_ADJUST = EditFieldType.createInstance<Boolean>("ColorAdjust")
        /** 冷靴模式 */
        val EDIT_FIELD_COLD_SHOE_MODE = EditFieldType.createInstance<Int>("ColdShoeMode")
        /** 缝合类型 */
        val EDIT_FIELD_STITCH_TYPE = EditFieldType.createInstance<Int>("StitchType")
        /** 预览用的缝合类型 */
        val EDIT_FIELD_STITCH_TYPE_FOR_PREVIEW = EditFieldType.createInstance<Int>("StitchTypeForPreview")
        /** 速度因子 */
        val EDIT_FIELD_SPEED_FACTOR = EditFieldType.createInstance<Double>("SpeedFactor")
        /** 背景模糊 */
        val EDIT_FIELD_BACKGROUND_BLUR = EditFieldType.createInstance<Boolean>("BackgroundBlur")
        /** 是否启用散热壳 */
        val EDIT_FIELD_COOLING_SHELL_ENABLED = EditFieldType.createInstance<Boolean>("CoolingShellEnabled")
        /** 是否启用浮条 */
        val EDIT_FIELD_FLOATY_STICK_ENABLED = EditFieldType.createInstance<Boolean>("FloatyStickEnabled")
        /** 镜头朝向 */
        val EDIT_FIELD_CAMERA_FACING = EditFieldType.createInstance<Int>("CameraFacing")
        /** 音频模式 */
        val EDIT_FIELD_AUDIO_MODE = EditFieldType.createInstance<Int>("AudioMode")
        /** 闪避音频信息 */
        val EDIT_FIELD_DUCK_VOLUME_INFO = EditFieldType.createInstance<DuckVolumeInfo>("DuckVolumeInfo")
        /** 实验性去噪开关 */
        val EDIT_FIELD_BLOCK_DENOISE = EditFieldType.createInstance<Boolean>("BlockDenoise")
        /**
         * 实验性去噪强度
         */
        val EDIT_FIELD_BLOCK_DENOISE_THRESHOLD = EditFieldType.createInstance<Int>("BlockDenoiseThreshold")
        /** 实验性去噪Info */
        val EDIT_FIELD_BLOCK_DENOISE_INFO = EditFieldType.createInstance<String>("BlockDenoiseInfo")
        /** kf的实验性去噪开关 */
        val EDIT_FIELD_BLOCK_DENOISE_V2 = EditFieldType.createInstance<Boolean>("BlockDenoiseV2")
        /** kf的实验性去噪params */
        val EDIT_FIELD_BLOCK_DENOISE_PARAMS_V2 = EditFieldType.createInstance<Pair<String, String>>("BlockDenoiseParamsV2")
        /** 横滚角校正 */
        val EDIT_FIELD_ROLL_CORRECT = EditFieldType.createInstance<Double>("RollCorrect")
        /** 标准旋转角度 */
        val EDIT_FIELD_ROTATE_DEGREE_STANDARD = EditFieldType.createInstance<Int>("rotateDegreeStandard")
        /** Record 列表 */
        val EDIT_FIELD_RECORD_LIST = EditFieldType.createInstance<List<Record>>("recordList")
        /** Record 回调列表 */
        val EDIT_FIELD_RECORD_CALLBACK_LIST = EditFieldType.createInstance<List<RecordCallback>>("recordCallbackList")
        /** 底部 Record 回调列表 */
        val EDIT_FIELD_BOTTOM_RECORD_CALLBACK_LIST = EditFieldType.createInstance<List<RecordCallback>>("bottomRecordCallbackList")
        /** 变速区间列表 */
        val EDIT_FIELD_SPEED_SECTION_LIST = EditFieldType.createInstance<List<SpeedSection>>("speedSectionList")
        /** 画面装饰列表 */
        val EDIT_FIELD_VIEW_DECORATION_LIST = EditFieldType.createInstance<List<IKMPViewDecoration>>("viewDecorationList")
        /** 适配模式 */
        val EDIT_FIELD_FIT_MODE = EditFieldType.createInstance<Int>("FitMode")
        /** 自拍 */
        val EDIT_FIELD_SELFIE = EditFieldType.createInstance<Boolean>("Selfie")
        /** 照片 Record */
        val EDIT_FIELD_PHOTO_RECORD = EditFieldType.createInstance<PhotoRecord>("PhotoRecord")
        /** PowerPano 的 Yaw */
        val EDIT_FIELD_POWER_PANO_YAW = EditFieldType.createInstance<Float>("PowerPanoYaw")
        /** 是否启用水印 */
        val EDIT_FILED_WATER_MARK_ENABLED = EditFieldType.createInstance<Boolean>("WatermarkEnabled")
        /** 水印路径 */
        val EDIT_FIELD_WATER_MARK_PATH = EditFieldType.createInstance<String>("WatermarkPath")
        /** kf的缝合优化开关 */
        val EDIT_FIELD_BLEND_ANGLE_OPTIMIZE_ENABLED = EditFieldType.createInstance<Boolean>("BlendAngleOptimizeEnabled")
        /** ase 更新同步信息——urls */
        val EDIT_FIELD_URLS = EditFieldType.createInstance<List<String>>("Urls")
        /** ase 更新同步信息——去色噪信息 */
        val EDIT_FIELD_CHROME_NOISE_INFO = EditFieldType.createInstance<ChromaDenoiseInfo>("ChromaDenoiseInfo")
        /** ase 更新同步信息——跨帧去噪信息 */
        val EDIT_FIELD_SEQUENCE_DENOISE = EditFieldType.createInstance<Boolean>("SequenceDenoise")
        /** ase 更新同步信息——球面切割片数 */
        val EDIT_FIELD_SPHERE_SLICES = EditFieldType.createInstance<Int>("SphereSlices")
        /** ase 更新同步信息——球面切割圈层数 */
        val EDIT_FIELD_SPHERE_STACKS = EditFieldType.createInstance<Int>("SphereStacks")
        /** ase 更新同步信息——偏移版本 */
        val EDIT_FIELD_OFFSET_VERSION = EditFieldType.createInstance<Int>("OffsetVersion")
        /** ase 更新同步信息——防抖信息 */
        val EDIT_FIELD_STABILIZER_UPDATE_PARAMS = EditFieldType.createInstance<StabilizerUpdateParams>("StabilizerUpdateParams")
        /**
         * ase 更新同步信息——是否重新计算防抖信息
         */
        val EDIT_FIELD_NEED_RENDER_STABILIZER = EditFieldType.createInstance<Boolean>("NeedRenderStabilizer")
        /** ase 更新同步信息-消除底部黑边 */
        val EDIT_FIELD_ELIMINATION_BOTTOM_BLACK = EditFieldType.createInstance<Boolean>("EliminationBottomBlack")
        /** ase 更新同步信息-缝合夹角补偿*/
        val EDIT_FIELD_BLEND_ANGLE = EditFieldType.createInstance<Float>("BLEND_ANGLE")
        /** ase 更新同步信息-缝合夹角补偿范围*/
        val EDIT_FIELD_MAX_ANGLE_CORRECT = EditFieldType.createInstance<Float>("MAX_ANGLE_CORRECT")
        /** ase 更新同步信息-Panini必须基于防抖参数更新*/
        val EDIT_FIELD_UPDATE_STABILIZER_BY_PANINI = EditFieldType.createInstance<Boolean>("UPDATE_STABILIZER_BY_PANINI")
        /** ase 更新同步信息-powerPano模式的默认Yaw*/
        val EDIT_FIELD_POWERPANOYAW = EditFieldType.createInstance<Float>("POWERPANOYAW")
        /** 底部流处理精度 */
        val EDIT_FIELD_AI_FLOW_BOTTOM_OPT_PRECISION = EditFieldType.createInstance<Int>("AI_FLOW_BOTTOM_OPT_PRECISION")
        /** 扩展流处理区域 */
        val EDIT_FIELD_EXPAND_FLOW_WORK_REGION = EditFieldType.createInstance<Boolean>("EXPAND_FLOW_WORK_REGION")
        /** 是否设置了皮带强度 */
        val EDIT_FIELD_IS_BELTIMG_INTENSITY_ADJUST_ON = EditFieldType.createInstance<Boolean>("IS_BELTIMG_INTENSITY_ADJUST_ON")
        /** 默认Yaw和Pitch角度*/
        val EDIT_FIELD_DEFAULT_YAW_PITCH = EditFieldType.createInstance<FloatArray?>("DEFAULT_YAW_PITCH")
        /** 防抖track曝光时间offset*/
        val EDIT_FIELD_STABILIZER_EXPOSURE_TIME_OFFSET = EditFieldType.createInstance<Float>("STABILIZER_EXPOSURE_TIME_OFFSET")
        /** 抽帧因子。*/
        val EDIT_FIELD_FRAME_COUNT = EditFieldType.createInstance<Int>("FRAME_COUNT")
        /** 水印类型。*/
        val EDIT_FIELD_WATER_MARK_TYPE = EditFieldType.createInstance<Int>("WATER_MARK_TYPE")
        /** 是否启用音轨合并。*/
        val EDIT_FIELD_AUDIO_MIX_ENABLED = EditFieldType.createInstance<Boolean>("AUDIO_MIX_ENABLED")
        /** 音轨权重。*/
        val EDIT_FIELD_AUDIO_TRACK_WEIGHT = EditFieldType.createInstance<Double>("AUDIO_TRACK_WEIGHT")
        /** 音轨延迟。*/
        val EDIT_FIELD_AUDIO_TRACK_DELAY = EditFieldType.createInstance<Int>("AUDIO_TRACK_DELAY")
        /** 车牌模糊。*/
        val EDIT_FIELD_NUMBER_PLATE_BLUR = EditFieldType.createInstance<Boolean>("NUMBER_PLATE_BLUR")
        /** 车牌模糊帧数。*/
        val EDIT_FIELD_NUMBER_PLATE_BLUR_FRAME = EditFieldType.createInstance<Int>("NUMBER_PLATE_BLUR_FRAME")
        /** 启用 AmbiSonics */
        val EDIT_FIELD_AUDIO_AMBISONICS = EditFieldType.createInstance<Boolean>("AUDIO_AMBISONICS")
        /** AmbiSonics 声道数 */
        val EDIT_FIELD_AUDIO_AMBISONICS_CHANNEL_COUNT = EditFieldType.createInstance<Int>("AUDIO_AMBISONICS_CHANNEL_COUNT")
        /** 语音增强 */
        val EDIT_FIELD_VOICE_ENHANCE = EditFieldType.createInstance<Boolean>("VOICE_ENHANCE")

        /** 开启AI-Denoise风噪 */
        val EDIT_FIELD_AI_DENOISE_WIND = EditFieldType.createInstance<Boolean>("AI_DENOISE_WIND")

        /** 输出显示类型。*/
        val EDIT_FIELD_OUT_PUT_DISPLAY_TYPE = EditFieldType.createInstance<Int>("EDIT_FIELD_OUT_PUT_DISPLAY_TYPE")

        /** 是否启用 PowerPano 模式。*/
        val EDIT_FIELD_POWER_PANO_MODE = EditFieldType.createInstance<Boolean>("POWER_PANO_MODE")
        /** PowerPano 模式矩形框。*/
        val EDIT_FIELD_POWER_PANO_RECT = EditFieldType.createInstance<PlaneVisibleRect>("POWER_PANO_RECT")

        /**
         * FOV 插值配置
         */
        val EDIT_FIELD_FOV_INTER_CONFIG = EditFieldType.createInstance<FovInterpConfig>("FOVINT_RPCONFIG")
    }

    //region IEditNotifier
    private val mEditNotifierDelegate = EditNotifierDelegate()

    /**
     * The shared T ties the notifier's value type to the field's type at compile time, so a
     * notifier for an Int field cannot be registered on a Boolean field. Both arguments go to the
     * delegate unchanged.
     */
    override fun <T> addOnEditNotifier(field: EditFieldType<T>, onEditNotifier: IEditNotifier.OnEditNotifier<T>) {
        mEditNotifierDelegate.addOnEditNotifier(field, onEditNotifier)
    }

    /**
     * Forwards both arguments unchanged to the same delegate that received the registration, so
     * add and remove always act on one shared set of notifiers.
     */
    override fun <T> removeOnEditNotifier(field: EditFieldType<T>, onEditNotifier: IEditNotifier.OnEditNotifier<T>) {
        mEditNotifierDelegate.removeOnEditNotifier(field, onEditNotifier)
    }

    /**
     * Passes the changed field to the delegate without filtering. Which notifiers run, and in what
     * order, is left to the delegate.
     */
    override fun onEditNotify(editField: EditFieldType<*>) {
        mEditNotifierDelegate.onEditNotify(editField)
    }
    //endregion
}

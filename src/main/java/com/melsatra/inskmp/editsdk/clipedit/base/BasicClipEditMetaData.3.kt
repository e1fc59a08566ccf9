package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.bmg.RenderModelType
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.SimpleEditNotifier
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo

/**
 * Holds one clip's edit state as EditNotifyField entries. The class is also its own IEditNotifier,
 * and every field is created with `this` as that notifier.
 */
class BasicClipEditMetaData(
    notifier: SimpleEditNotifier,
    recordCallbackCreator: IRecordCallbackCreator,
) : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData, IEditNotifier {

    /**
     * These EditFieldType keys are created once in the companion, so every instance of the class
     * shares the same key objects. The public keys can be used from outside this class; the
     * private ones only from this file.
     */
    companion object {
        // region 基础属性以及播放器渲染区域
        val EDIT_FIELD_INDEX = EditFieldType.createInstance<Int>("index")
        private val EDIT_FIELD_CONSTRAINT = EditFieldType.createInstance<Constraint>("Constraint")
        private val EDIT_FIELD_CONSTRAINT_RATIO = EditFieldType.createInstance<Ratio>("ConstraintRatio")
        val EDIT_FIELD_ROTATE_DEGREE: EditFieldType<Int> = EditFieldType.createInstance("RotateDegree")
        private val EDIT_FIELD_ROTATE_DEGREE_CONTENT = EditFieldType.createInstance<Int>("RotateDegreeContent")
        private val EDIT_FIELD_CONTENT_REAL_ROTATE = EditFieldType.createInstance<Int>("ContentRealRotate")
        private val EDIT_FIELD_ROTATE_DEGREE_THUMBNAIL = EditFieldType.createInstance<Int>("RotateDegreeThumbnail")
        private val EDIT_FIELD_STAB_TYPE = EditFieldType.createInstance<Int>("StabType")
        val EDIT_FIELD_FPS = EditFieldType.createInstance<Double>("Fps")
        val EDIT_FIELD_TRIM = EditFieldType.createInstance<Section>("Trim")
        private val EDIT_FIELD_DURATION = EditFieldType.createInstance<Double>("Duration")
        // endregion

        // region 其他滤镜
        private val EDIT_FIELD_CARTOON_FILTER = EditFieldType.createInstance<Boolean>("CartoonFilter")
        private val EDIT_FIELD_DE_PURPLE_FILTER = EditFieldType.createInstance<Boolean>("DePurpleFilter")
        private val EDIT_FIELD_AE_FILTER = EditFieldType.createInstance<Boolean>("AeFilter")
        private val EDIT_FIELD_TILT_SHIFT_FILTER = EditFieldType.createInstance<Boolean>("TiltShiftFilter")
        // endregion

        private val EDIT_FIELD_MOTION_BLUR = EditFieldType.createInstance<Boolean>("MotionBlur")
        private val EDIT_FIELD_MOTION_BLUR_INTENSITY = EditFieldType.createInstance<Float>("MotionBlurIntensity")
        private val EDIT_FIELD_MOTION_BLUR_SPREAD = EditFieldType.createInstance<Float>("MotionBlurSpread")

        // region 动态滤镜
        private val EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE = EditFieldType.createInstance<Boolean>("DynamicMotionBlurEnable")
        /**
         * The key is typed as a read-only Map<Int, Float>, so a stored map is meant to be replaced
         * as a whole rather than edited in place.
         */
        private val EDIT_FIELD_DYNAMIC_MOTION_BLUR_INTENSITY_MAP = EditFieldType.createInstance<Map<Int, Float>>("DynamicMotionBlurIntensityMap")
        // endregion

        private val EDIT_FIELD_MOTION_LAPSE_JSON_PATH = EditFieldType.createInstance<String>("MotionLapseJsonPath")
        private val EDIT_FIELD_SINGLE_FRAME_DENOISE = EditFieldType.createInstance<Boolean>("SingleFrameDenoise")

        // color+ 滤镜
        val EDIT_FIELD_COLOR_PLUS_ENABLED: EditFieldType<Boolean> = EditFieldType.createInstance("ColorPlusEnabled")
        private val EDIT_FIELD_COLOR_PLUS_INTENSITY: EditFieldType<Float> = EditFieldType.createInstance("ColorPlusIntensity")

        // 选装LTM滤镜
        private val EDIT_FIELD_LTM_FILTER = EditFieldType.createInstance<Boolean>("LTMFilter")


        // 水下高级色彩修复模式下还原
        private val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER =
            EditFieldType.createInstance<UnderWaterColorRestorationFilter>("UnderWaterColorRestorationFilter")

        // 水下高级色彩修复模式下强度
        private val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_STRENGTH =
            EditFieldType.createInstance<Float>("UnderWaterColorRestorationFilterStrength")

        // 水下高级色彩修复模式下平衡度
        private val EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_BALANCE =
            EditFieldType.createInstance<Float>("UnderWaterColorRestorationFilterBalance")

        // 美颜
        private val EDIT_FIELD_BEAUTY_PARAMS =
            EditFieldType.createInstance<BytedBeautyParams>("BeautyParams")
    }

    /**
     * The notifier and record-callback creator are assigned before any field is built, because
     * each field below is handed `this`.
     */
    init {
        this.notifier = notifier
        this.recordCallbackCreator = recordCallbackCreator

        // Created ahead of the fields so the map already exists while they are being built.
        valueRestoreMap = HashMap()

        imageIndex = EditNotifyField.createInstance(EDIT_FIELD_INDEX, this, 0)
        // 初始化基础属性
        constraint = EditNotifyField.createInstance(EDIT_FIELD_CONSTRAINT, this, null)
        // Like constraint above, this starts as null, so readers must handle a clip that has no
        // constraint set.
        constraintRatio = EditNotifyField.createInstance(EDIT_FIELD_CONSTRAINT_RATIO, this, null)
        rotateDegree = EditNotifyField.createInstance(EDIT_FIELD_ROTATE_DEGREE, this, 0)
        rotateDegreeContent = EditNotifyField.createInstance(EDIT_FIELD_ROTATE_DEGREE_CONTENT, this, 0)
        contentRealRotate = EditNotifyField.createInstance(EDIT_FIELD_CONTENT_REAL_ROTATE, this, 0)
        rotateDegreeThumbnail = EditNotifyField.createInstance(EDIT_FIELD_ROTATE_DEGREE_THUMBNAIL, this, 0)
        // stabType starts at -1, not 0. The same holds for cameraFacing, offsetVersion and
        // blendAngle further down, so do not assume these are non-negative.
        stabType = EditNotifyField.createInstance(EDIT_FIELD_STAB_TYPE, this, -1)
        fps = EditNotifyField.createInstance(EDIT_FIELD_FPS, this, 0.0)
        // The default trim is the empty section from 0.0 to 0.0, which matches the 0.0 default
        // duration and fps until real values are set.
        trim = EditNotifyField.createInstance(EDIT_FIELD_TRIM, this, Section(0.0, 0.0))
        duration = EditNotifyField.createInstance(EDIT_FIELD_DURATION, this, 0.0)

        // 初始化滤镜相关属性
        isCartoonFilterOn = EditNotifyField.createInstance(EDIT_FIELD_CARTOON_FILTER, this, false)
        isDePurpleFilterOn = EditNotifyField.createInstance(EDIT_FIELD_DE_PURPLE_FILTER, this, false)
        isTiltShiftFilterOn = EditNotifyField.createInstance(EDIT_FIELD_TILT_SHIFT_FILTER, this, false)
        isMotionBlur = EditNotifyField.createInstance(EDIT_FIELD_MOTION_BLUR, this, false)
        isDynamicMotionBlurEnable = EditNotifyField.createInstance(EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE, this, false)
        // The default is a read-only empty map. To change the intensities, assign a new map
        // instead of mutating the current one.
        dynamicMotionBlurIntensityMap = EditNotifyField.createInstance(EDIT_FIELD_DYNAMIC_MOTION_BLUR_INTENSITY_MAP, this, emptyMap())
        motionBlurIntensity = EditNotifyField.createInstance(EDIT_FIELD_MOTION_BLUR_INTENSITY, this, 0.0F)
        motionBlurSpread = EditNotifyField.createInstance(EDIT_FIELD_MOTION_BLUR_SPREAD, this, 0.0F)
        motionLapseJsonPath = EditNotifyField.createInstance(EDIT_FIELD_MOTION_LAPSE_JSON_PATH, this, "")
        isSingleFrameDenoiseOn = EditNotifyField.createInstance(EDIT_FIELD_SINGLE_FRAME_DENOISE, this, false)
        colorPlusEnabled = EditNotifyField.createInstance(EDIT_FIELD_COLOR_PLUS_ENABLED, this, false)
        colorPlusIntensity = EditNotifyField.createInstance(EDIT_FIELD_COLOR_PLUS_INTENSITY, this, 0.0F)
        ltmFilterEnabled = EditNotifyField.createInstance(EDIT_FIELD_LTM_FILTER, this, false)
        // The default is the shared UnderWaterColorRestorationFilterOriginal object rather than
        // null, so the field's non-null type always holds. All clips start with the same object.
        underWaterColorRestorationFilterEnabled = EditNotifyField.createInstance(
            EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER, this,
            UnderWaterColorRestorationFilterOriginal
        )
        underWaterColorRestorationFilterStrength = EditNotifyField.createInstance(
            EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_STRENGTH, this, 0.0F
        )
        underWaterColorRestorationFilterBalance = EditNotifyField.createInstance(
            EDIT_FIELD_UNDER_FILTER_COLOR_RESTORE_FILTER_BALANCE, this, 0.0F
        )
        beautyParams = EditNotifyField.createInstance(
            EDIT_FIELD_BEAUTY_PARAMS,
            this,
            BytedBeautyParams()
        )

        // The style and LUT filters also default to shared `.instance` objects instead of null.
        // The grain and mirror filters below do start as null.
        styleFilter = EditNotifyField.createInstance(EDIT_FIELD_STYLE_FILTER, this, StyleFilterOriginal.instance)
        styleFilterIntensity = EditNotifyField.createInstance(EDIT_FIELD_STYLE_FILTER_INTENSITY, this, 0.0F)
        lutFilter = EditNotifyField.createInstance(EDIT_FIELD_LUT_FILTER, this, LutFilterOriginal.instance)
        grainFilterData = EditNotifyField.createInstance(EDIT_FIELD_GRAIN_FILTER_DATA, this, null)
        sharpnessIntensity = EditNotifyField.createInstance(EDIT_FIELD_SHARPNESS_INTENSITY, this, 0.0F)
        offsetData = EditNotifyField.createInstance(EDIT_FIELD_OFFSET_DATA, this, OffsetData())
        horizontalMirrorFilter = EditNotifyField.createInstance(EDIT_FIELD_HORIZONTAL_MIRROR_FILTER, this, null)
        verticalMirrorFilter = EditNotifyField.createInstance(EDIT_FIELD_VERTICAL_MIRROR_FILTER, this, null)
        // The default is the shared AdjustColorParams.noneParams value, not a fresh object for
        // each clip.
        adjustColorParams = EditNotifyField.createInstance(EDIT_FIELD_ADJUST_COLOR_PARAMS, this, AdjustColorParams.noneParams)

        // region 语音、多轨相关
        sourceVolume = EditNotifyField.createInstance(EDIT_FIELD_SOURCE_VOLUM, this, 1.0F)
        //endregion

        // region addClip、clipInfo相关
        logoInfo = EditNotifyField.createInstance(EDIT_FIELD_LOGO_INFO, this, null)
        logoEnabled = EditNotifyField.createInstance(EDIT_FIELD_LOGO_ENABLED, this, false)
        imageFusion = EditNotifyField.createInstance(EDIT_FIELD_IMAGE_FUSION, this, false)
        isColorAdjust = EditNotifyField.createInstance(EDIT_FIELD_COLOR_ADJUST, this, false)
        coldShoeMode = EditNotifyField.createInstance(EDIT_FIELD_COLD_SHOE_MODE, this, 0)
        stitchType = EditNotifyField.createInstance(EDIT_FIELD_STITCH_TYPE, this, 0)
        stitchTypeForPreview = EditNotifyField.createInstance(EDIT_FIELD_STITCH_TYPE_FOR_PREVIEW, this, 0)
        speedFactor = EditNotifyField.createInstance(EDIT_FIELD_SPEED_FACTOR, this, 1.0)
        isBackgroundBlur = EditNotifyField.createInstance(EDIT_FIELD_BACKGROUND_BLUR, this, false)
        isCoolingShellEnabled = EditNotifyField.createInstance(EDIT_FIELD_COOLING_SHELL_ENABLED, this, false)
        isFloatyStickEnable = EditNotifyField.createInstance(EDIT_FIELD_FLOATY_STICK_ENABLED, this, false)
        cameraFacing = EditNotifyField.createInstance(EDIT_FIELD_CAMERA_FACING, this, -1)
        audioMode = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_MODE, this, 0)
        duckVolumeInfo = EditNotifyField.createInstance(EDIT_FIELD_DUCK_VOLUME_INFO, this, DuckVolumeInfo())
        blockDenoiseEnabled = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE, this, false)
        blockDenoiseV2Enabled = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE_V2, this, false)
        rollCorrect = EditNotifyField.createInstance(EDIT_FIELD_ROLL_CORRECT, this, 0.0)
        rotateDegreeStandard = EditNotifyField.createInstance(EDIT_FIELD_ROTATE_DEGREE_STANDARD, this, 0)
        // endregion

        //region ClipInfo相关
        recordList = EditNotifyField.createInstance(EDIT_FIELD_RECORD_LIST, this, mutableListOf())
        // Like recordList above, each of these starts as a new mutableListOf() per instance, so
        // two clips never share a list. Edits made inside a list leave the field holding the same
        // list object.
        recordCallbackList = EditNotifyField.createInstance(EDIT_FIELD_RECORD_CALLBACK_LIST, this, mutableListOf())
        bottomRecordCallback = EditNotifyField.createInstance(EDIT_FIELD_BOTTOM_RECORD_CALLBACK_LIST, this, mutableListOf())
        speedSectionList = EditNotifyField.createInstance(EDIT_FIELD_SPEED_SECTION_LIST, this, mutableListOf())
        viewDecorationList = EditNotifyField.createInstance(EDIT_FIELD_VIEW_DECORATION_LIST, this, mutableListOf())
        fitMode = EditNotifyField.createInstance(EDIT_FIELD_FIT_MODE, this, 1)
        isSelfie = EditNotifyField.createInstance(EDIT_FIELD_SELFIE, this, false)
        photoRecord = EditNotifyField.createInstance(EDIT_FIELD_PHOTO_RECORD, this, null)
        watermarkEnabled = EditNotifyField.createInstance(EDIT_FILED_WATER_MARK_ENABLED, this, false)
        watermarkPath = EditNotifyField.createInstance(EDIT_FIELD_WATER_MARK_PATH, this, "")
        blockDenoiseThreshold = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE_THRESHOLD, this, 0)
        blockDenoiseParamsInfo = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE_INFO, this, "")
        // Both parts of the pair start as empty strings.
        blockDenoiseParamsV2 = EditNotifyField.createInstance(EDIT_FIELD_BLOCK_DENOISE_PARAMS_V2, this, Pair("", ""))
        isBlendAngleOptimizeEnable = EditNotifyField.createInstance(EDIT_FIELD_BLEND_ANGLE_OPTIMIZE_ENABLED, this, false)
        // The default is a read-only empty list, so replace it rather than adding to it. The same
        // applies to markPointList, playStateInterpolatorList and canvasEditKeyFrameParams.
        optimizeUrls = EditNotifyField.createInstance(EDIT_FIELD_URLS, this, emptyList())
        chromaDenoiseInfo = EditNotifyField.createInstance(EDIT_FIELD_CHROME_NOISE_INFO, this, ChromaDenoiseInfo())
        isSequenceDenoise = EditNotifyField.createInstance(EDIT_FIELD_SEQUENCE_DENOISE, this, false)
        sphereStacks = EditNotifyField.createInstance(EDIT_FIELD_SPHERE_STACKS, this, 50)
        sphereSlices = EditNotifyField.createInstance(EDIT_FIELD_SPHERE_SLICES, this, 100)
        offsetVersion = EditNotifyField.createInstance(EDIT_FIELD_OFFSET_VERSION, this, -1)
        stabilizerUpdateParams = EditNotifyField.createInstance(EDIT_FIELD_STABILIZER_UPDATE_PARAMS, this, StabilizerUpdateParams())
        // Unlike the other Boolean switches here, this one starts as true.
        needRenderStabilizer = EditNotifyField.createInstance(EDIT_FIELD_NEED_RENDER_STABILIZER, this, true)
        isNeedEliminationBottomBlack = EditNotifyField.createInstance(EDIT_FIELD_ELIMINATION_BOTTOM_BLACK, this, false)
        blendAngle = EditNotifyField.createInstance(EDIT_FIELD_BLEND_ANGLE, this, -1f)
        maxAngleCorrect = EditNotifyField.createInstance(EDIT_FIELD_MAX_ANGLE_CORRECT, this, 45f)
        isNeedUpdateStabilizerByPanini = EditNotifyField.createInstance(EDIT_FIELD_UPDATE_STABILIZER_BY_PANINI, this, false)
        powerPanoYaw = EditNotifyField.createInstance(EDIT_FIELD_POWERPANOYAW, this, 0.0f)
        aiFlowBottomOptPrecision = EditNotifyField.createInstance(EDIT_FIELD_AI_FLOW_BOTTOM_OPT_PRECISION, this, 0)
        expandFlowWorkRegion = EditNotifyField.createInstance(EDIT_FIELD_EXPAND_FLOW_WORK_REGION, this, false)
        isBeltImgIntensityAdjustOn = EditNotifyField.createInstance(EDIT_FIELD_IS_BELTIMG_INTENSITY_ADJUST_ON, this, false)
        // Each instance gets its own two-element array. Arrays are mutable and Kotlin's ==
        // compares them by reference, so writing into the array changes the stored value without
        // assigning a new one.
        defaultYawPitch = EditNotifyField.createInstance(EDIT_FIELD_DEFAULT_YAW_PITCH, this, floatArrayOf(0.0f, 0.0f))
        // This starts as null, like fovInterpConfig, cropRatio and insiEffectParams below, so
        // readers must handle the unset case.
        stabilizerExposureTimeOffset = EditNotifyField.createInstance(EDIT_FIELD_STABILIZER_EXPOSURE_TIME_OFFSET, this, null)
        frameCount = EditNotifyField.createInstance(EDIT_FIELD_FRAME_COUNT, this, 0)
        watermarkType = EditNotifyField.createInstance(EDIT_FIELD_WATER_MARK_TYPE, this, 0)
        audioTrackMixEnable = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_MIX_ENABLED, this, false)
        firstAudioTrackWeight = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_TRACK_WEIGHT, this, 1.0)
        // 2147483647 is Int.MAX_VALUE, the largest Int. Adding any positive amount to this default
        // overflows, so it must not be used in arithmetic without a check.
        firstAudioTrackDelayMs = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_TRACK_DELAY, this, 2147483647)
        isNumberPlateBlurringOn = EditNotifyField.createInstance(EDIT_FIELD_NUMBER_PLATE_BLUR, this, false)
        numberPlateBlurringGapFrames = EditNotifyField.createInstance(EDIT_FIELD_NUMBER_PLATE_BLUR_FRAME, this, 0)
        isAudioAmbisonicsOn = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_AMBISONICS, this, false)
        audioAmbisonicsChannelCount = EditNotifyField.createInstance(EDIT_FIELD_AUDIO_AMBISONICS_CHANNEL_COUNT, this, 4)
        isEnableVoiceEnhanceModel = EditNotifyField.createInstance(EDIT_FIELD_VOICE_ENHANCE, this, false)
        isEnableAiDenoiseWindModel = EditNotifyField.createInstance(EDIT_FIELD_AI_DENOISE_WIND, this, false)
        // The field stores the raw value of RenderModelType.AUTO, not the enum itself, so
        // comparisons must use `.value`.
        outputDisplayType = EditNotifyField.createInstance(EDIT_FIELD_OUT_PUT_DISPLAY_TYPE, this, RenderModelType.AUTO.value)
        isPowerPanoMode = EditNotifyField.createInstance(EDIT_FIELD_POWER_PANO_MODE, this, false)
        // Each instance starts with its own new PlaneVisibleRect. RectInfo, PointF,
        // Underwater3FilterData and the other constructed defaults below are also new objects per
        // instance.
        powerPanoVisibleRect = EditNotifyField.createInstance(EDIT_FIELD_POWER_PANO_RECT, this, PlaneVisibleRect())
        fovInterpConfig = EditNotifyField.createInstance(EDIT_FIELD_FOV_INTER_CONFIG, this, null)
        isEnablePlaneHorizonCorrect = EditNotifyField.createInstance(EDIT_FIELD_ENABLE_PLANE_HORIZON_CORRECT, this, false)
        isEnableSphereHorizonCorrect = EditNotifyField.createInstance(EDIT_FIELD_ENABLE_PLANE_SPHERE_CORRECT, this, false)
        underwater3FilterData = EditNotifyField.createInstance(EDIT_FIELD_UNDERWATER_3_FILTER_DATA, this, Underwater3FilterData())
        markPointList = EditNotifyField.createInstance(EDIT_FIELD_MARK_POINT_LIST, this, listOf())
        insBeautyFaceParams = EditNotifyField.createInstance(EDIT_FIELD_INS_BEAUTY_FACE_PARAMS, this, InsBeautyFaceParams())
        playStateInterpolatorList = EditNotifyField.createInstance(EDIT_FIELD_PLAYSTATE_INTERPOLATOR_LIST, this, listOf())
        floralBorderFilter = EditNotifyField.createInstance(EDIT_FIELD_FLORAL_BORDER_FILTER, this, FloralBorderFilterData())
        canvasEditKeyFrameParams = EditNotifyField.createInstance(EDIT_FIELD_CANVAS_EDIT_KEY_FRAME_LIST, this, emptyList())
        rectInfo = EditNotifyField.createInstance(EDIT_FIELD_RECT_INFO, this, RectInfo())
        aeFilterOn = EditNotifyField.createInstance(EDIT_FIELD_AE_FILTER, this, false)
        cropTranslate = EditNotifyField.createInstance(EDIT_FIELD_CROP_TRANSLATE, this, PointF())
        // The crop width and scale start at 1F, while the crop rotation and translation start at
        // zero.
        cropRectWidth = EditNotifyField.createInstance(EDIT_FIELD_CROP_RECT_WIDTH, this, 1F)
        cropRectScale = EditNotifyField.createInstance(EDIT_FIELD_CROP_RECT_SCALE, this, 1F)
        cropRectRotate = EditNotifyField.createInstance(EDIT_FIELD_CROP_RECT_ROTATE, this, 0F)
        cropRatio = EditNotifyField.createInstance(EDIT_FIELD_CROP_RATIO, this, null)
        cropRotateStandard = EditNotifyField.createInstance(EDIT_FIELD_CROP_ROTATE_STANDARD, this, 0)

        insiEffectParams = EditNotifyField.createInstance(EDIT_FIELD_INSI_EFFECT_PARAMS, this, null)

        // endregion

        serializedKey = ""
        nodeId = ""
        clipWorkInfo = ClipWorkInfo()

    }


}

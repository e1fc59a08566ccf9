package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.chromadenoise.ChromaDenoiseInfo
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilter
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewClipEntity
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.offset.OffsetData
import kotlin.Pair

// Edit settings of a single clip: denoise, colour, filters, audio,
// stitching, stabilizer and view decoration state.
class BasicClipEditBean(
    /** 延时摄影配置文件路径 */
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

    /** 水下色彩还原 */
    var underWaterColorRestorationFilter: UnderWaterColorRestorationFilter,
    var underWaterColorRestorationFilterStrength: Float = 0f,
    var underWaterColorRestorationFilterBalance: Float = 0f,

    /**
     * bt算法
     */
    var beautyParams: BytedBeautyParams,

    /** 风格视频滤镜 */
    var styleFilter: StyleFilter,
    var styleFilterIntensity: Float = 0f,

    /**
     * 颗粒滤镜
     */
    var grainFilterData: GrainFilterData? = null,

    var sharpnessIntensity: Float = 0f,

    /** LUT滤镜 */
    var lutFilter: LutFilter,

    var horizontalMirrorFilterOn: Boolean = false,
    var verticalMirrorFilterOn: Boolean = false,

    /** 色彩校正  */
    var adjustColorParams: AdjustColorParams,

    var sourceVolume: Float = 1f,

    var logoInfo: LogoInfo? = null,
    var logoEnabled: Boolean = false,

    var imageFusion: Boolean = false,
    var isColorAdjustEnabled: Boolean = false,
    var coldShoeMode: Int = 0,
    var stitchType: Int = 0,
    var stitchTypeForPreview: Int = 0,
    var speedFactor: Double = 1.0,
    var isBackgroundBlur: Boolean = false,
    var isBlendAngleOptimizeEnable: Boolean = false,
    var isCoolingShellEnabled: Boolean = false,
    var isFloatyStickEnable: Boolean = false,
    var optimizeUrls: List<String> = emptyList(),
    var cameraFacing: Int = 0,

    /**
     * 去噪信息
     */
    var chromaDenoiseInfo: ChromaDenoiseInfo,

    var audioMode: Int = 0,

    /**
     * 闪避人声
     */
    var duckVolumeInfo: DuckVolumeInfo,

    var isSequenceDenoise: Boolean = false,
    var sphereSlices: Int = 0,
    var sphereStacks: Int = 0,
    var rollCorrect: Double = 0.0,
    var rotateDegreeStandard: Int = 0,

    /**
     * 视角偏移参数
     */
    var offsetData: OffsetData,
    var offsetVersion: Int = 0,

    var recordList: List<Record> = emptyList(),
    var savedStateList: List<SavedState> = emptyList(),
    var bottomSavedStateList: List<SavedState> = emptyList(),

    var stabilizerUpdateParams: StabilizerUpdateParams,
    var needRenderStabilizer: Boolean = false,
    var isNeedEliminationBottomBlack: Boolean = false,
    var blendAngle: Float = 0f,

    /** 速度列表  */
    var speedSectionList: List<SpeedSection> = emptyList(),

    var viewDecorationList: List<IKMPViewDecoration> = emptyList(),
    var fitMode: Int = 0,
    var multiViewClips: List<MultiViewClipEntity> = emptyList(),
    var isSelfie: Boolean = false,
    var maxAngleCorrect: Float = 0f,
    var isNeedUpdateStabilizerByPanini: Boolean = false,

    /**
     * 录制图片数据
     */
    var photoRecord: PhotoRecord? = null,

    var powerPanoYaw: Float = 0f,
    var aiFlowBottomOptPrecision: Int = 0,
    var expandFlowWorkRegion: Boolean = false,
    var isBeltImgIntensityAdjustOn: Boolean = false,
    var stabilizerExposureTimeOffsetMs: Float? = null,
    var frameCount: Int = 0,
    var defaultYawPitch: FloatArray = FloatArray(0),
    var recordConverter: PlayStateUtils.IRecordConverter? = null
)

package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.bmg.LogoInfo
import com.melsatra.inskmp.editsdk.bmg.PlaneVisibleRect
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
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
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.base.watermark.IWatermarkRectCalculator
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewClipEntity
import com.melsatra.inskmp.editsdk.effect.KMPEffectParams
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

data class BasicClipEditBean(
    // 标识视频的id
    private var id: String,

    // 路由的key
    private var serializedKey: String,

    // 服务端对应标识，取自文件路径
    var clipWorkInfo: ClipWorkInfo,

    // 镜头额外旋转角度参数
    var rotateDegree: Int,
    var rotateDegreeContent: Int,
    var rotateDegreeThumbnail: Int,
    var contentRealRotate: Int,

    // 防抖类型设置
    var stabType: Int,

    // 约束参数: 自由、横屏、竖屏、正方形、全景
    var constraint: Constraint?,

    // 视频画幅比例
    var constraintRatio: Ratio?,

    // 视频fps
    var fps: Double,

    // 裁剪范围，会影响BG2里的 TRIM_IN / TRIM_OUT属性
    var trim: Section,

    // 视频时长
    var duration: Double,

    // 卡通滤镜
    var isCartoonFilterOn: Boolean,

    // 去粉滤镜
    var isDePurpleFilterOn: Boolean,

    // 3D微距滤镜
    var isTiltShiftFilterOn: Boolean,

    // 鱼眼 -> 动感模糊
    var isMotionBlurFilterOn: Boolean,
    var motionBlurIntensity: Float,
    var motionBlurSpread: Float,

    /*
    暂时只有通过视频展示Spread 但是要参数还是双path
       * "uniform_values":[
       * {
       *   "anchor_0":
       *   {
       *      "x": 0.05,
       *      "y": 0,
       *      "length_a": 0.7,
       *      "length_b": 0
       *  },
       * "anchor_1":
       *  {
       *      "x": -0.05,
       *      "y": 0,
       *      "length_a": 0.7,
       *      "length_b": 0.7
       *  }
       * }]
    */
    var motionLapseJsonPath: String,

    // 是否打开单帧降噪
    var isSingleFrameDenoiseOn: Boolean,

    // 是否需要添加水印logo
    var watermarkEnabled: Boolean,
    var watermarkPath: String,

    // 块降噪开关
    var blockDenoiseEnabled: Boolean,

    // 块降噪强度
    var blockDenoiseThreshold: Int,

    // 块降噪版本一的sdk参数
    var blockDenoiseParamsInfo: String,

    // 块降噪集成版本二开关
    var blockDenoiseEnabledV2: Boolean,

    // 块降噪集成版本二的sdk本地化fds数据及参数
    var blockDenoiseParamsV2: Pair<String, String>,

    // 色彩增强
    var colorPlusEnabled: Boolean,
    var colorPlusIntensity: Float,

    // LTM 滤镜
    var ltmFilterEnabled: Boolean,

    // 水下复原滤镜
    var underWaterColorRestorationFilter: UnderWaterColorRestorationFilter,
    var underWaterColorRestorationFilterStrength: Float,
    var underWaterColorRestorationFilterBalance: Float,

    // Byte滤镜
    var beautyParams: BytedBeautyParams,

    var styleFilter: StyleFilter,
    var styleFilterIntensity: Float,
    // 颗粒滤镜
    var grainFilterData: GrainFilterData?,

    // 锐化参数
    var sharpnessIntensity: Float,

    // LUT滤镜
    var lutFilter: LutFilter,

    // 水平镜像
    var horizontalMirrorFilterOn: Boolean,
    var verticalMirrorFilterOn: Boolean,

    var adjustColorParams: AdjustColorParams,

    // 声音大小, 0f~1f
    var sourceVolume: Float,

    // 水印
    var logoInfo: LogoInfo?,
    // 是否显示水印logo
    var logoEnabled: Boolean,

    // 图片融合
    var imageFusion: Boolean,

    // 是否开启色彩调节
    var isColorAdjustEnabled: Boolean,

    // 是否开启冷靴拍摄模式
    var coldShoeMode: Int,

    // 相机映射
    var stitchType: Int, // CaptureConfig.SceneType.xxx

    var stitchTypeForPreview: Int, // CaptureConfig.SceneType.xxx,预览专用，更快

    // 加速参数，用于相机开启HDR加速，与外部的加速倍速不同，外部加速为播放快放，此加速实为相机开启HDR认为加快视频时间 例："deltaT": 100, //设置delta t为100毫秒
    var speedFactor: Double,

    // ProCam, 静帧/单帧,是否开启背景模糊
    var isBackgroundBlur: Boolean,

    //  俯视图封顶角度矫正开关
    var isBlendAngleOptimizeEnable: Boolean,

    // 照片下半球优化开关
    var isCoolingShellEnabled: Boolean,

    // 飘杆优化, 下视图旋转，贴近地面
    var isFloatyStickEnable: Boolean,
    // 飘杆优化，后置克隆杆url
    var optimizeUrls: MutableList<String>,

    // 摄影机位置参数
    var cameraFacing: Int, // KMPConstants.CAMERA_FACING_XXX

    // 高ISO+单帧
    // 去紫边算法
    var chromaDenoiseInfo: ChromaDenoiseInfo,

    // 当前音频模式
    var audioMode: Int,

    // 音频能力增强
    var duckVolumeInfo: DuckVolumeInfo,

    // 原画niq超分，当前开关独特的地方在于它会影响导出时是否添加音轨、动效开关
    var isSequenceDenoise: Boolean,

    // 球面分块
    var sphereSlices: Int,
    var sphereStacks: Int,

    // 锁头防抖时会记录滚动角，若有值则该值会叠加到roll之上
    var rollCorrect: Double,

    // 玩法疑难杂症出现后，渲染帧与拍摄时yaw、pitch、roll自洽系统标记
    var rotateDegreeStandard: Int,

    // 设置防抖方向，业务层忽略它
    var offsetData: OffsetData,
    var offsetVersion: Int,

    // 影响海报中裁剪等工作中的参数
    var recordList: List<Record> = ArrayList(),

    // 使用录制记录态生成的参数，不带矩形裁剪
    var savedStateList: List<SavedState> = ArrayList(),

    // 双ins阶段，底部帧
    var bottomSavedStateList: MutableList<SavedState> = mutableListOf(),

    var stabilizerUpdateParams: StabilizerUpdateParams,

    // 展示前渲染防抖
    var needRenderStabilizer: Boolean,

    // 消除底部黑边
    var isNeedEliminationBottomBlack: Boolean,

    // 编辑页对拼角度
    var blendAngle: Float,

    // 变速
    var speedSectionList: MutableList<SpeedSection> = arrayListOf(),

    // 记录ViewDecoration
    var viewDecorationList: List<IKMPViewDecoration> = arrayListOf(),

    // 鱼眼适应或鱼眼裁切
    var fitMode: Int,

    // 双画面
    var multiViewClips: MutableList<MultiViewClipEntity> = arrayListOf(),

    // 是否是自拍
    var isSelfie: Boolean,

    // 本次防抖最大矫正角度
    var maxAngleCorrect: Float,

    // proCam黑夜海报下半球防抖
    var isNeedUpdateStabilizerByPanini: Boolean,

    // 首帧画面的record状态，用于proCam切换默认场景,此参数需要获取到最新的scene列表然后做状态对应检测，全部吻合时使用。
    var photoRecord: PhotoRecord? = null,

    // proCam Powerpano召回
    var powerPanoYaw: Float,

    // AIFlow下半球主体指定默认是否开启
    var aiFlowBottomOptPrecision: Int,

    // 下半球Reframe区域拓展允许
    var expandFlowWorkRegion: Boolean,

    // 调整获取首帧到自拍后能不首帧imgIntensity
    var isBeltImgIntensityAdjustOn: Boolean,

    var stabilizerExposureTimeOffsetMs: Float?,

    var frameCount: Int,

    var defaultYawPitch: FloatArray,

    // 处理视频返回的包含record的json内容
    var recordConverter: PlayStateUtils.IRecordConverter?,

    var photoRecordConverter: IImageRecordConverter?,
    // AIFlow需要传递的关键点信息
    var modelKeyPointProvider: IModelKeyPointProvider?,
    // 生成水印区域的回调接口
    var waterMarkRectCalculator: IWatermarkRectCalculator?,
    var watermarkType: Int, // 0 默认； 1 proFlo; 2 特殊

    // 音轨参数
    var audioTrackMixEnable: Boolean,
    var firstAudioTrackWeight: Double,
    var firstAudioTrackDelayMs: Int,

    // 车牌模糊
    var isNumberPlateBlurringOn: Boolean,
    var numberPlateBlurringGapFrames: Int,

    // Ambisonics
    var isAudioAmbisonicsOn: Boolean,
    // Ambisonics通道数量
    var audioAmbisonicsChannelCount: Int,

    // 语音增强算法
    var isEnableVoiceEnhanceModel: Boolean,

    // 新降风噪
    var isEnableAiDenoiseWindModel: Boolean,

    // 保存时的目标视觉，如6K空间，5K胶囊之类(参考普通版用的)
    var outputDisplayType: Int,

    // 洁彩项目召回
    var isPowerPanoMode: Boolean,
    var powerPanoVisibleRect: PlaneVisibleRect,

    // 召回回来的同时也需要敲除防抖矫正的中间件，故提供用于敲除防抖中间件的矩阵数据
    var fovInterpConfig: FovInterpConfig?,

    // 平面/球面水平矫正
    var isEnablePlaneHorizonCorrect: Boolean,
    var isEnableSphereHorizonCorrect: Boolean,

    // 录制时召回参数的图片索引，用于做二级缓存takeSnapshot
    var imageIndex: Int,

    // 水下三代
    var underwater3FilterData: Underwater3FilterData,

    // 标记点：时间点
    var markPointList: MutableList<Double> = arrayListOf(),

    // byte人脸3d美颜
    var insBeautyFaceParams: InsBeautyFaceParams,

    // 天空分割
    var skySegmentConfig: SkySegmentConfig?,

    // 矩形裁剪
    var rectInfo: RectInfo,

    // 曝光融合
    var aeFilterOn: Boolean,

    // 裁剪中translate params
    var cropTranslateParams: PointF,
    var cropWidth: Float,
    var cropScale: Float,
    var cropRotate: Float,
    var cropRatio: Ratio?,
    // 复用以前的录制yaw pitch roll等信息
    var cropRotateStandard: Int,

    // 时间关键帧插值器参数：倍速、快慢动作
    var playStateInterpolatorList: MutableList<KMPPlayStateInterpolator> = arrayListOf(),

    var floralBorderFilter: FloralBorderFilterData,

    // 二维码替换
    var canvasEditKeyFrameParams: MutableList<CanvasEditKeyFrameParameter> = arrayListOf(),

    // Spread Based
    var dynamicMotionBlurEnable: Boolean = false,
    var dynamicMotionBlurIntensityMap: MutableMap<Int, Float> = HashMap(),

    var insiEffectParams: KMPEffectParams? = null
) {
    // 视频渲染时的输出分辨率
    var outputWidth: Float = 0F
    // outputWidth and outputHeight are declared in the class body, not in the constructor, so the
    // generated equals, hashCode, toString and copy ignore them. Two beans that differ only in
    // output size compare equal, and copy() gives the new bean 0F for both, so they must be set
    // again on every copy before rendering.
    var outputHeight: Float = 0F
}

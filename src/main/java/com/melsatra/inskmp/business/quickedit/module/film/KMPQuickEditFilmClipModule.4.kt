package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.KMPArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.stream.DashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.stream.KMPQuickClipThumbnailStream
import com.melsatra.inskmp.business.quickedit.stream.QuickEditClipPreviewStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.ViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.KMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPWhiteListSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

/**
 * 度目剪辑视频切片编辑Module
 *
 * 未传入的流、Provider 与 Editor 参数使用各自的默认实例
 */
class KMPQuickEditFilmClipModule @JvmOverloads constructor(
    data: BasicClipEditMetaData,
    aiStream: SimpleClipAIStream = SimpleClipAIStream(), //AI 流
    thumbnailStream: KMPQuickClipThumbnailStream = KMPQuickClipThumbnailStream.generalConfig(), //缩略图流
    dashBoardStream: DashBoardStream = DashBoardStream(), //仪表信息流
    arDashBoardOffsetProvider: KMPArDashBoardOffsetProvider = KMPArDashBoardOffsetProvider(),
    arDashBoardFrameAnimationProvider: KMPArDashBoardFrameAnimationProvider = KMPArDashBoardFrameAnimationProvider(),
    clipPreviewStream: QuickEditClipPreviewStream = QuickEditClipPreviewStream(), //预览流
    clipExportStream: SimpleClipExportStream = SimpleClipExportStream(), //导出流
    aeFilterEditor: AeFilterEditor = AeFilterEditor(), //AE滤镜编辑
    aiForwardPovEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(), //AI 正视视角编辑
    aiProtagonistPovEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(), //AI 主角视角编辑
    apeiPovEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator), //APEI视角编辑
    cameraAccessoriesEditor: KMPCameraAccessoriesEditor = KMPCameraAccessoriesEditor(), //相机配件编辑
    cameraMovementEditor: KMPCameraMovementEditorV3 = KMPCameraMovementEditorV3(), //机位运动编辑
    coolingShellDetectEditor: CoolingShellDetectEditor = CoolingShellDetectEditor(), //散热壳检测编辑
    g01DetectEditor: KMPG01DetectEditor = KMPG01DetectEditor(), //G01 检测编辑
    constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(), //约束编辑
    dashBoardEditor: KMPDashBoardEditor = KMPDashBoardEditor(), //仪表信息编辑
    denoiseEditor: KMPDenoiseEditorV2 = KMPDenoiseEditorV2(), //视频降噪
    dynamicNDEditor: KMPDynamicNDEditor = KMPDynamicNDEditor(), //视频动态ND
    motionBlurEditor: KMPMotionBlurEditorV2 = KMPMotionBlurEditorV2(), //运动模糊编辑
    dePurpleFilterEditor: KMPDePurpleFilterEditor = KMPDePurpleFilterEditor(), //视频降紫边编辑
    floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor(), //浮力棒配件编辑
    fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(), //fov插值配置编辑
    gestureEditor: KMPGestureEditor = KMPGestureEditor(), //手势编辑
    hdrEditor: KMPHDREditor = KMPHDREditor(), //HDR编辑
    lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(), //自拍配件编辑
    logoEditor: KMPLogoEditor = KMPLogoEditor(), //logo编辑
    markPointEditor: MarkPointEditor = MarkPointEditor(), //标记点编辑
    markPointDetectEditor: MarkPointDetectEditor = MarkPointDetectEditor(), //标记点检测编辑
    offsetEditor: KMPOffsetEditor = KMPOffsetEditor(), //offsetType编辑
    paniniEditor: PaniniEditor = PaniniEditor(), // Panini 编辑
    watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(), //时间水印编辑
    performanceSupportEditor: KMPPerformanceSupportEditor = KMPWhiteListPerformanceSupportEditor(), //是否是高性能白名单编辑
    protectOffsetDetectEditor: KMPProtectOffsetDetectEditor = KMPProtectOffsetDetectEditor(), //保护壳检测编辑
    quickEditFeatureEditor: KMPQuickEditFeatureEditor = KMPQuickEditFeatureEditor(), // 快剪功能编辑
    recordCallbackCreator: IRecordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator, //录制编辑回调创建器
    recordEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator), //录制章节编辑
    singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator), //单元素变换编辑
    speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(), //变速片段编辑
    stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator), //防抖方式编辑
    stitchTypeEditor: StitchTypeEditor = StitchTypeEditor(), //拼接方式
    styleFilterEditor: KMPStyleFilterEditorV2 = KMPStyleFilterEditorV2(), //样式风格编辑
    switchStreamEditor: KMPSwitchStreamEditor = KMPWhiteListSwitchStreamEditor(), //切换流编辑
    trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(), //视频修剪编辑
    quickEditTrimSectionEditor: KMPQuickEditTrimSectionEditor = KMPQuickEditTrimSectionEditor(), // 快剪修剪编辑
    underWaterColorRestorationFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2 = KMPUnderWaterColorRestorationFilterEditorV2(),
    // 水下色彩还原
    underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(), // 水下模式3
    urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(), // UrlType编辑
    viewDecorationEditor: ViewDecorationEditor = ViewDecorationEditor(), //视图装饰编辑
    virtualGimbalPovEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(), //虚拟云台编辑
    audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor(), // 音轨混合编辑
    beautyFaceModeEditor: KMPBeautyFaceModeEditor = KMPBeautyFaceModeEditor(), // 美颜参数编辑
    floralBorderEditor: KMPFloralBorderEditor = KMPFloralBorderEditor(), // 花卉边框编辑
    grainFilterEditor: KMPGrainFilterEditor = KMPGrainFilterEditor(), // 颗粒滤镜编辑
) : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(data),
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IDashBoardStream,
    IAeFilterEditor,
    IKMPDashBoardEditor,
    IFloatyStickAccessoriesEditor,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPAPEIPovEditor,
    IKMPCameraAccessoriesEditor,
    IKMPCameraMovementEditorV3,
    IKMPConstraintEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPDenoiseEditorV2,
    IKMPMotionBlurEditorV2,
    IKMPDynamicNDDependency,
    IKMPDynamicNDEditor,
    IKMPMotionBlurDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPGestureEditor,
    IKMPHDREditor,
    IKMPLogoEditor,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPQuickEditFeatureEditor,
    IKMPQuickEditTrimSectionEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPStyleFilterEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPUrlTypeEditor,
    IKMPVirtualGimbalPovEditor,
    ILensSelfieAccessoriesEditor,
    IMarkPointEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IPaniniEditor,
    IRecordCallbackCreator,
    IRecordEditor,
    IStitchTypeEditor,
    IUnderwater3FilterEditor,
    IViewDecorationEditor,
    IKMPAudioTrackMixEditor,
    IKMPBeautyFaceModeEditor,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
    IKMPQuickEditFeatureEditorDependency,
    IKMPDashBoardStreamDependency,
    IKMPFovInterpEditDependency,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCameraMovementMediatorDependencyV3,
    IKMPConstraintEditDependencyV2,
    IKMPCoolingShellDetectEditDependency,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPUrlTypeEditDependency,
    IKMPDashBoardEditDependency,
    IKMPOffsetEditDependency,
    IKMPStyleFilterDependency,
    IKMPBaseAIPovDependency,
    IKMPTrimEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPSpeedSectionEditDependencyV2,
    IKMPFovClipDependencyV2,
    IKMPCameraMovementDependencyV3,
    IKMPV2DetectTaskManagerDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKmpLogoEditorDependency,
    IKMPHDRDependency,
    IKMPMarkPointDetectEditDependency,
    IKMPWaterMarkEditDependency,
    IKMPAudioTrackMixEditorDependency,
    IKMPBeautyFaceModeEditorDependency,
    IArDashBoardOffsetProvider by arDashBoardOffsetProvider,
    IArDashBoardFrameAnimationProvider by arDashBoardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency,
    IKMPArDashBoardFrameAnimationProviderDependency,
    KMPPresetCameraMovementClipDependency
{
    // Both the `by` delegation of IArDashBoardOffsetProvider and this property come from the one
    // constructor argument. Calls made through the interface and reads of this property reach the
    // same object and its state. The frame animation provider below is wired the same way.
    override val arDashBoardOffsetProvider: KMPArDashBoardOffsetProvider = arDashBoardOffsetProvider
    override val arDashBoardFrameAnimationProvider: KMPArDashBoardFrameAnimationProvider =
        arDashBoardFrameAnimationProvider
    // Default arguments are evaluated once per constructor call. Two modules built with defaults
    // therefore get separate stream and editor instances; to share one, pass the same object to
    // both. Because of @JvmOverloads, Java callers can only leave out trailing arguments.
    // Replacing a late argument such as grainFilterEditor from Java means passing every argument
    // before it. These properties expose only the interface type, so callers going through them
    // cannot reach members of the concrete class.
    override val aiStream: IClipAIStream = aiStream
    override val thumbnailStream: IClipThumbnailStream = thumbnailStream
    override val dashBoardStream: IDashBoardStream = dashBoardStream
    override val clipPreviewStream: IClipPreviewStream = clipPreviewStream
    override val clipExportStream: IClipExportStream = clipExportStream
    override val aeFilterEditor: IAeFilterEditor = aeFilterEditor
    override val aiForwardPovEditor: IKMPAIForwardPovEditor = aiForwardPovEditor
    override val aiProtagonistPovEditor: IKMPAIProtagonistPovEditor = aiProtagonistPovEditor
    // The default APEI editor is built inside the constructor call from
    // INSKMPEditSDKMgr.dependency. That dependency must already be set up before a module relying
    // on this default is created. The same holds for the other defaults that read
    // recordCallbackCreator.
    override val apeiPovEditor: IKMPAPEIPovEditor = apeiPovEditor
    override val cameraAccessoriesEditor: IKMPCameraAccessoriesEditor = cameraAccessoriesEditor
    override val cameraMovementEditor: IKMPCameraMovementEditorV3 = cameraMovementEditor
    override val floatyStickAccessoriesEditor: IFloatyStickAccessoriesEditor = floatyStickAccessoriesEditor
    override val coolingShellDetectEditor: IKMPCoolingShellDetectEditor = coolingShellDetectEditor
    override val g01DetectEditor: IKMPG01DetectEditor = g01DetectEditor
    override val denoiseEditor: IKMPDenoiseEditorV2 = denoiseEditor
    override val motionBlurEditor: IKMPMotionBlurEditorV2 = motionBlurEditor
    override val fovInterpConfigEditor: IKMPFovInterpConfigEditorV2 = fovInterpConfigEditor
    override val dynamicNDEditor: IKMPDynamicNDEditor = dynamicNDEditor
    override val constraintEditor: IKMPConstraintEditorV2 = constraintEditor
    override val dashBoardEditor: IKMPDashBoardEditor = dashBoardEditor
    override val gestureEditor: IKMPGestureEditor = gestureEditor
    override val hdrEditor: IKMPHDREditor = hdrEditor
    override val lensSelfieAccessoriesEditor: ILensSelfieAccessoriesEditor = lensSelfieAccessoriesEditor
    override val logoEditor: IKMPLogoEditor = logoEditor
    override val markPointEditor: IMarkPointEditor = markPointEditor
    override val markPointDetectEditor: IKMPMarkPointDetectEditor = markPointDetectEditor
    override val offsetEditor: IKMPOffsetTypeEditor = offsetEditor
    override val paniniEditor: IPaniniEditor = paniniEditor
    override val watermarkEditor: IKMPWatermarkEditor = watermarkEditor
    // This keeps the concrete KMPPerformanceSupportEditor type rather than an interface. Without
    // an argument it holds a KMPWhiteListPerformanceSupportEditor.
    override val performanceSupportEditor: KMPPerformanceSupportEditor =
        performanceSupportEditor
    override val protectOffsetDetectEditor: IKMPProtectOffsetDetectEditor = protectOffsetDetectEditor
    override val quickEditFeatureEditor: IKMPQuickEditFeatureEditor = quickEditFeatureEditor
    // This holds the constructor argument as given. The default recordEditor, recordSectionEditor,
    // singleTransformEditor, stabTypeOptionsEditor and apeiPovEditor each read
    // INSKMPEditSDKMgr.dependency.recordCallbackCreator on their own. A custom creator passed here
    // therefore does not reach those defaults. Pass those editors explicitly when they must use
    // the same creator.
    override val recordCallbackCreator: IRecordCallbackCreator = recordCallbackCreator
    override val recordEditor: IRecordEditor = recordEditor
    override val recordSectionEditor: IKMPRecordSectionEditorV2 = recordSectionEditor
    override val singleTransformEditor: IKMPSingleTransformEditorV2 =
        singleTransformEditor
    override val speedSectionEditor: IKMPSpeedSectionEditorV2 = speedSectionEditor
    override val stabTypeOptionsEditor: IKMPStabTypeOptionsEditorV2 =
        stabTypeOptionsEditor
    override val stitchTypeEditor: IStitchTypeEditor = stitchTypeEditor
    override val styleFilterEditor: IKMPStyleFilterEditorV2 = styleFilterEditor
    // This keeps the concrete KMPSwitchStreamEditor type. Without an argument it holds a
    // KMPWhiteListSwitchStreamEditor.
    override val switchStreamEditor: KMPSwitchStreamEditor = switchStreamEditor
    override val trimEditor: IKMPTrimEditorV2 = trimEditor
    override val quickEditTrimSectionEditor: IKMPQuickEditTrimSectionEditor = quickEditTrimSectionEditor
    // The constructor parameter is spelled underWaterColorRestorationFilterEditor, with a capital
    // W. Named-argument callers must use that spelling, not the property name.
    override val underwaterColorRestorationFilterEditor: IKMPUnderWaterColorRestorationFilterEditorV2 =
        underWaterColorRestorationFilterEditor
    override val underwater3FilterEditor: IUnderwater3FilterEditor = underwater3FilterEditor
    override val urlTypeEditor: IKMPUrlTypeEditor = urlTypeEditor
    override val virtualGimbalPovEditor: IKMPVirtualGimbalPovEditor = virtualGimbalPovEditor
    override val viewDecorationEditor: IViewDecorationEditor = viewDecorationEditor
    override val grainFilterEditor: IKMPGrainFilterEditor = grainFilterEditor
    // The member is named bodyBeautyModeEditor but holds the beautyFaceModeEditor argument. It
    // keeps the concrete KMPBeautyFaceModeEditor type rather than the interface.
    override val bodyBeautyModeEditor: KMPBeautyFaceModeEditor = beautyFaceModeEditor
    override val floralBorderEditor: IKMPFloralBorderEditor = floralBorderEditor
    override val audioTrackMixEditor: IKMPAudioTrackMixEditor = audioTrackMixEditor
    // A new config object is returned on every call, so two callers never share a config instance
    // through this method.
    override fun createDefaultEditorConfig(): KMPFilmClipEditModuleConfig {
        return KMPFilmClipEditModuleConfig()
    }

    // Only the record editor is registered under EDITOR_TYPE_RECORD_EDITOR here. The map is
    // rebuilt on each call, but it always wraps the same recordEditor instance held by this
    // module.
    override fun localEditorMap(): Map<BaseKMPEditorType, BaseEditor> {
        return mapOf(EDITOR_TYPE_RECORD_EDITOR to recordEditor)
    }

    // List plus keeps the base types first and then appends EDITOR_TYPE_DEPEND_RECORD_EDITORS.
    // Duplicates are not removed, so a type present in both lists appears twice. A new list is
    // built on every call.
    override fun localEditorTypes(): List<BaseKMPEditorType> {
        return super.localEditorTypes() + EDITOR_TYPE_DEPEND_RECORD_EDITORS
    }

    // Kotlin map plus map lets the right side win on duplicate keys. Where localConsumerMap has a
    // key the base map also has, its list replaces the base list outright; the two lists are not
    // merged. A new map is built on every call.
    override fun localEditorConsumerMap(): Map<BaseKMPEditorType, List<BaseKMPEditorType>> {
        return super.localEditorConsumerMap() + localConsumerMap
    }
}

package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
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
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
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
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

class KMPQuickEditFilmClipModule(
    private val apeiEditor: KMPAPEIPovEditor,
    private val coolingShellDetectEditor: CoolingShellDetectEditor,
    private val g01DetectEditor: KMPG01DetectEditor,
    private val dashBoardEditor: KMPDashBoardEditor,
    private val denoiseEditor: KMPDenoiseEditorV2,
    private val dynamicNDEditor: KMPDynamicNDEditor,
    private val motionBlurEditor: KMPMotionBlurEditorV2,
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor,
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2,
    private val gestureEditor: KMPGestureEditor,
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor,
    private val logoEditor: KMPLogoEditor,
    private val markEditor: MarkPointEditor,
    private val offsetEditor: KMPOffsetEditor,
    private val paniniEditor: PaniniEditor,
    private val timeWatermarkEditor: KMPWatermarkEditor,
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor,
    private val speedSectionEditor: KMPSpeedSectionEditorV2,
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2,
    private val stitchTypeEditor: StitchTypeEditor,
    private val styleFilterEditor: KMPStyleFilterEditorV2,
    private val trimEditor: KMPTrimEditorV2,
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2,
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor,
    private val floralBorderEditor: KMPFloralBorderEditor,
    private val grainFilterEditor: KMPGrainFilterEditor
) : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream by KMPAIStreamHandler,
    IClipExportStream by KMPExportStreamHandler(),
    IClipPreviewStream by KMPPreviewStreamHandler(),
    IClipThumbnailStream by KMPThumbnailStreamHandler(),
    IDashBoardStream by DashBoardStreamHandler(),
    IAeFilterEditor by AeFilterEditor(),
    IKMPDashBoardEditor by dashBoardEditor,
    IFloatyStickAccessoriesEditor by floatyStickAccessoriesEditor,
    IKMPAIForwardPovEditor by AIForwardPovEditor("quickForward", "interaction"),
    IKMPAIProtagonistPovEditor by AIProtagonistPovEditor(),
    IKMPAPEIPovEditor by apeiEditor,
    IKMPCameraAccessoriesEditor by CameraAccessoriesEditor(),
    IKMPCameraMovementEditorV3  by CameraMovementEditorV3(),
    IKMPConstraintEditorV2 by ConstraintEditorV2(ENUM_PLAYER, KMPVideoType.FILM),
    IKMPCoolingShellDetectEditor by coolingShellDetectEditor,
    // G01 检测
    IKMPG01DetectEditor by g01DetectEditor,
    // 智能降噪
    IKMPDenoiseEditorV2 by denoiseEditor,
    // 智能nd
    IKMPMotionBlurEditorV2 by motionBlurEditor,
    IKMPDynamicNDDependency by motionBlurEditor,
    IKMPDynamicNDEditor by dynamicNDEditor,
    IKMPMotionBlurDependency by KMPMotionBlurEditorV2(),
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPGestureEditor by gestureEditor,
    // HDR
    IKMPHDREditor by HDREditor(),
    // logo透出处理
    IKMPLogoEditor by logoEditor,
    IKMPProtectOffsetDetectEditor by protectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency by protectOffsetDetectEditor,
    IKMPQuickEditFeatureEditor by KMPQuickEditFeatureEditor(),
    IKMPQuickEditTrimSectionEditor by KMPQuickEditTrimSectionEditor(),
    // 灵动时刻
    IKMPRecordSectionEditorV2 by RecordSectionEditorV2(),
    IKMPSingleTransformEditorV2 by SingleTransformEditorV2(),
    // 配速
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    // 稳定性策略
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    // 滤镜
    IKMPStyleFilterEditorV2 by styleFilterEditor,
    // 修剪
    IKMPTrimEditorV2 by trimEditor,
    // 水下模式
    IKMPUnderWaterColorRestorationFilterEditorV2 by underWaterColorFilterEditor,
    IKMPUrlTypeEditor by UrlTypeEditor(),
    IKMPVirtualGimbalPovEditor by VirtualGimbalPovEditor(),
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    // 打点处理
    IMarkPointEditor by markEditor,
    // 时间水印处理
    IKMPWatermarkEditor by timeWatermarkEditor,
    IKMPWatermarkProvider by timeWatermarkEditor,
    IKMPMarkPointDetectEditor by MarkPointDetectEditor(ENUM_PLAYER),
    IKMPOffsetTypeEditor by offsetEditor,
    IPaniniEditor by paniniEditor,
    // 录屏回调处理
    IRecordCallbackCreator by RecordCallbackCreator(),
    // 录屏处理
    IRecordEditor by RecordEditor(ENUM_PLAYER),
    // 拼接模式
    IStitchTypeEditor by stitchTypeEditor,
    // 水下滤镜
    IUnderwater3FilterEditor by Underwater3FilterEditorImpl(),
    IViewDecorationEditor by ViewDecorationEditor(),
    IKMPAudioTrackMixEditor  by KMPAudioTrackMixEditor(),
    // 美颜
    IKMPBeautyFaceModeEditor by beautyFaceModeEditor,
    // 花边处理
    IKMPFloralBorderEditor by floralBorderEditor,
    //颗粒
    IKMPGrainFilterEditor by grainFilterEditor,
    IKMPQuickEditFeatureEditorDependency by KMPQuickEditFeatureEditorDependency(),
    IKMPDashBoardStreamDependency by DashBoardStreamDependency(),
    IKMPFovInterpEditDependency by KMPFovInterpEditDependency(),
    IKMPCameraAccessoriesEditorDependency by KMPCameraAccessoriesEditorDependency(),
    //相机移动
    IKMPCameraMovementMediatorDependencyV3 by KMPCameraMovementMediatorDependencyV3(),
    IKMPConstraintEditDependencyV2 by KMPConstraintEditDependency(),
    IKMPCoolingShellDetectEditDependency by coolingShellDetectEditor,
    //录屏
    IKMPRecordUtilsEditDependencyV2 by KMPRecordEditDependency(),
    //时刻编辑
    IKMPRecordSectionEditDependencyV2 by KMPRecordSectionEditDependency(),
    //url
    IKMPUrlTypeEditDependency by KMPUrlTypeEditDependency(),
    //仪表盘编辑
    IKMPDashBoardEditDependency by KMPDashBoardEditDependency(),
    //offset
    IKMPOffsetEditDependency by KMPOffsetEditDependency(),
    //滤镜
    IKMPStyleFilterDependency by KMPStyleFilterDependency(),
    IKMPBaseAIPovDependency by KMPBaseAIPovDependency(),
    IKMPTrimEditDependencyV2 by KMPTrimEditDependency(),
    IKMPStabTypeOptionsDependency by KMPStabTypeOptionsEditDependency(),
    IKMPUnderWaterV1EditDependencyV2 by KMPUnderWaterV1EditDependency(),
    IKMPSpeedSectionEditDependencyV2 by KMPSpeedSectionEditDependency(),
    IKMPFovClipDependencyV2 by KMPFovClipDependency(),
    IKMPCameraMovementDependencyV3 by KMPCameraMovementDependencyV3(),
    IKMPV2DetectTaskManagerDependency by KMPV2DetectTaskManagerDependency(),
    IKMPFloatyStickAccessoriesEditDependency by KMPFloatyStickAccessoriesEditDependency(),
    IKMPLensSelfieAccessoriesEditDependency by KMPLensSelfieAccessoriesEditDependency(),
    // logo透出
    IKmpLogoEditorDependency by KMPLogoEditorDependency(),
    IKMPHDRDependency by KMPHDRDependency(),
    IKMPMarkPointDetectEditDependency by KMPMarkPointDetectEditDependency(),
    IKMPWaterMarkEditDependency by KMPWaterMarkEditDependency(),
    IKMPAudioTrackMixEditorDependency by KMPAudioTrackMixEditorDependency(),
    // 美颜
    IKMPBeautyFaceModeEditorDependency by KMPBeautyFaceModeEditorDependency(),
    IArDashBoardOffsetProvider by KMPArDashboardOffsetProvider,
    IArDashBoardFrameAnimationProvider by KMPArDashboardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency by KMPArDashBoardOffsetProviderDependency(),
    IKMPArDashBoardFrameAnimationProviderDependency by KMPArDashBoardFrameAnimationDependency(),
    KMPPresetCameraMovementClipDependency

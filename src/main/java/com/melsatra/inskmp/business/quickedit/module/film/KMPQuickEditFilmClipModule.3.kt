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
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

/**
 * Clip edit module for film clips in quick edit. Stream, editor and provider interfaces are
 * delegated to the injected instances; the dependency interfaces are implemented by the module.
 */
class KMPQuickEditFilmClipModule(
    private val basicClipEditMetadata: BasicClipEditMetaData,
    private val aiStream: SimpleClipAIStream,
    private val clipThumbnailStream: KMPQuickClipThumbnailStream,
    private val dashBoardStream: DashBoardStream,
    private val arDashBoardOffsetProvider: KMPArDashBoardOffsetProvider,
    private val arDashBoardFrameAnimationProvider: KMPArDashBoardFrameAnimationProvider,
    private val previewStream: QuickEditClipPreviewStream,
    private val exportStream: SimpleClipExportStream,
    private val aeFilterEditor: AeFilterEditor,
    private val aiForwardEditor: KMPAIForwardPovEditor,
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor,
    private val apeiEditor: KMPAPEIPovEditor,
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor,
    private val cameraMovementEditor: KMPCameraMovementEditorV3,
    private val coolingShellDetectEditor: CoolingShellDetectEditor,
    private val g01DetectEditor: KMPG01DetectEditor,
    private val constraintEditor: KMPConstraintEditorV2,
    private val dashBoardEditor: KMPDashBoardEditor,
    private val denoiseEditor: KMPDenoiseEditorV2,
    private val dynamicNDEditor: KMPDynamicNDEditor,
    private val motionBlurEditor: KMPMotionBlurEditorV2,
    private val dePurpleFilterEditor: KMPDePurpleFilterEditor,
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor,
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2,
    private val gestureEditor: KMPGestureEditor,
    private val hdrEditor: KMPHDREditor,
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor,
    private val logoEditor: KMPLogoEditor,
    private val markEditor: MarkPointEditor,
    private val markPointDetectEditor: MarkPointDetectEditor,
    private val offsetEditor: KMPOffsetEditor,
    private val paniniEditor: PaniniEditor,
    private val timeWatermarkEditor: KMPWatermarkEditor,
    private val performanceSupportEditor: KMPPerformanceSupportEditor,
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor,
    private val quickEditFeatureEditor: KMPQuickEditFeatureEditor,
    private val recordCallbackCreator: IRecordCallbackCreator,
    private val recordEditor: RecordEditor,
    private val recordSectionEditor: KMPRecordSectionEditorV2,
    private val singleTransformEditor: KMPSingleTransformEditorV2,
    private val speedSectionEditor: KMPSpeedSectionEditorV2,
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2,
    private val stitchTypeEditor: StitchTypeEditor,
    private val styleFilterEditor: KMPStyleFilterEditorV2,
    private val switchStreamEditor: KMPSwitchStreamEditor,
    private val trimEditor: KMPTrimEditorV2,
    private val trimSectionEditor: KMPQuickEditTrimSectionEditor,
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2,
    private val underwater3FilterEditor: Underwater3FilterEditor,
    private val urlTypeEditor: KMPUrlTypeEditor,
    private val viewDecorationEditor: ViewDecorationEditor,
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor,
    private val audioTrackMixEditor: KMPAudioTrackMixEditor,
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor,
    private val floralBorderEditor: KMPFloralBorderEditor,
    private val grainFilterEditor: KMPGrainFilterEditor
): BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(
    basicClipEditMetadata = basicClipEditMetadata,
    performanceSupportEditor = performanceSupportEditor,
    switchStreamEditor = switchStreamEditor
),
    IClipAIStream by aiStream,
    IClipExportStream by exportStream,
    IClipPreviewStream by previewStream,
    IClipThumbnailStream by clipThumbnailStream,
    IDashBoardStream by dashBoardStream,
    IAeFilterEditor by aeFilterEditor,
    IKMPDashBoardEditor by dashBoardEditor,
    IFloatyStickAccessoriesEditor by floatyStickAccessoriesEditor,
    IKMPAIForwardPovEditor by aiForwardEditor,
    IKMPAIProtagonistPovEditor by aiProtagonistEditor,
    IKMPAPEIPovEditor by apeiEditor,
    IKMPCameraAccessoriesEditor by cameraAccessoriesEditor,
    IKMPCameraMovementEditorV3 by cameraMovementEditor,
    IKMPConstraintEditorV2 by constraintEditor,
    IKMPCoolingShellDetectEditor by coolingShellDetectEditor,
    IKMPG01DetectEditor by g01DetectEditor,
    IKMPDenoiseEditorV2 by denoiseEditor,
    IKMPMotionBlurEditorV2 by motionBlurEditor,
    IKMPDynamicNDDependency,
    IKMPDynamicNDEditor by dynamicNDEditor,
    IKMPMotionBlurDependency,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPGestureEditor by gestureEditor,
    IKMPHDREditor by hdrEditor,
    IKMPLogoEditor by logoEditor,
    IKMPProtectOffsetDetectEditor by protectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPQuickEditFeatureEditor by quickEditFeatureEditor,
    IKMPQuickEditTrimSectionEditor by trimSectionEditor,
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKMPSingleTransformEditorV2 by singleTransformEditor,
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPStyleFilterEditorV2 by styleFilterEditor,
    IKMPTrimEditorV2 by trimEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2 by underWaterColorFilterEditor,
    IKMPUrlTypeEditor by urlTypeEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalEditor,
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    IMarkPointEditor by markEditor,
    IKMPWatermarkEditor by timeWatermarkEditor,
    IKMPWatermarkProvider by timeWatermarkEditor,
    IKMPMarkPointDetectEditor by markPointDetectEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IPaniniEditor by paniniEditor,
    IRecordCallbackCreator by recordCallbackCreator,
    IRecordEditor by recordEditor,
    IStitchTypeEditor by stitchTypeEditor,
    IUnderwater3FilterEditor by underwater3FilterEditor,
    IViewDecorationEditor by viewDecorationEditor,
    IKMPAudioTrackMixEditor by audioTrackMixEditor,
    IKMPBeautyFaceModeEditor by beautyFaceModeEditor,
    IKMPFloralBorderEditor by floralBorderEditor,
    IKMPGrainFilterEditor by grainFilterEditor,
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
    IKMPArDashBoardOffsetProviderDependency,
    IArDashBoardFrameAnimationProvider by arDashBoardFrameAnimationProvider,
    IKMPArDashBoardFrameAnimationProviderDependency,
    KMPPresetCameraMovementClipDependency {

    /** filmClipId */
    private var filmClipId: String = ""

    // Starts at -1.0f rather than 0.0f, so this initial value stays distinct from a stored volume
    // of 0.0f.
    private var beforeMuteVolume: Float = -1.0f

    /** materialID */
    private var materialId: String = ""

    /** Highlight section ID */
    private var highlightSectionId: String = ""

    /** Whether to detect stabilization type */
    private var needStabTypeDetect = true

    /** Whether to detect offset type */
    private var needOffsetTypeDetect = true

    /** Whether cooling shell detection is required */
    private var needCoolingShellDetect = true

}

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
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.ViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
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
 * Clip edit module for film clips, with KMPFilmClipEditModuleConfig as its config and
 * FilmClipEditBean as its bean. It implements two kinds of interfaces. The editor and stream
 * interfaces are what callers use. The I…Dependency interfaces are what the individual editors
 * need from their host. Adding either kind to this list means the module must supply every member
 * of that interface.
 */
class KMPQuickEditFilmClipModule :
    BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>,
    IClipExportStream, IClipPreviewStream, IClipThumbnailStream, IClipAIStream, IUnderwater3FilterEditor, IAeFilterEditor,
    IFloatyStickAccessoriesEditor, IStitchTypeEditor, IPaniniEditor, IKMPFloralBorderEditor, IViewDecorationEditor, IKMPDashBoardEditor,
    IDashBoardStream, IMarkPointEditor, IKMPCameraAccessoriesEditor, ILensSelfieAccessoriesEditor, IRecordCallbackCreator, IKMPBeautyFaceModeEditor,
    IKMPVirtualGimbalPovEditor, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPGrainFilterEditor, IKMPAPEIPovEditor, IKMPUrlTypeEditor,
    IKMPArDashBoardOffsetProviderDependency, IArDashBoardOffsetProvider, IKMPArDashBoardFrameAnimationProviderDependency, IArDashBoardFrameAnimationProvider, IKMPSpeedSectionEditorV2,
    IKMPTrimEditorV2, IKMPWatermarkProvider, IKMPMarkPointDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditor,
    IKMPRecordSectionEditorV2, IKMPOffsetTypeEditor, IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IKMPWatermarkEditor, IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3, IKMPCameraMovementMediatorDependencyV3,
    IKMPConstraintEditorV2, IKMPStyleFilterEditorV2, IKMPFovInterpConfigEditorV2, IKMPMotionBlurEditorV2, IKMPDenoiseEditorV2,
    KMPPresetCameraMovementClipDependency, IKMPGestureEditor, IKMPSingleTransformEditorV2, IRecordEditor, IKMPStabTypeOptionsEditorV2,
    IKMPAudioTrackMixEditor, IKMPLogoEditor, IKMPHDREditor, IKMPBaseAIPovDependency, IKMPQuickEditFeatureEditor,
    IKMPQuickEditFeatureEditorDependency, IKMPQuickEditTrimSectionEditor, IKMPUnderWaterColorRestorationFilterEditorV2, IKMPUnderWaterV1EditDependencyV2,
    IKMPDynamicNDEditor, IKMPDynamicNDDependency, IKMPMotionBlurDependency,
    IKMPDashBoardStreamDependency, IKMPFovInterpEditDependency,
    IKMPCameraAccessoriesEditorDependency, IKMPConstraintEditDependencyV2, IKMPCoolingShellDetectEditDependency,
    IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditDependencyV2, IKMPUrlTypeEditDependency, IKMPDashBoardEditDependency,
    IKMPOffsetEditDependency, IKMPStyleFilterDependency, IKMPTrimEditDependencyV2, IKMPStabTypeOptionsDependency,
    IKMPSpeedSectionEditDependencyV2, IKMPFovClipDependencyV2, IKMPV2DetectTaskManagerDependency,
    IKMPFloatyStickAccessoriesEditDependency, IKMPLensSelfieAccessoriesEditDependency, IKmpLogoEditorDependency, IKMPHDRDependency,
    IKMPMarkPointDetectEditDependency, IKMPWaterMarkEditDependency, IKMPAudioTrackMixEditorDependency, IKMPBeautyFaceModeEditorDependency {

    // Null until a trim section has been stored. Readers must handle the case where no trim exists
    // yet.
    private var originalTrim: Section? = null
    // Null until a camera movement is stored. This is kept apart from cameraMovementEditor, which
    // is a non-null val.
    private var cameraMovement: CameraMovement? = null
    // Starts at 0.0, so a fresh module carries no invalid span until this is updated.
    private var invalidDuration = 0.0
    // Starts false for every new module instance.
    private var everTrimmed = false

    // None of the vals from here on has an initializer. Kotlin therefore requires each to be
    // assigned exactly once on every construction path, and none can be swapped for a different
    // instance afterwards. Each one lives as long as the module.
    private val basicClipEditMetadata: BasicClipEditMetaData
    private val aiStream: SimpleClipAIStream
    private val clipThumbnailStream: KMPQuickClipThumbnailStream
    private val dashBoardStream: DashBoardStream
    private val arDashBoardOffsetProvider: KMPArDashBoardOffsetProvider
    private val arDashBoardFrameAnimationProvider: KMPArDashBoardFrameAnimationProvider
    // Held as the concrete QuickEditClipPreviewStream, while the class itself implements
    // IClipPreviewStream. A quick-edit preview type is therefore what backs that interface here.
    private val previewStream: QuickEditClipPreviewStream
    private val exportStream: SimpleClipExportStream
    private val aeFilterEditor: AeFilterEditor
    private val aiForwardEditor: KMPAIForwardPovEditor
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor
    private val apeiEditor: KMPAPEIPovEditor
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    // Camera movement editor of the V3 family. The module also implements
    // IKMPCameraMovementDependencyV3 and IKMPCameraMovementMediatorDependencyV3, so it serves as
    // both the editor surface and the dependency side for this feature.
    private val cameraMovementEditor: KMPCameraMovementEditorV3
    private val coolingShellDetectEditor: CoolingShellDetectEditor
    private val g01DetectEditor: KMPG01DetectEditor
    private val constraintEditor: KMPConstraintEditorV2
    private val dashBoardEditor: KMPDashBoardEditor
    private val denoiseEditor: KMPDenoiseEditorV2
    private val dynamicNDEditor: KMPDynamicNDEditor
    private val motionBlurEditor: KMPMotionBlurEditorV2
    // IKMPDePurpleFilterEditor is not among the supertypes, so this editor is not part of the
    // module's interface surface.
    private val dePurpleFilterEditor: KMPDePurpleFilterEditor
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val gestureEditor: KMPGestureEditor
    private val hdrEditor: KMPHDREditor
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private val logoEditor: KMPLogoEditor
    private val markEditor: MarkPointEditor
    private val markPointDetectEditor: MarkPointDetectEditor
    private val offsetEditor: KMPOffsetEditor
    private val paniniEditor: PaniniEditor
    private val timeWatermarkEditor: KMPWatermarkEditor
    // No performance-support interface is among the supertypes, so this editor is not part of the
    // interface surface either.
    private val performanceSupportEditor: KMPPerformanceSupportEditor
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private val quickEditFeatureEditor: KMPQuickEditFeatureEditor
    // This is the only editor-style field declared by its interface type (IRecordCallbackCreator)
    // rather than a concrete class. The module also implements IRecordCallbackCreator itself.
    private val recordCallbackCreator: IRecordCallbackCreator
    private val recordEditor: RecordEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val singleTransformEditor: KMPSingleTransformEditorV2
    private val speedSectionEditor: KMPSpeedSectionEditorV2
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private val stitchTypeEditor: StitchTypeEditor
    private val styleFilterEditor: KMPStyleFilterEditorV2
    // No switch-stream interface is among the supertypes, so this editor is not exposed through
    // the interface list.
    private val switchStreamEditor: KMPSwitchStreamEditor
    // This backs IKMPTrimEditorV2. trimSectionEditor, on the next line, backs the separate
    // IKMPQuickEditTrimSectionEditor, so the two trim paths are distinct objects.
    private val trimEditor: KMPTrimEditorV2
    private val trimSectionEditor: KMPQuickEditTrimSectionEditor
    // This backs IKMPUnderWaterColorRestorationFilterEditorV2. underwater3FilterEditor is a
    // separate object for IUnderwater3FilterEditor, so the two underwater filters are held
    // independently.
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2
    private val underwater3FilterEditor: Underwater3FilterEditor
    private val urlTypeEditor: KMPUrlTypeEditor
    private val viewDecorationEditor: ViewDecorationEditor
}

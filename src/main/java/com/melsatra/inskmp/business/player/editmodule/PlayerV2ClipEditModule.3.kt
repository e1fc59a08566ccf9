package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.dashBoard.tip.KMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.segmentcut.download.edit.ITrimDownloadEditor
import com.melsatra.inskmp.business.player.editor.setting.IKMPSettingItemDataProviderDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.KMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.PlayerPageSupportStream
import com.melsatra.inskmp.business.player.stream.KMPPlayerClipThumbnailStream
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.SnapEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.KMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.KMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.KMPHighlightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.KMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.KMPFreePovRecordEditor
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
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

// Wires each injected editor, stream and dependency into the module and passes the
// performance and switch-stream editors to the base class.
class PlayerV2ClipEditModule(
    private val basicClipEditMetadata: BasicClipEditMetaData,
    private val aiForwardEditor: KMPAIForwardPovEditor,
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor,
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor,
    private val apeiEditor: KMPAPEIPovEditor,
    private val povTypeEditor: KMPPovTypeEditorV2,
    private val showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor,
    private val freePovRecordEditor: KMPFreePovRecordEditor,
    private val supportFeatureEditStream: KMPSupportEditStream,
    private val playerPageSupportStream: PlayerPageSupportStream,
    private val playerFeatureEditor: KMPPlayerFeatureEditor,
    private val trimEditor: KMPTrimEditorV2,
    private val watermarkEditor: KMPWatermarkEditor,
    private val aiStream: SimpleClipAIStream,
    private val constraintEditor: KMPConstraintEditorV2,
    private val clipThumbnailStream: KMPPlayerClipThumbnailStream,
    private val deepTrackEditor: KMPDeepTrackEditor,
    private val exportStream: SimpleClipExportStream,
    private val markEditor: MarkPointEditor,
    private val markPointDetectEditor: MarkPointDetectEditor,
    private val offsetEditor: KMPOffsetEditor,
    private val previewStream: SimpleClipPreviewStream,
    private val recordEditor: RecordEditor,
    private val recordSectionEditor: KMPRecordSectionEditorV2,
    private val singleTransformEditor: KMPSingleTransformEditorV2,
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2,
    private val speedSectionEditor: KMPSpeedSectionEditorV2,
    private val underWaterColorEditor: KMPUnderWaterColorRestorationFilterEditorV2,
    private val urlTypeEditor: KMPUrlTypeEditor,
    private val hdrEditor: KMPHDREditor,
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor,
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor,
    private val coolingShellDetectEditor: CoolingShellDetectEditor,
    private val g01DetectEditor: KMPG01DetectEditor,
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor,
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor,
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2,
    private val lutFilterEditor: KMPLutFilterEditorV2,
    private val paniniEditor: PaniniEditor,
    private val denoiseEditor: KMPDenoiseEditorV2,
    private val stitchTypeEditor: StitchTypeEditor,
    private val snapEditor: SnapEditor,
    private val dePurpleFilterEditor: KMPDePurpleFilterEditor,
    private val underwater3FilterEditor: Underwater3FilterEditor,
    private val livePhotoCoverEditor: LivePhotoCoverEditor,
    private val aeFilterEditor: AeFilterEditor,
    private val logoEditor: KMPLogoEditor,
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor,
    private val imageFusionEditor: KMPImageFusionEditor,
    private val gestureEditor: KMPGestureEditor,
    private val performanceSupportEditor: KMPPerformanceSupportEditor,
    private val switchStreamEditor: KMPSwitchStreamEditor,
    //key frame 编辑器
    private val keyFrameEditor: KeyFrameEditor,
    private val highlightStream: KMPHighlightClipStream,
    private val highlightEditor: KMPHighlightEditor,
    //audio track mix editor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor,
    private val freeAspectCropEditor: FreeAspectCropEditor,

    private val cameraMovementEditor: KMPCameraMovementEditorV2,

    private val dashBoardTipsEditor: KMPDashBoardTipsEditor
) : BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(
    clipEditMetaData = basicClipEditMetadata,
    performanceSupportEditor = performanceSupportEditor,
    switchStreamEditor = switchStreamEditor,
), IKMPAIForwardPovEditor by aiForwardEditor,
    IKMPAIProtagonistPovEditor by aiProtagonistEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalEditor,
    IKMPAPEIPovEditor by apeiEditor,
    IKMPPovTypeEditDependency by povTypeEditor,
    IKMPRecordSectionEditDependencyV2 by recordSectionEditor,
    IKMPHighlightEditor by highlightEditor,
    IKMPHighlightEditDependency by highlightEditor,
    IKMPHighLightClipStream by highlightStream,
    IKMPCameraAccessoriesEditor by cameraAccessoriesEditor,
    IKMPProtectOffsetDetectEditor by protectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency by protectOffsetDetectEditor,
    IKMPCoolingShellDetectEditor by coolingShellDetectEditor,
    IKMPG01DetectEditor by g01DetectEditor,
    IFloatyStickAccessoriesEditor by floatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    IKMPSettingItemDataProviderDependency by playerFeatureEditor,
    IKeyFrameEditor by keyFrameEditor,
    IKeyFrameEditorDependency by keyFrameEditor,
    IClipAIStream by aiStream,
    IClipExportStream by exportStream,
    IClipPreviewStream by previewStream,
    IClipThumbnailStream by clipThumbnailStream,
    IKMPConstraintEditorV2 by constraintEditor,
    IKMPDeepTrackEditor by deepTrackEditor,
    IKMPDeepTrackEditorDependency by deepTrackEditor,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPLutFilterEditorV2 by lutFilterEditor,
    IMarkPointEditor by markEditor,
    IKMPMarkPointDetectEditor by markPointDetectEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IKMPWatermarkEditor by watermarkEditor,
    IKMPWatermarkProvider by watermarkEditor,
    IKMPWaterMarkEditDependency by watermarkEditor,
    IPaniniEditor by paniniEditor,
    IKMPPlayerFeatureEditor by playerFeatureEditor,
    IKMPSupportEditStream by supportFeatureEditStream,
    IPlayerPageSupportStream by playerPageSupportStream,
    IKMPPovTypeEditorV2 by povTypeEditor,
    IKMPFreePovRecordEditor by freePovRecordEditor,
    IKMPDePurpleFilterEditor by dePurpleFilterEditor,
    IRecordEditor by recordEditor,
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKMPSingleTransformEditorV2 by singleTransformEditor,
    IKMPRecordUtilsEditDependencyV2 by recordSectionEditor,
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPTrimEditorV2 by trimEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2 by underWaterColorEditor,
    IUnderwater3FilterEditor by underwater3FilterEditor,
    IKMPUrlTypeEditor by urlTypeEditor,
    IKMPHDREditor by hdrEditor,
    IKMPDenoiseEditorV2 by denoiseEditor,
    IStitchTypeEditor by stitchTypeEditor,
    ISnapEditor by snapEditor,
    ILivePhotoCoverEditor by livePhotoCoverEditor,
    IAeFilterEditor by aeFilterEditor,
    IKMPLogoEditor by logoEditor,
    IKMPBeautyFaceModeEditor by beautyFaceModeEditor,
    IKMPImageFusionEditor by imageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor by showProtectorOffsetEditor,
    IKMPDashBoardTipsEditor by dashBoardTipsEditor,
    IKMPGestureEditor by gestureEditor,
    IKMPAudioTrackMixEditor by audioTrackMixEditor,
    IKMPCameraMovementEditorV2 by cameraMovementEditor,
    IFreeAspectCropEditor by freeAspectCropEditor,
    ITrimDownloadEditor,
    IKMPBaseAIPovDependency,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditDependencyV2,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPOffsetEditDependency,
    IKMPPovMediatorDependency,
    IKMPRecordEditDependencyV2,
    IKMPUrlTypeEditDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPPlayerFeatureEditDependency,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditorDependency,
    ISupportEditStreamDependency,
    IKMPHDRDependency,
    IKMPStabTypeOptionsDependency,
    IKMPTrimEditDependencyV2,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPLutFilterEditDependency,
    IKMPSpeedSectionEditDependencyV2,
    IKMPMarkPointDetectEditDependency,
    IKMPAudioTrackMixEditorDependency,
    IPlayerCommonClipEditModule {

}

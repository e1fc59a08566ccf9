package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.KMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.KMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerImageClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.KMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.PlayerPageSupportStream
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.business.player.stream.KMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.NumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.KMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.KMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.KMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.KMPPureShotEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.KMPPlayerCameraMovementEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream

/**
 * Clip edit module for a still image that exposes many editor and stream interfaces as one object.
 * It uses Kotlin interface delegation: each "Interface by param" entry forwards every member of
 * that interface to the instance passed in. The body is empty, so this class adds no behaviour of
 * its own to any delegated call.
 */
class PlayerImageClipEditModule(
    private val basicClipEditMetadata: BasicClipEditMetaData,
    private val exportStream: SimpleClipExportStream,
    private val previewStream: SimpleClipPreviewStream,
    private val clipThumbnailStream: KMPPlayerClipThumbnailStream,
    private val cameraMovementPreviewClipStream: KMPCameraMovementClipPreviewStream,
    private val cameraMovementExportClipStream: KMPCameraMovementClipExportStream,
    private val constraintEditor: KMPConstraintEditorV2,
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2,
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2,
    private val povTypeEditor: KMPPovTypeEditorV2,
    private val aiForwardEditor: KMPAIForwardPovEditor,
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor,
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor,
    private val apeiEditor: KMPAPEIPovEditor,
    private val apeiViewFrameTaskEditor: KMPApeiViewFrameTaskEditor,
    private val apeiViewFrameEditor: KMPApeiViewFrameEditor,
    private val imagePovTypeEditor: KMPImagePovTypeEditor,
    private val photoExplodeTypeEditor: KMPPhotoExplodeTypeEditorV2,
    private val freePovRecordEditor: KMPFreePovRecordEditor,
    private val recordEditor: RecordEditor,
    private val recordSectionEditor: KMPRecordSectionEditorV2,
    private val singleTransformEditor: KMPSingleTransformEditorV2,
    private val deepTrackEditor: KMPDeepTrackEditor,
    private val trimEditor: KMPTrimEditorV2,
    private val speedSectionEditor: KMPSpeedSectionEditorV2,
    private val gestureEditor: KMPGestureEditor,
    private val offsetEditor: KMPOffsetEditor,
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor,
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor,
    private val coolingShellDetectEditor: CoolingShellDetectEditor,
    private val g01DetectEditor: KMPG01DetectEditor,
    private val hdrEditor: KMPHDREditor,
    private val pureShotEditor: KMPPureShotEditor,
    private val logoEditor: KMPLogoEditor,
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor,
    private val beautyEditor: KMPBeautyEditorV2,
    private val freeAspectCropEditor: FreeAspectCropEditor,
    private val imageFusionEditor: KMPImageFusionEditor,
    private val urlTypeEditor: KMPUrlTypeEditor,
    private val styleFilterEditor: KMPStyleFilterEditorV2,
    private val floralBorderEditor: KMPFloralBorderEditor,
    private val grainFilterEditor: KMPGrainFilterEditor,
    private val adjustColorEditor: KMPAdjustColorEditor,
    private val colorPlusEditor: KMPColorPlusEditor,
    private val numberPlateBlurringEditor: NumberPlateBlurringEditor,
    private val ltmEditor: KMPLtmEditor,
    private val underwater3FilterEditor: Underwater3FilterEditor,
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor,
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor,
    private val watermarkEditor: KMPWatermarkEditor,
    private val showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor,
    private val aiStream: SimpleClipAIStream,
    private val playerFeatureEditor: KMPPlayerFeatureEditor,
    private val imageFeatureEditor: KMPPlayerImageFeatureEditor,
    private val supportFeatureEditStream: KMPSupportEditStream,
    private val playerPageSupportStream: PlayerPageSupportStream,
    private val recordUtilsEditor: RecordEditor,
    private val playerCameraMovementEditor: KMPPlayerCameraMovementEditor,
    private val performanceSupportEditor: KMPPerformanceSupportEditor,
    private val switchStreamEditor: KMPSwitchStreamEditor,
    private val aeFilterEditor: AeFilterEditor,
    private val stitchTypeEditor: StitchTypeEditor,
    private val audioTrackMixEditor: KMPAudioTrackMixEditor,
    private val paniniEditor: PaniniEditor,
) : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(
    basicClipEditMetadata,
    performanceSupportEditor = performanceSupportEditor,
    switchStreamEditor = switchStreamEditor,
), IClipExportStream by exportStream,
    IClipPreviewStream by previewStream,
    IKMPPlayerClipThumbnailStream by clipThumbnailStream,
    IKMPCameraMovementClipPreviewStream by cameraMovementPreviewClipStream,
    IKMPCameraMovementClipExportStream by cameraMovementExportClipStream,
    IKMPConstraintEditorV2 by constraintEditor,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPPovTypeEditorV2 by povTypeEditor,
    IKMPPovTypeEditDependency,
    IKMPAPEIPovEditor by apeiEditor,
    IKMPApeiViewFrameTaskEditor by apeiViewFrameTaskEditor,
    IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor by apeiViewFrameEditor,
    IKMPApeiViewFrameApplyDependency,
    IKMPImagePovTypeDependency,
    IKMPImagePovTypeEditor by imagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2 by photoExplodeTypeEditor,
    IKMPPhotoExplodeTypeDependency,
    IKMPAIForwardPovEditor by aiForwardEditor,
    IKMPAIProtagonistPovEditor by aiProtagonistEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalEditor,
    IKMPBaseAIPovDependency,
    IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor by freePovRecordEditor,
    IRecordEditor by recordEditor,
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSingleTransformEditorV2 by singleTransformEditor,
    IKMPDeepTrackEditor by deepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPTrimEditorV2 by trimEditor,
    IKMPTrimEditDependencyV2,
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    IKMPSpeedSectionEditDependencyV2,
    IKMPGestureEditor by gestureEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor by protectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCameraAccessoriesEditor by cameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditor by coolingShellDetectEditor,
    IKMPG01DetectEditor by g01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    IKMPHDREditor by hdrEditor,
    IKMPHDRDependency,
    IKMPPureShotEditor by pureShotEditor,
    IKMPPureShotDependency,
    IKMPLogoEditor by logoEditor,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditor by beautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPBeautyEditorV2 by beautyEditor,
    IKMPBeautyDependency,
    IFreeAspectCropEditor by freeAspectCropEditor,
    IKMPImageFusionEditor by imageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPUrlTypeEditor by urlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2 by styleFilterEditor,
    IKMPStyleFilterDependency,
    IKMPFloralBorderEditor by floralBorderEditor,
    IKMPGrainFilterEditor by grainFilterEditor,
    IKMPAdjustColorEditor by adjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor by colorPlusEditor,
    IKMPColorPlusDependency,
    INumberPlateBlurringEditor by numberPlateBlurringEditor,
    INumberPlateBlurringEditorDependency,
    IKMPLtmEditor by ltmEditor,
    IUnderwater3FilterEditor by underwater3FilterEditor,
    IFloatyStickAccessoriesEditor by floatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPWatermarkEditor by watermarkEditor,
    IKMPWatermarkProvider by watermarkEditor,
    IKMPWaterMarkEditDependency,
    IKMPPlayerShowProtectorOffsetEditor by showProtectorOffsetEditor,
    IClipAIStream by aiStream,
    IKMPPlayerFeatureEditor by playerFeatureEditor,
    IKMPPlayerImageFeatureEditor by imageFeatureEditor,
    IKMPPlayerFeatureEditDependency,
    IKMPSupportEditStream by supportFeatureEditStream,
    IPlayerPageSupportStream by playerPageSupportStream,
    ISupportEditStreamDependency,
    IKMPPlayerCameraMovementDependency,
    IKMPAudioTrackMixEditor by audioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IAeFilterEditor by aeFilterEditor,
    IStitchTypeEditor by stitchTypeEditor,
    IPaniniEditor by paniniEditor,
    IPlayerCommonClipEditModule {

}

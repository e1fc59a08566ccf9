package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerImageClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerImageFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.KMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.KMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.KMPPlayerCameraMovementEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream

/**
 * Clip edit module for a single image clip, configured by PlayerImageClipEditModuleConfig and
 * holding its state in PlayerImageClipEditBean. It implements most feature editor interfaces
 * together with their matching dependency interfaces (for example IKMPConstraintEditorV2 and
 * IKMPConstraintEditDependencyV2), so one instance stands on both sides of each editor and
 * dependency pairing. It also implements the preview, export, thumbnail, camera movement and AI
 * stream interfaces, so all of them run against the same clip state.
 */
class PlayerImageClipEditModule : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
    IClipExportStream,
    IClipPreviewStream,
    IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream,
    IKMPCameraMovementClipExportStream,
    IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPFovInterpConfigEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPPovTypeEditorV2,
    IKMPPovTypeEditDependency,
    IKMPAPEIPovEditor,
    IKMPApeiViewFrameTaskEditor,
    IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor,
    IKMPApeiViewFrameApplyDependency,
    IKMPImagePovTypeDependency,
    IKMPImagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2,
    IKMPPhotoExplodeTypeDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPBaseAIPovDependency,
    IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSingleTransformEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,
    IKMPGestureEditor,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    IKMPHDREditor,
    IKMPHDRDependency,
    IKMPPureShotEditor,
    IKMPPureShotDependency,
    IKMPLogoEditor,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    IFreeAspectCropEditor,
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,
    INumberPlateBlurringEditor,
    INumberPlateBlurringEditorDependency,
    IKMPLtmEditor,
    IUnderwater3FilterEditor,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IKMPPlayerShowProtectorOffsetEditor,
    IClipAIStream,
    IKMPPlayerFeatureEditor,
    IKMPPlayerImageFeatureEditor,
    IKMPPlayerFeatureEditDependency,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    ISupportEditStreamDependency,
    IKMPPlayerCameraMovementDependency,
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IAeFilterEditor,
    IStitchTypeEditor,
    IPaniniEditor,
    IPlayerCommonClipEditModule {

    // Only these sixteen editors are held as concrete instances in this class; most interfaces in
    // the declaration have no matching field here. Every field in this group must also appear in
    // resetToDefaultData below, or that editor keeps its old state after a reset.
    private val constraintEditor: KMPConstraintEditorV2
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val povTypeEditor: KMPPovTypeEditorV2
    private val imagePovTypeEditor: KMPImagePovTypeEditor
    private val photoExplodeTypeEditor: KMPPhotoExplodeTypeEditorV2
    private val offsetEditor: KMPOffsetEditor
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor
    private val imageFusionEditor: KMPImageFusionEditor
    private val urlTypeEditor: KMPUrlTypeEditor
    private val floralBorderEditor: KMPFloralBorderEditor
    private val grainFilterEditor: KMPGrainFilterEditor
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private val playerCameraMovementEditor: KMPPlayerCameraMovementEditor
    private val stitchTypeEditor: StitchTypeEditor
    private val paniniEditor: PaniniEditor

    // Restores the module and each editor it holds to default data. The calls below match the
    // sixteen editor fields one for one; the order differs from the declaration order, and the
    // shown code gives no dependency between the individual editor resets.
    override fun resetToDefaultData() {
        // The base module is reset before any owned editor, so each editor reset runs after the
        // base reset has finished.
        super.resetToDefaultData()
        lensSelfieAccessoriesEditor.resetToDefaultData()
        constraintEditor.resetToDefaultData()
        offsetEditor.resetToDefaultData()
        povTypeEditor.resetToDefaultData()
        stabTypeOptionsEditor.resetToDefaultData()
        urlTypeEditor.resetToDefaultData()
        fovInterpConfigEditor.resetToDefaultData()
        beautyFaceModeEditor.resetToDefaultData()
        imageFusionEditor.resetToDefaultData()
        imagePovTypeEditor.resetToDefaultData()
        photoExplodeTypeEditor.resetToDefaultData()
        stitchTypeEditor.resetToDefaultData()
        playerCameraMovementEditor.resetToDefaultData()
        grainFilterEditor.resetToDefaultData()
        floralBorderEditor.resetToDefaultData()
        paniniEditor.resetToDefaultData()
    }

}

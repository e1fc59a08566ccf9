package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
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
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.KMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.KMPPlayerCameraMovementEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream

// Clip edit module for images in the player; it keeps one editor or stream per supported feature.
class PlayerImageClipEditModule : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
    IClipExportStream, IClipPreviewStream, IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream, IKMPCameraMovementClipExportStream, IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2, IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency, IKMPFovInterpEditDependency, IKMPFovClipDependencyV2,
    IKMPPovTypeEditorV2, IKMPPovTypeEditDependency, IKMPAPEIPovEditor,
    IKMPApeiViewFrameTaskEditor, IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor, IKMPApeiViewFrameApplyDependency,
    IKMPImagePovTypeDependency, IKMPImagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2, IKMPPhotoExplodeTypeDependency, IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor, IKMPBaseAIPovDependency, IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor, IRecordEditor, IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2, IKMPRecordEditDependencyV2, IKMPRecordUtilsEditDependencyV2,
    IKMPSingleTransformEditorV2,
    IKMPDeepTrackEditor, IKMPDeepTrackEditorDependency,
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2,
    IKMPGestureEditor,
    IKMPOffsetTypeEditor, IKMPOffsetEditDependency, IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency, IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency, IKMPHDREditor,
    IKMPHDRDependency,
    IKMPPureShotEditor, IKMPPureShotDependency,
    IKMPLogoEditor, IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency,
    IFreeAspectCropEditor,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency,
    IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
    IKMPAdjustColorEditor, IKMPAdjustColorDependency,
    IKMPColorPlusEditor, IKMPColorPlusDependency,
    INumberPlateBlurringEditor, INumberPlateBlurringEditorDependency,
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

    // Every field below is a private val of a non-null concrete type. It is set once per module
    // and never replaced, and callers never need a null check. The module also implements both
    // IKMPImageFusionEditor and IKMPImageFusionEditorDependency, so one object fills the editor
    // role and the dependency role for image fusion.
    private val imageFusionEditor: KMPImageFusionEditor
    // Pairs with IKMPUrlTypeEditor and IKMPUrlTypeEditDependency on the module.
    private val urlTypeEditor: KMPUrlTypeEditor
    // Pairs with IKMPStyleFilterEditorV2 and IKMPStyleFilterDependency on the module.
    private val styleFilterEditor: KMPStyleFilterEditorV2
    // Only IKMPFloralBorderEditor is on the module, with no dependency interface for floral
    // borders.
    private val floralBorderEditor: KMPFloralBorderEditor
    // Only IKMPGrainFilterEditor is on the module, with no dependency interface for grain.
    private val grainFilterEditor: KMPGrainFilterEditor
    // Pairs with IKMPAdjustColorEditor and IKMPAdjustColorDependency on the module.
    private val adjustColorEditor: KMPAdjustColorEditor
    // Pairs with IKMPColorPlusEditor and IKMPColorPlusDependency on the module.
    private val colorPlusEditor: KMPColorPlusEditor
    // Pairs with INumberPlateBlurringEditor and INumberPlateBlurringEditorDependency on the
    // module. These types carry no KMP prefix.
    private val numberPlateBlurringEditor: NumberPlateBlurringEditor
    // Only IKMPLtmEditor is on the module, with no dependency interface.
    private val ltmEditor: KMPLtmEditor
    // Only IUnderwater3FilterEditor is on the module, with no dependency interface.
    private val underwater3FilterEditor: Underwater3FilterEditor
    // Pairs with IFloatyStickAccessoriesEditor and IKMPFloatyStickAccessoriesEditDependency.
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    // Pairs with ILensSelfieAccessoriesEditor and IKMPLensSelfieAccessoriesEditDependency.
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    // Three supertypes cover this one field: IKMPWatermarkEditor, IKMPWatermarkProvider and
    // IKMPWaterMarkEditDependency, whose spelling differs in case. A rename or move has to keep
    // all three on the module.
    private val watermarkEditor: KMPWatermarkEditor
    // This is distinct from protector offset detection. The module implements
    // IKMPProtectOffsetDetectEditor and IKMPPlayerShowProtectorOffsetEditor as two separate
    // interfaces.
    private val showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor
    // The field is the concrete SimpleClipAIStream, while the module exposes only IClipAIStream.
    private val aiStream: SimpleClipAIStream
    // Pairs with IKMPPlayerFeatureEditor and IKMPPlayerFeatureEditDependency on the module.
    private val playerFeatureEditor: KMPPlayerFeatureEditor
    // This is separate from playerFeatureEditor. The module implements
    // IKMPPlayerImageFeatureEditor in addition to IKMPPlayerFeatureEditor, so both fields must
    // stay.
    private val imageFeatureEditor: KMPPlayerImageFeatureEditor
    // Pairs with IKMPSupportEditStream and ISupportEditStreamDependency on the module.
    private val supportFeatureEditStream: KMPSupportEditStream
    // Backs IPlayerPageSupportStream, which has no dependency interface on the module.
    private val playerPageSupportStream: PlayerPageSupportStream
    // The field name says "recordUtils" but the type is RecordEditor. The module implements both
    // IRecordEditor and IKMPRecordUtilsEditDependencyV2, so any rename has to keep those two roles
    // apart.
    private val recordUtilsEditor: RecordEditor
    // The module implements only IKMPPlayerCameraMovementDependency and the camera-movement
    // preview and export stream interfaces. It implements no editor interface for this field, so
    // outside callers reach camera movement through those streams.
    private val playerCameraMovementEditor: KMPPlayerCameraMovementEditor
    // The module implements no interface for this editor, so since the field is private, only this
    // class can reach it.
    private val performanceSupportEditor: KMPPerformanceSupportEditor
    // Like performanceSupportEditor, this editor has no matching interface among the module's
    // supertypes and stays private to this class.
    private val switchStreamEditor: KMPSwitchStreamEditor
    // Only IAeFilterEditor is on the module, with no dependency interface.
    private val aeFilterEditor: AeFilterEditor
    // Only IStitchTypeEditor is on the module, with no dependency interface.
    private val stitchTypeEditor: StitchTypeEditor
    // Pairs with IKMPAudioTrackMixEditor and IKMPAudioTrackMixEditorDependency on the module.
    private val audioTrackMixEditor: KMPAudioTrackMixEditor
    // Only IPaniniEditor is on the module, with no dependency interface.
    private val paniniEditor: PaniniEditor

}

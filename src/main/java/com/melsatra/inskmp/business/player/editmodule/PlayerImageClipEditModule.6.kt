package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.config.BuiltInCameraMovementConfig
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
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.config.ShowProtectorOffsetConfig
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.PlayerPageSupportStream
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.editor.config.DefaultEditorConfig
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.KMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.NumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditorConfig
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
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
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
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.LogoEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.KMPPhotoExplodeTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.PhotoExplodeTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameTaskEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig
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
import com.melsatra.inskmp.editsdk.clipedit.v2.record.KMPFreePovRecordEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.config.RecordSectionEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.StyleFilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.KMPPlayerCameraMovementEditor
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.foundation.log.LogUtil

// Clip edit module for player images: it holds the editor fields and the clip
// editor initialisation, which wires each editor to this module and its clip
// edit bean.
class PlayerImageClipEditModule : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(), IClipExportStream, IClipPreviewStream, IKMPPlayerClipThumbnailStream, IKMPCameraMovementClipPreviewStream, IKMPCameraMovementClipExportStream, IKMPConstraintEditorV2, IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2, IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsDependency, IKMPFovInterpEditDependency, IKMPFovClipDependencyV2, IKMPPovTypeEditorV2, IKMPPovTypeEditDependency, IKMPAPEIPovEditor, IKMPApeiViewFrameTaskEditor, IKMPApeiViewFrameAnalyzeDependency, IKMPApeiViewFrameEditor, IKMPApeiViewFrameApplyDependency, IKMPImagePovTypeDependency, IKMPImagePovTypeEditor, IKMPPhotoExplodeTypeEditorV2, IKMPPhotoExplodeTypeDependency, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor, IKMPBaseAIPovDependency, IKMPPovMediatorDependency, IKMPFreePovRecordEditor, IRecordEditor, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2, IKMPRecordEditDependencyV2, IKMPRecordUtilsEditDependencyV2, IKMPSingleTransformEditorV2, IKMPDeepTrackEditor, IKMPDeepTrackEditorDependency, IKMPTrimEditorV2, IKMPTrimEditDependencyV2, IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2, IKMPGestureEditor, IKMPOffsetTypeEditor, IKMPOffsetEditDependency, IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency, IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency, IKMPHDREditor, IKMPHDRDependency, IKMPPureShotEditor, IKMPPureShotDependency, IKMPLogoEditor, IKmpLogoEditorDependency, IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency, IKMPBeautyEditorV2, IKMPBeautyDependency, IFreeAspectCropEditor, IKMPImageFusionEditor, IKMPImageFusionEditorDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency, IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, IKMPFloralBorderEditor, IKMPGrainFilterEditor, IKMPAdjustColorEditor, IKMPAdjustColorDependency, IKMPColorPlusEditor, IKMPColorPlusDependency, INumberPlateBlurringEditor, INumberPlateBlurringEditorDependency, IKMPLtmEditor, IUnderwater3FilterEditor, IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency, ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency, IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency, IKMPPlayerShowProtectorOffsetEditor, IClipAIStream, IKMPPlayerFeatureEditor, IKMPPlayerImageFeatureEditor, IKMPPlayerFeatureEditDependency, IKMPSupportEditStream, IPlayerPageSupportStream, ISupportEditStreamDependency, IKMPPlayerCameraMovementDependency, IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency, IKMPV2DetectTaskManagerDependency, IAeFilterEditor, IStitchTypeEditor, IPaniniEditor, IPlayerCommonClipEditModule {
    // Stays 0 until initClipEditor copies the value from the clip edit bean.
    private var lastTuneParamIndex = 0
    // These are lateinit, so reading any of them before it is assigned throws
    // UninitializedPropertyAccessException. All of them must be set before initClipEditor runs.
    private lateinit var constraintEditor: KMPConstraintEditorV2
    private lateinit var stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private lateinit var fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private lateinit var povTypeEditor: KMPPovTypeEditorV2
    private lateinit var aiForwardEditor: KMPAIForwardPovEditor
    private lateinit var aiProtagonistEditor: KMPAIProtagonistPovEditor
    private lateinit var virtualGimbalEditor: KMPVirtualGimbalPovEditor
    private lateinit var apeiEditor: KMPAPEIPovEditor
    private lateinit var apeiViewFrameTaskEditor: KMPApeiViewFrameTaskEditor
    private lateinit var apeiViewFrameEditor: KMPApeiViewFrameEditor
    private lateinit var imagePovTypeEditor: KMPImagePovTypeEditor
    private lateinit var photoExplodeTypeEditor: KMPPhotoExplodeTypeEditorV2
    private lateinit var freePovRecordEditor: KMPFreePovRecordEditor
    private lateinit var recordEditor: RecordEditor
    private lateinit var recordSectionEditor: KMPRecordSectionEditorV2
    private lateinit var singleTransformEditor: KMPSingleTransformEditorV2
    private lateinit var deepTrackEditor: KMPDeepTrackEditor
    private lateinit var trimEditor: KMPTrimEditorV2
    private lateinit var speedSectionEditor: KMPSpeedSectionEditorV2
    private lateinit var gestureEditor: KMPGestureEditor
    private lateinit var offsetEditor: KMPOffsetEditor
    private lateinit var protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private lateinit var cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private lateinit var coolingShellDetectEditor: CoolingShellDetectEditor
    private lateinit var g01DetectEditor: KMPG01DetectEditor
    private lateinit var hdrEditor: KMPHDREditor
    private lateinit var pureShotEditor: KMPPureShotEditor
    private lateinit var logoEditor: KMPLogoEditor
    private lateinit var beautyFaceModeEditor: KMPBeautyFaceModeEditor
    private lateinit var beautyEditor: KMPBeautyEditorV2
    private lateinit var freeAspectCropEditor: FreeAspectCropEditor
    private lateinit var imageFusionEditor: KMPImageFusionEditor
    private lateinit var urlTypeEditor: KMPUrlTypeEditor
    private lateinit var styleFilterEditor: KMPStyleFilterEditorV2
    private lateinit var floralBorderEditor: KMPFloralBorderEditor
    private lateinit var grainFilterEditor: KMPGrainFilterEditor
    private lateinit var adjustColorEditor: KMPAdjustColorEditor
    private lateinit var colorPlusEditor: KMPColorPlusEditor
    private lateinit var numberPlateBlurringEditor: NumberPlateBlurringEditor
    private lateinit var ltmEditor: KMPLtmEditor
    private lateinit var underwater3FilterEditor: Underwater3FilterEditor
    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private lateinit var lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private lateinit var watermarkEditor: KMPWatermarkEditor
    private lateinit var showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor
    private lateinit var playerFeatureEditor: KMPPlayerFeatureEditor
    private lateinit var imageFeatureEditor: KMPPlayerImageFeatureEditor
    private lateinit var supportFeatureEditStream: KMPSupportEditStream
    private lateinit var playerPageSupportStream: PlayerPageSupportStream
    private lateinit var recordUtilsEditor: RecordEditor
    private lateinit var playerCameraMovementEditor: KMPPlayerCameraMovementEditor
    private lateinit var aeFilterEditor: AeFilterEditor
    private lateinit var stitchTypeEditor: StitchTypeEditor
    private lateinit var audioTrackMixEditor: KMPAudioTrackMixEditor
    private lateinit var paniniEditor: PaniniEditor

    // Wires every editor to this module and passes the module itself as each editor's dependency,
    // which works because the class implements all of those dependency interfaces. Every field
    // must already hold an instance, or the first lateinit field touched throws
    // UninitializedPropertyAccessException and the editors after it are never initialised. The
    // calls run strictly in sequence, so moving a line changes which editors are already
    // initialised when a later one's init runs.
    override fun initClipEditor(clipEditModuleConfig: PlayerImageClipEditModuleConfig) {
        val clipEditBean = clipEditModuleConfig.clipEditBean
        // Replaces the default 0 with the value saved in the bean, before any editor is
        // initialised.
        lastTuneParamIndex = clipEditBean.lastTuneParamIndex
        fovInterpConfigEditor.init(this, FovInterpEditorConfig(true))
        constraintEditor.init(this, ConstraintEditorConfig(false, true))
        // Editors that take clip edit bean fields restore the clip's saved state. Those given
        // literals or empty configs always start from the same defaults on every init.
        offsetEditor.init(this, OffsetTypeEditorConfig(clipEditBean.offsetType))
        stabTypeOptionsEditor.init(this, clipEditBean.stabTypeEditBean)
        gestureEditor.init(this)
        urlTypeEditor.init(this, UrlTypeEditorConfig(clipEditBean.urlType))
        // Reads the record callback creator from the global INSKMPEditSDKMgr dependency, which
        // must already be set when this runs.
        freePovRecordEditor.init(this, KMPFreePovRecordEditorConfig(clipEditBean.recordEditBean, INSKMPEditSDKMgr.dependency.recordCallbackCreator))
        // Always starts at PovType.FREE_CAPTURE, whatever the bean holds. The clip's stored image
        // POV type and id go to imagePovTypeEditor instead.
        povTypeEditor.init(this, PovTypeEditorConfig(PovType.FREE_CAPTURE))
        // The APEI editor reads readApeiCache, while the three AI POV editors below read
        // readPovCache. The second argument is fixed at 0 rather than taken from the bean.
        apeiEditor.init(this, KMPAPEIPovEditConfig(clipEditModuleConfig.readApeiCache, 0))
        apeiViewFrameTaskEditor.init(this, KMPApeiViewFrameTaskEditorConfig(true))
        apeiViewFrameEditor.init(this)
        imagePovTypeEditor.init(this, clipEditBean.imagePovType, clipEditBean.imagePovId)
        photoExplodeTypeEditor.init(this, PhotoExplodeTypeEditorConfig(clipEditBean.photoExplodeTypeEditBean))
        // The forward, protagonist and virtual gimbal editors each get their own
        // KMPBaseAIPovEditConfig, all built from the same readPovCache flag. Changing the flag
        // affects all three at once.
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(clipEditModuleConfig.readPovCache))
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(clipEditModuleConfig.readPovCache))
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(clipEditModuleConfig.readPovCache))
        singleTransformEditor.init(this)
        // Starts with an empty list and every RecordSectionType entry, in the enum's declaration
        // order.
        deepTrackEditor.init(this, KMPDeepTrackEditorConfig(emptyList(), RecordSectionType.entries))
        // recordEditor and recordUtilsEditor are both RecordEditor but are separate fields, set up
        // here with 100L and with 0L further down. Swapping either the fields or the values gives
        // each one the other's setting.
        recordEditor.init(this, 100L)
        // Record sections start empty instead of being restored from the clip edit bean.
        recordSectionEditor.init(this, RecordSectionEditorConfig(emptyList()))
        trimEditor.init(this)
        // The watermark starts from TimeWatermarkParams built with false, independent of the clip
        // edit bean.
        watermarkEditor.init(this, WatermarkEditorConfig(TimeWatermarkParams(false)))
        speedSectionEditor.init(this)
        audioTrackMixEditor.init(this)
        // Starts from a fresh AeFilterEditBean, not from anything stored in the clip edit bean.
        aeFilterEditor.init(this, AeFilterEditBean())
        // Called after init, so it works on the state that init has just set from the fresh bean.
        aeFilterEditor.applyPhotoAeFilterDefaultOnIfNeeded()
        stitchTypeEditor.init(this)
        cameraAccessoriesEditor.init(this)
        protectOffsetDetectEditor.init(this)
        coolingShellDetectEditor.init(this)
        g01DetectEditor.init(this)
        hdrEditor.init(this)
        pureShotEditor.init(this)
        beautyFaceModeEditor.init(this)
        beautyEditor.init(this)
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        imageFusionEditor.init(this)
        // Logo info is looked up through the SDK dependency for `work` once, at init time, and
        // handed to the editor inside its config.
        logoEditor.init(this, LogoEditorConfig(INSKMPEditSDKMgr.dependency.getLogoInfo(work)))
        floatyStickAccessoriesEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
        floralBorderEditor.init(this)
        grainFilterEditor.init(this)
        styleFilterEditor.init(this, StyleFilterEditorConfig(clipEditBean.styleFilterGroup))
        adjustColorEditor.init(this)
        colorPlusEditor.init(this)
        numberPlateBlurringEditor.init(this)
        ltmEditor.init(this)
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(clipEditBean.underwater3EditBean))
        showProtectorOffsetEditor.init(this, ShowProtectorOffsetConfig(clipEditBean.hasShowProtectorOffsetTip))
        // The two feature editors each get their own DefaultEditorConfig instead of sharing one
        // instance.
        playerFeatureEditor.init(this, DefaultEditorConfig())
        imageFeatureEditor.init(this, DefaultEditorConfig())
        supportFeatureEditStream.init(this)
        playerPageSupportStream.init(this)
        // Same type as recordEditor but a separate field, initialised with 0L instead of 100L.
        recordUtilsEditor.init(this, 0L)
        playerCameraMovementEditor.init(this, BuiltInCameraMovementConfig())
        paniniEditor.init(this, PaniniEditorConfig(true))
        // Logged only when every init call above has returned without throwing.
        LogUtil.i("PlayerImageClipEditModule", "initClipEditor: end")
    }

}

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
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPWhiteListSwitchStreamEditor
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
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream

/**
 * Edit module for an image clip in the player. Every editor and stream parameter of the
 * constructor falls back to a default instance when the caller does not pass one in.
 */
class PlayerImageClipEditModule : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>,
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
    /**
     * 时间水印
     */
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

    constructor(
        data: BasicClipEditMetaData,
        stream: SimpleClipExportStream = SimpleClipExportStream(),
        previewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(),
        thumbnailStream: KMPPlayerClipThumbnailStream = KMPPlayerClipThumbnailStream(),
        cameraMovementPreviewStream: KMPCameraMovementClipPreviewStream = KMPCameraMovementClipPreviewStream(),
        cameraMovementExportStream: KMPCameraMovementClipExportStream = KMPCameraMovementClipExportStream(),
        constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
        stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
        fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
        povTypeEditor: KMPPovTypeEditorV2 = KMPPovTypeEditorV2(),
        aiForwardPovEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(),
        aiProtagonistPovEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(),
        virtualGimbalPovEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(),
        apeiPovEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(),
        apeiViewFrameTaskEditor: KMPApeiViewFrameTaskEditor = KMPApeiViewFrameTaskEditor(),
        apeiViewFrameEditor: KMPApeiViewFrameEditor = KMPApeiViewFrameEditor(),
        imagePovTypeEditor: KMPImagePovTypeEditor = KMPImagePovTypeEditor(),
        photoExplodeTypeEditor: KMPPhotoExplodeTypeEditorV2 = KMPPhotoExplodeTypeEditorV2(),
        freePovRecordEditor: KMPFreePovRecordEditor = KMPFreePovRecordEditor(),
        recordEditor: RecordEditor = RecordEditor(
            INSKMPEditSDKMgr.dependency.recordCallbackCreator
        ),
        recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(
            INSKMPEditSDKMgr.dependency.recordCallbackCreator
        ),
        singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2(
            INSKMPEditSDKMgr.dependency.recordCallbackCreator
        ),
        deepTrackEditor: KMPDeepTrackEditor = KMPDeepTrackEditor(
            INSKMPEditSDKMgr.dependency.recordCallbackCreator
        ),
        trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
        speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(),
        gestureEditor: KMPGestureEditor = KMPGestureEditor(),
        offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
        protectOffsetDetectEditor: KMPProtectOffsetDetectEditor = KMPProtectOffsetDetectEditor(),
        cameraAccessoriesEditor: KMPCameraAccessoriesEditor = KMPCameraAccessoriesEditor(),
        coolingShellDetectEditor: CoolingShellDetectEditor = CoolingShellDetectEditor(),
        g01DetectEditor: KMPG01DetectEditor = KMPG01DetectEditor(),
        hdrEditor: KMPHDREditor = KMPHDREditor(),
        pureShotEditor: KMPPureShotEditor = KMPPureShotEditor(),
        logoEditor: KMPLogoEditor = KMPLogoEditor(),
        beautyFaceModeEditor: KMPBeautyFaceModeEditor = KMPBeautyFaceModeEditor(),
        beautyEditor: KMPBeautyEditorV2 = KMPBeautyEditorV2(),
        freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor(),
        imageFusionEditor: KMPImageFusionEditor = KMPImageFusionEditor(),
        urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
        styleFilterEditor: KMPStyleFilterEditorV2 = KMPStyleFilterEditorV2(),
        floralBorderEditor: KMPFloralBorderEditor = KMPFloralBorderEditor(),
        grainFilterEditor: KMPGrainFilterEditor = KMPGrainFilterEditor(),
        adjustColorEditor: KMPAdjustColorEditor = KMPAdjustColorEditor(),
        colorPlusEditor: KMPColorPlusEditor = KMPColorPlusEditor(),
        numberPlateBlurringEditor: NumberPlateBlurringEditor = NumberPlateBlurringEditor(),
        ltmEditor: KMPLtmEditor = KMPLtmEditor(),
        underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(),
        floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor(),
        lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(),
        watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(),
        protectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor = KMPPlayerShowProtectorOffsetEditor(),
        aiStream: SimpleClipAIStream = SimpleClipAIStream(),
        playerFeatureEditor: KMPPlayerFeatureEditor = KMPPlayerFeatureEditor(),
        playerImageFeatureEditor: KMPPlayerImageFeatureEditor = KMPPlayerImageFeatureEditor(),
        supportEditStream: KMPSupportEditStream = KMPSupportEditStream(),
        playerPageSupportStream: PlayerPageSupportStream = PlayerPageSupportStream(),
        recordEditor2: RecordEditor = RecordEditor(
            INSKMPEditSDKMgr.dependency.recordCallbackCreator
        ),
        playerCameraMovementEditor: KMPPlayerCameraMovementEditor = KMPPlayerCameraMovementEditor(),
        performanceSupportEditor: KMPPerformanceSupportEditor = KMPWhiteListPerformanceSupportEditor(),
        switchStreamEditor: KMPSwitchStreamEditor = KMPWhiteListSwitchStreamEditor(),
        aeFilterEditor: AeFilterEditor = AeFilterEditor(),
        stitchTypeEditor: StitchTypeEditor = StitchTypeEditor(),
        audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor(),
        paniniEditor: PaniniEditor = PaniniEditor()
    ) : super(data) {
        /*===========================IClipExportStream=================================*/
        add(stream)
        /*===========================IClipPreviewStream=================================*/
        add(previewStream)
        /*===========================IKMPPlayerClipThumbnailStream=================================*/
        add(thumbnailStream)
        /*===========================IKMPCameraMovementClipPreviewStream=================================*/
        add(cameraMovementPreviewStream)
        /*===========================IKMPCameraMovementClipExportStream=================================*/
        add(cameraMovementExportStream)
        /*===========================IKMPConstraintEditorV2=================================*/
        add(constraintEditor)
        /*===========================IKMPStabTypeOptionsEditorV2=================================*/
        add(stabTypeOptionsEditor)
        /*===========================IKMPFovInterpConfigEditorV2=================================*/
        add(fovInterpConfigEditor)
        /*===========================IKMPPovTypeEditorV2=================================*/
        add(povTypeEditor)
        /*===========================IKMPAIForwardPovEditor=================================*/
        add(aiForwardPovEditor)
        /*===========================IKMPAIProtagonistPovEditor=================================*/
        add(aiProtagonistPovEditor)
        /*===========================IKMPVirtualGimbalPovEditor=================================*/
        add(virtualGimbalPovEditor)
        /*===========================IKMPAPEIPovEditor=================================*/
        add(apeiPovEditor)
        /*===========================IKMPImagePovTypeEditor=================================*/
        add(imagePovTypeEditor)
        /*===========================IKMPPhotoExplodeTypeEditorV2=================================*/
        add(photoExplodeTypeEditor)
        /*===========================IKMPFreePovRecordEditor=================================*/
        add(freePovRecordEditor)
        /*===========================IRecordEditor=================================*/
        add(recordEditor)
        /*===========================IKMPRecordSectionEditorV2=================================*/
        add(recordSectionEditor)
        /*===========================IKMPSingleTransformEditorV2=================================*/
        add(singleTransformEditor)
        /*===========================IKMPDeepTrackEditor=================================*/
        add(deepTrackEditor)
        /*===========================IKMPTrimEditorV2=================================*/
        add(trimEditor)
        /*===========================IKMPSpeedSectionEditorV2=================================*/
        add(speedSectionEditor)
        /*===========================IKMPGestureEditor=================================*/
        add(gestureEditor)
        /*===========================IKMPOffsetTypeEditor=================================*/
        add(offsetEditor)
        /*===========================IKMPProtectOffsetDetectEditor=================================*/
        add(protectOffsetDetectEditor)
        /*===========================IKMPCameraAccessoriesEditor=================================*/
        add(cameraAccessoriesEditor)
        /*===========================IKMPCoolingShellDetectEditor=================================*/
        add(coolingShellDetectEditor)
        /*===========================IKMPG01DetectEditor=================================*/
        add(g01DetectEditor)
        /*===========================IKMPHDREditor=================================*/
        add(hdrEditor)
        /*===========================IKMPPureShotEditor=================================*/
        add(pureShotEditor)
        /*===========================IKMPLogoEditor=================================*/
        add(logoEditor)
        /*===========================IKMPBeautyFaceModeEditor=================================*/
        add(beautyFaceModeEditor)
        /*===========================IKMPBeautyEditorV2=================================*/
        add(beautyEditor)
        /*===========================IKMPImageFusionEditor=================================*/
        add(imageFusionEditor)
        /*===========================IKMPUrlTypeEditor=================================*/
        add(urlTypeEditor)
        /*===========================IKMPStyleFilterEditorV2=================================*/
        add(styleFilterEditor)
        /*===========================IKMPFloralBorderEditor=================================*/
        add(floralBorderEditor)
        /*===========================IKMPGrainFilterEditor=================================*/
        add(grainFilterEditor)
        /*===========================IKMPAdjustColorEditor=================================*/
        add(adjustColorEditor)
        /*===========================IKMPColorPlusEditor=================================*/
        add(colorPlusEditor)
        /*===========================INumberPlateBlurringEditor=================================*/
        add(numberPlateBlurringEditor)
        /*===========================IKMPLtmEditor=================================*/
        add(ltmEditor)
        /*===========================IUnderwater3FilterEditor=================================*/
        add(underwater3FilterEditor)
        /*===========================IFloatyStickAccessoriesEditor=================================*/
        add(floatyStickAccessoriesEditor)
        /*===========================ILensSelfieAccessoriesEditor=================================*/
        add(lensSelfieAccessoriesEditor)
        /*===========================IKMPWatermarkEditor=================================*/
        add(watermarkEditor)
        /*===========================IKMPPlayerShowProtectorOffsetEditor=================================*/
        add(protectorOffsetEditor)
        /*===========================IClipAIStream=================================*/
        add(aiStream)
        /*===========================IKMPPlayerFeatureEditor=================================*/
        add(playerFeatureEditor)
        /*===========================IKMPPlayerImageFeatureEditor=================================*/
        add(playerImageFeatureEditor)
        /*===========================IPlayerPageSupportStream=================================*/
        add(playerPageSupportStream)
        /*===========================IKMPSupportEditStream=================================*/
        add(supportEditStream)
        /*===========================IRecordEditor=================================*/
        add(recordEditor2)
        /*===========================KMPPlayerCameraMovementEditor=================================*/
        add(playerCameraMovementEditor)
        /*===========================KMPPerformanceSupportEditor=================================*/
        add(performanceSupportEditor)
        /*===========================KMPSwitchStreamEditor=================================*/
        add(switchStreamEditor)
        /*===========================IAeFilterEditor=================================*/
        add(aeFilterEditor)
        /*===========================IStitchTypeEditor=================================*/
        add(stitchTypeEditor)
        /*===========================IKMPAudioTrackMixEditor=================================*/
        add(audioTrackMixEditor)
        /*===========================IPaniniEditor=================================*/
        add(paniniEditor)

    }

}

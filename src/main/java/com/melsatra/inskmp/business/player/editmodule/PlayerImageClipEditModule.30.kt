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
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.KMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.photoExplodeType.IKMPPhotoExplodeTypeEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream

/**
 * Edit module for one image clip. It implements both the editor and the matching dependency
 * interface for many features, for example IKMPConstraintEditorV2 and
 * IKMPConstraintEditDependencyV2, so one object fills both roles. Every support query shown here
 * is forwarded as-is to one concrete editor field. The module adds no logic of its own, so the
 * chosen field alone decides each answer.
 */
class PlayerImageClipEditModule :
    BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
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

    // These fields are lateinit and typed to the concrete classes. Each must be assigned before
    // any support method that reads it is called. Reading an unassigned one throws
    // UninitializedPropertyAccessException rather than returning false.
    private lateinit var constraintEditor: KMPConstraintEditorV2
    private lateinit var fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private lateinit var povTypeEditor: KMPPovTypeEditorV2
    private lateinit var aiForwardEditor: KMPAIForwardPovEditor
    private lateinit var aiProtagonistEditor: KMPAIProtagonistPovEditor
    private lateinit var apeiEditor: KMPAPEIPovEditor
    private lateinit var apeiViewFrameTaskEditor: KMPApeiViewFrameTaskEditor
    private lateinit var deepTrackEditor: KMPDeepTrackEditor
    private lateinit var coolingShellDetectEditor: CoolingShellDetectEditor
    private lateinit var beautyEditor: KMPBeautyEditorV2
    private lateinit var floralBorderEditor: KMPFloralBorderEditor
    private lateinit var adjustColorEditor: KMPAdjustColorEditor
    private lateinit var colorPlusEditor: KMPColorPlusEditor
    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private lateinit var watermarkEditor: KMPWatermarkEditor
    private lateinit var playerFeatureEditor: KMPPlayerFeatureEditor
    private lateinit var imageFeatureEditor: KMPPlayerImageFeatureEditor
    private lateinit var supportFeatureEditStream: KMPSupportEditStream
    private lateinit var aeFilterEditor: AeFilterEditor
    private lateinit var audioTrackMixEditor: KMPAudioTrackMixEditor

    override fun supportAIForward(): Boolean {
        return aiForwardEditor.supportAIForward()
    }

    override fun supportAIProtagonist(): Boolean {
        return aiProtagonistEditor.supportAIProtagonist()
    }

    // This is the APEI POV answer from apeiEditor alone. The view-frame analyze support is asked
    // elsewhere.
    override fun supportAPEI(): Boolean {
        return apeiEditor.supportAPEI()
    }

    // The enum result from the adjust-color editor is passed through unchanged. Callers must
    // handle each constant.
    override fun supportAdjustColor(): WorkSupportTypeEnum {
        return adjustColorEditor.supportAdjustColor()
    }

    // AE filter support comes from aeFilterEditor. The stitch type and panini interfaces are not
    // involved.
    override fun supportAeFilter(): Boolean {
        return aeFilterEditor.supportAeFilter()
    }

    // All three AI filter queries (this one, the V2 one and the flat one) go to
    // supportFeatureEditStream. Each is a separate answer; none of them implies or combines
    // another.
    override fun supportAiFilter(): Boolean {
        return supportFeatureEditStream.supportAiFilter()
    }

    override fun supportAiFilterV2(): Boolean {
        return supportFeatureEditStream.supportAiFilterV2()
    }

    // The view-frame analyze answer comes from apeiViewFrameTaskEditor, not apeiEditor. It does
    // not take supportAPEI into account, so the two flags can differ.
    override fun supportApeiViewFrameAnalyze(): Boolean {
        return apeiViewFrameTaskEditor.supportApeiViewFrameAnalyze()
    }

    // This comes from the same audioTrackMixEditor as the auto-apply query. The enum result is
    // passed through untouched.
    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        return audioTrackMixEditor.supportAudioTrackMix()
    }

    // Auto-apply is asked independently of supportAudioTrackMix. This method does not check that
    // mixing is supported first, so a caller needing both must check both.
    override fun supportAudioTrackMixAutoApply(): Boolean {
        return audioTrackMixEditor.supportAudioTrackMixAutoApply()
    }

    // Beauty support is answered by imageFeatureEditor, while supportBeautyFilter below asks
    // beautyEditor. The two answers come from different objects and can disagree, so changing the
    // routing of one does not change the other.
    override fun supportBeauty(): Boolean {
        return imageFeatureEditor.supportBeauty()
    }

    // This returns WorkSupportTypeEnum rather than Boolean. Callers need to handle every constant,
    // not treat the result as yes/no.
    override fun supportBeautyFilter(): WorkSupportTypeEnum {
        return beautyEditor.supportBeautyFilter()
    }

    // Play-speed support is taken from playerFeatureEditor, together with the banner,
    // download-section and export-button queries.
    override fun supportChangePlaySpeed(): Boolean {
        return playerFeatureEditor.supportChangePlaySpeed()
    }

    // Ratio change support belongs to the constraint editor. Whatever it returns is final here.
    override fun supportChangeRatio(): Boolean {
        return constraintEditor.supportChangeRatio()
    }

    // This class also implements IKMPGestureEditor, but whether gestures may change the transform
    // is decided by povTypeEditor.
    override fun supportChangeTransformOnGesture(): Boolean {
        return povTypeEditor.supportChangeTransformOnGesture()
    }

    override fun supportCloudGraceBanner(): Boolean {
        return playerFeatureEditor.supportCloudGraceBanner()
    }

    // This is the same pattern as adjust color. The enum comes straight from colorPlusEditor.
    override fun supportColorPlus(): WorkSupportTypeEnum {
        return colorPlusEditor.supportColorPlus()
    }

    // Cooling shell detection support comes from coolingShellDetectEditor. This class also
    // implements IKMPG01DetectEditor, but that editor plays no part in this answer.
    override fun supportCoolingShellDetect(): Boolean {
        return coolingShellDetectEditor.supportCoolingShellDetect()
    }

    // The time is forwarded unchanged, with no clamping, rounding or unit conversion here. Callers
    // must pass it in the time base the deep-track editor expects, and out-of-range values are
    // that editor's concern. The SupportResult is returned as produced, not reduced to a Boolean.
    override fun supportDeepTrackAtTime(srcTimeMs: Double): IKMPDeepTrackEditor.SupportResult {
        return deepTrackEditor.supportDeepTrackAtTime(srcTimeMs)
    }

    // The device watermark answer comes from watermarkEditor. This class also implements
    // IKMPWatermarkProvider and IKMPWaterMarkEditDependency, but those roles do not affect this
    // result.
    override fun supportDeviceWatermark(): Boolean {
        return watermarkEditor.supportDeviceWatermark()
    }

    // Dewarp support is decided by the FOV interpolation config editor, not by the POV type
    // editor.
    override fun supportDewarp(): Boolean {
        return fovInterpConfigEditor.supportDewarp()
    }

    // Double-click preview is an image feature answer from imageFeatureEditor, the same editor
    // that answers supportBeauty.
    override fun supportDoubleClickPreview(): Boolean {
        return imageFeatureEditor.supportDoubleClickPreview()
    }

    override fun supportDownloadSection(): Boolean {
        return playerFeatureEditor.supportDownloadSection()
    }

    // Whether the export button is enabled is a player feature answer. No clip editor state is
    // consulted here.
    override fun supportExportBtnEnable(): Boolean {
        return playerFeatureEditor.supportExportBtnEnable()
    }

    override fun supportFlatAIFilter(): Boolean {
        return supportFeatureEditStream.supportFlatAIFilter()
    }

    // The floaty stick answer comes from floatyStickAccessoriesEditor only. The lens selfie and
    // camera accessory interfaces play no part here.
    override fun supportFloatyStick(): Boolean {
        return floatyStickAccessoriesEditor.supportFloatyStick()
    }

    // The floral border answer comes from floralBorderEditor. The grain filter interface
    // implemented by this class is not consulted.
    override fun supportFloralBorderFilter(): Boolean {
        return floralBorderEditor.supportFloralBorderFilter()
    }

}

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
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.ITimeConverter
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

// Player clip edit module. It holds the overrides that forward calls to the feature
// editors and reports which features are supported, with the editor fields they rely on.
class PlayerV2ClipEditModule : BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPAPEIPovEditor,
    IKMPPovTypeEditDependency,
    IKMPRecordSectionEditDependencyV2,
    IKMPHighlightEditor,
    IKMPHighlightEditDependency,
    IKMPHighLightClipStream,
    IKMPCameraAccessoriesEditor,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor,
    IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor,
    IKeyFrameEditorDependency,
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IKMPConstraintEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPLutFilterEditorV2,
    IMarkPointEditor,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IPaniniEditor,
    IKMPPlayerFeatureEditor,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    IKMPPovTypeEditorV2,
    IKMPFreePovRecordEditor,
    IKMPDePurpleFilterEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IUnderwater3FilterEditor,
    IKMPUrlTypeEditor,
    IKMPHDREditor,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    ISnapEditor,
    ILivePhotoCoverEditor,
    IAeFilterEditor,
    IKMPLogoEditor,
    IKMPBeautyFaceModeEditor,
    IKMPImageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor,
    IKMPDashBoardTipsEditor,
    IKMPGestureEditor,
    IKMPAudioTrackMixEditor,
    IKMPCameraMovementEditorV2,
    IFreeAspectCropEditor,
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
    IPlayerCommonClipEditModule

{

    // Every editor below is lateinit, and each override in this class reads one without a check.
    // Each one must be assigned before its first forwarded call. Otherwise Kotlin throws
    // UninitializedPropertyAccessException instead of returning a default answer. Several
    // overrides share one editor, so a single unset field breaks all of them together.
    private lateinit var aiForwardEditor: KMPAIForwardPovEditor
    private lateinit var aiProtagonistEditor: KMPAIProtagonistPovEditor
    private lateinit var virtualGimbalEditor: KMPVirtualGimbalPovEditor
    private lateinit var apeiEditor: KMPAPEIPovEditor
    private lateinit var povTypeEditor: KMPPovTypeEditorV2
    private lateinit var supportFeatureEditStream: KMPSupportEditStream
    private lateinit var playerFeatureEditor: KMPPlayerFeatureEditor
    private lateinit var watermarkEditor: KMPWatermarkEditor
    private lateinit var constraintEditor: KMPConstraintEditorV2
    private lateinit var deepTrackEditor: KMPDeepTrackEditor
    private lateinit var markEditor: MarkPointEditor
    private lateinit var underWaterColorEditor: KMPUnderWaterColorRestorationFilterEditorV2
    private lateinit var urlTypeEditor: KMPUrlTypeEditor
    private lateinit var coolingShellDetectEditor: CoolingShellDetectEditor
    private lateinit var denoiseEditor: KMPDenoiseEditorV2
    private lateinit var aeFilterEditor: AeFilterEditor
    private lateinit var keyFrameEditor: KeyFrameEditor
    private lateinit var audioTrackMixEditor: KMPAudioTrackMixEditor
    private lateinit var cameraMovementEditor: KMPCameraMovementEditorV2
    private lateinit var dashBoardTipsEditor: KMPDashBoardTipsEditor
    // The URL type is stored only in urlTypeEditor. Other editors that depend on it must read it
    // from there.
    override fun setUrlType(urlType: UrlType) {
        urlTypeEditor.setUrlType(urlType)
    }

    // The nullable result goes on unchanged. This module gives null no meaning of its own.
    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) {
        virtualGimbalEditor.setVirtualGimbalResult(result)
    }

    // This variant is keyed by recordId, while the one below covers the whole clip. Both go to the
    // same virtualGimbalEditor, so how the two scopes relate is settled there, not here. A null
    // offset is forwarded as is.
    override fun setVirtualGimbalStatePointOffsetForRecord(
        offset: StatePointOffset?,
        recordId: String
    ) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForRecord(offset, recordId)
    }

    override fun setVirtualGimbalStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForWholeClip(offset)
    }

    // The time goes on unchanged. This module does no range check against the clip and does not
    // first ask supportDeepTrackAtTime. Any check on the time happens inside deepTrackEditor.
    override fun startDeepTrack(currentSrcTimeMs: Double) {
        deepTrackEditor.startDeepTrack(currentSrcTimeMs)
    }

    // This override and the call inside it share the name support(), so a bare this.support() here
    // would resolve to this same override and recurse until the stack overflows. Running it inside
    // with(deepTrackEditor) makes that editor the innermost implicit receiver, so its member
    // extension handles the call. The label this@support keeps the SupportResult as the extension
    // receiver.
    override fun IKMPDeepTrackEditor.SupportResult.support(): Boolean {
        return with(deepTrackEditor) { this@support.support() }
    }

    // Each AI view check goes to its own editor, so support for one view type says nothing about
    // the others.
    override fun supportAIForward(): Boolean {
        return aiForwardEditor.supportAIForward()
    }

    override fun supportAIProtagonist(): Boolean {
        return aiProtagonistEditor.supportAIProtagonist()
    }

    override fun supportAPEI(): Boolean {
        return apeiEditor.supportAPEI()
    }

    // Unlike supportCameraMovement, which is a plain Boolean, this check takes a start position
    // and returns the editor's SupportResult without change. Callers must read that result and not
    // treat it as a flag.
    override fun supportAddCameraMovement(start: Double): IKMPCameraMovementEditorV2.SupportResult {
        return cameraMovementEditor.supportAddCameraMovement(start)
    }

    // The time converter is handed through with srcTime. Any conversion between time bases happens
    // in markEditor, not here.
    override fun supportAddMarkPoint(
        srcTime: Double,
        timeConverter: ITimeConverter
    ): Boolean {
        return markEditor.supportAddMarkPoint(srcTime, timeConverter)
    }

    // Pitch and roll support is answered by the keyframe editor, not by povTypeEditor. A change to
    // how a view type limits these axes must be made in keyFrameEditor.
    override fun supportAdjustPitch(): Boolean {
        return keyFrameEditor.supportAdjustPitch()
    }

    override fun supportAdjustRoll(): Boolean {
        return keyFrameEditor.supportAdjustRoll()
    }

    // AE filter support is answered by aeFilterEditor alone.
    override fun supportAeFilter(): Boolean {
        return aeFilterEditor.supportAeFilter()
    }

    // Both AI filter checks come from the support stream, each with its own query. This module
    // never combines them, so a true result from one implies nothing about the other.
    override fun supportAiFilter(): Boolean {
        return supportFeatureEditStream.supportAiFilter()
    }

    override fun supportAiFilterV2(): Boolean {
        return supportFeatureEditStream.supportAiFilterV2()
    }

    // This answer is a WorkSupportTypeEnum, not a Boolean, so it carries more than on or off. Its
    // value is passed through without being mapped.
    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        return audioTrackMixEditor.supportAudioTrackMix()
    }

    // This is asked separately from supportAudioTrackMix. Neither answer is derived from the other
    // in this module.
    override fun supportAudioTrackMixAutoApply(): Boolean {
        return audioTrackMixEditor.supportAudioTrackMixAutoApply()
    }

    override fun supportCameraMovement(): Boolean {
        return cameraMovementEditor.supportCameraMovement()
    }

    // Constraint and ratio support are separate questions answered by the same constraintEditor.
    // Keep them together if that editor is replaced.
    override fun supportChangeConstraint(): Boolean {
        return constraintEditor.supportChangeConstraint()
    }

    // Play speed and the cloud banner are both decided by playerFeatureEditor.
    override fun supportChangePlaySpeed(): Boolean {
        return playerFeatureEditor.supportChangePlaySpeed()
    }

    override fun supportChangeRatio(): Boolean {
        return constraintEditor.supportChangeRatio()
    }

    // Gesture-driven transform support comes from the view-type editor, so it follows whatever
    // view type that editor holds at call time.
    override fun supportChangeTransformOnGesture(): Boolean {
        return povTypeEditor.supportChangeTransformOnGesture()
    }

    override fun supportCloudGraceBanner(): Boolean {
        return playerFeatureEditor.supportCloudGraceBanner()
    }

    // This also returns a WorkSupportTypeEnum straight from the underwater editor, so comparisons
    // must use the enum and not a truth test.
    override fun supportColorRestoreUnderWater(): WorkSupportTypeEnum {
        return underWaterColorEditor.supportColorRestoreUnderWater()
    }

    // Cooling shell support comes from the detect editor as a plain Boolean.
    override fun supportCoolingShellDetect(): Boolean {
        return coolingShellDetectEditor.supportCoolingShellDetect()
    }

    // Dashboard check support is answered by dashBoardTipsEditor.
    override fun supportDashBoardCheckDetect(): Boolean {
        return dashBoardTipsEditor.supportDashBoardCheckDetect()
    }

    // Returns a SupportResult, not a Boolean. A caller that needs yes or no turns it into one
    // through the SupportResult.support() extension above, which deepTrackEditor also answers.
    override fun supportDeepTrackAtTime(
        srcTimeMs: Double
    ): IKMPDeepTrackEditor.SupportResult {
        return deepTrackEditor.supportDeepTrackAtTime(srcTimeMs)
    }

    // Denoise support comes straight from denoiseEditor.
    override fun supportDenoise(): Boolean {
        return denoiseEditor.supportDenoise()
    }

    // Device watermark support is answered by watermarkEditor.
    override fun supportDeviceWatermark(): Boolean {
        return watermarkEditor.supportDeviceWatermark()
    }

}

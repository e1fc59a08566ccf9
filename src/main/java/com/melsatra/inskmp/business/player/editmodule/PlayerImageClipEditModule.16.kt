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
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.stream.IKMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.AudioTrackDelayDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.ApeiViewFrameAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.KMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.task.PureShotAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2

/**
 * Image clip edit module. The methods here hand off analysis tasks, record
 * callbacks and watermark parameters to the module's editors.
 */
class PlayerImageClipEditModule : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>()
    , IClipExportStream, IClipPreviewStream, IKMPPlayerClipThumbnailStream
    , IKMPCameraMovementClipPreviewStream, IKMPCameraMovementClipExportStream
    , IKMPConstraintEditorV2, IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2
    , IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsDependency, IKMPFovInterpEditDependency
    , IKMPFovClipDependencyV2
    , IKMPPovTypeEditorV2, IKMPPovTypeEditDependency
    , IKMPAPEIPovEditor
    , IKMPApeiViewFrameTaskEditor, IKMPApeiViewFrameAnalyzeDependency, IKMPApeiViewFrameEditor, IKMPApeiViewFrameApplyDependency
    , IKMPImagePovTypeDependency, IKMPImagePovTypeEditor
    , IKMPPhotoExplodeTypeEditorV2, IKMPPhotoExplodeTypeDependency
    , IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor
    , IKMPBaseAIPovDependency, IKMPPovMediatorDependency
    , IKMPFreePovRecordEditor
    , IRecordEditor
    , IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2
    , IKMPRecordEditDependencyV2, IKMPRecordUtilsEditDependencyV2
    , IKMPSingleTransformEditorV2
    , IKMPDeepTrackEditor, IKMPDeepTrackEditorDependency
    , IKMPTrimEditorV2, IKMPTrimEditDependencyV2
    , IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2
    , IKMPGestureEditor
    , IKMPOffsetTypeEditor, IKMPOffsetEditDependency
    , IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency
    , IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency
    , IKMPHDREditor, IKMPHDRDependency
    , IKMPPureShotEditor, IKMPPureShotDependency
    , IKMPLogoEditor, IKmpLogoEditorDependency
    , IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency, IKMPBeautyEditorV2, IKMPBeautyDependency
    , IFreeAspectCropEditor, IKMPImageFusionEditor, IKMPImageFusionEditorDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency, IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, IKMPFloralBorderEditor, IKMPGrainFilterEditor, IKMPAdjustColorEditor, IKMPAdjustColorDependency, IKMPColorPlusEditor, IKMPColorPlusDependency, INumberPlateBlurringEditor, INumberPlateBlurringEditorDependency, IKMPLtmEditor, IUnderwater3FilterEditor
    , IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency, ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency
    , IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency
    , IKMPPlayerShowProtectorOffsetEditor
    , IClipAIStream
    , IKMPPlayerFeatureEditor, IKMPPlayerImageFeatureEditor, IKMPPlayerFeatureEditDependency
    , IKMPSupportEditStream, IPlayerPageSupportStream, ISupportEditStreamDependency
    , IKMPPlayerCameraMovementDependency
    , IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency
    , IKMPV2DetectTaskManagerDependency
    , IAeFilterEditor, IStitchTypeEditor, IPaniniEditor
    , IPlayerCommonClipEditModule {

    // These concrete editors back the create methods below. Each method hands its arguments
    // straight to one editor and returns that editor's task or callback as is. The module itself
    // adds no validation, caching or threading, so behaviour on odd input is whatever the target
    // editor does.
    private val apeiEditor: KMPAPEIPovEditor
    private val apeiViewFrameTaskEditor: KMPApeiViewFrameTaskEditor
    private val singleTransformEditor: KMPSingleTransformEditorV2
    private val deepTrackEditor: KMPDeepTrackEditor
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private val coolingShellDetectEditor: CoolingShellDetectEditor
    private val g01DetectEditor: KMPG01DetectEditor
    private val hdrEditor: KMPHDREditor
    private val pureShotEditor: KMPPureShotEditor
    private val watermarkEditor: KMPWatermarkEditor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor

    // skipAutoOffsetCheck is not read by the module; it only travels to protectOffsetDetectEditor,
    // which owns its meaning.
    override fun createProtectOffsetDetectTask(skipAutoOffsetCheck: Boolean): IAnalyzeTask<ProtectOffsetAnalyzeResult> {
        return protectOffsetDetectEditor.createProtectOffsetDetectTask(skipAutoOffsetCheck)
    }

    // Every call goes to hdrEditor again. Whether the returned task is new or shared depends on
    // that editor, not on this module.
    override fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult> {
        return hdrEditor.createHDRDetectTask()
    }

    // Typed as IAnalyzeTask<PureShotAnalyzeResult>, so callers read the result through the task
    // interface and not from the module.
    override fun createPureShotDetectTask(): IAnalyzeTask<PureShotAnalyzeResult> {
        return pureShotEditor.createPureShotDetectTask()
    }

    // trimSection and isLastClip pass through unchanged. The returned caption effect comes only
    // from watermarkEditor, so any difference between the last clip and the others is decided
    // there.
    override fun createClipWatermarkImplParams(trimSection: Section, isLastClip: Boolean): KMPMSCaptionEffect {
        return watermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip)
    }

    // Forwards to g01DetectEditor with no arguments; the task's setup depends only on that
    // editor's state.
    override fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult> {
        return g01DetectEditor.createG01DetectTask()
    }

    // Forwards to apeiViewFrameTaskEditor. That is a separate object from apeiEditor, which serves
    // the APEI pov task and record callback.
    override fun createApeiViewFrameTask(): IAnalyzeTask<ApeiViewFrameAnalyzeResult> {
        return apeiViewFrameTaskEditor.createApeiViewFrameTask()
    }

    // All seven values are forwarded unchanged, including the nullable isDewarp, constraintRatio,
    // statePointOffset and viewAngleTransform. What a null means is up to singleTransformEditor,
    // since this module adds no defaults. A parameter added to the interface must also be added to
    // the forwarding call, in the same position.
    override fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean?,
        constraintRatio: IntArray?,
        timeStamp: Double,
        statePointOffset: StatePointOffset?,
        viewAngleTransform: Transform?,
    ): RecordCallback {
        // Arguments are passed by position, and transform and viewAngleTransform are both of type
        // Transform. Swapping them, or reordering the interface parameters without updating this
        // call, would still compile but send the view angle where the main transform is expected.
        return singleTransformEditor.createSingleTransformRecordCallback(transform, targetRecordId, isDewarp, constraintRatio, timeStamp, statePointOffset, viewAngleTransform)
    }

    // Forwards to coolingShellDetectEditor, held as the concrete CoolingShellDetectEditor while
    // the module exposes IKMPCoolingShellDetectEditor.
    override fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult> {
        return coolingShellDetectEditor.createCoolingShellDetectTask()
    }

    // converts may be null and is forwarded as given. An empty list and a null list both reach
    // deepTrackEditor untouched, and range and filePath are not checked here.
    override fun createDeepTrackRecordCallback(
        range: Section,
        filePath: String,
        converts: List<IStatePointConvert>?,
    ): RecordCallback {
        return deepTrackEditor.createDeepTrackRecordCallback(range, filePath, converts)
    }

    // Both range and updateApeiPushFrameCallback may be null and are forwarded without a check.
    // apeiEditor alone decides what a null range or a missing push-frame callback means for the
    // task.
    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?,
    ): IAnalyzeTask<KMPAPEIPovResult> {
        return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback)
    }

    // This goes to the same apeiEditor that builds the APEI pov task, so the task and the record
    // callback for that feature come from one object. trackId is passed through without a range
    // check.
    override fun createAPEIRecordCallback(
        trackId: Int
    ): RecordCallback {
        return apeiEditor.createAPEIRecordCallback(trackId)
    }

    // Forwards to audioTrackMixEditor. The delay result is typed
    // AudioTrackDelayDetectAnalyzeResult and comes from that editor's task.
    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult> {
        return audioTrackMixEditor.createAudioTrackMixDelayTask()
    }

}

package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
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
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.AudioTrackDelayDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.SnapEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.KMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.KMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.task.KMPHighlightDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.task.MarkPointDetectResult
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * A single module that takes on every player clip-edit feature interface in the list, including
 * both the editor side and the dependency side for several features, such as highlight, deep track
 * and protect offset. The overrides below hold no state of their own. Each one sends its arguments
 * unchanged to exactly one concrete editor field and returns that editor's result as it comes
 * back.
 */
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
    IPlayerCommonClipEditModule{

    // These concrete editors back the overrides below, one editor per feature. They are private,
    // so outside code reaches them only through the interfaces this class implements. Swapping an
    // implementation therefore does not touch callers.
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor
    private val watermarkEditor: KMPWatermarkEditor
    private val deepTrackEditor: KMPDeepTrackEditor
    private val markPointDetectEditor: MarkPointDetectEditor
    private val recordEditor: RecordEditor
    private val singleTransformEditor: KMPSingleTransformEditorV2
    private val hdrEditor: KMPHDREditor
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private val coolingShellDetectEditor: CoolingShellDetectEditor
    private val g01DetectEditor: KMPG01DetectEditor
    private val snapEditor: SnapEditor
    private val highlightEditor: KMPHighlightEditor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor
    private val cameraMovementEditor: KMPCameraMovementEditorV2

    //region ISnapEditor
    override fun createSnapRecordCallback(
        range: Section,
        byteFilePath: String,
        isCanTrim: Boolean,
        converts: List<IStatePointConvert>?
    ): RecordCallback {
        // The nullable converts list goes through as received. Nothing here swaps null for an
        // empty list, so the snap editor sees exactly what the caller passed.
        return snapEditor.createSnapRecordCallback(range, byteFilePath, isCanTrim, converts)
    }
    //endregion

    //region IKMPHighlightEditor
    override fun createHighlightDetectTask(): IAnalyzeTask<KMPHighlightDetectAnalyzeResult>? {
        // This is the only task factory here whose return type is nullable. A null from the
        // highlight editor goes straight back to the caller with no fallback task, so callers must
        // handle a missing task.
        return highlightEditor.createHighlightDetectTask()
    }

    // Both trim bounds are nullable and go through as received. Neither bound is checked against
    // the other or against the highlight section here.
    override fun createHighLightRecordCallbackList(
        highlightSection: KMPHighlightSection,
        recordId: String?,
        trimStart: Double?,
        trimEnd: Double?,
        offsetStatePoint: StatePointOffset,
    ): List<RecordCallback> {
        // Arguments go by position in the same order as this method's parameters. Reordering
        // either signature without the other would silently swap the two Double? trim bounds,
        // because they share a type and the compiler would not object.
        return highlightEditor.createHighLightRecordCallbackList(
            highlightSection,
            recordId,
            trimStart,
            trimEnd,
            offsetStatePoint
        )
    }
    //endregion

    //region IKMPProtectOffsetDetectEditor
    override fun createProtectOffsetDetectTask(
        skipAutoOffsetCheck: Boolean
    ): IAnalyzeTask<ProtectOffsetAnalyzeResult> {
        // The skip flag goes through unchanged. Whatever the detect task does with it is decided
        // entirely inside the protect offset editor.
        return protectOffsetDetectEditor.createProtectOffsetDetectTask(skipAutoOffsetCheck)
    }
    //endregion

    //region IKMPCameraMovementEditorV2
    override fun deleteCameraMovement(cameraMovement: CameraMovement?) {
        // A null cameraMovement goes through as received. There is no null guard here, so how null
        // is handled rests with the camera movement editor.
        cameraMovementEditor.deleteCameraMovement(cameraMovement)
    }
    //endregion

    //region IRecordEditor
    override fun deepCloneIRecord(record: IRecord): IRecord {
        // Returns the record editor's result as is. This layer adds no copying or checking of its
        // own.
        return recordEditor.deepCloneIRecord(record)
    }
    //endregion

    //region IKMPSingleTransformEditorV2
    override fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean?,
        constraintRatio: IntArray?,
        timeStamp: Double,
        statePointOffset: StatePointOffset?,
        viewAngleTransform: Transform?
    ): RecordCallback {
        // Seven positional arguments go through in declaration order. transform and
        // viewAngleTransform share the Transform type, and only the nullability of
        // viewAngleTransform would catch a swap at compile time. timeStamp and the nullable
        // isDewarp, constraintRatio and statePointOffset go through unchanged, so any defaulting
        // for null happens in the transform editor.
        return singleTransformEditor.createSingleTransformRecordCallback(transform, targetRecordId, isDewarp, constraintRatio, timeStamp, statePointOffset, viewAngleTransform)
    }
    //endregion

    //region IKMPAudioTrackMixEditor
    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult> {
        // Returns the audio mix editor's task unchanged. Running it and reading its delay result
        // are left to the caller.
        return audioTrackMixEditor.createAudioTrackMixDelayTask()
    }
    //endregion

    //region IKMPVirtualGimbalPovEditor
    override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult> {
        // Returns the virtual gimbal editor's task unchanged. No task is started or cached here,
        // so each call produces whatever the editor hands back.
        return virtualGimbalEditor.createVirtualGimbalPovTask()
    }
    //endregion

    //region IKMPDeepTrackEditor
    override fun createDeepTrackRecordCallback(
        range: Section,
        filePath: String,
        converts: List<IStatePointConvert>?
    ): RecordCallback {
        // Range, file path and nullable converts go through unchanged. This method does no check
        // on the path or the range.
        return deepTrackEditor.createDeepTrackRecordCallback(range, filePath, converts)
    }
    //endregion

    //region IKMPG01DetectEditor
    override fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult> {
        // Returns the G01 editor's task unchanged. Like the other detect factories here, it
        // neither starts nor caches the task.
        return g01DetectEditor.createG01DetectTask()
    }
    //endregion

    //region IKMPCoolingShellDetectEditor
    override fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult> {
        // Returns the cooling shell editor's task unchanged. No task is started or cached here.
        return coolingShellDetectEditor.createCoolingShellDetectTask()
    }
    //endregion

    //region IKMPMarkPointDetectEditor
    override fun createMarkPointDetectTask(): IAnalyzeTask<MarkPointDetectResult> {
        // Returns the mark point detect editor's task unchanged. No task is started or cached
        // here.
        return markPointDetectEditor.createMarkPointDetectTask()
    }
    //endregion

    //region IKMPHDREditor
    override fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult> {
        // Returns the HDR editor's task unchanged. No task is started or cached here.
        return hdrEditor.createHDRDetectTask()
    }
    //endregion

    //region IKMPWatermarkEditor
    override fun createClipWatermarkImplParams(
        trimSection: Section,
        isLastClip: Boolean
    ): KMPMSCaptionEffect {
        // Trim section and the last-clip flag go through unchanged. Any difference in the caption
        // effect for the final clip is decided by the watermark editor, not here.
        return watermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip)
    }
    //endregion
}

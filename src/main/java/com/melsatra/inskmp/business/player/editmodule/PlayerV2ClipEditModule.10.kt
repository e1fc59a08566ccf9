package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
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
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.CameraMovementTemplateResultV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.KMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

// Clip edit module of the player page; record section, AI result, camera movement,
// keyframe, speed and audio mix requests are passed on to the dedicated editors.
class PlayerV2ClipEditModule :
    BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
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
    IPlayerCommonClipEditModule {

    // The AI forward, AI protagonist and APEI editors each back one pair of apply methods below: a
    // whole-clip variant that returns the editor's String unchanged, and a per-record variant
    // keyed by record id that returns nothing.
    private val aiForwardEditor: KMPAIForwardPovEditor
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor
    private val apeiEditor: KMPAPEIPovEditor
    // Every record section entry point in this class, including addSingleTransform, goes to this
    // one editor, so the rules for splitting and replacing sections are not duplicated here.
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val speedSectionEditor: KMPSpeedSectionEditorV2
    private val keyFrameEditor: KeyFrameEditor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor
    // Camera movement requests, with or without a template result, share this single editor.
    private val cameraMovementEditor: KMPCameraMovementEditorV2

    // This module does no validation or reordering. Any bounds on timeStamp and the effect of
    // needModifyNext on the following section are left to the section editor.
    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(
            timeStamp,
            recordSectionEditBean,
            record,
            needModifyNext
        )
    }

    // All seven arguments are forwarded in their declared order, and the nullable newSplitRecordId
    // is not defaulted here.
    override fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double,
        trackId: Int,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String?
    ) {
        recordSectionEditor.addRecordBySectionType(
            recordSectionType,
            recordTemplateType,
            record,
            splitTime,
            trackId,
            isNeedApplyLastPointViewAngle,
            newSplitRecordId
        )
    }

    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType
    ) {
        recordSectionEditor.addRecordSection(
            trimStart,
            trimEnd,
            record,
            recordSectionType,
            recordTemplateType
        )
    }

    // This overload is picked by its argument types. It takes a prepared RecordSectionEditBean
    // plus a split time, while the other addRecordSection builds the section from trimStart and
    // trimEnd.
    override fun addRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        newSplitRecordId: String?
    ) {
        recordSectionEditor.addRecordSection(recordSection, record, splitTime, newSplitRecordId)
    }

    // transform may be null and reaches the section editor as null. The adjust mode for the next
    // record and the delete flag are also forwarded untouched.
    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        recordSectionType: RecordSectionType,
        transform: Transform?
    ) {
        recordSectionEditor.addRecordSectionWithAdjustMode(
            recordSection,
            record,
            nextRecordAdjustMode,
            needDeleteInvalidRecord,
            recordSectionType,
            transform
        )
    }

    // A single transform over trimStart to trimEnd is handled by the record section editor, not a
    // separate transform editor. This keeps it in step with the sections it may split when
    // needSplitRecord is true.
    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        targetRecordId: String?
    ) {
        recordSectionEditor.addSingleTransform(
            trimStart,
            trimEnd,
            transform,
            recordSectionType,
            needSplitRecord,
            targetRecordId
        )
    }

    // No overlap or merge handling with existing speed sections happens in this module. Whatever
    // handling exists lies with the speed editor.
    override fun addSpeedSection(section: SpeedSection) {
        speedSectionEditor.addSpeedSection(section)
    }

    // The Boolean result comes straight from the keyframe editor. ratio, centerPositionValues and
    // newSplitRecordId may be null, and no default is substituted for them here.
    override fun adjustKeyFrame(
        recordId: String,
        transform: Transform,
        ratio: IntArray?,
        centerPositionValues: DoubleArray?,
        newSplitRecordId: String?
    ): Boolean {
        return keyFrameEditor.adjustKeyFrame(
            recordId,
            transform,
            ratio,
            centerPositionValues,
            newSplitRecordId
        )
    }

    // The returned String is whatever the forward editor produces. This method adds no checks or
    // side effects of its own.
    override fun applyAIForwardResultForWholeClip(): String {
        return aiForwardEditor.applyAIForwardResultForWholeClip()
    }

    // No check that recordId exists is made here before the forward editor is called.
    override fun applyAIForwardResultToRecord(recordId: String) {
        aiForwardEditor.applyAIForwardResultToRecord(recordId)
    }

    override fun applyAIProtagonistResultForWholeClip(): String {
        return aiProtagonistEditor.applyAIProtagonistResultForWholeClip()
    }

    override fun applyAIProtagonistResultToRecord(recordId: String) {
        aiProtagonistEditor.applyAIProtagonistResultToRecord(recordId)
    }

    override fun applyAPEIResultForWholeClip(): String {
        return apeiEditor.applyAPEIResultForWholeClip()
    }

    override fun applyAPEIResultToRecord(recordId: String) {
        apeiEditor.applyAPEIResultToRecord(recordId)
    }

    // Arguments and the Boolean result pass through untouched, so a null multipleRecordId or
    // newSplitRecordId arrives at the camera movement editor as null.
    override fun applyCameraMovement(
        cameraMovement: CameraMovement,
        multipleRecordId: String?,
        shouldApplySpeedSection: Boolean,
        newSplitRecordId: String?
    ): Boolean {
        return cameraMovementEditor.applyCameraMovement(
            cameraMovement,
            multipleRecordId,
            shouldApplySpeedSection,
            newSplitRecordId
        )
    }

    // lastCameraMovement may be null. It is forwarded next to the template result without being
    // compared or replaced here.
    override fun applyCameraMovementByTemplateResult(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
        templateResult: CameraMovementTemplateResultV2,
        multipleRecordId: String?,
        newSplitRecordId: String?
    ): Boolean {
        return cameraMovementEditor.applyCameraMovementByTemplateResult(
            cameraMovement,
            lastCameraMovement,
            templateResult,
            multipleRecordId,
            newSplitRecordId
        )
    }

    // cacheDelay is handed over with no range check or unit conversion in this module. This is the
    // only call in this class that reaches the audio mix editor.
    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        audioTrackMixEditor.applyDelayValue(cacheDelay, autoEnable)
    }

}

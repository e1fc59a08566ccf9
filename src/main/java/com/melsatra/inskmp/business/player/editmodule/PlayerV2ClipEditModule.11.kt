package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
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
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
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
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2

/**
 * Clip edit module of the player. Forwards record, crop, camera movement
 * and AI point-of-view calls to dedicated editors.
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
    IPlayerCommonClipEditModule {

    // Each editor is built once, when the module is constructed, and kept for the module's
    // lifetime. Any state an editor holds is therefore shared by every call this module forwards
    // to it.
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor()
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor()
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor()
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor()
    private val recordEditor: RecordEditor = RecordEditor()
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2()
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2()
    private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor()
    private val cameraMovementEditor: KMPCameraMovementEditorV2 = KMPCameraMovementEditorV2()

    // Arguments go through unchanged and unvalidated. How an empty recordList, or a map with no
    // entry for currentRecord, is handled is decided by recordSectionEditor, not here.
    override fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: List<IRecord>,
        recordSectionEditBeanMap: Map<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        recordSectionEditor.applyFirstPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap, recordSectionType)
    }

    // needAnim is forwarded unchanged, so whether the rotation animates is decided by
    // freeAspectCropEditor.
    override fun applyFreeAspectCrop90DegreeRotate(needAnim: Boolean) {
        freeAspectCropEditor.applyFreeAspectCrop90DegreeRotate(needAnim)
    }

    override fun applyHorizontalMirror() {
        freeAspectCropEditor.applyHorizontalMirror()
    }

    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        recordSectionEditor.applyLastPointViewAngle(lastRecord)
    }

    // Both applyLastPointViewAngle overloads reach the same recordSectionEditor instance, so they
    // act on one shared section state. This one takes the full record list and section map, while
    // the single-record overload takes the last record alone.
    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: List<IRecord>,
        recordSectionEditBeanMap: Map<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        recordSectionEditor.applyLastPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap, recordSectionType)
    }

    override fun applyVerticalMirror() {
        freeAspectCropEditor.applyVerticalMirror()
    }

    // A null result comes straight from virtualGimbalEditor. The module adds no fallback value.
    override fun applyVirtualGimbalResultForWholeClip(): String? {
        return virtualGimbalEditor.applyVirtualGimbalResultForWholeClip()
    }

    // The recordId is passed on without checking that such a record exists.
    override fun applyVirtualGimbalResultToRecord(recordId: String) {
        virtualGimbalEditor.applyVirtualGimbalResultToRecord(recordId)
    }

    // The answer comes from speedSectionEditor unchanged. The argument order is kept, so a check
    // that depends on order sees speed1 before speed2.
    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        return speedSectionEditor.canConcat(speed1, speed2)
    }

    // This reaches aiForwardEditor alone. The other point-of-view editors are cleared through
    // their own methods, so a full reset needs each of them called.
    override fun clearAIForwardEditor() {
        aiForwardEditor.clearAIForwardEditor()
    }

    // This clears aiProtagonistEditor alone and leaves the other point-of-view editors as they
    // are.
    override fun clearAIProtagonistEditor() {
        aiProtagonistEditor.clearAIProtagonistEditor()
    }

    // This clears apeiEditor alone.
    override fun clearAPEIEditor() {
        apeiEditor.clearAPEIEditor()
    }

    // This clears the camera movement list in cameraMovementEditor. Crop, record and speed state
    // are untouched.
    override fun clearEditCameraMovementList() {
        cameraMovementEditor.clearEditCameraMovementList()
    }

    // This clears recordSectionEditor only. The record list handled by recordEditor is not touched
    // here.
    override fun clearRecordSection() {
        recordSectionEditor.clearRecordSection()
    }

    // This clears virtualGimbalEditor alone.
    override fun clearVirtualGimbalEditor() {
        virtualGimbalEditor.clearVirtualGimbalEditor()
    }

    // This and the mirror and rotate calls share one freeAspectCropEditor, so initialising it
    // affects the state those calls work on.
    override fun clipInitFreeAspectCropEditor() {
        freeAspectCropEditor.clipInitFreeAspectCropEditor()
    }

    // The copy comes from recordEditor. This module adds nothing to it and keeps no reference to
    // it.
    override fun cloneIRecord(record: IRecord): IRecord {
        return recordEditor.cloneIRecord(record)
    }

    // newSplitRecordId may be null and is forwarded as is. currentSrcTime is passed without range
    // checks.
    override fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String?) {
        recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId)
    }

    // Both the nullable limitEndSrcTime and a null result pass through unchanged. Arguments keep
    // their order, so jsonPath stays the second argument.
    override fun convertCameraMovementTemplateResult(
        cameraMovement: CameraMovement,
        jsonPath: String,
        shouldApplySpeedSection: Boolean,
        limitEndSrcTime: Double?
    ): CameraMovementTemplateResultV2? {
        return cameraMovementEditor.convertCameraMovementTemplateResult(
            cameraMovement, jsonPath, shouldApplySpeedSection, limitEndSrcTime
        )
    }

    // A null range is passed through as is, so aiForwardEditor decides what a missing range
    // covers. The task is returned without being started or stored by this module.
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult> {
        return aiForwardEditor.createAIForwardPovTask(range)
    }

    // A null range is forwarded unchanged. This module does not start the returned task or keep
    // any reference to it.
    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult> {
        return aiProtagonistEditor.createAIProtagonistPovTask(range)
    }

    // The range and the push-frame callback may both be null. They are handed to apeiEditor in the
    // same order, and the module keeps neither.
    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?
    ): IAnalyzeTask<KMPAPEIPovResult> {
        return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback)
    }

    // A new call hands the trackId straight to apeiEditor. Any tie between the callback and a
    // track lives in that editor.
    override fun createAPEIRecordCallback(trackId: Int): RecordCallback {
        return apeiEditor.createAPEIRecordCallback(trackId)
    }
}

package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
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
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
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
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Clip edit module bound to PlayerClipEditModuleConfig and PlayerClipEditBean. It declares both
 * editor interfaces and their matching dependency interfaces (highlight, key frame, watermark,
 * record section, mark point and more), so one instance can stand on both sides of an
 * editor/dependency pair. Every override shown here forwards to one held editor and keeps no state
 * of its own.
 */
class PlayerV2ClipEditModule : BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPAPEIPovEditor,
    IKMPPovTypeEditDependency,
    IKMPRecordSectionEditDependencyV2,
    IKMPHighlightEditor, IKMPHighlightEditDependency, IKMPHighLightClipStream,
    IKMPCameraAccessoriesEditor,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor,
    IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor, IKeyFrameEditorDependency,
    IClipAIStream, IClipExportStream, IClipPreviewStream, IClipThumbnailStream,
    IKMPConstraintEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPLutFilterEditorV2,
    IMarkPointEditor,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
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


    // The editors are held as concrete classes, not as their interfaces. Each override below calls
    // the same-named method on one of these fields, so a field's type has to keep exposing that
    // method.
    private val aiForwardEditor: KMPAIForwardPovEditor

    private val aiProtagonistEditor: KMPAIProtagonistPovEditor

    private val apeiEditor: KMPAPEIPovEditor

    private val povTypeEditor: KMPPovTypeEditorV2

    private val recordSectionEditor: KMPRecordSectionEditorV2

    private val recordEditor: RecordEditor

    private val singleTransformEditor: KMPSingleTransformEditorV2

    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor

    private val livePhotoCoverEditor: LivePhotoCoverEditor

    private val freeAspectCropEditor: FreeAspectCropEditor

    private val cameraMovementEditor: KMPCameraMovementEditorV2

    // This is the whole-clip form, and the call below is the per-record form. A null offset is
    // passed through as is, and aiForwardEditor decides what null means.
    override fun setAIForwardStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiForwardEditor.setAIForwardStatePointOffsetForWholeClip(offset)
    }

    // This is the same offset scoped to one record. recordId is non-null, so a caller has to know
    // the record before calling.
    override fun setAIForwardStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiForwardEditor.setAIForwardStatePointOffsetForRecordId(offset, recordId)
    }

    // A null result is forwarded unchanged. There is no check or fallback in this module.
    override fun setAIForwardResult(result: KMPAIForwardPovResult?) {
        aiForwardEditor.setAIForwardResult(result)
    }

    // This mirrors the AI forward trio but routes to aiProtagonistEditor. Each pov keeps its own
    // editor, so setting one pov's offset here never calls into the other's editor.
    override fun setAIProtagonistStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForWholeClip(offset)
    }

    override fun setAIProtagonistStatePointOffsetForRecordId(
        offset: StatePointOffset?,
        recordId: String
    ) {
        aiProtagonistEditor.setAIProtagonistStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAIProtagonistResult(result: KMPAIProtagonistPovResult?) {
        aiProtagonistEditor.setAIProtagonistResult(result)
    }

    // APEI has the same whole-clip, per-record and result setters as the other AI povs, plus a
    // track id.
    override fun setAPEIStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        apeiEditor.setAPEIStatePointOffsetForWholeClip(offset)
    }

    override fun setAPEIStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        apeiEditor.setAPEIStatePointOffsetForRecordId(offset, recordId)
    }

    override fun setAPEIResult(result: KMPAPEIPovResult?) {
        apeiEditor.setAPEIResult(result)
    }

    // The track id is forwarded with no range or sign check at this level. Any validation belongs
    // to apeiEditor.
    override fun setAPEITrackId(trackId: Int) {
        apeiEditor.setAPEITrackId(trackId)
    }

    // This reset goes to povTypeEditor, not to the AI forward, protagonist or APEI editors, so it
    // is the only pov offset call here that none of those three editors receives directly. The
    // flag is forwarded unchanged.
    override fun resetPovStatePointOffset(applyOffsetToTaskResult: Boolean) {
        povTypeEditor.resetPovStatePointOffset(applyOffsetToTaskResult)
    }

    // The boolean is forwarded as given. This module does not track whether the floaty stick is
    // on.
    override fun setAccessoriesFloatyStickOn(floatyStickEnabled: Boolean) {
        floatyStickAccessoriesEditor.setAccessoriesFloatyStickOn(floatyStickEnabled)
    }

    // This replaces the record through recordEditor. The section-based replacement below goes
    // through recordSectionEditor instead, so the two paths reach different editors.
    override fun replaceIRecord(record: IRecord) {
        recordEditor.replaceIRecord(record)
    }

    // The four crop resets below each forward to exactly one freeAspectCropEditor method. This
    // module never chains them, so a caller that needs several must call each one.
    override fun resetFreeAspectCropParams() {
        freeAspectCropEditor.resetFreeAspectCropParams()
    }

    override fun resetAspectCrop90DegreeRotate() {
        freeAspectCropEditor.resetAspectCrop90DegreeRotate()
    }

    override fun resetFreeAspectCropRotateOnly() {
        freeAspectCropEditor.resetFreeAspectCropRotateOnly()
    }

    override fun resetFreeAspectCropRatioCanvasOnly() {
        freeAspectCropEditor.resetFreeAspectCropRatioCanvasOnly()
    }

    // A null ratio is forwarded unchanged to the crop editor.
    override fun restoreFreeAspectCropRectRatio(ratio: Ratio?) {
        freeAspectCropEditor.restoreFreeAspectCropRectRatio(ratio)
    }

    // The default cover time is chosen inside livePhotoCoverEditor. This method passes no value.
    override fun resetToDefaultLivePhotoCoverTime() {
        livePhotoCoverEditor.resetToDefaultLivePhotoCoverTime()
    }

    // The three arguments are forwarded in their declared order. This module neither reads nor
    // changes the config.
    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        recordSectionEditor.resetRecordSectionOffsetByTimeStamp(recordId, needUpdateSubRecords, updateRecordSectionConfig)
    }

    // The template type, section type and track id are all nullable. They are forwarded without
    // defaults, so a null reaches recordSectionEditor as a null.
    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
    }

    // Both transform resets go to singleTransformEditor with the same nullable recordPrimaryId.
    // They differ only in which editor method runs.
    override fun resetSingleTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetSingleTransformOffset(recordPrimaryId)
    }

    override fun resetTinyPlanetTransformOffset(recordPrimaryId: String?) {
        singleTransformEditor.resetTinyPlanetTransformOffset(recordPrimaryId)
    }

    // Only cameraMovement and templateResult are required. A null lastCameraMovement or
    // newSplitRecordId is passed through to the editor as null.
    override fun replaceCameraMovement(
        cameraMovement: CameraMovement,
        lastCameraMovement: CameraMovement?,
        templateResult: CameraMovementTemplateResultV2,
        newSplitRecordId: String?
    ) {
        // The arguments keep the same order as the override's parameters. Swapping the two
        // CameraMovement values would still compile, because both have the same type.
        cameraMovementEditor.replaceCameraMovement(
            cameraMovement,
            lastCameraMovement,
            templateResult,
            newSplitRecordId
        )
    }

}

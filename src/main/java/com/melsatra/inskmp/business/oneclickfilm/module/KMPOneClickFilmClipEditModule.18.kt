package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.AudioTrackDelayDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionEffect
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2

/**
 * Clip edit module of the one-click film. Its overrides forward record section, camera movement,
 * AI point-of-view, speed, watermark and clip editing calls to the editors that the module keeps
 * in its fields.
 */
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
    IWhiteListEditor,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,
    IPaniniEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IKMPVolumeEditor,
    IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPMotionBlurEditorV2,
    IKMPMotionBlurDependency,
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,
    IKMPLutFilterEditorV2,
    IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    IUnderwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor,
    IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor,
    IHybridEditClipDependency,
    IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency,
    IKMPTemplateClipEditor,
    IKMPTemplateClipEditDependency,
    IFreeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor,
    IKMPLtmEditor,
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,
    IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {
    // Each editor property below is a getter with no backing field, so every access looks the
    // editor up again through getEditor and nothing is cached in this module. Editors registered
    // after construction are therefore still found, and each forwarding call pays for one lookup.
    // The cast targets the concrete class, not the interface key, so any value that is not that
    // class, null included, makes the access throw instead of yielding null.
    private val speedSectionEditor: KMPSpeedSectionEditorV2
        get() = getEditor(IKMPSpeedSectionEditorV2::class.java) as KMPSpeedSectionEditorV2
    // Looked up under the IKMPWatermarkEditor key but used as KMPWatermarkEditor, so the editor
    // registered under that key must be that concrete class.
    private val timeWatermarkEditor: KMPWatermarkEditor
        get() = getEditor(IKMPWatermarkEditor::class.java) as KMPWatermarkEditor
    // The audio track mix editor is registered under IKMPAudioTrackMixEditor and must be a
    // KMPAudioTrackMixEditor for the cast to pass.
    private val audioTrackMixEditor: KMPAudioTrackMixEditor
        get() = getEditor(IKMPAudioTrackMixEditor::class.java) as KMPAudioTrackMixEditor
    // Record utilities come from the editor registered under IRecordEditor, which must be a
    // RecordEditor.
    private val recordUtilsEditor: RecordEditor
        get() = getEditor(IRecordEditor::class.java) as RecordEditor
    // Every record section call in this module goes through this one lookup, so swapping the
    // registered editor changes all of them together.
    private val recordSectionEditor: KMPRecordSectionEditorV2
        get() = getEditor(IKMPRecordSectionEditorV2::class.java) as KMPRecordSectionEditorV2
    // The APEI point-of-view editor serves task creation, record callbacks and clearing, all
    // through this same lookup.
    private val apeiEditor: KMPAPEIPovEditor
        get() = getEditor(IKMPAPEIPovEditor::class.java) as KMPAPEIPovEditor
    private val aiForwardEditor: KMPAIForwardPovEditor
        get() = getEditor(IKMPAIForwardPovEditor::class.java) as KMPAIForwardPovEditor
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor
        get() = getEditor(IKMPAIProtagonistPovEditor::class.java) as KMPAIProtagonistPovEditor
    // Both virtual gimbal apply calls and its clear call go through this lookup.
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor
        get() = getEditor(IKMPVirtualGimbalPovEditor::class.java) as KMPVirtualGimbalPovEditor
    private val templateClipEditor: KMPTemplateClipEditor
        get() = getEditor(IKMPTemplateClipEditor::class.java) as KMPTemplateClipEditor
    private val hybridCameraMovementEditor: KMPHybridCameraMovementEditor
        get() = getEditor(IKMPHybridCameraMovementEditor::class.java) as KMPHybridCameraMovementEditor
    // Mirroring and crop initialisation share the editor registered under IFreeAspectCropEditor,
    // which must be a FreeAspectCropEditor.
    private val freeAspectCropEditor: FreeAspectCropEditor
        get() = getEditor(IFreeAspectCropEditor::class.java) as FreeAspectCropEditor

    // The current record, the record list, the section bean map keyed by String and the section
    // type are all passed on unchanged; this module does no checking of its own.
    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: List<IRecord>,
        recordSectionEditBeanMap: Map<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        recordSectionEditor.applyLastPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap,
            recordSectionType)
    }

    override fun applyVerticalMirror() {
        freeAspectCropEditor.applyVerticalMirror()
    }

    // The String result comes straight from the virtual gimbal editor and is returned without
    // change.
    override fun applyVirtualGimbalResultForWholeClip(): String {
        return virtualGimbalEditor.applyVirtualGimbalResultForWholeClip()
    }

    // The record id is forwarded as given; this module does not check that a record with that id
    // exists.
    override fun applyVirtualGimbalResultToRecord(recordId: String) {
        virtualGimbalEditor.applyVirtualGimbalResultToRecord(recordId)
    }

    // A null result is passed on as null, so the hybrid camera movement editor decides what
    // caching null means.
    override fun cacheHybridCameraMovementResult(result: KMPHybridCameraMovementEditBean?) {
        hybridCameraMovementEditor.cacheHybridCameraMovementResult(result)
    }

    // Whether two speed sections may be joined is decided only by the speed section editor; this
    // module adds no rule of its own.
    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        return speedSectionEditor.canConcat(speed1, speed2)
    }

    // Clearing touches only the AI forward editor; the other point-of-view editors keep their
    // state until their own clear call.
    override fun clearAIForwardEditor() {
        aiForwardEditor.clearAIForwardEditor()
    }

    override fun clearAIProtagonistEditor() {
        aiProtagonistEditor.clearAIProtagonistEditor()
    }

    override fun clearAPEIEditor() {
        apeiEditor.clearAPEIEditor()
    }

    // Record section state lives in the record section editor, so clearing here affects only that
    // editor.
    override fun clearRecordSection() {
        recordSectionEditor.clearRecordSection()
    }

    override fun clearTemplateClipEffect() {
        templateClipEditor.clearTemplateClipEffect()
    }

    override fun clearVirtualGimbalEditor() {
        virtualGimbalEditor.clearVirtualGimbalEditor()
    }

    override fun clipInitFreeAspectCropEditor() {
        freeAspectCropEditor.clipInitFreeAspectCropEditor()
    }

    // The copy is made by the record utilities editor; how deep it goes is up to that editor.
    override fun cloneIRecord(record: IRecord): IRecord {
        return recordUtilsEditor.cloneIRecord(record)
    }

    // newSplitRecordId may be null and is forwarded as null; currentSrcTime is passed on in source
    // time without conversion.
    override fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String?) {
        recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId)
    }

    // A null range is passed through unchanged, and the returned task comes straight from the AI
    // forward editor.
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult> {
        return aiForwardEditor.createAIForwardPovTask(range)
    }

    // As with the forward task, a null range is forwarded as null to the protagonist editor.
    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult> {
        return aiProtagonistEditor.createAIProtagonistPovTask(range)
    }

    // Both the range and the push-frame callback may be null; each is handed to the APEI editor
    // unchanged, and the task it builds is returned as is.
    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?
    ): IAnalyzeTask<KMPAPEIPovResult> {
        return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback)
    }

    // The track id goes to the APEI editor as given; a new callback is whatever that editor
    // returns for this call.
    override fun createAPEIRecordCallback(trackId: Int): RecordCallback {
        return apeiEditor.createAPEIRecordCallback(trackId)
    }

    // The delay detection task is built entirely by the audio track mix editor; this module only
    // hands it back.
    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult> {
        return audioTrackMixEditor.createAudioTrackMixDelayTask()
    }

    // The trim section and the last-clip flag are forwarded unchanged, and the caption effect
    // built by the watermark editor is returned as is.
    override fun createClipWatermarkImplParams(trimSection: Section, isLastClip: Boolean): KMPMSCaptionEffect {
        return timeWatermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip)
    }

}

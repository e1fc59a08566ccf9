package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.common.cameramovement.IKMPCameraMovementMediatorDependencyV3
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementClipDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardFrameAnimationProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.IArDashBoardOffsetProvider
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardFrameAnimationProviderDependency
import com.melsatra.inskmp.business.dashBoard.ardashboard.provider.IKMPArDashBoardOffsetProviderDependency
import com.melsatra.inskmp.business.dashBoard.stream.IDashBoardStream
import com.melsatra.inskmp.business.dashBoard.stream.IKMPDashBoardStreamDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.AudioTrackDelayDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.task.MarkPointDetectResult
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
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
 * Facade for one film clip in quick edit. Every override shown forwards to exactly one private
 * editor and adds no logic of its own, so null handling, checks and side effects all come from
 * that editor. The class also implements the matching Dependency interfaces, so one instance
 * satisfies both the editor contracts callers use and those dependency contracts. Each instance
 * builds its own editors, so editor state held in these fields is per module and never shared
 * between clips.
 */
class KMPQuickEditFilmClipModule : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IDashBoardStream,
    IAeFilterEditor,
    IKMPDashBoardEditor,
    IFloatyStickAccessoriesEditor,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPAPEIPovEditor,
    IKMPCameraAccessoriesEditor,
    IKMPCameraMovementEditorV3,
    IKMPConstraintEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPDenoiseEditorV2,
    IKMPMotionBlurEditorV2,
    IKMPDynamicNDDependency,
    IKMPDynamicNDEditor,
    IKMPMotionBlurDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPGestureEditor,
    IKMPHDREditor,
    IKMPLogoEditor,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPQuickEditFeatureEditor,
    IKMPQuickEditTrimSectionEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPStyleFilterEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPUrlTypeEditor,
    IKMPVirtualGimbalPovEditor,
    ILensSelfieAccessoriesEditor,
    IMarkPointEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IPaniniEditor,
    IRecordCallbackCreator,
    IRecordEditor,
    IStitchTypeEditor,
    IUnderwater3FilterEditor,
    IViewDecorationEditor,
    IKMPAudioTrackMixEditor,
    IKMPBeautyFaceModeEditor,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
    IKMPQuickEditFeatureEditorDependency,
    IKMPDashBoardStreamDependency,
    IKMPFovInterpEditDependency,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCameraMovementMediatorDependencyV3,
    IKMPConstraintEditDependencyV2,
    IKMPCoolingShellDetectEditDependency,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPUrlTypeEditDependency,
    IKMPDashBoardEditDependency,
    IKMPOffsetEditDependency,
    IKMPStyleFilterDependency,
    IKMPBaseAIPovDependency,
    IKMPTrimEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPSpeedSectionEditDependencyV2,
    IKMPFovClipDependencyV2, IKMPCameraMovementDependencyV3,
    IKMPV2DetectTaskManagerDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKmpLogoEditorDependency,
    IKMPHDRDependency, IKMPMarkPointDetectEditDependency, IKMPWaterMarkEditDependency,
    IKMPAudioTrackMixEditorDependency,
    IKMPBeautyFaceModeEditorDependency,
    IArDashBoardOffsetProvider,
    IArDashBoardFrameAnimationProvider, IKMPArDashBoardOffsetProviderDependency,
    IKMPArDashBoardFrameAnimationProviderDependency,
    KMPPresetCameraMovementClipDependency {

    // AI前向视角编辑器
    private val aiForwardEditor = KMPAIForwardPovEditor()

    // 主角锁定编辑器
    private val aiProtagonistEditor = KMPAIProtagonistPovEditor()

    // apei编辑器
    private val apeiEditor = KMPAPEIPovEditor()

    // 散热壳检测编辑器
    private val coolingShellDetectEditor = CoolingShellDetectEditor()

    // g01检测编辑器
    private val g01DetectEditor = KMPG01DetectEditor()

    // hdr编辑器
    private val hdrEditor = KMPHDREditor()

    // markPoint检测编辑器
    private val markPointDetectEditor = MarkPointDetectEditor()

    // 倍速编辑器
    private val speedSectionEditor = KMPSpeedSectionEditorV2()

    // 时间水印编辑器
    private val timeWatermarkEditor: KMPWatermarkEditor

    // 录制编辑器V1
    private val recordEditor = RecordEditor()

    // 录制编辑器v2
    private val recordSectionEditor = KMPRecordSectionEditorV2()

    // 裁剪编辑器
    private val trimSectionEditor: KMPQuickEditTrimSectionEditor

    // 去抖动编辑器
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor

    // 多轨道音频编辑器
    private val audioTrackMixEditor: KMPAudioTrackMixEditor

    // Goes to the V2 recordSectionEditor, not the V1 recordEditor. All four arguments, including
    // the map and section type, are passed on unchanged.
    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: List<IRecord>,
        recordSectionEditBeanMap: Map<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        recordSectionEditor.applyLastPointViewAngle(
            currentRecord, recordList, recordSectionEditBeanMap,
            recordSectionType
        )
    }

    // The nullable String from the gimbal editor is returned as is. This layer supplies no
    // default, so callers must handle null themselves.
    override fun applyVirtualGimbalResultForWholeClip(): String? {
        return virtualGimbalEditor.applyVirtualGimbalResultForWholeClip()
    }

    // recordId is not checked here; an unknown id reaches the gimbal editor unchanged.
    override fun applyVirtualGimbalResultToRecord(recordId: String) {
        virtualGimbalEditor.applyVirtualGimbalResultToRecord(recordId)
    }

    // The decision belongs wholly to the speed section editor. Argument order is kept, so swapping
    // speed1 and speed2 at the call site changes what that editor receives.
    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        return speedSectionEditor.canConcat(speed1, speed2)
    }

    // Clears only the AI forward editor. The protagonist, APEI and gimbal editors keep their
    // state, so resetting every POV mode needs each clear call.
    override fun clearAIForwardEditor() {
        aiForwardEditor.clearAIForwardEditor()
    }

    // Clears only the protagonist editor; other POV editors are left as they are.
    override fun clearAIProtagonistEditor() {
        aiProtagonistEditor.clearAIProtagonistEditor()
    }

    // Clears only the APEI editor. Callbacks it handed out earlier through
    // createAPEIRecordCallback are not touched here.
    override fun clearAPEIEditor() {
        apeiEditor.clearAPEIEditor()
    }

    // Clears only the trim sections held by the quick-edit trim editor. Record sections live in
    // recordSectionEditor and need clearRecordSection.
    override fun clearAllTrimSectionEditBean() {
        trimSectionEditor.clearAllTrimSectionEditBean()
    }

    // Clears the V2 record sections only; the V1 recordEditor is not touched.
    override fun clearRecordSection() {
        recordSectionEditor.clearRecordSection()
    }

    // Clears only the gimbal editor, so results applied earlier through
    // applyVirtualGimbalResultToRecord are not undone by this call.
    override fun clearVirtualGimbalEditor() {
        virtualGimbalEditor.clearVirtualGimbalEditor()
    }

    // Cloning uses the V1 recordEditor, while section edits go to the V2 editor; both work on the
    // same IRecord type.
    override fun cloneIRecord(record: IRecord): IRecord {
        return recordEditor.cloneIRecord(record)
    }

    // currentSrcTime is forwarded without range checks, and a null newSplitRecordId is forwarded
    // as null.
    override fun conflictRecordSectionEdit(record: IRecord, currentSrcTime: Double, newSplitRecordId: String?) {
        recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId)
    }

    // A null range is passed through, and the forward editor decides what it means. This method
    // only returns the task; it does not run it.
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult> {
        return aiForwardEditor.createAIForwardPovTask(range)
    }

    // Same contract as the forward task: a null range is forwarded, and the returned task is not
    // run here.
    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult> {
        return aiProtagonistEditor.createAIProtagonistPovTask(range)
    }

    // Both range and the push-frame callback may be null and are forwarded as given.
    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?
    ): IAnalyzeTask<KMPAPEIPovResult> {
        return apeiEditor.createAPEIPovTask(range, updateApeiPushFrameCallback)
    }

    // trackId is forwarded unchanged. A null callback from the APEI editor reaches the caller as
    // null.
    override fun createAPEIRecordCallback(trackId: Int): RecordCallback? {
        return apeiEditor.createAPEIRecordCallback(trackId)
    }

    // Unlike the POV tasks, this one and the detect tasks below take no range argument, so their
    // scope is set inside each editor.
    override fun createAudioTrackMixDelayTask(): IAnalyzeTask<AudioTrackDelayDetectAnalyzeResult> {
        return audioTrackMixEditor.createAudioTrackMixDelayTask()
    }

    // trimSection and isLastClip are forwarded unchanged. A null caption effect from the watermark
    // editor is returned as null.
    override fun createClipWatermarkImplParams(trimSection: Section, isLastClip: Boolean): KMPMSCaptionEffect? {
        return timeWatermarkEditor.createClipWatermarkImplParams(trimSection, isLastClip)
    }

    // The returned task is only created here; running it and reading its result are up to the
    // caller.
    override fun createCoolingShellDetectTask(): IAnalyzeTask<CoolingShellDetectAnalyzeResult> {
        return coolingShellDetectEditor.createCoolingShellDetectTask()
    }

    // The returned task is only created here, as with the cooling shell task.
    override fun createG01DetectTask(): IAnalyzeTask<G01DetectAnalyzeResult> {
        return g01DetectEditor.createG01DetectTask()
    }

    // The returned task is only created here; the HDR editor builds it.
    override fun createHDRDetectTask(): IAnalyzeTask<HDRAnalyzeResult> {
        return hdrEditor.createHDRDetectTask()
    }

    // The returned task is only created here; the mark point detect editor builds it.
    override fun createMarkPointDetectTask(): IAnalyzeTask<MarkPointDetectResult> {
        return markPointDetectEditor.createMarkPointDetectTask()
    }

}

package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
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
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * None of the overrides shown here adds logic of its own. Each forwards its arguments unchanged to
 * one private editor and returns that editor's result as is. Members of the listed interfaces that
 * are not overridden here keep the implementations they inherit. Adding an interface to this list
 * needs an override only for members that have no inherited body.
 */
class PlayerImageClipEditModule(
    val config: PlayerImageClipEditModuleConfig
) : BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(), IClipExportStream, IClipPreviewStream,
    IKMPPlayerClipThumbnailStream, IKMPCameraMovementClipPreviewStream, IKMPCameraMovementClipExportStream,
    // 防抖类型、视角校正
    IKMPConstraintEditorV2, IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2,
    IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsDependency, IKMPFovInterpEditDependency,
    // 视角范围
    IKMPFovClipDependencyV2,
    // pov
    IKMPPovTypeEditorV2, IKMPPovTypeEditDependency,
    IKMPAPEIPovEditor, IKMPApeiViewFrameTaskEditor, IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor, IKMPApeiViewFrameApplyDependency,
    IKMPImagePovTypeDependency, IKMPImagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2, IKMPPhotoExplodeTypeDependency,
    // ai forward
    IKMPAIForwardPovEditor,
    // ai protagonist
    IKMPAIProtagonistPovEditor,
    // virtual gimbal
    IKMPVirtualGimbalPovEditor,
    IKMPBaseAIPovDependency, IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor, IRecordEditor,
    // recordSection
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2, IKMPRecordEditDependencyV2, IKMPRecordUtilsEditDependencyV2,
    // transform
    IKMPSingleTransformEditorV2,
    //轴心编辑
    IKMPDeepTrackEditor, IKMPDeepTrackEditorDependency,
    // trim
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    // speed
    IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2,
    // Gesture
    IKMPGestureEditor,
    // OffsetType
    IKMPOffsetTypeEditor, IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    // hdr
    IKMPHDREditor, IKMPHDRDependency,
    // PureShot
    IKMPPureShotEditor, IKMPPureShotDependency,
    IKMPLogoEditor, IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency,
    // 自由调整画幅裁切
    IFreeAspectCropEditor,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency,
    IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
    IKMPAdjustColorEditor, IKMPAdjustColorDependency,
    IKMPColorPlusEditor, IKMPColorPlusDependency,
    INumberPlateBlurringEditor, INumberPlateBlurringEditorDependency,
    IKMPLtmEditor,
    IUnderwater3FilterEditor,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,
    // Watermark
    IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
    //显示保护罩偏移校正
    IKMPPlayerShowProtectorOffsetEditor,
    IClipAIStream,
    IKMPPlayerFeatureEditor, IKMPPlayerImageFeatureEditor, IKMPPlayerFeatureEditDependency,IKMPSupportEditStream,
    IPlayerPageSupportStream,ISupportEditStreamDependency,IKMPPlayerCameraMovementDependency,
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IAeFilterEditor,
    IStitchTypeEditor,
    IPaniniEditor,
    IPlayerCommonClipEditModule {

    // Each editor is built with this module as its dependency. Kotlin initializes these properties
    // in declaration order, after the base-class constructor. While one editor's constructor runs,
    // the editors declared below it are still null. An editor must not reach a later editor
    // through the module during its own construction.
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(this)
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(this)
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(this)
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(this)
    private val recordEditor: RecordEditor = RecordEditor(this)
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(this)
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(this)
    // The module is passed twice because it fills both dependency parameters of the crop editor.
    // Both arguments stay the same object only as long as both are this.
    private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor(this, this)
    private val audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor(this)

    // No range check happens here. Any Int for cacheDelay, including zero or a negative value,
    // reaches the audio mix editor together with autoEnable.
    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        audioTrackMixEditor.applyDelayValue(cacheDelay, autoEnable)
    }

    override fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: List<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        // recordSectionEditBeanMap is handed over as the same object, not a copy. It is typed
        // MutableMap, so any change the editor makes to it is visible to the caller after this
        // returns.
        recordSectionEditor.applyFirstPointViewAngle(
            currentRecord,
            recordList,
            recordSectionEditBeanMap,
            recordSectionType
        )
    }

    // Rotation and both mirror calls go to the same freeAspectCropEditor. The editor receives them
    // in the order they are called here, and needAnim is passed through unchanged.
    override fun applyFreeAspectCrop90DegreeRotate(needAnim: Boolean) {
        freeAspectCropEditor.applyFreeAspectCrop90DegreeRotate(needAnim)
    }

    override fun applyHorizontalMirror() {
        freeAspectCropEditor.applyHorizontalMirror()
    }

    // This short overload takes only the last record. The four-argument overload below forwards to
    // the same recordSectionEditor instance, so both reach one editor.
    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        recordSectionEditor.applyLastPointViewAngle(lastRecord)
    }

    override fun applyLastPointViewAngle(
        currentRecord: IRecord,
        recordList: List<IRecord>,
        recordSectionEditBeanMap: MutableMap<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType
    ) {
        recordSectionEditor.applyLastPointViewAngle(
            currentRecord,
            recordList,
            recordSectionEditBeanMap,
            recordSectionType
        )
    }

    override fun applyVerticalMirror() {
        freeAspectCropEditor.applyVerticalMirror()
    }

    // The string from the editor is returned unchanged. This is the whole-clip counterpart of
    // applyVirtualGimbalResultToRecord below, and both go to the same virtualGimbalEditor.
    override fun applyVirtualGimbalResultForWholeClip(): String {
        return virtualGimbalEditor.applyVirtualGimbalResultForWholeClip()
    }

    override fun applyVirtualGimbalResultToRecord(recordId: String) {
        virtualGimbalEditor.applyVirtualGimbalResultToRecord(recordId)
    }

    // Both sections are passed in the order given, with no check here. Whether the pair can
    // concatenate is decided entirely by speedSectionEditor.
    override fun canConcat(speed1: SpeedSection, speed2: SpeedSection): Boolean {
        return speedSectionEditor.canConcat(speed1, speed2)
    }

    // Each clear method calls only the editor it names. Resetting all POV editors takes separate
    // calls to the AI forward, AI protagonist, virtual gimbal and APEI clear methods.
    override fun clearAIForwardEditor() {
        aiForwardEditor.clearAIForwardEditor()
    }

    override fun clearAIProtagonistEditor() {
        aiProtagonistEditor.clearAIProtagonistEditor()
    }

    override fun clearAPEIEditor() {
        apeiEditor.clearAPEIEditor()
    }

    override fun clearRecordSection() {
        recordSectionEditor.clearRecordSection()
    }

    override fun clearVirtualGimbalEditor() {
        virtualGimbalEditor.clearVirtualGimbalEditor()
    }

    override fun clipInitFreeAspectCropEditor() {
        freeAspectCropEditor.clipInitFreeAspectCropEditor()
    }

    // The returned record comes from recordEditor. This method does no copying of its own.
    override fun cloneIRecord(record: IRecord): IRecord {
        return recordEditor.cloneIRecord(record)
    }

    override fun conflictRecordSectionEdit(
        record: IRecord,
        currentSrcTime: Double,
        newSplitRecordId: String?
    ) {
        // newSplitRecordId may be null and is passed through unchanged. How null is treated is
        // decided by recordSectionEditor, not here.
        recordSectionEditor.conflictRecordSectionEdit(record, currentSrcTime, newSplitRecordId)
    }

    // A null range is forwarded as is, and this method adds no default section for it. The task
    // returned is whatever aiForwardEditor creates.
    override fun createAIForwardPovTask(range: Section?): IAnalyzeTask<KMPAIForwardPovResult> {
        return aiForwardEditor.createAIForwardPovTask(range)
    }

    // As with the AI forward task, a null range goes through untouched and the editor's task is
    // returned directly.
    override fun createAIProtagonistPovTask(range: Section?): IAnalyzeTask<KMPAIProtagonistPovResult> {
        return aiProtagonistEditor.createAIProtagonistPovTask(range)
    }

}

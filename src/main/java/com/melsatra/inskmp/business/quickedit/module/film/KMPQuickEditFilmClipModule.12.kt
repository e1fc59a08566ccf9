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
import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.ViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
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
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Quick-edit film clip module. Forwards record section, speed, trim, view decoration,
 * AI point-of-view and audio mix calls to their editors.
 */
class KMPQuickEditFilmClipModule : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
    IClipAIStream, IClipExportStream, IClipPreviewStream, IClipThumbnailStream, IDashBoardStream,
    IAeFilterEditor, IKMPDashBoardEditor, IFloatyStickAccessoriesEditor, IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor, IKMPAPEIPovEditor, IKMPCameraAccessoriesEditor, IKMPCameraMovementEditorV3,
    IKMPConstraintEditorV2, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPDenoiseEditorV2,
    IKMPMotionBlurEditorV2, IKMPDynamicNDDependency, IKMPDynamicNDEditor, IKMPMotionBlurDependency,
    IKMPFovInterpConfigEditorV2, IKMPGestureEditor, IKMPHDREditor, IKMPLogoEditor, IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency, IKMPQuickEditFeatureEditor, IKMPQuickEditTrimSectionEditor,
    IKMPRecordSectionEditorV2, IKMPSingleTransformEditorV2, IKMPSpeedSectionEditorV2, IKMPStabTypeOptionsEditorV2,
    IKMPStyleFilterEditorV2, IKMPTrimEditorV2, IKMPUnderWaterColorRestorationFilterEditorV2, IKMPUrlTypeEditor,
    IKMPVirtualGimbalPovEditor, ILensSelfieAccessoriesEditor, IMarkPointEditor, IKMPWatermarkEditor,
    IKMPWatermarkProvider, IKMPMarkPointDetectEditor, IKMPOffsetTypeEditor, IPaniniEditor, IRecordCallbackCreator,
    IRecordEditor, IStitchTypeEditor, IUnderwater3FilterEditor, IViewDecorationEditor, IKMPAudioTrackMixEditor,
    IKMPBeautyFaceModeEditor, IKMPFloralBorderEditor, IKMPGrainFilterEditor, IKMPQuickEditFeatureEditorDependency,
    IKMPDashBoardStreamDependency, IKMPFovInterpEditDependency, IKMPCameraAccessoriesEditorDependency,
    IKMPCameraMovementMediatorDependencyV3, IKMPConstraintEditDependencyV2, IKMPCoolingShellDetectEditDependency,
    IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditDependencyV2, IKMPUrlTypeEditDependency,
    IKMPDashBoardEditDependency, IKMPOffsetEditDependency, IKMPStyleFilterDependency, IKMPBaseAIPovDependency,
    IKMPTrimEditDependencyV2, IKMPStabTypeOptionsDependency, IKMPUnderWaterV1EditDependencyV2,
    IKMPSpeedSectionEditDependencyV2, IKMPFovClipDependencyV2, IKMPCameraMovementDependencyV3,
    IKMPV2DetectTaskManagerDependency, IKMPFloatyStickAccessoriesEditDependency,
    IKMPLensSelfieAccessoriesEditDependency, IKmpLogoEditorDependency, IKMPHDRDependency,
    IKMPMarkPointDetectEditDependency, IKMPWaterMarkEditDependency, IKMPAudioTrackMixEditorDependency,
    IKMPBeautyFaceModeEditorDependency, IArDashBoardOffsetProvider, IArDashBoardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency, IKMPArDashBoardFrameAnimationProviderDependency,
    KMPPresetCameraMovementClipDependency {

    // region record section editor
    private val recordSectionEditor = KMPRecordSectionEditorV2()

    // Like every override in this class, this only forwards to an editor field. Those fields are
    // assigned in declaration order after the BaseClipEditModule constructor returns, so an
    // override called from that constructor would reach an editor that is still unset.
    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        recordSectionEditor.applyLastPointViewAngle(lastRecord)
    }

    // The list and map are handed over as given, neither copied nor validated. Empty or mismatched
    // inputs are therefore left to the record section editor.
    override fun applyFirstPointViewAngle(currentRecord: IRecord, recordList: List<IRecord>, recordSectionEditBeanMap: Map<String, RecordSectionEditBean>, recordSectionType: RecordSectionType) {
        recordSectionEditor.applyFirstPointViewAngle(currentRecord, recordList, recordSectionEditBeanMap, recordSectionType)
    }


    // This overload splits at splitTime. The other addRecordSection overload takes a trimStart and
    // trimEnd range instead. A null newSplitRecordId is passed through unchanged.
    override fun addRecordSection(recordSection: RecordSectionEditBean, record: IRecord, splitTime: Double, newSplitRecordId: String?) {
        recordSectionEditor.addRecordSection(recordSection, record, splitTime, newSplitRecordId)
    }

    // The module does no lookup at timeStamp. Deciding between adding and replacing, and what
    // needModifyNext changes, both happen in the record section editor.
    override fun addOrReplaceRecordSectionByTimeStamp(timeStamp: Double, recordSectionEditBean: RecordSectionEditBean, record: IRecord, needModifyNext: Boolean) {
        recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(timeStamp, recordSectionEditBean, record, needModifyNext)
    }

    // A null transform is forwarded as null, and needDeleteInvalidRecord and the adjust mode go
    // through unchanged. No defaults are filled in at this layer.
    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        recordSectionType: RecordSectionType,
        transform: Transform?
    ) {
        recordSectionEditor.addRecordSectionWithAdjustMode(recordSection, record, nextRecordAdjustMode, needDeleteInvalidRecord, recordSectionType, transform)
    }

    // This is the range form of addRecordSection. No ordering check between trimStart and trimEnd
    // is made here, so an inverted or empty range reaches the editor as given.
    override fun addRecordSection(trimStart: Double, trimEnd: Double, record: IRecord, recordSectionType: RecordSectionType, recordTemplateType: RecordTemplateType) {
        recordSectionEditor.addRecordSection(trimStart, trimEnd, record, recordSectionType, recordTemplateType)
    }

    // trackId and isNeedApplyLastPointViewAngle are passed through untouched. This method does not
    // call applyLastPointViewAngle itself; whether that happens is up to the record section
    // editor.
    override fun addRecordBySectionType(recordSectionType: RecordSectionType, recordTemplateType: RecordTemplateType, record: IRecord, splitTime: Double, trackId: Int, isNeedApplyLastPointViewAngle: Boolean, newSplitRecordId: String?) {
        recordSectionEditor.addRecordBySectionType(recordSectionType, recordTemplateType, record, splitTime, trackId, isNeedApplyLastPointViewAngle, newSplitRecordId)
    }

    // Single transforms are routed to the record section editor, not to a separate transform
    // editor. Changes to how record sections are split or stored therefore also affect this path.
    override fun addSingleTransform(trimStart: Double, trimEnd: Double, transform: Transform, recordSectionType: RecordSectionType, needSplitRecord: Boolean, targetRecordId: String?) {
        recordSectionEditor.addSingleTransform(trimStart, trimEnd, transform, recordSectionType, needSplitRecord, targetRecordId)
    }

    // endregion

    /*** speed section editor ***/
    private val speedSectionEditor = KMPSpeedSectionEditorV2()

    // Overlap or ordering between speed sections is not resolved here; the section is passed to
    // the speed section editor as is.
    override fun addSpeedSection(section: SpeedSection) {
        speedSectionEditor.addSpeedSection(section)
    }

    // Each editor here is a private instance created with the module and never replaced. Every
    // call for one concern therefore reaches the same object, and any state that editor keeps
    // lives exactly as long as this module.
    private val trimSectionEditor = KMPQuickEditTrimSectionEditor()

    // Trim section beans go to their own KMPQuickEditTrimSectionEditor, separate from the record
    // section editor. Adding one here does not touch record sections through this module.
    override fun addTrimSectionEditBean(trimSectionEditBean: TrimSectionEditBean) {
        trimSectionEditor.addTrimSectionEditBean(trimSectionEditBean)
    }

    /* Ai Forward Pov */
    private val aiForwardEditor = KMPAIForwardPovEditor()

    // The returned string comes straight from the editor. This module neither reads nor checks it,
    // so its meaning and any empty result are the editor's.
    override fun applyAIForwardResultForWholeClip(): String {
        return aiForwardEditor.applyAIForwardResultForWholeClip()
    }

    // recordId is not checked against any record here before forwarding.
    override fun applyAIForwardResultToRecord(recordId: String) {
        aiForwardEditor.applyAIForwardResultToRecord(recordId)
    }

    /* Ai Protagonist Pov */
    private val aiProtagonistEditor = KMPAIProtagonistPovEditor()

    // The forward, protagonist and APEI results live in three independent editor instances.
    // Applying one of them here does not clear or override another through this module.
    override fun applyAIProtagonistResultForWholeClip(): String {
        return aiProtagonistEditor.applyAIProtagonistResultForWholeClip()
    }

    // recordId is forwarded without checking that such a record exists.
    override fun applyAIProtagonistResultToRecord(recordId: String) {
        aiProtagonistEditor.applyAIProtagonistResultToRecord(recordId)
    }

    /* APEI Pov */
    private val apeiEditor = KMPAPEIPovEditor()

    // Same contract as the other whole-clip POV calls: the string is returned exactly as the APEI
    // editor produced it.
    override fun applyAPEIResultForWholeClip(): String {
        return apeiEditor.applyAPEIResultForWholeClip()
    }

    // recordId is forwarded unchecked, as for the other POV editors.
    override fun applyAPEIResultToRecord(recordId: String) {
        apeiEditor.applyAPEIResultToRecord(recordId)
    }

    private val audioTrackMixEditor = KMPAudioTrackMixEditor()
    // cacheDelay and autoEnable are passed on without any range or sign check at this layer.
    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        audioTrackMixEditor.applyDelayValue(cacheDelay, autoEnable)
    }

    // ------- IViewDecorationEditor -----
    private val viewDecorationEditor = ViewDecorationEditor()

    // The decoration object itself is handed to this module's ViewDecorationEditor, not a copy
    // made here.
    override fun addViewDecoration(viewDecoration: IKMPViewDecoration) {
        viewDecorationEditor.addViewDecoration(viewDecoration);
    }
}

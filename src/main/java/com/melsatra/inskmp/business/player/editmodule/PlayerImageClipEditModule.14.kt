package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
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
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.numberplateblurring.INumberPlateBlurringEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiViewFrame
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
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
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Edit module for one image clip in the player. It combines many editor, dependency and stream
 * interfaces in one object, so callers can hold it as whichever role they need. The body overrides
 * only the record section, speed, AI result and APEI view frame methods, each by passing the call
 * on to a private editor. Under Kotlin rules, every other abstract member must come from
 * BaseClipEditModule or from an interface default.
 */
class PlayerImageClipEditModule :
    BaseClipEditModule<
            PlayerImageClipEditModuleConfig,
            PlayerImageClipEditBean,
            >(),
    IClipExportStream,
    IClipPreviewStream,
    IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream,
    IKMPCameraMovementClipExportStream,
    IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPFovInterpConfigEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPPovTypeEditorV2,
    IKMPPovTypeEditDependency,
    IKMPAPEIPovEditor,
    IKMPApeiViewFrameTaskEditor,
    IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor,
    IKMPApeiViewFrameApplyDependency,
    IKMPImagePovTypeDependency,
    IKMPImagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2,
    IKMPPhotoExplodeTypeDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPBaseAIPovDependency,
    IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSingleTransformEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,
    IKMPGestureEditor,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    IKMPHDREditor,
    IKMPHDRDependency,
    IKMPPureShotEditor,
    IKMPPureShotDependency,
    IKMPLogoEditor,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    IFreeAspectCropEditor,
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,
    IKMPFloralBorderEditor,
    IKMPGrainFilterEditor,
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,
    INumberPlateBlurringEditor,
    INumberPlateBlurringEditorDependency,
    IKMPLtmEditor,
    IUnderwater3FilterEditor,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IKMPPlayerShowProtectorOffsetEditor,
    IClipAIStream,
    IKMPPlayerFeatureEditor,
    IKMPPlayerImageFeatureEditor,
    IKMPPlayerFeatureEditDependency,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    ISupportEditStreamDependency,
    IKMPPlayerCameraMovementDependency,
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IAeFilterEditor,
    IStitchTypeEditor,
    IPaniniEditor,
    IPlayerCommonClipEditModule {
    // Editors that the record, speed and AI result methods delegate to
    private val aiForwardEditor = KMPAIForwardPovEditor()
    // Each editor is created once, when this module is constructed, so its state belongs to this
    // module instance and is not shared with other modules. Every method below that forwards to
    // one of these vals depends on that same instance for its whole lifetime.
    private val aiProtagonistEditor = KMPAIProtagonistPovEditor()
    private val apeiEditor: KMPAPEIPovEditor = KMPAPEIPovEditor()
    private val apeiViewFrameEditor: KMPApeiViewFrameEditor = KMPApeiViewFrameEditor()
    private val recordSectionEditor = KMPRecordSectionEditorV2()
    private val speedSectionEditor = KMPSpeedSectionEditorV2()

    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        // Arguments are passed on unchanged and in the same order. Whether the following section
        // is adjusted when needModifyNext is true is decided by recordSectionEditor, not here.
        recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(timeStamp, recordSectionEditBean, record, needModifyNext)
    }

    override fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double,
        trackId: Int,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String?
    ) {
        // newSplitRecordId is forwarded as is, including null. This class does no check on
        // splitTime or trackId before the call.
        recordSectionEditor.addRecordBySectionType(recordSectionType, recordTemplateType, record, splitTime, trackId, isNeedApplyLastPointViewAngle, newSplitRecordId)
    }

    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType
    ) {
        // This overload takes a trim range and section types. The overload below takes a prepared
        // bean and a split time. Both reach the same recordSectionEditor, so they act on the same
        // editor state.
        recordSectionEditor.addRecordSection(trimStart, trimEnd, record, recordSectionType, recordTemplateType)
    }

    override fun addRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        newSplitRecordId: String?
    ) {
        // newSplitRecordId may be null and reaches the editor unchanged. Any range check on
        // splitTime is left to recordSectionEditor.
        recordSectionEditor.addRecordSection(recordSection, record, splitTime, newSplitRecordId)
    }

    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        recordSectionType: RecordSectionType,
        transform: Transform?
    ) {
        // transform may be null and is passed through unchanged. How nextRecordAdjustMode and
        // needDeleteInvalidRecord are applied is left entirely to the editor.
        recordSectionEditor.addRecordSectionWithAdjustMode(recordSection, record, nextRecordAdjustMode, needDeleteInvalidRecord, recordSectionType, transform)
    }

    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        targetRecordId: String?
    ) {
        // This goes to recordSectionEditor rather than to an editor of its own, so single
        // transforms and record sections are handled by the same instance. A change made through
        // one can be seen through the other.
        recordSectionEditor.addSingleTransform(trimStart, trimEnd, transform, recordSectionType, needSplitRecord, targetRecordId)
    }

    override fun addSpeedSection(section: SpeedSection) {
        // The section is handed over without any range or overlap check in this class. Duplicate
        // or overlapping sections are handled, or not, by speedSectionEditor.
        speedSectionEditor.addSpeedSection(section)
    }

    override fun applyAIForwardResultForWholeClip(): String {
        // The returned String comes straight from aiForwardEditor. This method adds no meaning,
        // default or fallback to it.
        return aiForwardEditor.applyAIForwardResultForWholeClip()
    }

    override fun applyAIForwardResultToRecord(recordId: String) {
        // recordId is forwarded without any check. An unknown or empty id is handled, or not, by
        // aiForwardEditor.
        aiForwardEditor.applyAIForwardResultToRecord(recordId)
    }

    override fun applyAIProtagonistResultForWholeClip(): String {
        // The returned String comes straight from aiProtagonistEditor and is not changed here.
        return aiProtagonistEditor.applyAIProtagonistResultForWholeClip()
    }

    override fun applyAIProtagonistResultToRecord(recordId: String) {
        // recordId is forwarded without any check. An unknown id is handled, or not, by
        // aiProtagonistEditor.
        aiProtagonistEditor.applyAIProtagonistResultToRecord(recordId)
    }

    override fun applyAPEIResultForWholeClip(): String {
        // The returned String comes straight from apeiEditor and is not changed here.
        return apeiEditor.applyAPEIResultForWholeClip()
    }

    override fun applyAPEIResultToRecord(recordId: String) {
        // recordId is forwarded without any check. An unknown id is handled, or not, by
        // apeiEditor.
        apeiEditor.applyAPEIResultToRecord(recordId)
    }

    override fun applyApeiViewFrameForRatio(ratio: Ratio, usePanini: Boolean): KMPApeiViewFrame {
        // Nothing is cached here, so each call reaches apeiViewFrameEditor again with the given
        // ratio and usePanini value. The returned KMPApeiViewFrame is the editor's own result.
        return apeiViewFrameEditor.applyApeiViewFrameForRatio(ratio, usePanini)
    }

}

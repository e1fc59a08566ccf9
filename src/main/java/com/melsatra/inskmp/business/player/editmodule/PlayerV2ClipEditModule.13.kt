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
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.KMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackRecord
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
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * Single clip edit module for the player page that implements every editor, stream and dependency
 * interface listed below. Each override shown here forwards its call unchanged to one delegate
 * field and returns that delegate's result as is. Any validation, null handling or failure
 * therefore belongs to the delegate, not to this class.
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
    IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditor,
    IKMPCoolingShellDetectEditDependency,
    IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor,
    IKeyFrameEditorDependency,
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPFovClipDependencyV2,
    IKMPFovInterpEditDependency,
    IKMPLutFilterEditorV2,
    IMarkPointEditor,
    IKMPMarkPointDetectEditor,
    IKMPMarkPointDetectEditDependency,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IPaniniEditor,
    IKMPPlayerFeatureEditor,
    IKMPPlayerFeatureEditDependency,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    ISupportEditStreamDependency,
    IKMPPovTypeEditorV2,
    IKMPFreePovRecordEditor,
    IKMPDePurpleFilterEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency,
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IUnderwater3FilterEditor,
    IKMPUrlTypeEditor,
    IKMPRecordEditDependencyV2,
    IKMPHDREditor,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    ISnapEditor,
    ILivePhotoCoverEditor,
    IAeFilterEditor,
    IKMPLogoEditor,
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor,
    IKMPDashBoardTipsEditor,
    IKMPGestureEditor,
    IKMPAudioTrackMixEditor,
    IKMPCameraMovementEditorV2,
    IFreeAspectCropEditor,
    ITrimDownloadEditor,
    IKMPBaseAIPovDependency,
    IKMPPovMediatorDependency,
    IKMPUrlTypeEditDependency,
    IKMPV2DetectTaskManagerDependency,
    IKmpLogoEditorDependency,
    IKMPImageFusionEditorDependency,
    IKMPHDRDependency,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPLutFilterEditDependency,
    IKMPSpeedSectionEditDependencyV2,
    IKMPAudioTrackMixEditorDependency,
    IPlayerCommonClipEditModule {

    // Delegates are read-only properties, so every forwarding call made on one module instance
    // reaches the same editor object. Swapping an editor means replacing this property's value,
    // not reassigning it at run time.
    private val aiForwardEditor: KMPAIForwardPovEditor
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor
    private val apeiEditor: KMPAPEIPovEditor
    private val constraintEditor: KMPConstraintEditorV2
    private val deepTrackEditor: KMPDeepTrackEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private val coolingShellDetectEditor: CoolingShellDetectEditor

    // These two are typed as concrete editor classes, not interfaces, so the forwarded methods
    // resolve against those classes directly.
    private val aeFilterEditor: AeFilterEditor
    private val keyFrameEditor: KeyFrameEditor

    // <editor-fold desc="IKMPAIForwardPovEditor">
    override fun getAIForwardResult(): KMPAIForwardPovResult {
        return aiForwardEditor.getAIForwardResult()
    }

    // The record id is passed through without checks. An unknown or empty id gets whatever result
    // the forward-POV editor returns for it.
    override fun getAIForwardStatePointOffsetBy(recordId: String): StatePointOffset {
        return aiForwardEditor.getAIForwardStatePointOffsetBy(recordId)
    }

    // Clip-wide counterpart of the per-record lookup above. It needs no record id.
    override fun getAIForwardStatePointOffsetForWholeClip(): StatePointOffset {
        return aiForwardEditor.getAIForwardStatePointOffsetForWholeClip()
    }
    // </editor-fold>

    // <editor-fold desc="IKMPAIProtagonistPovEditor">
    override fun getAIProtagonistResult(): KMPAIProtagonistPovResult {
        return aiProtagonistEditor.getAIProtagonistResult()
    }

    // Same pass-through contract as the forward-POV lookup: the id is not checked here.
    override fun getAIProtagonistStatePointOffsetBy(recordId: String): StatePointOffset {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetBy(recordId)
    }

    override fun getAIProtagonistStatePointOffsetForWholeClip(): StatePointOffset {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetForWholeClip()
    }

    // </editor-fold>

    //<editor-fold desc="IKMPAPEIPovEditor">
    override fun getAPEIResult(): KMPAPEIPovResult {
        return apeiEditor.getAPEIResult()
    }

    // The record id is forwarded unchanged. Unknown ids are handled by the APEI editor alone.
    override fun getAPEIStatePointOffsetBy(recordId: String): StatePointOffset {
        return apeiEditor.getAPEIStatePointOffsetBy(recordId)
    }

    override fun getAPEIStatePointOffsetForWholeClip(): StatePointOffset {
        return apeiEditor.getAPEIStatePointOffsetForWholeClip()
    }

    // Plain Int from the APEI editor. This class attaches no meaning to any particular value.
    override fun getAPEITrackId(): Int {
        return apeiEditor.getAPEITrackId()
    }

    // The list comes straight from the APEI editor. Whether callers may keep or change it is
    // decided there.
    override fun getBackupTrackRecordList(): List<IRecord> {
        return apeiEditor.getBackupTrackRecordList()
    }
    //</editor-fold>

    override fun deleteRecordSection(
        recordId: String,
        mergeSectionType: RecordSectionType?,
        needMergeRecord: Boolean,
        needAddNormalRecord: Boolean
    ) {
        // The call returns Unit, so the return only ends the method. The four arguments must stay
        // in this exact order, because the delegate takes them positionally. A null merge type is
        // passed on as null.
        return recordSectionEditor.deleteRecordSection(recordId,mergeSectionType,needMergeRecord,needAddNormalRecord)
    }

    // The afterRotate flag is forwarded untouched. Rotation is applied, or not, only in the
    // constraint editor.
    override fun getConstraintRatio(afterRotate: Boolean): Ratio {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    // Only this lookup may return null. The list and ratio lookups below return non-null types, so
    // callers must handle a missing default separately.
    override fun getConstraintDefault(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): Constraint? {
        // A null ratio array and a null file type are both passed through. The constraint editor
        // decides what they mean.
        return constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType)
    }

    override fun getConstraintList(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): List<Constraint> {
        return constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType)
    }

    // The first argument is named screenRatio here but goes to the same position that the sibling
    // methods fill with a constraint ratio. It is forwarded unchanged.
    override fun getConstraintRatioDefault(
        screenRatio: IntArray?,
        afterRotate: Boolean,
        targetFileType: FileType?,
    ): Ratio {
        return constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)
    }

    // Each IntArray in the result is one ratio as defined by the constraint editor. No copy is
    // made here.
    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType?): List<IntArray> {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }

    // The default comes only from the accessories editor for the given type. This module has no
    // per-type override.
    override fun getAccessoriesEnableDefault(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.getAccessoriesEnableDefault(accessoriesType)
    }

    // Returns the cooling shell editor's stored result without starting any detection itself.
    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult {
        return coolingShellDetectEditor.getCoolingShellDetectResult()
    }

    // The Boolean is the key frame editor's own answer for the given record id. This layer does
    // not change it.
    override fun deleteKeyFrame(recordId: String): Boolean {
        return keyFrameEditor.deleteKeyFrame(recordId)
    }

    // <editor-fold desc="PlayerV2ClipEditModule">
    override fun finishDeepTrack(): KMPDeepTrackRecord {
        // Ends deep tracking in the delegate and hands its record back to the caller unchanged.
        return deepTrackEditor.finishDeepTrack()
    }

    // Version and default values are plain Ints taken from the AE filter editor. No range is
    // enforced here.
    override fun getAeFilterCheckVersion(): Int {
        return aeFilterEditor.getAeFilterCheckVersion()
    }

    override fun getAeFilterOnDefault(): Int {
        return aeFilterEditor.getAeFilterOnDefault()
    }

    // Declared between methods but a read-only property like the other delegates, so both audio
    // methods below always reach the same mixer editor.
    private val audioTrackMixEditor: KMPAudioTrackMixEditor

    // The delay default is returned exactly as the mix editor reports it, with no unit conversion
    // here.
    override fun getAudioTrackDelayDefault(): Int {
        return audioTrackMixEditor.getAudioTrackDelayDefault()
    }

    override fun getAudioTrackMixEnabled(): Boolean {
        return audioTrackMixEditor.getAudioTrackMixEnabled()
    }

    // </editor-fold>

    private val freeAspectCropEditor: FreeAspectCropEditor

    // Takes no input and returns nothing. Whatever is written goes through the crop editor's own
    // state.
    override fun freeAspectCropSaveToBean() {
        freeAspectCropEditor.freeAspectCropSaveToBean()
    }

    // Like the other delegates, the camera movement editor is fixed for the life of this module.
    private val cameraMovementEditor: KMPCameraMovementEditorV2

    // The CameraMovement object is the delegate's own return value, not rebuilt here.
    override fun getCameraMovement(): CameraMovement {
        return cameraMovementEditor.getCameraMovement()
    }

}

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
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * Implements each editor interface by forwarding to one private editor built in this class, so the
 * behaviour lives in those editors and this class only fixes which instance answers which call. It
 * also implements the dependency interfaces those editors take, alongside the stream interfaces.
 */
class KMPQuickEditFilmClipModule internal constructor(
    moduleConfig: KMPFilmClipEditModuleConfig,
    clipBean: FilmClipEditBean
) : BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(moduleConfig, clipBean),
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
    IKMPFovClipDependencyV2,
    IKMPCameraMovementDependencyV3,
    IKMPV2DetectTaskManagerDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKmpLogoEditorDependency,
    IKMPHDRDependency,
    IKMPMarkPointDetectEditDependency,
    IKMPWaterMarkEditDependency,
    IKMPAudioTrackMixEditorDependency,
    IKMPBeautyFaceModeEditorDependency,
    IArDashBoardOffsetProvider,
    IArDashBoardFrameAnimationProvider,
    IKMPArDashBoardOffsetProviderDependency,
    IKMPArDashBoardFrameAnimationProviderDependency,
    KMPPresetCameraMovementClipDependency
{
    // Property initializers run in textual order after the BaseClipEditModule constructor, so
    // clipId, streamData, recordTemplate and deepCloneRecordMapLock are already set here. An
    // editor cannot use another editor declared below it while it is being constructed.
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor =
        KMPProtectOffsetDetectEditor(clipId, streamData, findDependency())

    // skipAutoOffsetCheck goes straight to the protector offset editor. This module never starts
    // the returned task itself.
    override fun createProtectOffsetDetectTask(skipAutoOffsetCheck: Boolean): IAnalyzeTask<ProtectOffsetAnalyzeResult> {
        return protectOffsetDetectEditor.createProtectOffsetDetectTask(skipAutoOffsetCheck)
    }

    // This class also implements IRecordCallbackCreator, so the instance found here must not be
    // this module. If it were, createRecordCallbackList would call itself without end.
    private val recordCallbackCreator: IRecordCallbackCreator = findDependency()
    override fun createRecordCallbackList(
        savedStateList: MutableList<SavedState>,
        converts: MutableList<out IStatePointConvert>?
    ): MutableList<RecordCallback> {
        // Both lists are passed through as given, including a null converts list. Any change the
        // creator makes to savedStateList is visible to the caller.
        return recordCallbackCreator.createRecordCallbackList(savedStateList, converts)
    }

    private val singleTransformEditor: KMPSingleTransformEditorV2 =
        KMPSingleTransformEditorV2(clipId, streamData, findDependency())

    // Every nullable argument is passed on as null when absent. This module supplies no defaults
    // for isDewarp, constraintRatio, statePointOffset or viewAngleTransform.
    override fun createSingleTransformRecordCallback(
        transform: Transform,
        targetRecordId: String,
        isDewarp: Boolean?,
        constraintRatio: IntArray?,
        timeStamp: Double,
        statePointOffset: StatePointOffset?,
        viewAngleTransform: Transform?
    ): RecordCallback {
        return singleTransformEditor.createSingleTransformRecordCallback(
            transform,
            targetRecordId,
            isDewarp,
            constraintRatio,
            timeStamp,
            statePointOffset,
            viewAngleTransform
        )
    }

    // The virtual gimbal, camera movement, record section, AI forward, AI protagonist and APEI
    // editors all receive the same recordTemplate and the same deepCloneRecordMapLock. Giving one
    // of them its own instance would take it out of that shared lock.
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor =
        KMPVirtualGimbalPovEditor(clipId, streamData, recordTemplate, deepCloneRecordMapLock, findDependency())

    // Only creates the task. Starting it and reading its KMPVirtualGimbalPovResult is left to the
    // caller.
    override fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult> {
        return virtualGimbalEditor.createVirtualGimbalPovTask()
    }

    private val recordEditor: RecordEditor = RecordEditor(clipId, findDependency())

    // Cloning is handled entirely by RecordEditor. The clone this returns is whatever that editor
    // produces.
    override fun deepCloneIRecord(record: IRecord): IRecord {
        return recordEditor.deepCloneIRecord(record)
    }

    private val cameraMovementEditor: KMPCameraMovementEditorV3 =
        KMPCameraMovementEditorV3(clipId, streamData, recordTemplate, deepCloneRecordMapLock, findDependency())

    // Returns the camera movement editor's result unchanged. This module adds no check of its own
    // before deleting.
    override fun deleteCameraMovement(cameraMovement: KMPCameraMovement): Boolean {
        return cameraMovementEditor.deleteCameraMovement(cameraMovement)
    }

    // Unlike the other record editors, this constructor takes the dependency before recordTemplate
    // and the lock. Keep this argument order when editing the call.
    private val recordSectionEditor: KMPRecordSectionEditorV2 =
        KMPRecordSectionEditorV2(clipId, streamData, findDependency(), recordTemplate, deepCloneRecordMapLock)

    // The merge type and both flags are forwarded unchanged and in the same order. A null
    // mergeSectionType reaches the record section editor as null.
    override fun deleteRecordSection(
        recordId: String,
        mergeSectionType: RecordSectionType?,
        needMergeRecord: Boolean,
        needAddNormalRecord: Boolean
    ) {
        recordSectionEditor.deleteRecordSection(
            recordId, mergeSectionType, needMergeRecord, needAddNormalRecord
        )
    }

    // Trim sections of the quick edit clip are handled by this editor, which is separate from the
    // record section editor above.
    private val trimSectionEditor: KMPQuickEditTrimSectionEditor =
        KMPQuickEditTrimSectionEditor(clipId, streamData, findDependency())
    // Removes one trim section bean by its id. Record sections are not touched here.
    override fun deleteTrimSectionEditBean(trimSectionEditBeanId: String) {
        trimSectionEditor.deleteTrimSectionEditBean(trimSectionEditBeanId)
    }

    // The AI forward, AI protagonist and APEI editors each offer the same three reads: a result,
    // an offset for one record id, and an offset for the whole clip.
    private val aiForwardEditor: KMPAIForwardPovEditor =
        KMPAIForwardPovEditor(clipId, streamData, recordTemplate, deepCloneRecordMapLock, findDependency())
    override fun getAIForwardResult(): KMPAIForwardPovResult {
        return aiForwardEditor.getAIForwardResult()
    }

    // Looks up the offset for a single recordId. Use the whole clip variant when no specific
    // record applies.
    override fun getAIForwardStatePointOffsetBy(recordId: String): StatePointOffset {
        return aiForwardEditor.getAIForwardStatePointOffsetBy(recordId)
    }

    override fun getAIForwardStatePointOffsetForWholeClip(): StatePointOffset {
        return aiForwardEditor.getAIForwardStatePointOffsetForWholeClip()
    }

    // Built with the same arguments as the AI forward editor, so both point of view editors work
    // on the same template under the same lock.
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor =
        KMPAIProtagonistPovEditor(clipId, streamData, recordTemplate, deepCloneRecordMapLock, findDependency())
    override fun getAIProtagonistResult(): KMPAIProtagonistPovResult {
        return aiProtagonistEditor.getAIProtagonistResult()
    }

    override fun getAIProtagonistStatePointOffsetBy(recordId: String): StatePointOffset {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetBy(recordId)
    }

    override fun getAIProtagonistStatePointOffsetForWholeClip(): StatePointOffset {
        return aiProtagonistEditor.getAIProtagonistStatePointOffsetForWholeClip()
    }

    // Built with the same template and lock as the other point of view editors above.
    private val apeiEditor: KMPAPEIPovEditor =
        KMPAPEIPovEditor(clipId, streamData, recordTemplate, deepCloneRecordMapLock, findDependency())
    override fun getAPEIResult(): KMPAPEIPovResult {
        return apeiEditor.getAPEIResult()
    }

    override fun getAPEIStatePointOffsetBy(recordId: String): StatePointOffset {
        return apeiEditor.getAPEIStatePointOffsetBy(recordId)
    }

    override fun getAPEIStatePointOffsetForWholeClip(): StatePointOffset {
        return apeiEditor.getAPEIStatePointOffsetForWholeClip()
    }

    // This editor is declared here, but it is only used by getAccessoriesEnableDefault further
    // down.
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor =
        KMPCameraAccessoriesEditor(clipId, streamData, findDependency())
    // Answered by the APEI editor, not by the camera accessories editor declared just above.
    override fun getAPEITrackId(): Int {
        return apeiEditor.getAPEITrackId()
    }

    // Returns the default enabled state for one accessory type, as reported by the camera
    // accessories editor.
    override fun getAccessoriesEnableDefault(accessoriesType: CameraAccessoriesType): Boolean {
        return cameraAccessoriesEditor.getAccessoriesEnableDefault(accessoriesType)
    }

    // The ae filter editor takes no recordTemplate or lock, unlike the record based editors.
    private val aeFilterEditor: AeFilterEditor = AeFilterEditor(clipId, streamData, findDependency())
    // Both ae filter values are plain Ints from AeFilterEditor. This module does not interpret
    // them.
    override fun getAeFilterCheckVersion(): Int {
        return aeFilterEditor.getAeFilterCheckVersion()
    }

    override fun getAeFilterOnDefault(): Int {
        return aeFilterEditor.getAeFilterOnDefault()
    }

}

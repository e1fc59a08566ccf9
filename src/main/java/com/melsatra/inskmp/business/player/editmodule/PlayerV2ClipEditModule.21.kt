package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.dashBoard.tip.KMPDashBoardTipsEditor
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
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.KMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.KMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.KMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.KMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.MarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.KMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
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

/**
 * Clip edit module for the player page that takes on many editor and dependency interfaces at
 * once. The setters shown here keep no state of their own. Each one passes its arguments unchanged
 * to a single concrete editor field, so any checking, storage and null handling happen in that
 * editor and not here.
 */
class PlayerV2ClipEditModule : BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor, IKMPAPEIPovEditor,
    IKMPPovTypeEditDependency, IKMPRecordSectionEditDependencyV2, IKMPHighlightEditor, IKMPHighlightEditDependency,
    IKMPHighLightClipStream, IKMPCameraAccessoriesEditor, IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor, ILensSelfieAccessoriesEditor, IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor, IKeyFrameEditorDependency, IClipAIStream, IClipExportStream, IClipPreviewStream,
    IClipThumbnailStream, IKMPConstraintEditorV2, IKMPDeepTrackEditor, IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2, IKMPLutFilterEditorV2, IMarkPointEditor, IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor, IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency, IPaniniEditor,
    IKMPPlayerFeatureEditor, IKMPSupportEditStream, IPlayerPageSupportStream, IKMPPovTypeEditorV2,
    IKMPFreePovRecordEditor, IKMPDePurpleFilterEditor, IRecordEditor, IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2, IKMPRecordUtilsEditDependencyV2, IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2, IKMPTrimEditorV2, IKMPUnderWaterColorRestorationFilterEditorV2,
    IUnderwater3FilterEditor, IKMPUrlTypeEditor, IKMPHDREditor, IKMPDenoiseEditorV2, IStitchTypeEditor, ISnapEditor,
    ILivePhotoCoverEditor, IAeFilterEditor, IKMPLogoEditor, IKMPBeautyFaceModeEditor, IKMPImageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor, IKMPDashBoardTipsEditor, IKMPGestureEditor, IKMPAudioTrackMixEditor,
    IKMPCameraMovementEditorV2, IFreeAspectCropEditor, ITrimDownloadEditor, IKMPBaseAIPovDependency,
    IKMPCameraAccessoriesEditorDependency, IKMPCoolingShellDetectEditDependency,
    IKMPLensSelfieAccessoriesEditDependency, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditDependencyV2, IKMPFovInterpEditDependency, IKMPFovClipDependencyV2, IKMPOffsetEditDependency,
    IKMPPovMediatorDependency, IKMPRecordEditDependencyV2, IKMPUrlTypeEditDependency,
    IKMPV2DetectTaskManagerDependency, IKMPPlayerFeatureEditDependency, IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditorDependency, IKMPImageFusionEditorDependency, ISupportEditStreamDependency,
    IKMPHDRDependency, IKMPStabTypeOptionsDependency, IKMPTrimEditDependencyV2, IKMPUnderWaterV1EditDependencyV2,
    IKMPLutFilterEditDependency, IKMPSpeedSectionEditDependencyV2, IKMPMarkPointDetectEditDependency,
    IKMPAudioTrackMixEditorDependency, IPlayerCommonClipEditModule {

    // Every editor is held in a val, so a module keeps the same editor instance for its whole
    // life. Several interface methods share one editor, which means calls routed to the same field
    // act on the same state.
    private val povTypeEditor: KMPPovTypeEditorV2
    private val showProtectorOffsetEditor: KMPPlayerShowProtectorOffsetEditor
    private val markEditor: MarkPointEditor
    private val markPointDetectEditor: MarkPointDetectEditor
    private val offsetEditor: KMPOffsetEditor
    private val recordEditor: RecordEditor
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private val hdrEditor: KMPHDREditor
    private val g01DetectEditor: KMPG01DetectEditor
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val lutFilterEditor: KMPLutFilterEditorV2
    private val livePhotoCoverEditor: LivePhotoCoverEditor
    private val logoEditor: KMPLogoEditor
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor
    private val imageFusionEditor: KMPImageFusionEditor
    private val highlightEditor: KMPHighlightEditor
    private val dashBoardTipsEditor: KMPDashBoardTipsEditor

    // A null result is passed on as is and is not dropped or replaced here. Whether null clears an
    // earlier result is decided by the G01 editor.
    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }

    // The analysis result and the on/off switch below both go to the one HDR editor. This module
    // neither orders nor combines the two calls, so the caller decides which arrives first.
    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }

    override fun setHDROn(isOn: Boolean) {
        hdrEditor.setHDROn(isOn)
    }

    // The "already shown" flag for dashboard tips lives in a different editor from the protector
    // offset tip flag, so setting one leaves the other untouched.
    override fun setHasShowDashBoardTips(hasShown: Boolean) {
        dashBoardTipsEditor.setHasShowDashBoardTips(hasShown)
    }

    override fun setHasShownProtectorOffsetTip(hasShown: Boolean) {
        showProtectorOffsetEditor.setHasShownProtectorOffsetTip(hasShown)
    }

    // The list is handed on without copying, filtering or sorting, and an empty list is forwarded
    // like any other.
    override fun setHighlightSectionList(highlightSectionList: List<KMPHighlightSection>) {
        highlightEditor.setHighlightSectionList(highlightSectionList)
    }

    // The record list and the pivot point gap further down both go to recordEditor. Changing
    // either one therefore acts on the same editor state.
    override fun setIRecordList(iRecordList: List<IRecord>) {
        recordEditor.setIRecordList(iRecordList)
    }

    override fun setImageFusionEnable(imageFusion: Boolean) {
        imageFusionEditor.setImageFusionEnable(imageFusion)
    }

    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
        beautyFaceModeEditor.setInsBeautyFaceType(type)
    }

    // The ratio array is passed by reference. This method makes no copy of it and does not check
    // its length before forwarding it together with the dewarp flag.
    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
    }

    override fun setLensSelfieAccessories(isOn: Boolean) {
        lensSelfieAccessoriesEditor.setLensSelfieAccessories(isOn)
    }

    // The cover time is forwarded as given, with no range check or rounding done here.
    override fun setLivePhotoCoverTimeValue(livePhotoCoverTime: Double) {
        livePhotoCoverEditor.setLivePhotoCoverTimeValue(livePhotoCoverTime)
    }

    override fun setLogoEnabled(enabled: Boolean) {
        logoEditor.setLogoEnabled(enabled)
    }

    // The filter is picked by name, and the name is not checked here before it reaches the LUT
    // editor.
    override fun setLutFilter(name: String) {
        lutFilterEditor.setLutFilter(name)
    }

    // The main orientation flag is kept by the stabilisation type options editor, not by an editor
    // of its own, so it shares state with the other stab type options.
    override fun setMainOrientation(isMainOrientation: Boolean) {
        stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
    }

    // A null list is forwarded and not turned into an empty one, so the mark editor receives null
    // and an empty list as two different inputs.
    override fun setMarkPointList(markPointList: List<Double>?) {
        markEditor.setMarkPointList(markPointList)
    }

    // The load state goes to the detect editor, while the mark list above goes to the plain mark
    // editor. The two are separate fields and are not kept in step here.
    override fun setMarkPointLoadState(state: Boolean) {
        markPointDetectEditor.setMarkPointLoadState(state)
    }

    override fun setOffsetType(offsetType: OffsetType) {
        offsetEditor.setOffsetType(offsetType)
    }

    // The gap is stored next to the record list in recordEditor. Its unit is not defined by this
    // method.
    override fun setPivotPointGap(pivotPointGap: Long) {
        recordEditor.setPivotPointGap(pivotPointGap)
    }

    // This is the first of two overloads that set the POV state point offset, here built from a
    // current transform and a view angle transform. Both overloads forward to povTypeEditor with
    // the same nullable record id.
    override fun setPovStatePointOffset(currentTransform: Transform, viewAngleTransform: Transform, recordPrimaryId: String?) {
        povTypeEditor.setPovStatePointOffset(currentTransform, viewAngleTransform, recordPrimaryId)
    }

    // In this overload a null offset is forwarded unchanged, just like a null recordPrimaryId.
    override fun setPovStatePointOffset(statePointOffset: StatePointOffset?, recordPrimaryId: String?) {
        povTypeEditor.setPovStatePointOffset(statePointOffset, recordPrimaryId)
    }

    // The POV type and its state point offset both live in povTypeEditor. This module imposes no
    // order between setting the type and setting the offset.
    override fun setPovType(povType: PovType) {
        povTypeEditor.setPovType(povType)
    }
}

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
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditFeatureEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.decoration.IViewDecorationEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.floralborder.IKMPFloralBorderEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter.IKMPGrainFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.ITimeConverter
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter

// Forwards setters and support queries to the editors the module keeps.
class KMPQuickEditFilmClipModule :
    BaseClipEditModule<KMPFilmClipEditModuleConfig, FilmClipEditBean>(),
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
    KMPPresetCameraMovementClipDependency {

    // Each editor is a private non-null val, so the forwarding methods below call it with no null
    // check. Every call on an interface goes to the same instance for the whole life of the
    // module.
    private val aeFilterEditor: AeFilterEditor
    private val aiForwardEditor: KMPAIForwardPovEditor
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor
    private val apeiEditor: KMPAPEIPovEditor
    private val cameraMovementEditor: KMPCameraMovementEditorV3
    private val constraintEditor: KMPConstraintEditorV2
    private val markEditor: MarkPointEditor
    private val timeWatermarkEditor: KMPWatermarkEditor
    private val quickEditFeatureEditor: KMPQuickEditFeatureEditor
    private val stitchTypeEditor: StitchTypeEditor
    private val styleFilterEditor: KMPStyleFilterEditorV2
    private val trimEditor: KMPTrimEditorV2
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2
    private val underwater3FilterEditor: Underwater3FilterEditor
    private val urlTypeEditor: KMPUrlTypeEditor
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor

    // The stitch type is a bare Int and goes on unchecked. Any range or meaning of the value is
    // decided by the stitch type editor, not here.
    override fun setStitchType(stitchType: Int) {
        this.stitchTypeEditor.setStitchType(stitchType)
    }

    // The filter and its group are handed over together in one call. The separate group setter
    // below reaches the same editor, so both act on one stored state.
    override fun setStyleFilter(filter: StyleFilter, filterGroup: Int) {
        this.styleFilterEditor.setStyleFilter(filter, filterGroup)
    }

    // Lookup by name happens in the style filter editor. An empty or unknown name is passed on as
    // is, and what happens to it depends on that editor.
    override fun setStyleFilterByName(name: String) {
        this.styleFilterEditor.setStyleFilterByName(name)
    }

    override fun setStyleFilterGroup(styleFilterGroup: Int) {
        this.styleFilterEditor.setStyleFilterGroup(styleFilterGroup)
    }

    // The intensity is not clamped or scaled here. Whatever Float the caller gives, including a
    // negative or out-of-range value, reaches the editor unchanged.
    override fun setStyleFilterIntensity(styleFilterIntensity: Float) {
        this.styleFilterEditor.setStyleFilterIntensity(styleFilterIntensity)
    }

    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        this.timeWatermarkEditor.setTimeWatermarkIsOn(isOn)
    }

    // The start, end and range setters all write to the one trim editor. A trim set through
    // setTrimRange and one built from separate start and end calls therefore end in the same
    // place.
    override fun setTrimEnd(trimEnd: Double) {
        this.trimEditor.setTrimEnd(trimEnd)
    }

    // The Section is passed by reference as received. This module does not copy it or check that
    // its start comes before its end.
    override fun setTrimRange(trimRange: Section) {
        this.trimEditor.setTrimRange(trimRange)
    }

    override fun setTrimStart(trimStart: Double) {
        this.trimEditor.setTrimStart(trimStart)
    }

    // The on/off switch, balance and strength all go to the same colour-restoration editor. They
    // can be set in any order from here, because this module keeps no state of its own for them.
    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        this.underWaterColorFilterEditor.setUnderWaterColorRestoration(isOn)
    }

    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        this.underWaterColorFilterEditor.setUnderWaterColorRestorationFilterBalance(balance)
    }

    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        this.underWaterColorFilterEditor.setUnderWaterColorRestorationFilterStrength(strength)
    }

    // Both underwater3 data setters take the same type and forward to the same editor. Any
    // difference between them lies in that editor, since nothing here tells them apart.
    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        this.underwater3FilterEditor.setUnderwater3BusinessData(data)
    }

    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        this.underwater3FilterEditor.setUnderwater3BusinessDataValue(data)
    }

    override fun setUnderwater3Strength(strength: Float) {
        this.underwater3FilterEditor.setUnderwater3Strength(strength)
    }

    override fun setUrlType(urlType: UrlType) {
        this.urlTypeEditor.setUrlType(urlType)
    }

    // A null result is forwarded rather than filtered out. Clearing the gimbal result therefore
    // goes through this same call.
    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) {
        this.virtualGimbalEditor.setVirtualGimbalResult(result)
    }

    // The per-record offset is keyed by recordId. A null offset or an empty id is handed on
    // untouched, and its handling is the gimbal editor's.
    override fun setVirtualGimbalStatePointOffsetForRecord(
        offset: StatePointOffset?,
        recordId: String
    ) {
        this.virtualGimbalEditor.setVirtualGimbalStatePointOffsetForRecord(offset, recordId)
    }

    // This is the whole-clip counterpart of the per-record setter above, and it goes to the same
    // editor. Which one takes effect when both are set is not decided in this module.
    override fun setVirtualGimbalStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        this.virtualGimbalEditor.setVirtualGimbalStatePointOffsetForWholeClip(offset)
    }

    override fun showVideoMask(): Boolean {
        return this.quickEditFeatureEditor.showVideoMask()
    }

    // Support answers are not cached here. Each call asks the editor again, so the result follows
    // any change in the editor's own state.
    override fun supportAIForward(): Boolean {
        return this.aiForwardEditor.supportAIForward()
    }

    override fun supportAIProtagonist(): Boolean {
        return this.aiProtagonistEditor.supportAIProtagonist()
    }

    override fun supportAPEI(): Boolean {
        return this.apeiEditor.supportAPEI()
    }

    // The answer is a KMPCameraMovementSupport.Add value rather than a Boolean. It is returned
    // exactly as the camera movement editor builds it for the given source time.
    override fun supportAddCameraMovement(startSrcTime: Double): KMPCameraMovementSupport.Add {
        return this.cameraMovementEditor.supportAddCameraMovement(startSrcTime)
    }

    // The time converter is passed through, and srcTime is not converted in this module. Mapping
    // it to another time base is left to the mark point editor.
    override fun supportAddMarkPoint(srcTime: Double, timeConverter: ITimeConverter): Boolean {
        return this.markEditor.supportAddMarkPoint(srcTime, timeConverter)
    }

    override fun supportAeFilter(): Boolean {
        return this.aeFilterEditor.supportAeFilter()
    }

    // The answer is a WorkSupportTypeEnum rather than a Boolean. Callers get every case the audio
    // mix editor reports instead of a single yes or no.
    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        return audioTrackMixEditor.supportAudioTrackMix()
    }

    override fun supportAudioTrackMixAutoApply(): Boolean {
        return audioTrackMixEditor.supportAudioTrackMixAutoApply()
    }

    override fun supportCameraMovement(): WorkSupportTypeEnum {
        return cameraMovementEditor.supportCameraMovement()
    }

    // Both the constraint and ratio support questions go to the one constraint editor. Their
    // answers come from the same state.
    override fun supportChangeConstraint(): Boolean {
        return constraintEditor.supportChangeConstraint()
    }

    override fun supportChangeRatio(): Boolean {
        return constraintEditor.supportChangeRatio()
    }
}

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
import com.melsatra.inskmp.business.editor.dashBoard.KMPDashBoardEditor
import com.melsatra.inskmp.business.editor.dashBoard.globalApply.DashBoardGlobalApplyClipInfo
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditor
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditFeatureEditorDependency
import com.melsatra.inskmp.business.quickedit.editor.IKMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.editor.KMPQuickEditTrimSectionEditor
import com.melsatra.inskmp.business.quickedit.stream.KMPQuickClipThumbnailStream
import com.melsatra.inskmp.business.quickedit.stream.QuickEditClipPreviewStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.viewdecoration.IKMPViewDecoration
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
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

// Film clip editing module: each member here forwards the work to the editor or stream that owns it.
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

    // Each of these fields is the single owner of one stream or editor. The overrides below only
    // forward to them, so any state and any validation of arguments sit in these objects, not in
    // this module.
    private val aiStream: SimpleClipAIStream
    private val clipThumbnailStream: KMPQuickClipThumbnailStream
    private val previewStream: QuickEditClipPreviewStream
    private val exportStream: SimpleClipExportStream
    private val aiForwardEditor: KMPAIForwardPovEditor
    private val cameraMovementEditor: KMPCameraMovementEditorV3
    private val dashBoardEditor: KMPDashBoardEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private val trimSectionEditor: KMPQuickEditTrimSectionEditor
    private val underwater3FilterEditor: Underwater3FilterEditor
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor

    // The run block is what makes this delegate. Inside it, cameraMovementEditor is the innermost
    // receiver, so toApplyData resolves to the editor's member extension, with this
    // KMPCameraMovement still the extension receiver. A bare toApplyData(excludeConflictRecordIds)
    // call here would resolve to this override and recurse until the stack overflows.
    override fun KMPCameraMovement.toApplyData(excludeConflictRecordIds: Set<String>): KMPCameraMovementApplyData {
        return cameraMovementEditor.run { toApplyData(excludeConflictRecordIds) }
    }

    // This overload excludes conflicts by a single movement rather than by record ids, and that
    // movement may be null. It needs the same run wrapper as the set overload: calling toApplyData
    // directly would re-enter this override.
    override fun KMPCameraMovement.toApplyData(excludeConflictTarget: KMPCameraMovement?): KMPCameraMovementApplyData {
        return cameraMovementEditor.run { toApplyData(excludeConflictTarget) }
    }

    // The answer comes wholly from the camera movement editor. trimRange is passed as given, so
    // any range checking happens there.
    override fun supportTrimCameraMovement(cameraMovement: KMPCameraMovement, trimRange: Section): KMPCameraMovementSupport.Trim {
        return cameraMovementEditor.supportTrimCameraMovement(cameraMovement, trimRange)
    }

    // This overload builds an animation thumbnail from an explicit list of timestamps.
    // frameGapInMs is in milliseconds and is passed on unchanged.
    override fun toClipAnimationThumbnailStream(timeStampList: List<Double>, frameGapInMs: Int): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipAnimationThumbnailStream(timeStampList, frameGapInMs)
    }

    // This overload builds the animation from image parameters instead of timestamps. A null
    // thumbnailImageParamsInput is forwarded as null, and the thumbnail stream decides what that
    // means.
    override fun toClipAnimationThumbnailStream(thumbnailImageParamsInput: KMPThumbnailImageParams?, frameGapInMs: Int): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipAnimationThumbnailStream(thumbnailImageParamsInput, frameGapInMs)
    }

    // isNeedTrim is forwarded as is, so whether the clip's trim applies to the AI stream is
    // settled in aiStream.
    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams {
        return aiStream.toAIStream(isNeedTrim)
    }

    override fun toClipExportStream(): KMPClipStreamParams {
        return exportStream.toClipExportStream()
    }

    // Each pair binds a section bean to its record. The whole list shares the same trimStart and
    // trimEnd, and both values reach the record section editor unchanged.
    override fun trimRecordSections(recordSections: List<Pair<RecordSectionEditBean, IRecord>>, trimStart: Double, trimEnd: Double) {
        recordSectionEditor.trimRecordSections(recordSections, trimStart, trimEnd)
    }

    // This trims one trim-section bean, looked up by its id, and not a record section.
    override fun trimTrimSection(trimSectionEditBeanId: String, trimStart: Double, trimEnd: Double) {
        trimSectionEditor.trimTrimSection(trimSectionEditBeanId, trimStart, trimEnd)
    }

    // All flags are forwarded in the same order. needDeleteConflictRecord and needModifyNext are
    // interpreted only by the record section editor.
    override fun trimRecordSection(recordId: String, trimStart: Double, trimEnd: Double, needDeleteConflictRecord: Boolean, updateRecordSectionConfig: UpdateRecordSectionConfig, needModifyNext: Boolean) {
        recordSectionEditor.trimRecordSection(recordId, trimStart, trimEnd, needDeleteConflictRecord, updateRecordSectionConfig, needModifyNext)
    }

    // Both flags may be null. No default is filled in here, so a null reaches the preview stream
    // as is.
    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams {
        return previewStream.toClipPreviewStream(isEnableLrv, isEnableMain)
    }

    // The bottom record callback is refreshed by the stabilization options editor, not by the
    // record section editor. Rerouting this call changes which editor does the refresh.
    override fun updateBottomRecordCallback() {
        stabTypeOptionsEditor.updateBottomRecordCallback()
    }

    // A nullable input goes in and a non-null result comes out. Filling in for a null input is
    // left to the thumbnail stream.
    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams {
        return clipThumbnailStream.toThumbnailImageParams(thumbnailImageParams)
    }

    // A single still thumbnail at timeStamp. treatImageAsVideo is passed straight through.
    override fun toClipThumbnailStream(timeStamp: Double, treatImageAsVideo: Boolean): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipThumbnailStream(timeStamp, treatImageAsVideo)
    }

    // Same as the timestamp overload, but the frame is described by image parameters, which may be
    // null.
    override fun toClipThumbnailStream(thumbnailImageParamsInput: KMPThumbnailImageParams?, treatImageAsVideo: Boolean): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipThumbnailStream(thumbnailImageParamsInput, treatImageAsVideo)
    }

    // Only the AI forward POV editor is asked to load a cached result. The other POV interfaces
    // this class implements play no part in the Boolean returned here.
    override fun tryLoadResultFromCache(): Boolean {
        return aiForwardEditor.tryLoadResultFromCache()
    }

    // Support for Underwater3 is decided solely by that filter's editor.
    override fun supportUnderwater3(): Boolean {
        return underwater3FilterEditor.supportUnderwater3()
    }

    // Support for the virtual gimbal is decided solely by the gimbal POV editor.
    override fun supportVirtualGimbal(): Boolean {
        return virtualGimbalEditor.supportVirtualGimbal()
    }

    // The dashboard decoration is built by the dashboard editor. This module adds nothing to it.
    override fun toDashBoardViewDecoration(): IKMPViewDecoration {
        return dashBoardEditor.toDashBoardViewDecoration()
    }

    // The info used to apply the dashboard across clips comes from the same dashboard editor as
    // the decoration above.
    override fun toDashBoardGlobalApplyClipInfo(): DashBoardGlobalApplyClipInfo {
        return dashBoardEditor.toDashBoardGlobalApplyClipInfo()
    }
}

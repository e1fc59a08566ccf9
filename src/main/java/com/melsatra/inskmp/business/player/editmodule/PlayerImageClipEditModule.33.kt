package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.IKMPCameraMovementClipPreviewStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.KMPCameraMovementClipExportStream
import com.melsatra.inskmp.business.player.cameramovement.stream.clip.KMPCameraMovementClipPreviewStream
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
import com.melsatra.inskmp.business.player.stream.KMPPlayerClipThumbnailStream
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameAnalyzeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameApplyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.IKMPApeiViewFrameTaskEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.KMPApeiViewFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPApeiFrameGroup
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.image.IKMPImagePovTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.pureshot.IKMPPureShotEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player.IKMPPlayerCameraMovementDependency
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

/**
 * Edit module for an image clip in the player; stream, thumbnail and editor calls
 * are forwarded to the matching collaborators.
 */
class PlayerImageClipEditModule :
    BaseClipEditModule<PlayerImageClipEditModuleConfig, PlayerImageClipEditBean>(),
    IClipExportStream, IClipPreviewStream, IKMPPlayerClipThumbnailStream,
    IKMPCameraMovementClipPreviewStream, IKMPCameraMovementClipExportStream, IKMPConstraintEditorV2,
    IKMPStabTypeOptionsEditorV2, IKMPFovInterpConfigEditorV2, IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsDependency, IKMPFovInterpEditDependency, IKMPFovClipDependencyV2, IKMPPovTypeEditorV2,
    IKMPPovTypeEditDependency, IKMPAPEIPovEditor, IKMPApeiViewFrameTaskEditor, IKMPApeiViewFrameAnalyzeDependency,
    IKMPApeiViewFrameEditor, IKMPApeiViewFrameApplyDependency, IKMPImagePovTypeDependency, IKMPImagePovTypeEditor,
    IKMPPhotoExplodeTypeEditorV2, IKMPPhotoExplodeTypeDependency, IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor, IKMPVirtualGimbalPovEditor, IKMPBaseAIPovDependency, IKMPPovMediatorDependency,
    IKMPFreePovRecordEditor, IRecordEditor, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPRecordEditDependencyV2, IKMPRecordUtilsEditDependencyV2, IKMPSingleTransformEditorV2, IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency, IKMPTrimEditorV2, IKMPTrimEditDependencyV2, IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2, IKMPGestureEditor, IKMPOffsetTypeEditor, IKMPOffsetEditDependency,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency, IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency, IKMPHDREditor, IKMPHDRDependency, IKMPPureShotEditor,
    IKMPPureShotDependency, IKMPLogoEditor, IKmpLogoEditorDependency, IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency, IKMPBeautyEditorV2, IKMPBeautyDependency, IFreeAspectCropEditor,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, IKMPFloralBorderEditor, IKMPGrainFilterEditor,
    IKMPAdjustColorEditor, IKMPAdjustColorDependency, IKMPColorPlusEditor, IKMPColorPlusDependency,
    INumberPlateBlurringEditor, INumberPlateBlurringEditorDependency, IKMPLtmEditor, IUnderwater3FilterEditor,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency, ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency, IKMPWatermarkEditor, IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency, IKMPPlayerShowProtectorOffsetEditor, IClipAIStream, IKMPPlayerFeatureEditor,
    IKMPPlayerImageFeatureEditor, IKMPPlayerFeatureEditDependency, IKMPSupportEditStream, IPlayerPageSupportStream,
    ISupportEditStreamDependency, IKMPPlayerCameraMovementDependency, IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency, IKMPV2DetectTaskManagerDependency, IAeFilterEditor, IStitchTypeEditor,
    IPaniniEditor, IPlayerCommonClipEditModule {

    companion object

    // Each private collaborator below owns one concern, and the interface methods for that concern
    // forward to it. The module itself keeps no edit state in this class body, so behavior lives
    // in these delegates.
    private val exportStream: SimpleClipExportStream
    private val previewStream: SimpleClipPreviewStream
    private val clipThumbnailStream: KMPPlayerClipThumbnailStream
    private val cameraMovementPreviewClipStream: KMPCameraMovementClipPreviewStream
    private val cameraMovementExportClipStream: KMPCameraMovementClipExportStream
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private val aiForwardEditor: KMPAIForwardPovEditor
    private val apeiViewFrameEditor: KMPApeiViewFrameEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2

    override fun toCameraMovementExportClipParams(
        cameraMovement: KMPCameraMovement,
        recordCallback: RecordCallback
    ): KMPClipStreamParams {
        // Export and preview camera-movement params come from two separate stream objects with the
        // same call shape. A change to how one builds params must be mirrored in the other, or
        // preview and export will disagree for the same movement.
        return cameraMovementExportClipStream.toCameraMovementExportClipParams(cameraMovement, recordCallback)
    }

    override fun toCameraMovementPreviewClipParams(
        cameraMovement: KMPCameraMovement,
        recordCallback: RecordCallback
    ): KMPClipStreamParams {
        return cameraMovementPreviewClipStream.toCameraMovementPreviewClipParams(cameraMovement, recordCallback)
    }

    override fun toClipAnimationThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams? {
        // This overload and the one taking a timestamp list both pass frameGapInMs through
        // untouched. Any range check on the gap, or handling of null image params, happens in the
        // thumbnail stream.
        return clipThumbnailStream.toClipAnimationThumbnailStream(thumbnailImageParamsInput, frameGapInMs)
    }

    override fun toClipAnimationThumbnailStream(
        timeStampList: List<Double>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams? {
        // Timestamps are forwarded in the caller's order. An empty list reaches the thumbnail
        // stream as is, and the nullable result is returned without a fallback.
        return clipThumbnailStream.toClipAnimationThumbnailStream(timeStampList, frameGapInMs)
    }

    override fun toClipExportStream(): KMPClipStreamParams? {
        // The nullable export params are returned directly. Null is not replaced with a default
        // here.
        return exportStream.toClipExportStream()
    }

    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams? {
        // Both flags are nullable and are passed on as given. What null means for the
        // low-resolution or main source is decided by the preview stream, not here.
        return previewStream.toClipPreviewStream(isEnableLrv, isEnableMain)
    }

    override fun toClipThumbnailStream(timeStamp: Double, treatImageAsVideo: Boolean): KMPThumbnailStreamParams? {
        // A single timestamp and the treatImageAsVideo switch go straight to the thumbnail stream.
        // For an image clip, that flag is the only input here that can make a still be handled
        // like video.
        return clipThumbnailStream.toClipThumbnailStream(timeStamp, treatImageAsVideo)
    }

    override fun toClipThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams? {
        // This has the same routing as the timestamp overload, but takes explicit image params,
        // which may be null. The nullable result is passed back unchanged.
        return clipThumbnailStream.toClipThumbnailStream(thumbnailImageParamsInput, treatImageAsVideo)
    }

    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams? {
        // Null input is allowed and forwarded, and the result may also be null. Callers must
        // handle a missing params object.
        return clipThumbnailStream.toThumbnailImageParams(thumbnailImageParams)
    }

    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) {
        // The Double arguments trimStart and trimEnd, and the Boolean arguments
        // needDeleteConflictRecord and needModifyNext, share a type, so the compiler won't catch a
        // swapped pair. They are passed in the same order as this method's parameters. Keep that
        // order if either signature changes.
        recordSectionEditor.trimRecordSection(
            recordId,
            trimStart,
            trimEnd,
            needDeleteConflictRecord,
            updateRecordSectionConfig,
            needModifyNext
        )
    }

    override fun trimRecordSections(
        recordSections: List<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double
    ) {
        // Every pair in the list is trimmed to the same start and end. An empty list is forwarded
        // without a check.
        recordSectionEditor.trimRecordSections(recordSections, trimStart, trimEnd)
    }

    override fun tryLoadResultFromCache(): Boolean {
        // Only the AI forward POV editor is asked to load from cache, and its Boolean is returned
        // unchanged. Other POV editors this module implements take no part in this call.
        return aiForwardEditor.tryLoadResultFromCache()
    }

    override fun updateApeiFrameGroupList(frameGroups: List<KMPApeiFrameGroup>?) {
        // A null or empty group list is passed on as given. Clearing or keeping the existing
        // groups is left to the view-frame editor.
        apeiViewFrameEditor.updateApeiFrameGroupList(frameGroups)
    }

    override fun updateBottomRecordCallback() {
        // updateBottomRecordCallback is routed to the stabilization-options editor, not the
        // record-section editor. Callers that refresh the bottom record callback rely on the
        // stabilization editor's version.
        stabTypeOptionsEditor.updateBottomRecordCallback()
    }
}

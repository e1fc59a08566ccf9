package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.segmentcut.download.edit.ITrimDownloadEditor
import com.melsatra.inskmp.business.player.editor.setting.IKMPSettingItemDataProviderDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.stream.KMPPlayerClipThumbnailStream
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.KMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.KMPHighlightClipStream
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Declaration order of the delegate fields matters. Each one receives this module while the fields
 * declared after it are still unassigned, so a delegate constructor must not call back into a
 * method here that forwards to a later field.
 */
class PlayerV2ClipEditModule :
    BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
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

    // Editors and streams this module forwards its interface calls to; the module is their dependency.
    private val aiForwardEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(this)

    // The virtual gimbal editor gets the module before the support stream, feature, trim and other
    // delegates below it exist, so its constructor must not reach supportToQuickEdit, supportTrim
    // or the stream methods.
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(this)

    private val supportFeatureEditStream: KMPSupportEditStream = KMPSupportEditStream(this)

    private val playerFeatureEditor: KMPPlayerFeatureEditor = KMPPlayerFeatureEditor(this)

    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(this)

    private val watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(this)

    private val aiStream: SimpleClipAIStream = SimpleClipAIStream(this)

    private val clipThumbnailStream: KMPPlayerClipThumbnailStream = KMPPlayerClipThumbnailStream(this)

    private val exportStream: SimpleClipExportStream = SimpleClipExportStream(this)

    private val previewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(this)

    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(this)

    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(this)

    private val underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(this)

    private val highlightStream: KMPHighlightClipStream = KMPHighlightClipStream(this)

    private val cameraMovementEditor: KMPCameraMovementEditorV2 = KMPCameraMovementEditorV2(this)

    override fun supportTrim(): Boolean {
        return trimEditor.supportTrim()
    }

    // Quick edit and theme template support both come from the same support stream, so a change in
    // that stream's rules moves both answers together.
    override fun supportToQuickEdit(): Boolean {
        return supportFeatureEditStream.supportToQuickEdit()
    }

    override fun supportVirtualGimbal(): Boolean {
        return virtualGimbalEditor.supportVirtualGimbal()
    }

    override fun supportUnderwater3(): Boolean {
        return underwater3FilterEditor.supportUnderwater3()
    }

    // Trim download support is answered by the player feature editor, not by the trim editor
    // behind supportTrim, so the two results can differ for the same clip.
    override fun supportTrimDownload(): Boolean {
        return playerFeatureEditor.supportTrimDownload()
    }

    // The result is a SupportResult rather than a Boolean, so callers must read it instead of
    // treating it as a yes/no. The start and end values are passed through unchanged.
    override fun supportTrimCameraMovement(
        start: Double,
        end: Double
    ): IKMPCameraMovementEditorV2.SupportResult {
        return cameraMovementEditor.supportTrimCameraMovement(start, end)
    }

    // The time watermark answer is a WorkSupportTypeEnum from the watermark editor, not a Boolean
    // like the other support checks here.
    override fun supportTimeWatermark(): WorkSupportTypeEnum {
        return watermarkEditor.supportTimeWatermark()
    }

    override fun supportThemeTemplate(): Boolean {
        return supportFeatureEditStream.supportThemeTemplate()
    }

    // The highlight index is not bounds-checked at this level. Preview, export and thumbnail
    // params for a highlight all come from the same highlight stream.
    override fun toHighlightPreviewClipParams(highlightIndex: Int): KMPClipStreamParams {
        return highlightStream.toHighlightPreviewClipParams(highlightIndex)
    }

    override fun toHighlightExportClipParams(highlightIndex: Int): KMPClipStreamParams {
        return highlightStream.toHighlightExportClipParams(highlightIndex)
    }

    override fun toHighlightThumbnailStreamParams(highlightIndex: Int): KMPThumbnailStreamParams {
        return highlightStream.toHighlightThumbnailStreamParams(highlightIndex)
    }

    // No range check happens here. Any rule on the order or bounds of trimStart and trimEnd, and
    // on an unknown recordId, belongs to the record section editor.
    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) {
        // The arguments are forwarded in declaration order. Both Double bounds sit next to each
        // other, so swapping them at a call site compiles without error.
        recordSectionEditor.trimRecordSection(
            recordId,
            trimStart,
            trimEnd,
            needDeleteConflictRecord,
            updateRecordSectionConfig,
            needModifyNext
        )
    }

    // Null for either flag is passed through unchanged. This module applies no default for the LRV
    // or main source.
    override fun toClipPreviewStream(
        isEnableLrv: Boolean?,
        isEnableMain: Boolean?
    ): KMPClipStreamParams {
        return previewStream.toClipPreviewStream(
            isEnableLrv,
            isEnableMain
        )
    }

    // isNeedTrim is forwarded as is, and the AI stream decides whether the trim range is applied.
    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams {
        return aiStream.toAIStream(isNeedTrim)
    }

    // The input may be null while the return type is non-null, so the thumbnail stream has to
    // produce params on its own when none are supplied.
    override fun toThumbnailImageParams(
        thumbnailImageParams: KMPThumbnailImageParams?
    ): KMPThumbnailImageParams {
        return clipThumbnailStream.toThumbnailImageParams(thumbnailImageParams)
    }

    // The export params come from the export stream alone. They are built apart from the preview
    // params, so a change in one stream does not carry over to the other.
    override fun toClipExportStream(): KMPClipStreamParams {
        return exportStream.toClipExportStream()
    }

    // Bottom record refresh is routed to the stabilization options editor, so changes to that
    // editor decide what this callback does.
    override fun updateBottomRecordCallback() {
        stabTypeOptionsEditor.updateBottomRecordCallback()
    }

    // Only the AI forward POV editor's cache is consulted here. The protagonist, gimbal and APEI
    // paths are not asked.
    override fun tryLoadResultFromCache(): Boolean {
        return aiForwardEditor.tryLoadResultFromCache()
    }

    // This overload builds the stream from a single timestamp. The overload below builds it from
    // caller-supplied image params, and both forward treatImageAsVideo unchanged.
    override fun toClipThumbnailStream(
        timeStamp: Double,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipThumbnailStream(
            timeStamp,
            treatImageAsVideo
        )
    }

    // Null image params are passed through unchanged, the same as in toThumbnailImageParams.
    override fun toClipThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipThumbnailStream(
            thumbnailImageParamsInput,
            treatImageAsVideo
        )
    }

    // The config is accepted as given and no check happens at this level before it is used.
    override fun verifyData(clipEditModuleConfig: PlayerClipEditModuleConfig) {
    }

    // frameGapInMs is in milliseconds and is forwarded without a range check, so zero or negative
    // gaps reach the thumbnail stream as they are.
    override fun toClipAnimationThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipAnimationThumbnailStream(
            thumbnailImageParamsInput,
            frameGapInMs
        )
    }

    // The timestamps go to the stream in the order given, with no sorting or de-duplication here.
    // An empty list is forwarded as it is.
    override fun toClipAnimationThumbnailStream(
        timeStampList: List<Double>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return clipThumbnailStream.toClipAnimationThumbnailStream(
            timeStampList,
            frameGapInMs
        )
    }

    // Each pair ties a section bean to its record, and all pairs share one trim window. An empty
    // list is forwarded without a short-circuit here.
    override fun trimRecordSections(
        recordSections: List<Pair<RecordSectionEditBean, IRecord>>,
        trimStart: Double,
        trimEnd: Double
    ) {
        recordSectionEditor.trimRecordSections(
            recordSections,
            trimStart,
            trimEnd
        )
    }

    companion object
}

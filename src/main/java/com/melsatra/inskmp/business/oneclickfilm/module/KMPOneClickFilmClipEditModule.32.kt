package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.KMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import kotlin.Pair

// Forwards the clip editing, stream and thumbnail calls to the editors and streams the module owns.
class KMPOneClickFilmClipEditModule : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
    IWhiteListEditor,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,
    IPaniniEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IKMPVolumeEditor,
    IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPMotionBlurEditorV2,
    IKMPMotionBlurDependency,
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,
    IKMPLutFilterEditorV2,
    IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    IUnderwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor,
    IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor,
    IHybridEditClipDependency,
    IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency,
    IKMPTemplateClipEditor,
    IKMPTemplateClipEditDependency,
    IFreeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor,
    IKMPLtmEditor,
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,
    IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    companion object

    // Built from getClipEditSession(), while the other streams and editors below use clipSession.
    // A change to either source must keep export reading the same session as preview and editing.
    private val exportStream = SimpleClipExportStream(getContext(), getClipEditSession())

    private val aiStream = SimpleClipAIStream(getContext(), clipSession)

    // Properties initialize in declaration order, and this editor receives the module while
    // construction is still running. Anything it calls back on the module at this point sees the
    // fields declared below, such as cameraMovementEditor and thumbnailStream, as not yet
    // assigned.
    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(clipSession).also {
        it.setDependency(this)
    }

    // The dependency is wired before the field is assigned, so supportUnderwater3 never meets an
    // editor without one.
    private val underwater3FilterEditor = Underwater3FilterEditor(clipSession, editSdk).also { it.setDependency(this) }

    // Gets the module through its constructor rather than setDependency. The same rule applies:
    // the module is only partly built here, so fields declared below are not yet assigned.
    private val recordSectionEditor = KMPRecordSectionEditorV2(clipSession, this)

    private val aiForwardEditor = KMPAIForwardPovEditor(clipSession, editSdk).also {
        it.setDependency(this)
    }

    // Like the record section editor, it receives the module in its constructor while the module
    // is still being constructed.
    private val virtualGimbalEditor = KMPVirtualGimbalPovEditor(clipSession, this)

    private val cameraMovementEditor = KMPCameraMovementEditorV3(clipSession, editSdk).also {
        // Inside also the editor is it and this is still the module. The qualifier just names the
        // module outright, so the editor gets the module and not itself.
        it.setDependency(this@KMPOneClickFilmClipEditModule)
    }

    private val thumbnailStream = SimpleClipThumbnailStream(getContext(), clipSession)

    // Built with no dependency; volume support is answered from the session and editSdk alone.
    private val volumeEditor = KMPVolumeEditor(clipSession, editSdk)

    // The answer comes only from the AI forward editor's cache. Other editors' caches play no part
    // in the result.
    override fun tryLoadResultFromCache(): Boolean {
        return aiForwardEditor.tryLoadResultFromCache()
    }

    // Only the stab type options editor is told to refresh the bottom record callback here.
    override fun updateBottomRecordCallback() {
        stabTypeOptionsEditor.updateBottomRecordCallback()
    }

    override fun supportVolume(): WorkSupportTypeEnum {
        return volumeEditor.supportVolume()
    }

    override fun supportUnderwater3(): Boolean {
        return underwater3FilterEditor.supportUnderwater3()
    }

    override fun supportVirtualGimbal(): Boolean {
        return virtualGimbalEditor.supportVirtualGimbal()
    }

    // Whether the trim range is supported is decided only by the V3 camera movement editor. This
    // module applies no check of its own.
    override fun supportTrimCameraMovement(
        cameraMovement: KMPCameraMovement,
        trimRange: Section
    ): KMPCameraMovementSupport.Trim {
        return cameraMovementEditor.supportTrimCameraMovement(cameraMovement, trimRange)
    }

    override fun KMPCameraMovement.toApplyData(
        excludeConflictTarget: KMPCameraMovement?
    ): KMPCameraMovementApplyData {
        // run makes the editor the dispatch receiver, and this@toApplyData keeps the camera
        // movement as the extension receiver. Calling toApplyData without the run block would
        // resolve to this module's own override and recurse without end.
        return cameraMovementEditor.run { this@toApplyData.toApplyData(excludeConflictTarget) }
    }

    override fun KMPCameraMovement.toApplyData(
        excludeConflictRecordIds: Set<String>
    ): KMPCameraMovementApplyData {
        // Same pattern as the overload above: inside run the call reaches the editor's member
        // extension, not this override, so it does not recurse.
        return cameraMovementEditor.run { this@toApplyData.toApplyData(excludeConflictRecordIds) }
    }

    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) {
        // All six arguments pass through unchanged and in order. trimStart and trimEnd share the
        // Double type, so swapping them still compiles but trims the wrong range.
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
        // Every record section in the list is trimmed to the same trimStart and trimEnd pair. The
        // editor also receives the list itself.
        recordSectionEditor.trimRecordSections(recordSections, trimStart, trimEnd)
    }

    // Export parameters are built fresh from the export stream on each call; nothing is cached in
    // this module.
    override fun toClipExportStream(): KMPClipStreamParams {
        return exportStream.toClipExportStream()
    }

    // isNeedTrim passes straight through, so trimming of the AI stream is left to the AI stream.
    override fun toAIStream(isNeedTrim: Boolean): KMPClipStreamParams {
        return aiStream.toAIStream(isNeedTrim)
    }

    // A null thumbnailImageParamsInput is accepted by the signature and passed on as null.
    // frameGapInMs is in milliseconds, for example 40 gives 25 frames per second of thumbnails.
    override fun toClipAnimationThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toClipAnimationThumbnailStream(
            thumbnailImageParamsInput,
            frameGapInMs
        )
    }

    // Frames are taken at the listed timestamps rather than from image params. frameGapInMs keeps
    // the same millisecond unit as the overload above.
    override fun toClipAnimationThumbnailStream(
        timeStampList: List<Double>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toClipAnimationThumbnailStream(timeStampList, frameGapInMs)
    }

    // treatImageAsVideo passes through untouched; this module does not check whether the clip is
    // an image.
    override fun toClipThumbnailStream(
        timeStamp: Double,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toClipThumbnailStream(timeStamp, treatImageAsVideo)
    }

    // Turns a possibly null input into non-null params by delegating to the thumbnail stream. The
    // same stream serves every thumbnail overload, so they all share its defaults.
    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams {
        return thumbnailStream.toThumbnailImageParams(thumbnailImageParams)
    }

    // Same as the timestamp overload above, except the frame is described by nullable image
    // params, which are handed on as given.
    override fun toClipThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams {
        return thumbnailStream.toClipThumbnailStream(thumbnailImageParamsInput, treatImageAsVideo)
    }

}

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
import com.melsatra.inskmp.business.player.editor.support.KMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.player.editor.support.stream.KMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.PlayerPageSupportStream
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.business.story.editor.keyframe.KeyFrameEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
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

// Clip edit module of the player. It holds the editor and stream fields it relies on,
// and answers which editing features the current player supports by delegating each
// query to the matching editor.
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
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor,
    IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor,
    IKeyFrameEditorDependency,
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IKMPConstraintEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPLutFilterEditorV2,
    IMarkPointEditor,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IPaniniEditor,
    IKMPPlayerFeatureEditor,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    IKMPPovTypeEditorV2,
    IKMPFreePovRecordEditor,
    IKMPDePurpleFilterEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IUnderwater3FilterEditor,
    IKMPUrlTypeEditor,
    IKMPHDREditor,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    ISnapEditor,
    ILivePhotoCoverEditor,
    IAeFilterEditor,
    IKMPLogoEditor,
    IKMPBeautyFaceModeEditor,
    IKMPImageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor,
    IKMPDashBoardTipsEditor,
    IKMPGestureEditor,
    IKMPAudioTrackMixEditor,
    IKMPCameraMovementEditorV2,
    IFreeAspectCropEditor,
    ITrimDownloadEditor,
    IKMPBaseAIPovDependency,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditDependencyV2,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPOffsetEditDependency,
    IKMPPovMediatorDependency,
    IKMPRecordEditDependencyV2,
    IKMPUrlTypeEditDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPPlayerFeatureEditDependency,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditorDependency,
    ISupportEditStreamDependency,
    IKMPHDRDependency,
    IKMPStabTypeOptionsDependency,
    IKMPTrimEditDependencyV2,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPLutFilterEditDependency,
    IKMPSpeedSectionEditDependencyV2,
    IKMPMarkPointDetectEditDependency,
    IKMPAudioTrackMixEditorDependency,
    IPlayerCommonClipEditModule {

    // Every field is a val of a concrete editor or stream type, so each support query below
    // reaches the same instance for the whole life of the module. None of the queries caches its
    // answer, so a result always reflects that editor's state at the moment of the call.
    private val apeiEditor: KMPAPEIPovEditor
    // This stream answers the screenshot queries (plain, flat, live photo, panorama), story jump,
    // quick capture, the flat AI filter and whether the key frame item is shown.
    private val supportFeatureEditStream: KMPSupportEditStream
    // Only supportScrollPage reads this stream. It is kept apart from supportFeatureEditStream, so
    // page scrolling is decided separately from the editing features.
    private val playerPageSupportStream: PlayerPageSupportStream
    // This editor answers the fov scale entrance, panorama video, export button, highlight live
    // photo, smart composition, download section and trim button queries.
    private val playerFeatureEditor: KMPPlayerFeatureEditor
    private val markEditor: MarkPointEditor
    private val offsetEditor: KMPOffsetEditor
    // The flow state, immersion and directional lock queries all read this one editor, so the
    // three stabilization flags stay consistent with each other.
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private val speedSectionEditor: KMPSpeedSectionEditorV2
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private val g01DetectEditor: KMPG01DetectEditor
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    // Both supportFovInterp and supportDewarp read this editor. Changing either answer means
    // changing this editor, not this module.
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val lutFilterEditor: KMPLutFilterEditorV2
    private val paniniEditor: PaniniEditor
    private val stitchTypeEditor: StitchTypeEditor
    private val logoEditor: KMPLogoEditor
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor
    private val imageFusionEditor: KMPImageFusionEditor
    private val gestureEditor: KMPGestureEditor
    // supportKeyFrame reads this editor, but supportShowKeyFrameItem reads
    // supportFeatureEditStream. The two answers come from different objects and are not tied to
    // each other here.
    private val keyFrameEditor: KeyFrameEditor

    override fun supportFovScaleEntrance(): Boolean {
        return playerFeatureEditor.supportFovScaleEntrance()
    }

    // This returns WorkSupportTypeEnum rather than Boolean, so callers must handle every value of
    // the enum. Mapping it to true or false here would lose information the lut filter editor
    // provides.
    override fun supportLutFilter(): WorkSupportTypeEnum {
        return lutFilterEditor.supportLutFilter()
    }

    override fun supportScreenshotFlat(): Boolean {
        return supportFeatureEditStream.supportScreenshotFlat()
    }

    override fun supportFlowState(): Boolean {
        return stabTypeOptionsEditor.supportFlowState()
    }

    override fun supportLogo(): Boolean {
        return logoEditor.supportLogo()
    }

    // Like supportLutFilter, this passes the editor's WorkSupportTypeEnum through unchanged.
    // Callers must not treat it as a plain on/off flag.
    override fun supportMarkPointEdit(): WorkSupportTypeEnum {
        return markEditor.supportMarkPointEdit()
    }

    override fun supportPanoramaVideoFeature(): Boolean {
        return playerFeatureEditor.supportPanoramaVideoFeature()
    }

    // The list is returned exactly as the offset editor builds it. This module neither filters nor
    // reorders it, so any order or emptiness rule belongs to KMPOffsetEditor.
    override fun supportOffsetTypeList(): List<OffsetType> {
        return offsetEditor.supportOffsetTypeList()
    }

    // This only asks whether key frames are supported at all. Whether the key frame item is shown
    // is a separate query, supportShowKeyFrameItem, which can answer differently.
    override fun supportKeyFrame(): Boolean {
        return keyFrameEditor.supportKeyFrame()
    }

    override fun supportExportBtnEnable(): Boolean {
        return playerFeatureEditor.supportExportBtnEnable()
    }

    override fun supportJumpToStory(): Boolean {
        return supportFeatureEditStream.supportJumpToStory()
    }

    override fun supportStabImmersion(): Boolean {
        return stabTypeOptionsEditor.supportStabImmersion()
    }

    override fun supportFloatyStick(): Boolean {
        return floatyStickAccessoriesEditor.supportFloatyStick()
    }

    override fun supportStabTypeDirectionalLock(): Boolean {
        return stabTypeOptionsEditor.supportStabTypeDirectionalLock()
    }

    override fun supportG01Detect(): Boolean {
        return g01DetectEditor.supportG01Detect()
    }

    // Speed section support is also a WorkSupportTypeEnum, passed through unchanged from the speed
    // section editor.
    override fun supportSpeedSection(): WorkSupportTypeEnum {
        return speedSectionEditor.supportSpeedSection()
    }

    override fun supportLensSelfieAccessories(): Boolean {
        return lensSelfieAccessoriesEditor.supportLensSelfieAccessories()
    }

    override fun supportProtectOffsetDetect(): Boolean {
        return protectOffsetDetectEditor.supportProtectOffsetDetect()
    }

    override fun supportPaniniMode(): Boolean {
        return paniniEditor.supportPaniniMode()
    }

    override fun supportHighlightLivePhoto(): Boolean {
        return playerFeatureEditor.supportHighlightLivePhoto()
    }

    // This reads the support stream, not keyFrameEditor. A true here does not follow from
    // supportKeyFrame returning true, nor the other way round.
    override fun supportShowKeyFrameItem(): Boolean {
        return supportFeatureEditStream.supportShowKeyFrameItem()
    }

    override fun supportSmartComposition(): Boolean {
        return playerFeatureEditor.supportSmartComposition()
    }

    override fun supportSwitchStitchType(): Boolean {
        return stitchTypeEditor.supportSwitchStitchType()
    }

    override fun supportDownloadSection(): Boolean {
        return playerFeatureEditor.supportDownloadSection()
    }

    override fun supportQuickCaptureType(): Boolean {
        return supportFeatureEditStream.supportQuickCaptureType()
    }

    override fun supportShowTrimBtn(): Boolean {
        return playerFeatureEditor.supportShowTrimBtn()
    }

    // This shares its source with supportDewarp but is a separate query. One being true does not
    // imply the other.
    override fun supportFovInterp(): Boolean {
        return fovInterpConfigEditor.supportFovInterp()
    }

    override fun supportDewarp(): Boolean {
        return fovInterpConfigEditor.supportDewarp()
    }

    override fun supportFlatAIFilter(): Boolean {
        return supportFeatureEditStream.supportFlatAIFilter()
    }

    // The screenshot queries are independent calls on the stream. A true here does not make the
    // flat, live photo or panorama variants true in this module.
    override fun supportScreenshot(): Boolean {
        return supportFeatureEditStream.supportScreenshot()
    }

    override fun supportScreenshotLivePhoto(): Boolean {
        return supportFeatureEditStream.supportScreenshotLivePhoto()
    }

    override fun supportScreenshotPanorama(): Boolean {
        return supportFeatureEditStream.supportScreenshotPanorama()
    }

    // This is the only query that reads playerPageSupportStream.
    override fun supportScrollPage(): Boolean {
        return playerPageSupportStream.supportScrollPage()
    }

    // Multi-track support is answered by the APEI POV editor, not by an audio or track editor,
    // even though this class also implements IKMPAudioTrackMixEditor.
    override fun supportMultiTrack(): Boolean {
        return apeiEditor.supportMultiTrack();
    }

    // Zoom, horizontal and vertical gestures are three separate queries on the gesture editor, so
    // each one can be enabled without the others.
    override fun supportGestureZoom(): Boolean {
        return gestureEditor.supportGestureZoom()
    }

    override fun supportGestureHorizontal(): Boolean {
        return gestureEditor.supportGestureHorizontal()
    }

    override fun supportGestureVertical(): Boolean {
        return gestureEditor.supportGestureVertical()
    }

    override fun supportInsBeautyFace(): Boolean {
        return beautyFaceModeEditor.supportInsBeautyFace()
    }

    override fun supportImageFusion(): Boolean {
        return imageFusionEditor.supportImageFusion()
    }
}

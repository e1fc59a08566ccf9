package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.dashBoard.tip.KMPDashBoardTipsEditor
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
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.cameramovement.CameraMovement
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.ImgCropEditInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.LivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.KMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackRecord
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.KMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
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
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Clip edit module for the player, built on BaseClipEditModule with PlayerClipEditModuleConfig and
 * PlayerClipEditBean. The getters overridden in this class hold no state of their own. Each one
 * forwards to one of the private editor instances below and returns its result unchanged. A new
 * getter should follow the same rule and read from the editor that owns the value, so the module
 * and the editor never report different values.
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

    // Each editor is created once, when the module is constructed, and is a val, so it is never
    // replaced. Every call on one module therefore reads the same editor state. Two module
    // instances each create their own editors and do not share them.
    private val freePovRecordEditor = KMPFreePovRecordEditor()
    private val watermarkEditor = KMPWatermarkEditor()
    private val deepTrackEditor = KMPDeepTrackEditor()
    private val recordEditor = RecordEditor()
    private val hdrEditor = KMPHDREditor()
    private val g01DetectEditor = KMPG01DetectEditor()
    private val floatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor()
    private val fovInterpConfigEditor = KMPFovInterpConfigEditorV2()
    private val paniniEditor = PaniniEditor()
    private val denoiseEditor = KMPDenoiseEditorV2()
    private val livePhotoCoverEditor = LivePhotoCoverEditor()
    private val beautyFaceModeEditor = KMPBeautyFaceModeEditor()
    private val imageFusionEditor = KMPImageFusionEditor()
    private val highlightEditor = KMPHighlightEditor()
    private val audioTrackMixEditor = KMPAudioTrackMixEditor()
    private val freeAspectCropEditor = FreeAspectCropEditor()
    private val cameraMovementEditor = KMPCameraMovementEditorV2()
    private val dashBoardTipsEditor = KMPDashBoardTipsEditor()

    // The highlight sections come from highlightEditor and are passed through unchanged.
    override fun getHighlightSectionList(): List<KMPHighlightSection> {
        return highlightEditor.getHighlightSectionList()
    }

    // This returns the current value. The default value comes from getImageFusionEnableDefault.
    override fun getImageFusionEnable(): Boolean {
        return imageFusionEditor.getImageFusionEnable()
    }

    // Current and default values are both read from imageFusionEditor. They therefore always
    // describe the same editor.
    override fun getImageFusionEnableDefault(): Boolean {
        return imageFusionEditor.getImageFusionEnableDefault()
    }

    // The dashboard tip flag is returned exactly as dashBoardTipsEditor reports it.
    override fun getCouldShowDashBoardTips(): Boolean {
        return dashBoardTipsEditor.getCouldShowDashBoardTips()
    }

    // The editor's MutableList is returned as is, with no copy made in this class.
    override fun getEditCameraMovementList(): MutableList<CameraMovement> {
        return cameraMovementEditor.getEditCameraMovementList()
    }

    // The range comes from the same cameraMovementEditor as the movement list, so it is read from
    // the same editor state.
    override fun getCurCameraMovementRange(): Section {
        return cameraMovementEditor.getCurCameraMovementRange()
    }

    // All four free aspect crop getters read the single freeAspectCropEditor, so rect, rotate
    // standard and crop info always come from the same crop state.
    override fun getFreeAspectCropRect(): RectF {
        return freeAspectCropEditor.getFreeAspectCropRect()
    }

    // A null value passes straight through from freeAspectCropEditor.
    override fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams? {
        return freeAspectCropEditor.getFreeInRotate90Transform2DCropParams()
    }

    override fun getFreeAspectCropRotateStandard(): Float {
        return freeAspectCropEditor.getFreeAspectCropRotateStandard()
    }

    // A null value passes straight through, so callers must handle the case where no crop info
    // exists.
    override fun getFreeAspectImgCropEditInfo(): ImgCropEditInfo? {
        return freeAspectCropEditor.getFreeAspectImgCropEditInfo()
    }

    // A null value is passed through unchanged, and callers must handle null.
    override fun getInsBeautyFaceParams(): InsBeautyFaceParams? {
        return beautyFaceModeEditor.getInsBeautyFaceParams()
    }


    // The default params come from the same beautyFaceModeEditor as the current params and may
    // also be null.
    override fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams? {
        return beautyFaceModeEditor.getInsBeautyFaceParamsDefault()
    }

    // The weight and the delay are both read from one audioTrackMixEditor, so they reflect the
    // same mix state.
    override fun getFirstAudioTrackWeight(): Double {
        return audioTrackMixEditor.getFirstAudioTrackWeight()
    }

    override fun getFirstAudioTrackDelayMs(): Int {
        return audioTrackMixEditor.getFirstAudioTrackDelayMs()
    }

    // The default cover time comes from livePhotoCoverEditor and is returned unchanged.
    override fun getDefaultLivePhotoCoverTime(): Double {
        return livePhotoCoverEditor.getDefaultLivePhotoCoverTime()
    }


    // A null deep track record is returned unchanged. This class does not create an empty record
    // in its place.
    override fun getDeepTrackRecord(): KMPDeepTrackRecord? {
        return deepTrackEditor.getDeepTrackRecord()
    }


    override fun getEnablePanini(): Boolean {
        return paniniEditor.getEnablePanini()
    }

    // Current and default values are both read from paniniEditor.
    override fun getEnabledPaniniDefault(): Boolean {
        return paniniEditor.getEnabledPaniniDefault()
    }

    // Only the default state of the time watermark is exposed here, read from watermarkEditor.
    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return watermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    // Both arguments are passed through unchanged, and the module adds no defaulting or
    // validation. Whatever the editor does with an empty constraintRatio array is what the caller
    // gets back.
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig {
        return fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp)
    }

    // The dewarp value is read from the same fovInterpConfigEditor that getInterpConfig uses.
    override fun getDewarpValue(): Boolean {
        return fovInterpConfigEditor.getDewarpValue()
    }

    // Only the default state is exposed here, read from floatyStickAccessoriesEditor.
    override fun getFloatyStickEnableDefault(): Boolean {
        return floatyStickAccessoriesEditor.getFloatyStickEnableDefault()
    }

    // The denoise flag is returned exactly as denoiseEditor reports it.
    override fun getDenoise(): Boolean {
        return denoiseEditor.getDenoise()
    }

    // A null result from the editor is passed straight through, and this module supplies no
    // fallback. Callers must handle null.
    override fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult? {
        return g01DetectEditor.getG01DetectAnalyzeResult()
    }

    // As with the G01 result, null is passed through unchanged and must be handled by the caller.
    override fun getHDRAnalyzeResult(): HDRAnalyzeResult? {
        return hdrEditor.getHDRAnalyzeResult()
    }

    // The list the editor returns is passed back as is, with no copy made in this class.
    override fun getIFreeRecords(): MutableList<IRecord> {
        return freePovRecordEditor.getIFreeRecords()
    }

    // Free POV records come from freePovRecordEditor, which is a separate editor. They are not
    // part of this list.
    override fun getIRecordList(): MutableList<IRecord> {
        return recordEditor.getIRecordList()
    }

    // This reads the same recordEditor as getIRecordList, so both calls cover the same set of
    // records. The unsorted call applies no ordering in this class.
    override fun getIRecordListSortedByStartTime(): MutableList<IRecord> {
        return recordEditor.getIRecordListSortedByStartTime()
    }

}

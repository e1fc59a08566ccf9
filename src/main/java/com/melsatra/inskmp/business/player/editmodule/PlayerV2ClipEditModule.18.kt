package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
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
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.MarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.KMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * This module is the one object that exposes every editor, stream and dependency interface listed
 * below. Only the members overridden in this body are routed to a private editor field. Because
 * the class is not abstract, every other interface member gets its body from an interface default
 * or from BaseClipEditModule. The base class constructor runs before the editor fields below are
 * assigned, so none of the forwarding overrides may be reached from it.
 */
class PlayerV2ClipEditModule() : BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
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

    //------------------------------Editor Start----------------------------------
    private val apeiEditor = KMPAPEIPovEditor()
    // Each editor is created once, eagerly, when the module is constructed, and is held in a val.
    // Every call for a feature therefore reaches the same instance for the whole life of the
    // module.
    private val markEditor = MarkPointEditor()
    // Only isMainStreamEnable is routed to this editor.
    private val playerFeatureEditor = KMPPlayerFeatureEditor()
    private val watermarkEditor = KMPWatermarkEditor()
    // Backs both the per-frame record call and the support query, so both see the same deep-track
    // state.
    private val deepTrackEditor = KMPDeepTrackEditor()
    private val recordEditor = RecordEditor()
    // Kept apart from recordEditor. removeRecordBySectionType goes here, while removeIRecord and
    // isMagnetRecordSrcTimeRange go to recordEditor. Swapping the targets would change which
    // editor's state is touched.
    private val recordSectionEditor = KMPRecordSectionEditorV2()
    // Backs both the tiny-planet offset check and the tiny-planet default record preparation.
    private val singleTransformEditor = KMPSingleTransformEditorV2()
    private val speedSectionEditor = KMPSpeedSectionEditorV2()
    private val underWaterColorEditor = KMPUnderWaterColorRestorationFilterEditorV2()
    private val hdrEditor = KMPHDREditor()
    private val lensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor()
    private val paniniEditor = PaniniEditor()
    private val underwater3FilterEditor = Underwater3FilterEditor()
    // One instance serves the mirror, rotate, aspect and canvas queries as well as the view-size
    // and crop-event calls. The queries therefore read the state those calls leave behind.
    private val freeAspectCropEditor = FreeAspectCropEditor()

    //------------------------------Editor End----------------------------------

    override fun recordDeepTrackData(currentSrcTimeMs: Double, transform: Transform)
            : IKMPDeepTrackEditor.RecordResult {
        // The time and transform are passed through unchanged, and the delegate's RecordResult is
        // returned as is. No unit or coordinate conversion happens here.
        return deepTrackEditor.recordDeepTrackData(currentSrcTimeMs, transform)
    }

    override fun isSupportDeepTrack(): IKMPDeepTrackEditor.SupportResult {
        return deepTrackEditor.isSupportDeepTrack()
    }

    override fun isUnderWaterColorRestoration(): Boolean {
        return underWaterColorEditor.isUnderWaterColorRestoration()
    }

    override fun isUnderwater3On(): Boolean {
        return underwater3FilterEditor.isUnderwater3On()
    }

    // This always forwards. Whether anything needs reconciling is decided inside
    // underwater3FilterEditor, not here.
    override fun reconcileBusinessDataFromFilterIfNeeded() {
        underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded()
    }

    override fun isHDROn(): Boolean {
        return hdrEditor.isHDROn()
    }

    // This always forwards. Whether any sections are merged is decided by recordSectionEditor.
    override fun mergeNoneRecordSectionBetweenNonNone() {
        recordSectionEditor.mergeNoneRecordSectionBetweenNonNone()
    }

    // Removal by section type goes to the section editor, unlike removeIRecord, which removes by
    // primary id through recordEditor.
    override fun removeRecordBySectionType(record: IRecord) {
        recordSectionEditor.removeRecordBySectionType(record)
    }

    // The delegate's Boolean is returned unchanged. An empty or duplicate-containing list is
    // passed on without any check here.
    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean {
        return speedSectionEditor.removeSpeedSectionBatch(sections)
    }

    override fun removeSpeedSection(section: SpeedSection): Boolean {
        return speedSectionEditor.removeSpeedSection(section)
    }

    // srcTime is forwarded as is. No lookup, rounding or matching tolerance is applied at this
    // level.
    override fun removeMarkPoint(srcTime: Double) {
        markEditor.removeMarkPoint(srcTime)
    }

    override fun isFreeAspectCropRunningRotate90Anim(): Boolean {
        return freeAspectCropEditor.isFreeAspectCropRunningRotate90Anim()
    }

    override fun isNeedUpdateStabilizerByPaniniDefault(): Boolean {
        return paniniEditor.isNeedUpdateStabilizerByPaniniDefault()
    }

    override fun isHorizontalMirror(): Boolean {
        return freeAspectCropEditor.isHorizontalMirror()
    }

    override fun isVerticalMirror(): Boolean {
        return freeAspectCropEditor.isVerticalMirror()
    }

    override fun isRotateDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isRotateDifferentFromDefault()
    }

    override fun isFreeAspectDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isFreeAspectDifferentFromDefault()
    }

    override fun isRatioCanvasDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isRatioCanvasDifferentFromDefault()
    }

    override fun isTimeWatermarkOn(): Boolean {
        return watermarkEditor.isTimeWatermarkOn()
    }

    // A null id is forwarded unchanged. How null is treated is left entirely to
    // singleTransformEditor.
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean {
        return singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)
    }

    // A null result from recordEditor passes straight through to the caller.
    override fun removeIRecord(primaryId: String): IRecord? {
        return recordEditor.removeIRecord(primaryId)
    }

    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean {
        return recordEditor.isMagnetRecordSrcTimeRange(record, time)
    }

    // Width and height go to the crop editor without checks, so zero or negative sizes reach it
    // unchanged.
    override fun onViewSizeChanged(viewWidth: Int, viewHeight: Int) {
        freeAspectCropEditor.onViewSizeChanged(viewWidth, viewHeight)
    }

    // The scene value is passed through untouched. Start and end each carry one, but cancel does
    // not.
    override fun onFreeAspectCropEventStart(scene: Int) {
        freeAspectCropEditor.onFreeAspectCropEventStart(scene)
    }

    override fun onFreeAspectCropEventEnd(scene: Int) {
        freeAspectCropEditor.onFreeAspectCropEventEnd(scene)
    }

    // Cancel carries no scene, so the crop editor receives no indication here of which started
    // scene is being cancelled.
    override fun onFreeAspectCropEventCancel() {
        freeAspectCropEditor.onFreeAspectCropEventCancel()
    }

    // The field is a val, so after release it still holds the same instance. Later crop calls on
    // this module keep reaching the released editor.
    override fun releaseFreeAspectCropEditor() {
        freeAspectCropEditor.releaseFreeAspectCropEditor()
    }

    // The delegate's Boolean is returned unchanged. No fallback record is prepared at this level
    // if it reports false.
    override fun prepareTinyPlanetDefaultRecord(): Boolean {
        return singleTransformEditor.prepareTinyPlanetDefaultRecord()
    }

    override fun isLensSelfieAccessories(): Boolean {
        return lensSelfieAccessoriesEditor.isLensSelfieAccessories()
    }

    override fun isSupportCameraAPEIAiAssistants(): Boolean {
        return apeiEditor.isSupportCameraAPEIAiAssistants()
    }

    override fun isMainStreamEnable(): Boolean {
        return playerFeatureEditor.isMainStreamEnable()
    }

}

package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.KMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Clip edit module for recall clips. Forwards queries and edit actions to the
 * stabilizer, speed, record, section, crop and effect editors that the module holds.
 */
class MemoryClipEditModule(
    override val clipInfo: KMPOneClickFilmClipEditBean,
    override val moduleConfig: MemoryClipEditModuleConfig
) : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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

    // Assigned during module initialization.
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    // Each editor field backs a fixed group of interface methods, and every forward below calls
    // exactly one of them. The module adds no checks, state or ordering of its own on top of these
    // calls.
    private val speedSectionEditor: KMPSpeedSectionEditorV2
    private val underwater3FilterEditor: Underwater3FilterEditor
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private val hdrEditor: KMPHDREditor
    private val paniniEditor: PaniniEditor
    private val duckVolumeEditor: KMPDuckVolumeEditorV2
    private val recordUtilsEditor: RecordEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val apeiEditor: KMPAPEIPovEditor
    private val singleTransformEditor: KMPSingleTransformEditorV2
    private val timeWatermarkEditor: KMPWatermarkEditor
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2
    // The free-aspect, mirror, rotate, ratio-canvas, view-size and crop-event methods all go to
    // this one instance, so their queries and resets read and change the same crop state.
    private val freeAspectCropEditor: FreeAspectCropEditor

    // Directional horizontal correction is read from the stabilizer options editor, not from any
    // transform or crop state.
    override fun isDirectionalHorizontalCorrection(): Boolean = stabTypeOptionsEditor.isDirectionalHorizontalCorrection()
    override fun isDuckVolumeEnable(): Boolean = duckVolumeEditor.isDuckVolumeEnable()
    override fun isFreeAspectChangedByUser(): Boolean = freeAspectCropEditor.isFreeAspectChangedByUser()
    override fun isFreeAspectCropRunningResizeAnim(): Boolean = freeAspectCropEditor.isFreeAspectCropRunningResizeAnim()
    override fun isFreeAspectCropRunningRotate90Anim(): Boolean = freeAspectCropEditor.isFreeAspectCropRunningRotate90Anim()
    override fun isFreeAspectDifferentFromDefault(): Boolean = freeAspectCropEditor.isFreeAspectDifferentFromDefault()
    override fun isHDROn(): Boolean = hdrEditor.isHDROn()
    override fun isHorizontalMirror(): Boolean = freeAspectCropEditor.isHorizontalMirror()
    override fun isLensSelfieAccessories(): Boolean = lensSelfieAccessoriesEditor.isLensSelfieAccessories()
    // Both the record and the time are forwarded untouched. The record editor does the range
    // check, and its result is returned as is.
    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean = recordUtilsEditor.isMagnetRecordSrcTimeRange(record, time)
    // The Panini editor, not the stabilizer options editor, decides whether the stabilizer needs
    // updating.
    override fun isNeedUpdateStabilizerByPaniniDefault(): Boolean = paniniEditor.isNeedUpdateStabilizerByPaniniDefault()
    override fun isRatioCanvasDifferentFromDefault(): Boolean = freeAspectCropEditor.isRatioCanvasDifferentFromDefault()
    override fun isRotateDifferentFromDefault(): Boolean = freeAspectCropEditor.isRotateDifferentFromDefault()
    override fun isSupportCameraAPEIAiAssistants(): Boolean = apeiEditor.isSupportCameraAPEIAiAssistants()
    override fun isTimeWatermarkOn(): Boolean = timeWatermarkEditor.isTimeWatermarkOn()
    // A null recordPrimaryId is forwarded as is, and the transform editor decides what it means.
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean = singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)
    override fun isUnderWaterColorRestoration(): Boolean = underWaterColorFilterEditor.isUnderWaterColorRestoration()
    override fun isUnderwater3On(): Boolean = underwater3FilterEditor.isUnderwater3On()
    override fun isVerticalMirror(): Boolean = freeAspectCropEditor.isVerticalMirror()
    // Functions written as "= editor.call()" with no declared type take their return type from the
    // editor method, so changing that editor's signature changes this override's type as well. The
    // same applies to every unannotated forward below.
    override fun mergeNoneRecordSectionBetweenNonNone() = recordSectionEditor.mergeNoneRecordSectionBetweenNonNone()
    // A cancel carries no scene, unlike the start and end events.
    override fun onFreeAspectCropEventCancel() = freeAspectCropEditor.onFreeAspectCropEventCancel()
    // The scene value is passed through unchanged, in the same way as for the start event.
    override fun onFreeAspectCropEventEnd(scene: Int) = freeAspectCropEditor.onFreeAspectCropEventEnd(scene)
    override fun onFreeAspectCropEventStart(scene: Int) = freeAspectCropEditor.onFreeAspectCropEventStart(scene)
    // View size changes go only to the crop editor. No other editor held here is told about the
    // new size by this method.
    override fun onViewSizeChanged(viewWidth: Int, viewHeight: Int) = freeAspectCropEditor.onViewSizeChanged(viewWidth, viewHeight)
    // The Boolean result comes from the transform editor that also answers
    // isTinyPlanetOffsetEdited.
    override fun prepareTinyPlanetDefaultRecord(): Boolean = singleTransformEditor.prepareTinyPlanetDefaultRecord()
    // Reconciliation runs on the underwater3 editor, the same one that answers isUnderwater3On.
    override fun reconcileBusinessDataFromFilterIfNeeded() = underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded()
    // Only the crop editor is released here. The other editors held by the module are not touched
    // by this call.
    override fun releaseFreeAspectCropEditor() = freeAspectCropEditor.releaseFreeAspectCropEditor()
    // Declared to return a non-null IRecord. The record comes straight from the record editor, and
    // what happens when no record has this primaryId is left to that editor.
    override fun removeIRecord(primaryId: String): IRecord = recordUtilsEditor.removeIRecord(primaryId)
    // The record editor takes the whole record, and the section editor chooses what to remove
    // based on its section type.
    override fun removeRecordBySectionType(record: IRecord) = recordSectionEditor.removeRecordBySectionType(record)
    // The Boolean result comes from the speed editor, which decides whether the section was
    // removed.
    override fun removeSpeedSection(section: SpeedSection): Boolean = speedSectionEditor.removeSpeedSection(section)
    // The list is handed over as the same mutable instance, with no copy made here, and the speed
    // editor reports the outcome as a Boolean.
    override fun removeSpeedSectionBatch(sections: MutableList<SpeedSection>): Boolean = speedSectionEditor.removeSpeedSectionBatch(sections)
    override fun replaceIRecord(record: IRecord) = recordUtilsEditor.replaceIRecord(record)
    // Template type, section type and track id are nullable and passed on unchanged. Nulls are not
    // replaced with defaults here, so the section editor alone decides what a null means.
    override fun replaceRecordBySection(record: IRecord, recordTemplateType: RecordTemplateType?, recordSectionType: RecordSectionType?, trackId: Int?) =
        recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
    // Only the 90-degree rotate step is reset here, as opposed to the general rotate reset.
    override fun resetAspectCrop90DegreeRotate() = freeAspectCropEditor.resetAspectCrop90DegreeRotate()
    // Resets the crop parameters through the same editor that the partial resets use.
    override fun resetFreeAspectCropParams() = freeAspectCropEditor.resetFreeAspectCropParams()
    // Resets only the ratio canvas. Rotation and the other crop parameters stay as they are.
    override fun resetFreeAspectCropRatioCanvasOnly() = freeAspectCropEditor.resetFreeAspectCropRatioCanvasOnly()
    // Resets only rotation. The ratio canvas and the other crop parameters stay as they are.
    override fun resetFreeAspectCropRotateOnly() = freeAspectCropEditor.resetFreeAspectCropRotateOnly()
}

package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

// Overrides here answer state queries and forward commands to the editors kept in the class's
// fields, such as free aspect crop, record, record section, speed section and watermark handling.
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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

    // Each editor field is a val, so it is assigned exactly once during construction and every
    // forward below reaches that same instance for the module's whole lifetime.
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private val speedSectionEditor: KMPSpeedSectionEditorV2
    private val underwater3FilterEditor: Underwater3FilterEditor
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private val hdrEditor: KMPHDREditor
    private val paniniEditor: PaniniEditor
    private val timeWatermarkEditor: KMPWatermarkEditor
    private val duckVolumeEditor: KMPDuckVolumeEditorV2
    private val recordUtilsEditor: RecordEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val apeiEditor: KMPAPEIPovEditor
    private val singleTransformEditor: KMPSingleTransformEditorV2
    private val freeAspectCropEditor: FreeAspectCropEditor

    // Color restoration and underwater3 are answered by two separate editors, so neither query
    // reflects the other's state.
    override fun isUnderWaterColorRestoration(): Boolean {
        return underWaterColorFilterEditor.isUnderWaterColorRestoration()
    }

    // Read from the stab type options editor, the same one that holds the other stabilization type
    // choices.
    override fun isDirectionalHorizontalCorrection(): Boolean {
        return stabTypeOptionsEditor.isDirectionalHorizontalCorrection()
    }

    override fun isLensSelfieAccessories(): Boolean {
        return lensSelfieAccessoriesEditor.isLensSelfieAccessories()
    }

    // Answered only by the APEI pov editor.
    override fun isSupportCameraAPEIAiAssistants(): Boolean {
        return apeiEditor.isSupportCameraAPEIAiAssistants()
    }

    // Duck volume state is read from its own editor, separate from any other volume handling.
    override fun isDuckVolumeEnable(): Boolean {
        return duckVolumeEditor.isDuckVolumeEnable()
    }

    override fun isHDROn(): Boolean {
        return hdrEditor.isHDROn()
    }

    // Changed-by-user and different-from-default are separate queries on the crop editor, so a
    // value set by the user can still equal the default.
    override fun isFreeAspectChangedByUser(): Boolean {
        return freeAspectCropEditor.isFreeAspectChangedByUser()
    }

    override fun isFreeAspectDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isFreeAspectDifferentFromDefault()
    }

    // The resize and rotate-90 animation flags are read separately; each call reports only its own
    // animation.
    override fun isFreeAspectCropRunningResizeAnim(): Boolean {
        return freeAspectCropEditor.isFreeAspectCropRunningResizeAnim()
    }

    override fun isFreeAspectCropRunningRotate90Anim(): Boolean {
        return freeAspectCropEditor.isFreeAspectCropRunningRotate90Anim()
    }

    // The scene value passes through unchanged, and the matching end call carries a scene too.
    // Cancel below carries none, so this layer does not tie a cancel to any scene.
    override fun onFreeAspectCropEventStart(scene: Int) {
        freeAspectCropEditor.onFreeAspectCropEventStart(scene)
    }

    override fun onFreeAspectCropEventEnd(scene: Int) {
        freeAspectCropEditor.onFreeAspectCropEventEnd(scene)
    }

    override fun onFreeAspectCropEventCancel() {
        freeAspectCropEditor.onFreeAspectCropEventCancel()
    }

    // The new view size is handed only to the free aspect crop editor; no other editor held by
    // this module is told about it.
    override fun onViewSizeChanged(viewWidth: Int, viewHeight: Int) {
        freeAspectCropEditor.onViewSizeChanged(viewWidth, viewHeight)
    }

    // Only the free aspect crop editor is released here; the other editors are untouched. The
    // field stays assigned afterwards, so later crop, rotate, mirror and view-size calls still
    // reach the released instance.
    override fun releaseFreeAspectCropEditor() {
        freeAspectCropEditor.releaseFreeAspectCropEditor()
    }

    override fun isUnderwater3On(): Boolean {
        return underwater3FilterEditor.isUnderwater3On()
    }

    // The call is forwarded every time; any decision about whether reconciling is needed is made
    // inside the underwater3 editor.
    override fun reconcileBusinessDataFromFilterIfNeeded() {
        underwater3FilterEditor.reconcileBusinessDataFromFilterIfNeeded()
    }

    // This stabilizer-related check is answered by the panini editor, not by the stab type options
    // editor used for horizontal correction.
    override fun isNeedUpdateStabilizerByPaniniDefault(): Boolean {
        return paniniEditor.isNeedUpdateStabilizerByPaniniDefault()
    }

    // Read from the time watermark editor.
    override fun isTimeWatermarkOn(): Boolean {
        return timeWatermarkEditor.isTimeWatermarkOn()
    }

    // A null result goes back to the caller as is; this layer adds no fallback and no check on the
    // id.
    override fun removeIRecord(primaryId: String): IRecord? = recordUtilsEditor.removeIRecord(primaryId)

    // Rotation, ratio canvas and mirror state are all kept by the free aspect crop editor, so they
    // share its state and its release.
    override fun isRotateDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isRotateDifferentFromDefault()
    }

    override fun isRatioCanvasDifferentFromDefault(): Boolean {
        return freeAspectCropEditor.isRatioCanvasDifferentFromDefault()
    }

    // The horizontal and vertical mirror flags are read independently.
    override fun isHorizontalMirror(): Boolean = freeAspectCropEditor.isHorizontalMirror()

    override fun isVerticalMirror(): Boolean = freeAspectCropEditor.isVerticalMirror()

    // The record and time pass through unchanged; the magnet range rule is applied by the record
    // utils editor.
    override fun isMagnetRecordSrcTimeRange(record: IRecord, time: Double): Boolean =
        recordUtilsEditor.isMagnetRecordSrcTimeRange(record, time)

    // Section-type removal and merging go to the record section editor, while id-based removal and
    // magnet checks go to the record utils editor. Both are records, but the two editors hold
    // separate logic, so a call must go to the right one.
    override fun removeRecordBySectionType(record: IRecord) {
        recordSectionEditor.removeRecordBySectionType(record)
    }

    // The result is the speed section editor's own answer for this one section.
    override fun removeSpeedSection(section: SpeedSection): Boolean = speedSectionEditor.removeSpeedSection(section)

    // The single Boolean for the whole list comes from the speed section editor; this layer
    // neither loops over the sections nor treats an empty list specially.
    override fun removeSpeedSectionBatch(sections: List<SpeedSection>): Boolean =
        speedSectionEditor.removeSpeedSectionBatch(sections)

    override fun mergeNoneRecordSectionBetweenNonNone() {
        recordSectionEditor.mergeNoneRecordSectionBetweenNonNone()
    }

    // Tiny planet default preparation and the offset-edited check both go to the single transform
    // editor, so they see the same record state.
    override fun prepareTinyPlanetDefaultRecord(): Boolean = singleTransformEditor.prepareTinyPlanetDefaultRecord()

    // A null record id is allowed and passed through unchanged.
    override fun isTinyPlanetOffsetEdited(recordPrimaryId: String?): Boolean =
        singleTransformEditor.isTinyPlanetOffsetEdited(recordPrimaryId)
}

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
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.task.CoolingShellDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.task.G01DetectAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.KMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.KMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

/**
 * Both type arguments of the base class are nullable, so config and bean may be absent. Each
 * setter shown delegates to exactly one private editor or metadata object and returns nothing. It
 * adds no validation, ordering or error handling of its own, so range and null rules are whatever
 * the target editor enforces.
 */
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig?, KMPOneClickFilmClipEditBean?>(),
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

    // Created once per module and used only by setCanvasEditKeyFrameParamsValue. It is separate
    // from canvasEditKeyFrameEditor, so values written here are not routed through that editor.
    private val basicClipEditMetadata: BasicClipEditMetaData = BasicClipEditMetaData()
    // Every editor below is created eagerly, one per module instance, and kept for the module's
    // lifetime. Repeated setter calls therefore build up on the same editor object rather than
    // starting fresh, and two modules never share editor state.
    private val constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2()
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2()
    private val motionBlurEditor: KMPMotionBlurEditorV2 = KMPMotionBlurEditorV2()
    private val coolingShellDetectEditor: CoolingShellDetectEditor = CoolingShellDetectEditor()
    private val g01DetectEditor: KMPG01DetectEditor = KMPG01DetectEditor()
    private val paniniEditor: PaniniEditor = PaniniEditor()
    private val audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor()
    private val duckVolumeEditor: KMPDuckVolumeEditorV2 = KMPDuckVolumeEditorV2()
    private val denoiseEditor: KMPDenoiseEditorV2 = KMPDenoiseEditorV2()
    private val colorPlusEditor: KMPColorPlusEditor = KMPColorPlusEditor()
    private val fitModeEditor: KMPFitModeEditor = KMPFitModeEditor()
    private val timeWatermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor()
    private val freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor()
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor()

    // canvasEditId is nullable here but non-null in the rotate, scale and transition setters
    // below. A null id is passed through unchanged, and its meaning is left to
    // canvasEditKeyFrameEditor.
    override fun setCanvasEditFitMode(fitMode: Int, calculateWidth: Int, calculateHeight: Int, canvasEditId: String?) {
        canvasEditKeyFrameEditor.setCanvasEditFitMode(fitMode, calculateWidth, calculateHeight, canvasEditId)
    }

    override fun setCanvasEditKeyFrameParams(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>) {
        canvasEditKeyFrameEditor.setCanvasEditKeyFrameParams(canvasEditKeyFrameParams)
    }

    // Unlike setCanvasEditKeyFrameParams above, this does not reach canvasEditKeyFrameEditor; the
    // list is stored on basicClipEditMetadata instead. Calling one of the two does not update the
    // state the other writes, so a caller that needs both must call both.
    override fun setCanvasEditKeyFrameParamsValue(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>) {
        basicClipEditMetadata.setCanvasEditKeyFrameParamsValue(canvasEditKeyFrameParams)
    }

    // Rotate, scale and transition all target one canvasEditKeyFrameEditor, keyed by canvasEditId.
    // Edits to different ids go to the same editor instance.
    override fun setCanvasKeyFrameRotate(canvasEditId: String, rotate: Double) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameRotate(canvasEditId, rotate)
    }

    override fun setCanvasKeyFrameScale(canvasEditId: String, scaleX: Double, scaleY: Double) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameScale(canvasEditId, scaleX, scaleY)
    }

    override fun setCanvasKeyFrameTransition(canvasEditId: String, transitionX: Double, transitionY: Double) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameTransition(canvasEditId, transitionX, transitionY)
    }

    override fun setColorPlusEnable(isEnable: Boolean) {
        colorPlusEditor.setColorPlusEnable(isEnable)
    }

    override fun setColorPlusIntensity(intensity: Float) {
        colorPlusEditor.setColorPlusIntensity(intensity)
    }

    // A null constraintName is forwarded as is. Whether an unknown name falls back to a default
    // depends on resetToDefaultWhenInvalid, which constraintEditor interprets.
    override fun setConstraint(constraintName: String?, resetToDefaultWhenInvalid: Boolean) {
        constraintEditor.setConstraint(constraintName, resetToDefaultWhenInvalid)
    }

    // The ratio may be null. afterRotate is forwarded untouched, so any rotation-dependent
    // handling happens inside constraintEditor.
    override fun setConstraintRatio(ratio: Ratio?, afterRotate: Boolean) {
        constraintEditor.setConstraintRatio(ratio, afterRotate)
    }

    // Takes a non-null result, while setG01DetectAnalyzeResult below accepts null. Each detection
    // result goes to its own editor, so setting one has no effect on the other.
    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        coolingShellDetectEditor.setCoolingShellResult(result)
    }

    override fun setDenoise(value: Boolean) {
        denoiseEditor.setDenoise(value)
    }

    // Routed to timeWatermarkEditor, the single watermark editor this module holds.
    override fun setDeviceWatermarkEnabled(enabled: Boolean) {
        timeWatermarkEditor.setDeviceWatermarkEnabled(enabled)
    }

    // The dewarp flag goes to fovInterpConfigEditor, not to a separate dewarp editor.
    override fun setDewarpValue(isDewarp: Boolean) {
        fovInterpConfigEditor.setDewarpValue(isDewarp)
    }

    // Data and enable state for duck volume are set through separate calls to the same
    // duckVolumeEditor. Setting the data does not turn the effect on by itself, at least not in
    // this method.
    override fun setDuckVolumeData(duckVolumeData: DuckVolumeData) {
        duckVolumeEditor.setDuckVolumeData(duckVolumeData)
    }

    override fun setDuckVolumeEnable(isEnable: Boolean) {
        duckVolumeEditor.setDuckVolumeEnable(isEnable)
    }

    // The map is handed on as received; this method makes no copy of it.
    override fun setDynamicMotionBlurIntensityMap(intensityMap: MutableMap<Int, Float>) {
        motionBlurEditor.setDynamicMotionBlurIntensityMap(intensityMap)
    }

    override fun setEnablePanini(enabled: Boolean) {
        paniniEditor.setEnablePanini(enabled)
    }

    // Delay and weight for the first audio track both go to audioTrackMixEditor; each call sets
    // one value and leaves the other as it was.
    override fun setFirstAudioTrackDelayMs(delayValue: Int) {
        audioTrackMixEditor.setFirstAudioTrackDelayMs(delayValue)
    }

    override fun setFirstAudioTrackWeight(weight: Double) {
        audioTrackMixEditor.setFirstAudioTrackWeight(weight)
    }

    // This fit mode goes to fitModeEditor, separate from the canvas fit mode set through
    // setCanvasEditFitMode.
    override fun setFitMode(fitMode: Int) {
        fitModeEditor.setFitMode(fitMode)
    }

    // The ratio may be null, and withAnimation is forwarded unchanged to freeAspectCropEditor.
    override fun setFreeAspectCropRectRatio(newRatio: Ratio?, withAnimation: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRectRatio(newRatio, withAnimation)
    }

    // Shares crop state with the two-argument overload above and with setFreeAspectCropScale, so a
    // later scale or rotate call works from whatever the earlier one left.
    override fun setFreeAspectCropRotate(rotateValue: Float) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue)
    }

    // Both rotate overloads forward to the same freeAspectCropEditor, so they share one crop
    // state. The one-argument form below leaves removeRotateInducedScale to the editor's own
    // choice; use this form when the caller must decide it.
    override fun setFreeAspectCropRotate(rotateValue: Float, removeRotateInducedScale: Boolean) {
        freeAspectCropEditor.setFreeAspectCropRotate(rotateValue, removeRotateInducedScale)
    }

    override fun setFreeAspectCropScale(scaleValue: Float) {
        freeAspectCropEditor.setFreeAspectCropScale(scaleValue)
    }

    // A null result is forwarded to g01DetectEditor unchanged rather than being skipped here.
    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }
}

package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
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
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.KMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.KMPLtmEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.KMPLutFilterEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

// Clip edit module for one-click film; its setters pass values on to the
// editors it owns.
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, // clip preview module
    IClipExportStream, // clip export module
    IClipAIStream, // clip ai module
    IClipThumbnailStream, // clip thumbnail module, generates thumbnails
    IWhiteListEditor, // clip editing run whitelist
    IKMPOffsetTypeEditor, IKMPOffsetEditDependency, // clip offset control
    IKMPUrlTypeEditor , IKMPUrlTypeEditDependency, // clip url control
    IKMPCameraAccessoriesEditor , IKMPCameraAccessoriesEditorDependency, // clip camera accessories control
    IKMPProtectOffsetDetectEditor , IKMPProtectOffsetDetectEditDependency, // clip protector offset detect control
    IFloatyStickAccessoriesEditor , IKMPFloatyStickAccessoriesEditDependency, // clip floaty stick control
    IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2, // clip constraint editor
    IKMPStabTypeOptionsEditorV2, IKMPStabTypeOptionsDependency, // clip stab type options editor
    IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency, // clip fov interp editor
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency, // clip set audio mix
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2, // clip trim
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2, // clip speed
    IPaniniEditor, // panini setting
    IKMPWatermarkEditor, IKMPWatermarkProvider , IKMPWaterMarkEditDependency, // clip watermark
    IKMPVolumeEditor, IKMPVolumeEditorDependency, // clip volume
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency, // clip beauty face
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency, // clip image fusion
    IKMPMotionBlurEditorV2, IKMPMotionBlurDependency, // clip motion blur
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, // clip style filter
    IKMPLutFilterEditorV2, IKMPLutFilterEditDependency, // clip lut filter
    IKMPBeautyEditorV2, IKMPBeautyDependency, // clip beauty
    IUnderwater3FilterEditor, IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency, // clip lens selfie accessories
    IKMPHDREditor, IKMPHDRDependency, // clip hdr
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2, // edit record
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2, // clip record sections
    IKMPAPEIPovEditor, IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency,
    IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor, IKMPHybridCameraMovementEditDependency,
    IKMPTemplateClipEditor, IKMPTemplateClipEditDependency,
    IFreeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor , IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor,
    IKMPLtmEditor,
    IKMPAdjustColorEditor, IKMPAdjustColorDependency,
    IKMPColorPlusEditor, IKMPColorPlusDependency,
    IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2, IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // islocker-begin
    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(this)
    // Each editor gets this module as its argument while the module is still being built.
    // Properties initialise in declaration order. An editor that calls back into the module from
    // its own constructor would find any editor declared below it still null.
    private val fovInterpConfigEditor = KMPFovInterpConfigEditorV2(this)
    private val motionBlurEditor = KMPMotionBlurEditorV2(this)
    private val lutFilterEditor = KMPLutFilterEditorV2(this)
    private val g01DetectEditor = KMPG01DetectEditor(this)
    private val lensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(this)
    private val hdrEditor = KMPHDREditor(this)
	private val paniniEditor = PaniniEditor(this)
	private val audioTrackMixEditor = KMPAudioTrackMixEditor(this)
	private val recordUtilsEditor = RecordEditor(this)
	// The hybrid clip editor and the hybrid camera-movement editor are separate objects. Clip info
	// goes to the first, offset and result go to the second, and this module passes nothing
	// between them.
	private val hybridEditClipEditor = HybridEditClipEditor(this)
	private val hybridCameraMovementEditor = KMPHybridCameraMovementEditor(this)
	private val freeAspectCropEditor = FreeAspectCropEditor(this)
	private val ltmEditor = KMPLtmEditor(this)
	private val fitModeEditor = KMPFitModeEditor(this)
	private val beautyFaceModeEditor = KMPBeautyFaceModeEditor(this)
	private val imageFusionEditor = KMPImageFusionEditor(this)
    // islocker-end

    // islocker-begin
    override fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean) {
        // The ratio array and dewarp flag go through in one call and are not checked here. The
        // module keeps no copy of the array, so later writes by the caller reach the same array
        // the editor was given.
        fovInterpConfigEditor.setInterpConfig(constraintRatio, isDewarp)
    }
    // islocker-end

    // islocker-begin
    override fun setDynamicMotionBlurIntensityMap(intensityMap: MutableMap<Int, Float>) {
        // No copy is made here. The editor receives the caller's own mutable map, and empty or
        // missing keys are passed through as they are.
        motionBlurEditor.setDynamicMotionBlurIntensityMap(intensityMap)
    }
    // islocker-end

    // islocker-begin
    override fun setMotionBlurFilter(motionBlur: Boolean) {
        // Only the on/off state goes to the motion blur editor. Spread and intensity are separate
        // setters, and this call does not touch them.
        motionBlurEditor.setMotionBlurFilter(motionBlur)
    }

    override fun setMotionBlurSpread(motionBlurSpread: Float) {
        // The spread value is not range-checked in this module. Any Float, including negative or
        // NaN, reaches the editor unchanged.
        motionBlurEditor.setMotionBlurSpread(motionBlurSpread)
    }

    override fun setMotionBlurIntensity(motionBlurIntensity: Float) {
        // The intensity value is not range-checked in this module, and calling it does not switch
        // the filter on here. setMotionBlurFilter stays the only toggle at this level.
        motionBlurEditor.setMotionBlurIntensity(motionBlurIntensity)
    }
    // islocker-end

    // islocker-begin
    override fun setLutFilter(name: String) {
        // The name is forwarded without trimming or an empty check. What an unknown or empty name
        // means is left entirely to the LUT editor.
        lutFilterEditor.setLutFilter(name)
    }
    // islocker-end

    // islocker-begin
    override fun setMainOrientation(isMainOrientation: Boolean) {
        // Main orientation is handled by the stab type options editor, not by the fov interp
        // editor, even though both are built from this module.
        stabTypeOptionsEditor.setMainOrientation(isMainOrientation)
    }
    // islocker-end

    // islocker-begin
    override fun setLensSelfieAccessories(isOn: Boolean) {
        lensSelfieAccessoriesEditor.setLensSelfieAccessories(isOn)
    }
    // islocker-end

    // islocker-begin
    override fun setG01DetectAnalyzeResult(result: G01DetectAnalyzeResult?) {
        // A null result is forwarded as null. This module makes no null check, so whether null
        // clears a previous result is up to the G01 editor.
        g01DetectEditor.setG01DetectAnalyzeResult(result)
    }
    // islocker-end

    // islocker-begin
    override fun setImageFusionEnable(imageFusion: Boolean) {
        // Image fusion on/off is held by its own editor, separate from the HDR and LTM switches
        // below. Setting one does not change the others here.
        imageFusionEditor.setImageFusionEnable(imageFusion)
    }
    // islocker-end

    // islocker-begin
    override fun setHDROn(isOn: Boolean) {
        // The HDR on/off flag and the analyze result are separate calls. Switching HDR on does not
        // supply or require a result at this level.
        hdrEditor.setHDROn(isOn)
    }

    override fun setHDRAnalyzeResult(analyzeResult: HDRAnalyzeResult?) {
        // Null is passed through unchanged, just as for the G01 result.
        hdrEditor.setHDRAnalyzeResult(analyzeResult)
    }
    // islocker-end

    // islocker-begin
    override fun setEnablePanini(enabled: Boolean) {
		paniniEditor.setEnablePanini(enabled)
    }
    // islocker-end

    // islocker-begin
    override fun setInsBeautyFaceType(type: InsBeautyFaceParams) {
		// The beauty face params object is handed over as is. Any later change the caller makes to
		// that same object is not seen or filtered by this module.
		beautyFaceModeEditor.setInsBeautyFaceType(type)
    }
    // islocker-end

    // islocker-begin
    override fun setFitMode(fitMode: Int) {
	    // The fit mode is a plain Int with no range or enum check here. Any value reaches the fit
	    // mode editor.
	    fitModeEditor.setFitMode(fitMode)
    }
    // islocker-end

    // islocker-begin
    override fun setLtmEnable(isEnable: Boolean) {
	    // LTM has a single enable flag at this level. There is no strength or parameter setter in
	    // this module.
	    ltmEditor.setLtmEnable(isEnable)
    }
    // islocker-end

    // islocker-begin
    override fun setFreeAspectCropRectRatio(newRatio: Ratio?, withAnimation: Boolean) {
	    // A null ratio is forwarded as null, together with the animation flag. This module gives
	    // null no meaning of its own.
	    freeAspectCropEditor.setFreeAspectCropRectRatio(newRatio, withAnimation)
    }

    override fun setFreeAspectCropScale(scaleValue: Float) {
	    // The scale is not clamped in this module. Zero or negative values reach the crop editor
	    // unchanged.
	    freeAspectCropEditor.setFreeAspectCropScale(scaleValue)
    }
    // islocker-end

    // islocker-begin
    override fun setHybridCameraMovementOffset(offset: StatePointOffset?) {
	    // Offset and result are set by separate calls. This module does not order them or check
	    // that a result exists before an offset is set.
	    hybridCameraMovementEditor.setHybridCameraMovementOffset(offset)
    }

    override fun setHybridCameraMovementResult(result: KMPHybridCameraMovementEditBean?) {
	    // A null result is forwarded unchanged. Clearing or keeping earlier state on null is
	    // decided by the camera movement editor.
	    hybridCameraMovementEditor.setHybridCameraMovementResult(result)
    }
    // islocker-end

    // islocker-begin
    override fun setHybridEditClipInfo(hybridEditClipInfo: HybridEditClipInfo,
                                       applyCameraMovement: Boolean) {
	    // The clip info and the camera-movement flag travel in one call, so the editor gets both
	    // together rather than in two separate updates.
	    hybridEditClipEditor.setHybridEditClipInfo(hybridEditClipInfo, applyCameraMovement)
    }
    // islocker-end

    // islocker-begin
    override fun setIRecordList(iRecordList: List<IRecord>) {
	    // The list is passed by reference without a copy, and an empty list is forwarded like any
	    // other.
	    recordUtilsEditor.setIRecordList(iRecordList)
    }
    // islocker-end

    // islocker-begin
    override fun setFirstAudioTrackDelayMs(delayValue: Int) {
        // The delay is in milliseconds and is not bounds-checked here. Zero and negative values
        // reach the audio mix editor unchanged.
        audioTrackMixEditor.setFirstAudioTrackDelayMs(delayValue)
    }

    override fun setFirstAudioTrackWeight(weight: Double) {
        // The weight is not range-checked in this module. Only the first audio track has setters
        // here, for both delay and weight.
        audioTrackMixEditor.setFirstAudioTrackWeight(weight)
    }
    // islocker-end

}

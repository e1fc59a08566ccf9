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
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.KMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.KMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.KMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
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

// Support queries delegate to the individual editors held by this module.
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
    IWhiteListEditor, IKMPOffsetTypeEditor, IKMPOffsetEditDependency,

    IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,

    IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency, IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency, IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,

    IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency, IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency,

    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency,

    IKMPTrimEditorV2, IKMPTrimEditDependencyV2, IAeFilterEditor, IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2, IPaniniEditor,

    IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,

    IKMPVolumeEditor, IKMPVolumeEditorDependency,

    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,

    IKMPImageFusionEditor, IKMPImageFusionEditorDependency,

    IKMPMotionBlurEditorV2, IKMPMotionBlurDependency,

    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency,

    IKMPLutFilterEditorV2, IKMPLutFilterEditDependency,

    IKMPBeautyEditorV2, IKMPBeautyDependency, IUnderwater3FilterEditor,

    IKMPUnderWaterColorRestorationFilterEditorV2,

    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,

    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,

    IKMPHDREditor, IKMPHDRDependency,

    IKMPDenoiseEditorV2,

    IStitchTypeEditor,

    IKMPAudioFocusEditorV2, IKMPDuckVolumeEditorV2,

    IRecordEditor, IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,

    IKMPAPEIPovEditor, IKMPBaseAIPovDependency, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2, IKMPVirtualGimbalPovEditor,


    IHybridEditClipEditor, IHybridEditClipDependency,

    IKMPTemplateClipEditor, IKMPTemplateClipEditDependency,

    IFreeAspectCropEditor,

    IKMPCanvasEditKeyFrameEditor, IKMPCanvasKeyFrameEditMetaData,

    IKMPGestureEditor,

    IKMPLtmEditor,

    IKMPAdjustColorEditor, IKMPAdjustColorDependency,

    IKMPColorPlusEditor, IKMPColorPlusDependency,

    IKMPFitModeEditor,

    IKMPUnderWaterV1EditDependencyV2, IKMPPovEditorDependency,

    IKMPV2DetectTaskManagerDependency, IKMPCanvasKeyFrameDependency, KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Every support query below reads one of these lateinit editors. Reading an editor before it
    // has been assigned throws UninitializedPropertyAccessException rather than answering false,
    // so no support query may run until the editor it depends on is in place.
    private lateinit var offsetEditor: KMPOffsetEditor

    private lateinit var aeFilterEditor: AeFilterEditor

    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor

    private lateinit var constraintEditor: KMPConstraintEditorV2

    private lateinit var stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2

    private lateinit var fovInterpConfigEditor: KMPFovInterpConfigEditorV2

    private lateinit var motionBlurEditor: KMPMotionBlurEditorV2

    private lateinit var lutFilterEditor: KMPLutFilterEditorV2

    private lateinit var beautyEditor: KMPBeautyEditorV2

    private lateinit var coolingShellDetectEditor: CoolingShellDetectEditor

    private lateinit var g01DetectEditor: KMPG01DetectEditor

    private lateinit var lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor

    private lateinit var audioTrackMixEditor: KMPAudioTrackMixEditor

    private lateinit var audioFocusEditor: KMPAudioFocusEditorV2

    private lateinit var denoiseEditor: KMPDenoiseEditorV2

    // apeiEditor backs supportMultiTrack but not supportAPEI, which answers a constant without
    // reading this field.
    private lateinit var apeiEditor: KMPAPEIPovEditor

    private lateinit var aiProtagonistEditor: KMPAIProtagonistPovEditor

    private lateinit var gestureEditor: KMPGestureEditor

    private lateinit var ltmEditor: KMPLtmEditor

    private lateinit var adjustColorEditor: KMPAdjustColorEditor

    private lateinit var colorPlusEditor: KMPColorPlusEditor

    private lateinit var fitModeEditor: KMPFitModeEditor

    private lateinit var beautyFaceModeEditor: KMPBeautyFaceModeEditor

    private lateinit var imageFusionEditor: KMPImageFusionEditor

    private lateinit var timeWatermarkEditor: KMPWatermarkEditor

    private lateinit var underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2

    private lateinit var canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor

    // The protagonist answer comes straight from aiProtagonistEditor. This module adds no extra
    // condition on top of it.
    override fun supportAIProtagonist(): Boolean {
        return aiProtagonistEditor.supportAIProtagonist()
    }

    // Always answers false and never consults apeiEditor, so this module never reports APEI
    // support, whatever that editor would say. Routing this through apeiEditor would let its
    // answer reach callers, which it cannot today.
    override fun supportAPEI(): Boolean {
        return false
    }

    // The WorkSupportTypeEnum result is passed through unchanged rather than reduced to a Boolean,
    // so callers see the support level exactly as adjustColorEditor reports it.
    override fun supportAdjustColor(): WorkSupportTypeEnum {
        return adjustColorEditor.supportAdjustColor()
    }

    override fun supportAeFilter(): Boolean {
        return aeFilterEditor.supportAeFilter()
    }

    override fun supportAudioFocus(): Boolean {
        return audioFocusEditor.supportAudioFocus()
    }

    // audioTrackMixEditor answers both this query and the auto-apply one below, so replacing that
    // editor changes both answers together.
    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        return audioTrackMixEditor.supportAudioTrackMix()
    }

    // This is a separate query from supportAudioTrackMix. Nothing here requires mixing to be
    // supported for auto-apply to report true, so callers must not assume one implies the other.
    override fun supportAudioTrackMixAutoApply(): Boolean {
        return audioTrackMixEditor.supportAudioTrackMixAutoApply()
    }

    // The beauty-filter level comes from beautyEditor. The face-mode query further down uses a
    // different editor, beautyFaceModeEditor, so the two can answer independently.
    override fun supportBeautyFilter(): WorkSupportTypeEnum {
        return beautyEditor.supportBeautyFilter()
    }

    // Canvas-edit support is read from canvasEditKeyFrameEditor, the editor that also works with
    // keyframes.
    override fun supportCanvasEdit(): WorkSupportTypeEnum {
        return canvasEditKeyFrameEditor.supportCanvasEdit()
    }

    // constraintEditor answers both this query and supportChangeRatio. Swapping or reconfiguring
    // that editor moves both answers at once.
    override fun supportChangeConstraint(): Boolean {
        return constraintEditor.supportChangeConstraint()
    }

    // Ratio support is read from the same constraintEditor as constraint support. There is no
    // separate ratio editor behind it.
    override fun supportChangeRatio(): Boolean {
        return constraintEditor.supportChangeRatio()
    }

    override fun supportColorPlus(): WorkSupportTypeEnum {
        return colorPlusEditor.supportColorPlus()
    }

    // Underwater colour restoration is read from underWaterColorFilterEditor. The result is a
    // WorkSupportTypeEnum passed through as-is.
    override fun supportColorRestoreUnderWater(): WorkSupportTypeEnum {
        return underWaterColorFilterEditor.supportColorRestoreUnderWater()
    }

    // Cooling-shell support is read from coolingShellDetectEditor, the detect editor, not from an
    // accessories editor.
    override fun supportCoolingShellDetect(): Boolean {
        return coolingShellDetectEditor.supportCoolingShellDetect()
    }

    override fun supportDenoise(): Boolean {
        return denoiseEditor.supportDenoise()
    }

    // Device watermark support is read from timeWatermarkEditor.
    override fun supportDeviceWatermark(): Boolean {
        return timeWatermarkEditor.supportDeviceWatermark()
    }

    // Dewarp support has no editor of its own. It is read from fovInterpConfigEditor, so changes
    // to that editor also move this answer.
    override fun supportDewarp(): Boolean {
        return fovInterpConfigEditor.supportDewarp()
    }

    // Fit support is read from fitModeEditor.
    override fun supportFit(): Boolean {
        return fitModeEditor.supportFit()
    }

    // Floaty-stick support is read from floatyStickAccessoriesEditor.
    override fun supportFloatyStick(): Boolean {
        return floatyStickAccessoriesEditor.supportFloatyStick()
    }

    // Flow-state support is read from stabTypeOptionsEditor, so it follows the stabilisation
    // options rather than any separate flag.
    override fun supportFlowState(): Boolean {
        return stabTypeOptionsEditor.supportFlowState()
    }

    // G01 support is read from g01DetectEditor.
    override fun supportG01Detect(): Boolean {
        return g01DetectEditor.supportG01Detect()
    }

    // gestureEditor answers all three gesture queries, one per gesture. Each is asked separately,
    // so zoom can be reported while neither pan direction is, and the reverse.
    override fun supportGestureHorizontal(): Boolean {
        return gestureEditor.supportGestureHorizontal()
    }

    // Vertical support is queried independently of horizontal support, even though both come from
    // the same gestureEditor.
    override fun supportGestureVertical(): Boolean {
        return gestureEditor.supportGestureVertical()
    }

    // Zoom support comes from the same gestureEditor as the two pan queries above.
    override fun supportGestureZoom(): Boolean {
        return gestureEditor.supportGestureZoom()
    }

    // Image-fusion support is read from imageFusionEditor.
    override fun supportImageFusion(): Boolean {
        return imageFusionEditor.supportImageFusion()
    }

    // Face-mode support is read from beautyFaceModeEditor, not from beautyEditor, which answers
    // supportBeautyFilter.
    override fun supportInsBeautyFace(): Boolean {
        return beautyFaceModeEditor.supportInsBeautyFace()
    }

    // Lens-selfie support is read from lensSelfieAccessoriesEditor.
    override fun supportLensSelfieAccessories(): Boolean {
        return lensSelfieAccessoriesEditor.supportLensSelfieAccessories()
    }

    // The LTM2 level is passed through unchanged from ltmEditor.
    override fun supportLtm2(): WorkSupportTypeEnum {
        return ltmEditor.supportLtm2()
    }

    // The LUT filter level is passed through unchanged from lutFilterEditor.
    override fun supportLutFilter(): WorkSupportTypeEnum {
        return lutFilterEditor.supportLutFilter()
    }

    // The motion-blur level is passed through unchanged from motionBlurEditor.
    override fun supportMotionBlur(): WorkSupportTypeEnum {
        return motionBlurEditor.supportMotionBlur()
    }

    // Multi-track support is read from apeiEditor. This holds even though supportAPEI is fixed at
    // false, so multi-track can be reported as supported while APEI is not.
    override fun supportMultiTrack(): Boolean {
        return apeiEditor.supportMultiTrack()
    }

    // The list from offsetEditor is returned as is. No copy, filter or default entry is added
    // here, so callers receive whatever the editor returns, including an empty list.
    override fun supportOffsetTypeList(): List<OffsetType> {
        return offsetEditor.supportOffsetTypeList()
    }

}

package com.melsatra.inskmp.business.oneclickfilm.module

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
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.KMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.KMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

/**
 * One module serves as both the front callers use for one-click-film clip edits and the dependency
 * that every per-feature editor is built against. Each editor below receives this instance, reads
 * clip state back through the dependency interfaces listed here, and the overrides simply forward
 * to the matching editor.
 */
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
    IKMPWatermarkEditor, IKMPWatermarkProvider,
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
    IKMPHDREditor, IKMPHDRDependency, IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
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
    IKMPCanvasEditKeyFrameEditor, IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor,
    IKMPLtmEditor,
    IKMPAdjustColorEditor, IKMPAdjustColorDependency,
    IKMPColorPlusEditor, IKMPColorPlusDependency,
    IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule
    {

    // Kotlin runs property initializers top to bottom, and each editor receives this before the
    // constructor has finished. An editor must therefore not call back into the module from its
    // own constructor, because any editor field declared after it is still null at that point; for
    // example, urlTypeEditor is built before volumeEditor exists. Keep new editors as plain field
    // initializers and do any cross-editor work after construction.
    private val urlTypeEditor = KMPUrlTypeEditor(this)
    private val aeFilterEditor = AeFilterEditor(this)
    private val constraintEditor = KMPConstraintEditorV2(this)
    private val beautyEditor = KMPBeautyEditorV2(this)
    private val underwater3FilterEditor = Underwater3FilterEditor(this)
    private val underWaterColorFilterEditor = KMPUnderWaterColorRestorationFilterEditorV2(this)

    // Toggle, balance and strength for underwater colour restoration all go to the same editor, so
    // they share its state; the order of calls is up to the caller.
    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        underWaterColorFilterEditor.setUnderWaterColorRestoration(isOn)
    }

    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        underWaterColorFilterEditor.setUnderWaterColorRestorationFilterBalance(balance)
    }

    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        underWaterColorFilterEditor.setUnderWaterColorRestorationFilterStrength(strength)
    }
    // These fields are declared after the underwater setters above. That is harmless because no
    // override runs during initialization, so every editor exists by the time a caller reaches
    // one.
    private val coolingShellDetectEditor = CoolingShellDetectEditor(this)
    private val audioTrackMixEditor = KMPAudioTrackMixEditor(this)
    private val audioFocusEditor = KMPAudioFocusEditorV2(this)
    private val aiForwardEditor = KMPAIForwardPovEditor(this)
    private val aiProtagonistEditor = KMPAIProtagonistPovEditor(this)
    private val virtualGimbalEditor = KMPVirtualGimbalPovEditor(this)
    private val cameraMovementEditor = KMPCameraMovementEditorV3(this)
    private val canvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor(this)
    private val adjustColorEditor = KMPAdjustColorEditor(this)
    private val colorPlusEditor = KMPColorPlusEditor(this)
    private val volumeEditor = KMPVolumeEditor(this)

    // Both Underwater3 setters take the same data type and reach the same editor under different
    // names. Keep them distinct, since the editor, not this module, defines how they differ.
    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessData(data)
    }

    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessDataValue(data)
    }

    override fun setUnderwater3Strength(strength: Float) {
        underwater3FilterEditor.setUnderwater3Strength(strength)
    }

    override fun setUrlType(urlType: UrlType) {
        urlTypeEditor.setUrlType(urlType)
    }

    // A null result is forwarded as is; the gimbal editor alone decides what clearing the result
    // does.
    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) {
        virtualGimbalEditor.setVirtualGimbalResult(result)
    }

    // This offset is scoped to the record identified by recordId and is kept apart from the
    // whole-clip offset below. Both setters accept null and pass it straight through, so what a
    // null offset means is decided by the gimbal editor.
    override fun setVirtualGimbalStatePointOffsetForRecord(offset: StatePointOffset?, recordId: String) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForRecord(offset, recordId)
    }

    override fun setVirtualGimbalStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForWholeClip(offset)
    }

    override fun setVolumeValue(sourceVolume: Float) {
        volumeEditor.setVolumeValue(sourceVolume)
    }

    override fun supportAIForward(): Boolean {
        return aiForwardEditor.supportAIForward()
    }

    override fun supportAIProtagonist(): Boolean {
        return aiProtagonistEditor.supportAIProtagonist()
    }

    // APEI is never offered by this module: the answer is a constant and this class holds no APEI
    // editor, so anything that gates APEI behaviour on this query will always see false here.
    override fun supportAPEI(): Boolean {
        return false
    }

    // startSrcTime is forwarded unchanged, and the Add verdict comes straight from the camera
    // movement editor, so this module adds no checks of its own on the start time.
    override fun supportAddCameraMovement(startSrcTime: Double): KMPCameraMovementSupport.Add {
        return cameraMovementEditor.supportAddCameraMovement(startSrcTime)
    }

    // Several support queries return WorkSupportTypeEnum rather than Boolean. The editor's verdict
    // is passed through unchanged, so callers must handle every enum value instead of expecting a
    // yes or no from this module.
    override fun supportAdjustColor(): WorkSupportTypeEnum {
        return adjustColorEditor.supportAdjustColor()
    }

    override fun supportAeFilter(): Boolean {
        return aeFilterEditor.supportAeFilter()
    }

    override fun supportAudioFocus(): Boolean {
        return audioFocusEditor.supportAudioFocus()
    }

    override fun supportAudioTrackMix(): WorkSupportTypeEnum {
        return audioTrackMixEditor.supportAudioTrackMix()
    }

    // Auto-apply is asked separately from supportAudioTrackMix. Both answers come from the same
    // editor, but neither one implies the other, so check both before applying a mix
    // automatically.
    override fun supportAudioTrackMixAutoApply(): Boolean {
        return audioTrackMixEditor.supportAudioTrackMixAutoApply()
    }

    override fun supportBeautyFilter(): WorkSupportTypeEnum {
        return beautyEditor.supportBeautyFilter()
    }

    override fun supportCameraMovement(): WorkSupportTypeEnum {
        return cameraMovementEditor.supportCameraMovement()
    }

    override fun supportCanvasEdit(): WorkSupportTypeEnum {
        return canvasEditKeyFrameEditor.supportCanvasEdit()
    }

    // Constraint and ratio support are both answered by the same constraint editor, so the two
    // answers come from the same clip state.
    override fun supportChangeConstraint(): Boolean {
        return constraintEditor.supportChangeConstraint()
    }

    override fun supportChangeRatio(): Boolean {
        return constraintEditor.supportChangeRatio()
    }

    override fun supportColorPlus(): WorkSupportTypeEnum {
        return colorPlusEditor.supportColorPlus()
    }

    override fun supportColorRestoreUnderWater(): WorkSupportTypeEnum {
        return underWaterColorFilterEditor.supportColorRestoreUnderWater()
    }

    override fun supportCoolingShellDetect(): Boolean {
        return coolingShellDetectEditor.supportCoolingShellDetect()
    }

}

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
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.KMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

// Wires clip edit operations to their editors; each setter forwards the call to the matching editor.
class KMPOneClickFilmClipEditModule(
) : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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

    // Properties initialise in declaration order, so basicClipEditMetadata is created first and
    // the editors follow in the order listed. Each one comes from createEditor with a constructor
    // lambda rather than a direct constructor call. New editors should use the same path so they
    // are created the same way as the rest.
    private val basicClipEditMetadata: BasicClipEditMetaData = createEditor { BasicClipEditMetaData() }

    private val audioTrackMixEditor: KMPAudioTrackMixEditor = createEditor { KMPAudioTrackMixEditor() }

    private val aeFilterEditor: AeFilterEditor = createEditor { AeFilterEditor() }

    private val constraintEditor: KMPConstraintEditorV2 = createEditor { KMPConstraintEditorV2() }

    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = createEditor { KMPFovInterpConfigEditorV2() }

    private val beautyEditor: KMPBeautyEditorV2 = createEditor { KMPBeautyEditorV2() }

    // Both watermark setters here, including setDeviceWatermarkEnabled, reach this one editor
    // instance, despite its time-watermark name.
    private val timeWatermarkEditor: KMPWatermarkEditor = createEditor { KMPWatermarkEditor() }

    private val audioFocusEditor: KMPAudioFocusEditorV2 = createEditor { KMPAudioFocusEditorV2() }

    private val duckVolumeEditor: KMPDuckVolumeEditorV2 = createEditor { KMPDuckVolumeEditorV2() }

    private val denoiseEditor: KMPDenoiseEditorV2 = createEditor { KMPDenoiseEditorV2() }

    private val coolingShellDetectEditor: CoolingShellDetectEditor = createEditor { CoolingShellDetectEditor() }

    private val cameraMovementEditor: KMPCameraMovementEditorV3 = createEditor { KMPCameraMovementEditorV3() }

    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor = createEditor { KMPCanvasEditKeyFrameEditor() }

    // One instance receives both the enable flag and the intensity, so the order in which callers
    // set them is kept exactly as they call.
    private val colorPlusEditor: KMPColorPlusEditor = createEditor { KMPColorPlusEditor() }

    /// 方法
    override fun setAeFilterCheckVersion(checkVersion: Int) {
        // No range check happens here. Any value, including zero or a negative number, reaches
        // aeFilterEditor unchanged.
        aeFilterEditor.setAeFilterCheckVersion(checkVersion)
    }
    override fun setAeFilterOn(isOn: Boolean) {
        aeFilterEditor.setAeFilterOn(isOn)
    }
    override fun setAudioFocusOn(audioFocusOn: Boolean) {
        audioFocusEditor.setAudioFocusOn(audioFocusOn)
    }

    override fun setAudioTrackMixEnable(enable: Boolean) {
        audioTrackMixEditor.setAudioTrackMixEnable(enable)
    }

    // The params object is handed on by reference. Later changes a caller makes to it are not
    // isolated by this module.
    override fun setBytedBeautyParams(bytedBeautyParams: BytedBeautyParams) {
        beautyEditor.setBytedBeautyParams(bytedBeautyParams)
    }
    override fun setCameraMovementList(list: List<KMPCameraMovement>) {
        // The list goes to cameraMovementEditor as given. An empty list is forwarded rather than
        // ignored, and no copy is taken here.
        cameraMovementEditor.setCameraMovementList(list)
    }
    // This overload takes scale factors. It differs from the one below only in the types of its
    // middle two parameters, so Kotlin picks it for Double arguments. Integer arguments, such as a
    // mode with 1920 and 1080, resolve to the width and height overload instead.
    override fun setCanvasEditFitMode(
        fitMode: Int,
        scaleX: Double,
        scaleY: Double,
        canvasEditId: String?
    ) {
        canvasEditKeyFrameEditor.setCanvasEditFitMode(fitMode,scaleX,scaleY,canvasEditId)
    }
    // This overload takes computed width and height as Int. Both fit-mode overloads accept a null
    // canvasEditId and pass it on unchanged, so canvasEditKeyFrameEditor decides what a null id
    // means.
    override fun setCanvasEditFitMode(
        fitMode: Int,
        calculateWidth: Int,
        calculateHeight: Int,
        canvasEditId: String?
    ) {
        canvasEditKeyFrameEditor.setCanvasEditFitMode(fitMode,calculateWidth,calculateHeight,canvasEditId)
    }
    override fun setCanvasEditKeyFrameParams(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>) {
        // The key-frame list is forwarded as given. An empty list still reaches the editor, and
        // nothing is copied or filtered here.
        canvasEditKeyFrameEditor.setCanvasEditKeyFrameParams(canvasEditKeyFrameParams)
    }
    override fun setCanvasEditKeyFrameParamsValue(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>) {
        // Unlike setCanvasEditKeyFrameParams just above, this writes the list into
        // basicClipEditMetadata, not canvasEditKeyFrameEditor. The two setters reach different
        // objects, so calling one in place of the other changes which holder receives the key
        // frames.
        basicClipEditMetadata.setCanvasEditKeyFrameParamsValue(canvasEditKeyFrameParams)
    }
    // The rotate, scale and transition setters require a non-null canvasEditId, unlike the
    // fit-mode overloads, so callers must have an id before using them. All of these setters and
    // both fit-mode overloads go to the single canvasEditKeyFrameEditor instance.
    override fun setCanvasKeyFrameRotate(canvasEditId: String, rotate: Double) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameRotate(canvasEditId,rotate)
    }
    override fun setCanvasKeyFrameScale(canvasEditId: String, scaleX: Double, scaleY: Double) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameScale(canvasEditId,scaleX,scaleY)
    }
    override fun setCanvasKeyFrameTransition(
        canvasEditId: String,
        transitionX: Double,
        transitionY: Double
    ) {
        canvasEditKeyFrameEditor.setCanvasKeyFrameTransition(canvasEditId,transitionX,transitionY)
    }
    // The flag only reaches colorPlusEditor. The stored intensity is left untouched here whether
    // the feature is turned on or off.
    override fun setColorPlusEnable(isEnable: Boolean) {
        colorPlusEditor.setColorPlusEnable(isEnable)
    }
    // Intensity is forwarded without clamping, so out-of-range values and NaN reach
    // colorPlusEditor as they are. This module never calls setColorPlusEnable when the intensity
    // changes; the two are set independently.
    override fun setColorPlusIntensity(intensity: Float) {
        colorPlusEditor.setColorPlusIntensity(intensity)
    }
    // constraintName may be null. It is passed through untouched along with
    // resetToDefaultWhenInvalid, so constraintEditor alone handles a null or unknown name.
    override fun setConstraint(constraintName: String?, resetToDefaultWhenInvalid: Boolean) {
        constraintEditor.setConstraint(constraintName,resetToDefaultWhenInvalid)
    }
    // A null ratio is forwarded as is. The afterRotate flag is handed on and is not applied to the
    // ratio here.
    override fun setConstraintRatio(ratio: Ratio?, afterRotate: Boolean) {
        constraintEditor.setConstraintRatio(ratio,afterRotate)
    }
    // The non-null result is passed straight to coolingShellDetectEditor. No check on its contents
    // happens in this module.
    override fun setCoolingShellResult(result: CoolingShellDetectAnalyzeResult) {
        coolingShellDetectEditor.setCoolingShellResult(result)
    }
    override fun setDenoise(value: Boolean) {
        denoiseEditor.setDenoise(value)
    }
    // The flag is passed on without any interaction with the time watermark settings held by the
    // same editor.
    override fun setDeviceWatermarkEnabled(enabled: Boolean) {
        timeWatermarkEditor.setDeviceWatermarkEnabled(enabled)
    }
    // The dewarp flag goes to fovInterpConfigEditor, not to an editor of its own, so changes to
    // dewarp handling belong there.
    override fun setDewarpValue(isDewarp: Boolean) {
        fovInterpConfigEditor.setDewarpValue(isDewarp)
    }
    // The data and the enable flag go to the same editor through separate calls. This module
    // imposes no order between them and does not enable ducking when data arrives.
    override fun setDuckVolumeData(duckVolumeData: DuckVolumeData) {
        duckVolumeEditor.setDuckVolumeData(duckVolumeData)
    }
    override fun setDuckVolumeEnable(isEnable: Boolean) {
        duckVolumeEditor.setDuckVolumeEnable(isEnable)
    }

}

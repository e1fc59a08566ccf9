package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridInputClip
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.ImgCropEditInfo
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.task.HDRAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.KMPImageFusionEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Clip edit module of the one-click film; holds the clip editors and forwards
 * their query accessors to the caller.
 */
@Suppress("TooManyFunctions")
class KMPOneClickFilmClipEditModule : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream,
    IWhiteListEditor,
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency, IKMPUrlTypeEditor,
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
    IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency, IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2, IPaniniEditor,
    IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
    IKMPVolumeEditor, IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency, IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    IKMPMotionBlurEditorV2, IKMPMotionBlurDependency, IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency, IKMPLutFilterEditorV2, IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency, IUnderwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor, IKMPHDRDependency, IKMPDenoiseEditorV2,
    IStitchTypeEditor, IKMPAudioFocusEditorV2, IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor, IKMPBaseAIPovDependency, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2, IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency,
    IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor, IKMPHybridCameraMovementEditDependency,
    IKMPTemplateClipEditor, IKMPTemplateClipEditDependency, IFreeAspectCropEditor, IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData, IKMPGestureEditor,
    IKMPLtmEditor,
    IKMPAdjustColorEditor, IKMPAdjustColorDependency, IKMPColorPlusEditor,
    IKMPColorPlusDependency, IKMPFitModeEditor, IKMPUnderWaterV1EditDependencyV2, IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency, IKMPCanvasKeyFrameDependency,
KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Every editor gets the same three inherited references, _model, _clipInfo and
    // _editorNotifyCenter, so they must already be set when the base constructor returns. Kotlin
    // runs these initializers only after the base constructor, in declaration order. Until then
    // each field below is still unset, so no accessor in this class should be reached from the
    // base constructor. None of these editors receives another editor, so their order among
    // themselves does not matter.
    private val audioTrackMixEditor: KMPAudioTrackMixEditor =
            KMPAudioTrackMixEditor(_model, _clipInfo, _editorNotifyCenter)
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 =
            KMPFovInterpConfigEditorV2(_model, _clipInfo, _editorNotifyCenter)
    private val motionBlurEditor: KMPMotionBlurEditorV2 =
            KMPMotionBlurEditorV2(_model, _clipInfo, _editorNotifyCenter)
    private val coolingShellDetectEditor: CoolingShellDetectEditor =
            CoolingShellDetectEditor(_model, _clipInfo, _editorNotifyCenter)
    private val g01DetectEditor: KMPG01DetectEditor =
        KMPG01DetectEditor(_model, _clipInfo, _editorNotifyCenter)
    private val hdrEditor: KMPHDREditor =
            KMPHDREditor(_model, _clipInfo, _editorNotifyCenter)
    private val imageFusionEditor: KMPImageFusionEditor =
            KMPImageFusionEditor(_model, _clipInfo, _editorNotifyCenter)
    private val paniniEditor: PaniniEditor =
            PaniniEditor(_model, _clipInfo, _editorNotifyCenter)
    private val timeWatermarkEditor: KMPWatermarkEditor =
            KMPWatermarkEditor(_model, _clipInfo, _editorNotifyCenter)
    private val duckVolumeEditor: KMPDuckVolumeEditorV2 =
            KMPDuckVolumeEditorV2(_model, _clipInfo, _editorNotifyCenter)
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor =
            KMPFloatyStickAccessoriesEditor(_model, _clipInfo, _editorNotifyCenter)
    private val denoiseEditor: KMPDenoiseEditorV2 =
            KMPDenoiseEditorV2(_model, _clipInfo, _editorNotifyCenter)
    private val recordUtilsEditor: RecordEditor =
            RecordEditor(_model, _clipInfo, _editorNotifyCenter)
    private val hybridEditClipEditor: HybridEditClipEditor =
            HybridEditClipEditor(_model, _clipInfo, _editorNotifyCenter)
    private val hybridCameraMovementEditor: KMPHybridCameraMovementEditor =
            KMPHybridCameraMovementEditor(_model, _clipInfo, _editorNotifyCenter)
    private val templateClipEditor: KMPTemplateClipEditor =
        KMPTemplateClipEditor(_model, _clipInfo, _editorNotifyCenter)
    private val freeAspectCropEditor: FreeAspectCropEditor =
        FreeAspectCropEditor(_model, _clipInfo, _editorNotifyCenter)
    private val fitModeEditor: KMPFitModeEditor =
        KMPFitModeEditor(_model, _clipInfo, _editorNotifyCenter)

    // The nullable result is passed through unchanged, so callers must handle null themselves.
    // This module never substitutes a default.
    override fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams? {
        return freeAspectCropEditor.getFreeInRotate90Transform2DCropParams()
    }

    // Passed through as given, null included, just like the other free-aspect crop getters.
    override fun getFreeAspectImgCropEditInfo(): ImgCropEditInfo? {
        return freeAspectCropEditor.getFreeAspectImgCropEditInfo()
    }

    // Can be null. The rectangle comes straight from freeAspectCropEditor, and this module does
    // not copy or check it.
    override fun getFreeAspectCropRect(): RectF? {
        return freeAspectCropEditor.getFreeAspectCropRect()
    }

    // Unlike the other free-aspect crop getters this one is non-null, so there is no null case to
    // handle here.
    override fun getFreeAspectCropRotateStandard(): Float {
        return freeAspectCropEditor.getFreeAspectCropRotateStandard()
    }

    // A getter-only property with no backing field, so every read asks the editor again and
    // nothing is cached in this module.
    override val floatyStickEnableDefault: Boolean
        get() = floatyStickAccessoriesEditor.getFloatyStickEnableDefault()

    // The Int is returned as the editor gives it, and this module assigns it no meaning or range.
    override fun getFitMode(): Int {
        return fitModeEditor.getFitMode()
    }

    // This is the default state; the module does not turn it into a current watermark state.
    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return timeWatermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    // The fixed clip info comes from templateClipEditor on every call and is not stored here.
    override fun getDefaultTemplateClipEffect(): FixedClipInfo {
        return templateClipEditor.getDefaultTemplateClipEffect()
    }

    // Offset and result come from two separate calls on hybridCameraMovementEditor. Reading both
    // gives no combined snapshot if the editor changes between the two calls.
    override fun getHybridCameraMovementOffset(): StatePointOffset {
        return hybridCameraMovementEditor.getHybridCameraMovementOffset()
    }

    // This is read on its own and is not derived from getHybridCameraMovementOffset.
    override fun getHybridCameraMovementResult(): KMPHybridCameraMovementEditBean {
        return hybridCameraMovementEditor.getHybridCameraMovementResult()
    }

    // Both hybrid getters read hybridEditClipEditor separately, so they are not taken together as
    // one snapshot.
    override fun getHybridEditClipInfo(): HybridEditClipInfo {
        return hybridEditClipEditor.getHybridEditClipInfo()
    }

    // The input clip is returned without copying, so callers get whatever object the editor hands
    // out.
    override fun getHybridInputClip(): HybridInputClip {
        return hybridEditClipEditor.getHybridInputClip()
    }

    // This is computed on each access because there is no backing field, so the value follows the
    // editor's current state.
    override val duckVolumeData: DuckVolumeData
        get() = duckVolumeEditor.getDuckVolumeData()

    // Read fresh from fovInterpConfigEditor on every access.
    override val dewarpValue: Boolean
        get() = fovInterpConfigEditor.getDewarpValue()

    // Delay and weight below are two independent reads of audioTrackMixEditor. A caller that needs
    // both should read them close together.
    override val firstAudioTrackDelayMs: Int
        get() = audioTrackMixEditor.getFirstAudioTrackDelayMs()
    // The Double is passed through without clamping or normalising in this module.
    override val firstAudioTrackWeight: Double
        get() = audioTrackMixEditor.getFirstAudioTrackWeight()

    // The map is typed MutableMap and this getter adds no defensive copy. Whether a change made
    // through it reaches the editor depends on what motionBlurEditor returns.
    override val dynamicMotionBlurIntensityMap: MutableMap<Int, Float>
        get() = motionBlurEditor.getDynamicMotionBlurIntensityMap()

    // A plain pass-through of the denoise flag with no extra logic here.
    override fun getDenoise(): Boolean {
        return denoiseEditor.getDenoise()
    }

    // The current Panini state. It is fetched separately from the default below, and neither is
    // derived from the other here.
    override fun getEnablePanini(): Boolean {
        return paniniEditor.getEnablePanini()
    }

    // The default Panini state, read independently of getEnablePanini.
    override fun getEnabledPaniniDefault(): Boolean {
        return paniniEditor.getEnabledPaniniDefault()
    }

    // The unsorted counterpart of iRecordListSortedByStartTime. Both come from recordUtilsEditor,
    // and the order of this list is whatever that editor provides.
    override fun getIRecordList(): List<IRecord> {
        return recordUtilsEditor.getIRecordList()
    }

    // The analysis result is exposed as a computed property. Each access asks
    // coolingShellDetectEditor again, so there is no caching at module level.
    override val coolingShellDetectResult: CoolingShellDetectAnalyzeResult
        get() = coolingShellDetectEditor.getCoolingShellDetectResult()

    // Returned directly from hdrEditor. This module neither triggers nor waits for any analysis
    // before returning.
    override fun getHDRAnalyzeResult(): HDRAnalyzeResult {
        return hdrEditor.getHDRAnalyzeResult()
    }
    // As with the other detect results, this reads the editor on every access and keeps no copy
    // here.
    override val g01DetectAnalyzeResult: G01DetectAnalyzeResult
        get() = g01DetectEditor.getG01DetectAnalyzeResult()

    // The default comes from imageFusionEditor and is kept apart from imageFusionEnable. This
    // module does not link the two values.
    override val imageFusionEnableDefault: Boolean
        get() = imageFusionEditor.getImageFusionEnableDefault()

    // The current image-fusion flag, re-read from the editor on each access.
    override val imageFusionEnable: Boolean
        get() = imageFusionEditor.getImageFusionEnable()

    // Use this instead of getIRecordList when callers rely on ordering by start time. The sorting
    // is done by recordUtilsEditor, not here.
    override val iRecordListSortedByStartTime: List<IRecord>
        get() = recordUtilsEditor.getIRecordListSortedByStartTime()

}

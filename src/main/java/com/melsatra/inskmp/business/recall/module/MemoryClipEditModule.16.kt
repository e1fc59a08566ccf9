package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridInputClip
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.ImgCropEditInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider

// Clip edit module that forwards the editor queries to the editors it holds.
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream, IWhiteListEditor, IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency, IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency, IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency, IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsEditorV2, IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency, IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency, IKMPTrimEditorV2, IKMPTrimEditDependencyV2, IAeFilterEditor,
    IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2, IPaniniEditor, IKMPWatermarkEditor,
    IKMPWatermarkProvider, IKMPWaterMarkEditDependency, IKMPVolumeEditor, IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency, IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency, IKMPMotionBlurEditorV2, IKMPMotionBlurDependency, IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency, IKMPLutFilterEditorV2, IKMPLutFilterEditDependency, IKMPBeautyEditorV2,
    IKMPBeautyDependency, IUnderwater3FilterEditor, IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency, IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2, IStitchTypeEditor, IKMPAudioFocusEditorV2, IKMPDuckVolumeEditorV2, IRecordEditor,
    IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2, IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor, IHybridEditClipEditor, IHybridEditClipDependency, IKMPTemplateClipEditor,
    IKMPTemplateClipEditDependency, IFreeAspectCropEditor, IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData, IKMPGestureEditor, IKMPLtmEditor, IKMPAdjustColorEditor,
    IKMPAdjustColorDependency, IKMPColorPlusEditor, IKMPColorPlusDependency, IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2, IKMPPovEditorDependency, IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency, KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Every editor field is read from clip or built once, while this module is constructed, so
    // clip must already be usable when these initializers run. Kotlin finishes the base-class
    // constructor before them. If clip later replaces one of its editors, this module keeps
    // forwarding to the one captured here.
    private val offsetEditor: KMPOffsetEditor = clip.offsetEditor
    private val urlTypeEditor: KMPUrlTypeEditor = clip.urlTypeEditor
    // Unlike most neighbouring fields, this editor and the FOV one below are new instances built
    // around clip data rather than editors clip already holds. Each module instance therefore gets
    // its own.
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor = KMPProtectOffsetDetectEditor(clip.protectOffsetDetectByPanoramaEditor)
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(clip.fovInterpParams)
    private val motionBlurEditor: KMPMotionBlurEditorV2 = clip.motionBlurEditor
    private val lutFilterEditor: KMPLutFilterEditorV2 = clip.lutFilterEditor
    private val g01DetectEditor: KMPG01DetectEditor = clip.g01DetectEditor
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = clip.lensSelfieAccessoriesEditor
    private val hdrEditor: KMPHDREditor = clip.hdrEditor
    // This editor receives the module while it is still being constructed. The fields declared
    // after this line are not assigned yet, so anything reached from this constructor call that
    // reads them sees them unset. Keep that in mind before reordering these fields.
    private val paniniEditor: PaniniEditor = PaniniEditor(this)
    // This editor is built from clip itself rather than taken from clip. The record list, its
    // sorted form and both pivot-gap values below all come from this one instance.
    private val recordUtilsEditor: RecordEditor = RecordEditor(clip)
    private val hybridEditClipEditor: HybridEditClipEditor = clip.hybridEditClipEditor
    private val ltmEditor: KMPLtmEditor = clip.ltmEditor
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor = clip.beautyFaceModeEditor
    private val imageFusionEditor: KMPImageFusionEditor = clip.imageFusionEditor
    private val freeAspectCropEditor: FreeAspectCropEditor = clip.freeAspectCropEditor

    // Every getter below passes the editor's result through unchanged, nulls included. Nothing
    // here fills in a fallback when an editor returns null.
    override fun getFreeAspectImgCropEditInfo(): ImgCropEditInfo? = freeAspectCropEditor.getFreeAspectImgCropEditInfo()

    override fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams? = freeAspectCropEditor.getFreeInRotate90Transform2DCropParams()

    override fun getG01DetectAnalyzeResult(): G01DetectAnalyzeResult? = g01DetectEditor.getG01DetectAnalyzeResult()

    override fun getHDRAnalyzeResult(): HDRAnalyzeResult? = hdrEditor.getHDRAnalyzeResult()

    override fun getHybridEditClipInfo(): HybridEditClipInfo? = hybridEditClipEditor.getHybridEditClipInfo()

    override fun getHybridInputClip(): HybridInputClip? = hybridEditClipEditor.getHybridInputClip()

    // Both the list and its elements may be null, so callers have to check both levels.
    override fun getIRecordList(): List<IRecord?>? = recordUtilsEditor.getIRecordList()

    // The same null rules apply as for getIRecordList. Any ordering comes entirely from
    // recordUtilsEditor; this module does not sort.
    override fun getIRecordListSortedByStartTime(): List<IRecord?>? = recordUtilsEditor.getIRecordListSortedByStartTime()

    override fun getImageFusionEnable(): Boolean = imageFusionEditor.getImageFusionEnable()

    override fun getImageFusionEnableDefault(): Boolean = imageFusionEditor.getImageFusionEnableDefault()

    override fun getInsBeautyFaceParams(): InsBeautyFaceParams? = beautyFaceModeEditor.getInsBeautyFaceParams()

    override fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams? = beautyFaceModeEditor.getInsBeautyFaceParamsDefault()

    // The same array reference is handed on; this module neither copies constraintRatio nor checks
    // its length.
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig? = fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp)

    override fun getLensSelfieAccessoriesDefault(): Boolean = lensSelfieAccessoriesEditor.getLensSelfieAccessoriesDefault()

    override fun getLtmDefaultEnable(): Boolean = ltmEditor.getLtmDefaultEnable()

    override fun getLtmEnable(): Boolean = ltmEditor.getLtmEnable()

    override fun getLutFilterDefault(): LutFilter? = lutFilterEditor.getLutFilterDefault()

    // This is answered by paniniEditor, the editor that was given this module at construction, not
    // by an editor held by clip.
    override fun getModelKeyPointProviderDefault(): IModelKeyPointProvider? = paniniEditor.getModelKeyPointProviderDefault()

    override fun getMotionBlurFilter(): Boolean = motionBlurEditor.getMotionBlurFilter()

    override fun getMotionBlurIntensity(): Float = motionBlurEditor.getMotionBlurIntensity()

    override fun getMotionBlurIntensityDefault(): Float = motionBlurEditor.getMotionBlurIntensityDefault()

    override fun getMotionBlurSpread(): Float = motionBlurEditor.getMotionBlurSpread()

    override fun getMotionBlurSpreadDefault(): Float = motionBlurEditor.getMotionBlurSpreadDefault()

    override fun getOffsetType(): OffsetType? = offsetEditor.getOffsetType()

    override fun getOffsetTypeDefault(): OffsetType? = offsetEditor.getOffsetTypeDefault()

    // The answer depends only on urlType and the editor captured at construction, and a null
    // result is forwarded as is.
    override fun getOptimizedUrlFilePath(urlType: UrlType): String? = urlTypeEditor.getOptimizedUrlFilePath(urlType)

    // Both gap values are Long and come from the same recordUtilsEditor. This module neither
    // clamps them nor compares the current value with the default.
    override fun getPivotPointGapDefault(): Long = recordUtilsEditor.getPivotPointGapDefault()

    override fun getPivotPointGapValue(): Long = recordUtilsEditor.getPivotPointGapValue()

    // This is answered by the wrapper built at construction around clip's panorama detect editor.
    override fun getProtectOffsetAnalyzeResult(): ProtectOffsetAnalyzeResult? = protectOffsetDetectEditor.getProtectOffsetAnalyzeResult()

    // The recommended values are separate queries from the current and default intensity and
    // spread above. Nothing here relates them to each other.
    override fun getRecommendDynamicMotionBlurIntensity(): Float = motionBlurEditor.getRecommendDynamicMotionBlurIntensity()

    override fun getRecommendDynamicMotionBlurSpread(): Float = motionBlurEditor.getRecommendDynamicMotionBlurSpread()
}

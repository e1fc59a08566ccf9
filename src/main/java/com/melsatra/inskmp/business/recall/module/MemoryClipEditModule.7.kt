package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditorConfig
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateClipConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.editor.timewatermark.WatermarkEditorConfig
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPLensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.CoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.KMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.config.ConstraintEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.KMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.KMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.FovInterpEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.KMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.OffsetTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.StyleFilterEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.UrlTypeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.KMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.VolumeEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

// This file is one excerpt of the class MemoryClipEditModule. It covers starting up the clip editors
// from the clip bean and the interpolation setup that follows. Members used here and declared elsewhere:
//   fun getBasicClipEditMetadata(): BasicClipEditMetaData
//   fun commonEditorResetDefaultData()
//   fun isApeiV2(): Boolean
//   fun getDewarpValue(): Boolean
//   fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig?
//   fun setInterpConfig(constraintRatio: IntArray, isDewarp: Boolean)
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
    IWhiteListEditor,
    IKMPOffsetTypeEditor, IKMPOffsetEditDependency,
    IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2, IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency,
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2,
    IPaniniEditor,
    IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
    IKMPVolumeEditor, IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency,
    IKMPMotionBlurEditorV2, IKMPMotionBlurDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency,
    IKMPLutFilterEditorV2, IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency,
    IUnderwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor, IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency,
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
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {
    // Null until initClipEditor copies it from the bean, and it stays null if the bean carries no
    // list.
    private var multiTrimList: List<Section>? = null
    // Every editor below is created with the module and has no state from the bean until
    // initClipEditor calls its init. The offset editor is seeded from the bean's offsetType.
    private val offsetEditor = KMPOffsetEditor()
    // Seeded in initClipEditor from the bean's urlType.
    private val urlTypeEditor = KMPUrlTypeEditor()
    private val cameraAccessoriesEditor = KMPCameraAccessoriesEditor()
    // Takes the bean's aeFilterEditBean directly as its init data.
    private val aeFilterEditor = AeFilterEditor()
    private val protectOffsetDetectEditor = KMPProtectOffsetDetectEditor()
    private val floatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor()
    // Initialized with ConstraintEditorConfig(true). The constraint ratio it holds is what the FOV
    // interpolation step reads, with 16:9 as the fallback.
    private val constraintEditor = KMPConstraintEditorV2()
    // Seeded from the bean's stabTypeEditBean.
    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2()
    // Starts from a default FovInterpEditorConfig. Its value is then either computed from the
    // constraint ratio and dewarp flag, or cleared for APEI V2, at the end of initClipEditor.
    private val fovInterpConfigEditor = KMPFovInterpConfigEditorV2()
    // Initialized with this module only. The range comes later from the bean's trimSection, if
    // present.
    private val trimEditor = KMPTrimEditorV2()
    private val speedSectionEditor = KMPSpeedSectionEditorV2()
    private val motionBlurEditor = KMPMotionBlurEditorV2()
    // Seeded from the bean's styleFilterGroup.
    private val styleFilterEditor = KMPStyleFilterEditorV2()
    private val lutFilterEditor = KMPLutFilterEditorV2()
    private val beautyEditor = KMPBeautyEditorV2()
    // Seeded from the bean's underwater3EditBean, wrapped in its config.
    private val underwater3FilterEditor = Underwater3FilterEditor()
    private val coolingShellDetectEditor = CoolingShellDetectEditor()
    private val g01DetectEditor = KMPG01DetectEditor()
    private val lensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor()
    private val hdrEditor = KMPHDREditor()
    // Initialized from the basic clip metadata, not from this module, plus the bean's enablePanini
    // flag.
    private val paniniEditor = PaniniEditor()
    private val audioTrackMixEditor = KMPAudioTrackMixEditor()
    private val audioFocusEditor = KMPAudioFocusEditorV2()
    private val duckVolumeEditor = KMPDuckVolumeEditorV2()
    private val denoiseEditor = KMPDenoiseEditorV2()
    private val stitchTypeEditor = StitchTypeEditor()
    // Seeded with the bean's pivotPointGap.
    private val recordUtilsEditor = RecordEditor()
    // Seeded with the bean's recordSectionEditBeans.
    private val recordSectionEditor = KMPRecordSectionEditorV2()
    // Starts with KMPAPEIPovEditConfig(false, 0). The AI forward, protagonist and virtual gimbal
    // editors likewise start with KMPBaseAIPovEditConfig(false), so none of them takes state from
    // the bean.
    private val apeiEditor = KMPAPEIPovEditor()
    private val aiForwardEditor = KMPAIForwardPovEditor()
    private val aiProtagonistEditor = KMPAIProtagonistPovEditor()
    private val singleTransformEditor = KMPSingleTransformEditorV2()
    private val virtualGimbalEditor = KMPVirtualGimbalPovEditor()
    // Seeded with this module's id, the bean's hybridClipInfo and its applyAPEISuccess flag.
    private val hybridEditClipEditor = HybridEditClipEditor()
    // Seeded with the bean's nodeType through TemplateClipConfig.
    private val templateClipEditor = KMPTemplateClipEditor()
    private val gestureEditor = KMPGestureEditor()
    private val ltmEditor = KMPLtmEditor()
    private val adjustColorEditor = KMPAdjustColorEditor()
    private val colorPlusEditor = KMPColorPlusEditor()
    private val fitModeEditor = KMPFitModeEditor()
    // Starts at a volume of 1.0f, not a value from the bean.
    private val volumeEditor = KMPVolumeEditor()
    private val beautyFaceModeEditor = KMPBeautyFaceModeEditor()
    private val imageFusionEditor = KMPImageFusionEditor()
    // Starts from a default TimeWatermarkParams, not from bean data.
    private val timeWatermarkEditor = KMPWatermarkEditor()
    private val underWaterColorFilterEditor = KMPUnderWaterColorRestorationFilterEditorV2()
    // After init, clipInitFreeAspectCropEditor is called separately to set up the aspect ratio, so
    // both calls are needed.
    private val freeAspectCropEditor = FreeAspectCropEditor()
    private val canvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor()
    // Initialized before every other editor in initClipEditor.
    private val whiteListEditor = KMPWhiteListPerformanceSupportEditor()
    // Copied from the bean in initClipEditor, and null before that.
    private var vidName: String? = null
    // False until initClipEditor copies the bean's needStabTypeDetect.
    private var needStabTypeDetect: Boolean = false
    // False until initClipEditor copies the bean's needOffsetTypeDetect.
    private var needOffsetTypeDetect: Boolean = false
    // False until initClipEditor copies the bean's needCoolingShellDetect.
    private var needCoolingShellDetect: Boolean = false

    // Builds every clip editor from the clip bean in the config. The bean's name, detect flags and
    // multi-trim list are copied into fields first, before any editor is handed this module as its
    // dependency. Most editors get this module, and a few also get a config built from bean
    // fields. PaniniEditor is the one exception: it gets the basic clip metadata and the bean's
    // enablePanini flag instead. The free-aspect crop editor is initialized and then gets its
    // aspect ratio set up by a second call. After all editors exist, default data is reset, then
    // FOV interpolation and trim are applied in that order.
    override fun initClipEditor(clipEditModuleConfig: MemoryClipEditModuleConfig) {
        val oneClickFilmClipEditBean = clipEditModuleConfig.clipEditBean
        val work = clipEditModuleConfig.work
        vidName = oneClickFilmClipEditBean.vidName
        needOffsetTypeDetect = oneClickFilmClipEditBean.needOffsetTypeDetect
        needStabTypeDetect = oneClickFilmClipEditBean.needStabTypeDetect
        needCoolingShellDetect = oneClickFilmClipEditBean.needCoolingShellDetect
        multiTrimList = oneClickFilmClipEditBean.multiTrimList

        // 白名单Editor
        whiteListEditor.init(this)

        // 原始素材偏移值Editor
        offsetEditor.init(this, OffsetTypeEditorConfig(oneClickFilmClipEditBean.offsetType))

        // 原始素材urlType Editor
        urlTypeEditor.init(this, UrlTypeEditorConfig(oneClickFilmClipEditBean.urlType))

        // 配件 Editor
        cameraAccessoriesEditor.init(this)

        // AeFilter Editor
        aeFilterEditor.init(this, oneClickFilmClipEditBean.aeFilterEditBean)

        // 冷却壳检测 Editor
        coolingShellDetectEditor.init(this)
        // g01检测
        g01DetectEditor.init(this)
        // LensSelfie配件 Editor
        lensSelfieAccessoriesEditor.init(this)
        // HDR Editor
        hdrEditor.init(this)
        // 悬浮杆配件 Editor
        floatyStickAccessoriesEditor.init(this)
        // 保护壳偏移检测 Editor
        protectOffsetDetectEditor.init(this)

        // 枢轴点录制 Editor
        recordUtilsEditor.init(this, oneClickFilmClipEditBean.pivotPointGap)

        // 录制Section Editor
        recordSectionEditor.init(this, oneClickFilmClipEditBean.recordSectionEditBeans)

        // APEI Editor
        apeiEditor.init(this, KMPAPEIPovEditConfig(false, 0))
        // AIForward Editor
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(false))
        // AIProtagonist Editor
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(false))
        // VirtualGimbal Editor
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(false))


        // SingleTransform Editor
        singleTransformEditor.init(this)

        // HybridEditClip Editor
        hybridEditClipEditor.init(
            this,
            HybridEditClipEditorConfig(
                id,
                oneClickFilmClipEditBean.hybridClipInfo,
                oneClickFilmClipEditBean.applyAPEISuccess
            )
        )

        // Template Editor
        templateClipEditor.init(this, TemplateClipConfig(oneClickFilmClipEditBean.nodeType))

        // 声轨Editor
        audioTrackMixEditor.init(this)

        // 裁剪 Editor
        trimEditor.init(this)

        // 防抖类型 Editor
        stabTypeOptionsEditor.init(this, oneClickFilmClipEditBean.stabTypeEditBean)

        // Fov插值配置 Editor
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())

        // 比例调节 Editor
        constraintEditor.init(this, ConstraintEditorConfig(true))

        // 倍速 Editor
        speedSectionEditor.init(this)

        // 动态模糊 Editor
        motionBlurEditor.init(this)

        // 风格滤镜 Editor
        styleFilterEditor.init(this, StyleFilterEditorConfig(oneClickFilmClipEditBean.styleFilterGroup))

        // Lut滤镜 Editor
        lutFilterEditor.init(this)

        // 美颜 Editor
        beautyEditor.init(this)

        // 水下效果3 Editor
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(oneClickFilmClipEditBean.underwater3EditBean))

        // Panini Editor
        paniniEditor.init(getBasicClipEditMetadata(), oneClickFilmClipEditBean.enablePanini)

        // AudioFocus Editor
        audioFocusEditor.init(this)

        // DuckVolume Editor
        duckVolumeEditor.init(this)

        // 降噪 Editor
        denoiseEditor.init(this)

        // 拼接方式 Editor
        stitchTypeEditor.init(this)

        // 手势 Editor
        gestureEditor.init(this)

        // 局部亮度 Editor
        ltmEditor.init(this)

        // 调色 Editor
        adjustColorEditor.init(this)

        // 调色Plus Editor
        colorPlusEditor.init(this)

        // FitMode配置 Editor
        fitModeEditor.init(this)

        // 音量Editor
        volumeEditor.init(this, VolumeEditorConfig(1.0f))

        // 皮肤美化 Editor
        beautyFaceModeEditor.init(this)

        // 图像融合 Editor
        imageFusionEditor.init(this)

        // 自由比例裁剪 Editor
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        // 初始化宽高比Editor
        freeAspectCropEditor.clipInitFreeAspectCropEditor()

        // 画布编辑数据初始化
        canvasEditKeyFrameEditor.init(this)

        // Gets only this module, and no bean data. It is initialized after the canvas key-frame
        // editor and before the time watermark editor.
        underWaterColorFilterEditor.init(this)

        // 时间水印 Editor
        timeWatermarkEditor.init(
            this,
            WatermarkEditorConfig(
                TimeWatermarkParams()
            )
        )

        // 初始化Editor内存数据
        commonEditorResetDefaultData()

        // FOV interpolation is set up only after commonEditorResetDefaultData(), so the reset runs
        // before the values written here. With APEI V2 the interpolation value is cleared instead
        // of computed.
        if (!isApeiV2()) {
            // 初始化 FOV 插值数据
            if (getInterpConfig(
                    constraintRatioValue?.toArray() ?: intArrayOf(16, 9),
                    getDewarpValue()
                ) == null)
            {} else {
                // setInterpConfig runs only when getInterpConfig returns a config for the same
                // ratio and dewarp flag. Both calls fall back to 16:9 when constraintRatioValue is
                // null, e.g. intArrayOf(16, 9), so the two argument lists must stay the same.
                setInterpConfig(
                    constraintRatioValue?.toArray() ?: intArrayOf(16, 9),
                    getDewarpValue()
                )
            }
        } else {
            // APEI V2 clips keep no FOV interpolation config, even though fovInterpConfigEditor
            // was initialized with a default FovInterpEditorConfig above.
            setFovInterpConfigValue(null)
        }
        // 初始化trim数据
        oneClickFilmClipEditBean.trimSection?.let {
            // The trim range is applied last, after trimEditor.init and the default-data reset.
            // When the bean has no trimSection, the trim editor keeps whatever state init and the
            // reset left.
            trimEditor.setTrimRange(it)
        }
    }

}

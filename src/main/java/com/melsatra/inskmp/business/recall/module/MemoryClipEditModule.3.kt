package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.KMPWhiteListPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPSwitchStreamEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.KMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream

/**
 * Collects one clip's editors behind a single object through Kotlin interface delegation. Each
 * "by" clause sends that interface's calls to the named constructor argument, so this class holds
 * no logic of its own for those interfaces.
 */
class MemoryClipEditModule(
    private val basicClipEditMetadata: BasicClipEditMetaData,
    private val previewStream: SimpleClipPreviewStream,
    private val exportStream: SimpleClipExportStream,
    private val aiStream: SimpleClipAIStream,
    private val thumbnailStream: SimpleClipThumbnailStream,
    private val offsetEditor: KMPOffsetEditor,
    private val urlTypeEditor: KMPUrlTypeEditor,
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor,
    private val aeFilterEditor: AeFilterEditor,
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor,
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor,
    private val constraintEditor: KMPConstraintEditorV2,
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2,
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2,
    private val trimEditor: KMPTrimEditorV2,
    private val speedSectionEditor: KMPSpeedSectionEditorV2,
    private val motionBlurEditor: KMPMotionBlurEditorV2,
    private val styleFilterEditor: KMPStyleFilterEditorV2,
    private val lutFilterEditor: KMPLutFilterEditorV2,
    private val beautyEditor: KMPBeautyEditorV2,
    private val underwater3FilterEditor: Underwater3FilterEditor,
    private val coolingShellDetectEditor: CoolingShellDetectEditor,
    private val g01DetectEditor: KMPG01DetectEditor,
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor,
    private val hdrEditor: KMPHDREditor,
    private val paniniEditor: PaniniEditor,
    private val audioTrackMixEditor: KMPAudioTrackMixEditor,
    private val audioFocusEditor: KMPAudioFocusEditorV2,
    private val duckVolumeEditor: KMPDuckVolumeEditorV2,
    private val denoiseEditor: KMPDenoiseEditorV2,
    private val stitchTypeEditor: StitchTypeEditor,
    private val recordUtilsEditor: RecordEditor,
    private val recordSectionEditor: KMPRecordSectionEditorV2,
    private val apeiEditor: KMPAPEIPovEditor,
    private val aiForwardEditor: KMPAIForwardPovEditor,
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor,
    private val singleTransformEditor: KMPSingleTransformEditorV2,
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor,
    private val hybridEditClipEditor: HybridEditClipEditor,
    private val templateClipEditor: KMPTemplateClipEditor,
    private val gestureEditor: KMPGestureEditor,
    private val ltmEditor: KMPLtmEditor,
    private val adjustColorEditor: KMPAdjustColorEditor,
    private val colorPlusEditor: KMPColorPlusEditor,
    private val fitModeEditor: KMPFitModeEditor,
    private val volumeEditor: KMPVolumeEditor,
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor,
    private val imageFusionEditor: KMPImageFusionEditor,
    private val timeWatermarkEditor: KMPWatermarkEditor,
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2,
    private val freeAspectCropEditor: FreeAspectCropEditor,
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor,
    private val whiteListEditor: KMPWhiteListPerformanceSupportEditor,
    private val switchStreamEditor: KMPSwitchStreamEditor
) : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(
    basicClipEditMetadata,
    whiteListEditor = whiteListEditor,
    switchStreamEditor = switchStreamEditor
),
    IClipPreviewStream by previewStream,
    IClipExportStream by exportStream,
    IClipAIStream by aiStream,
    IClipThumbnailStream by thumbnailStream,
    IWhiteListEditor by whiteListEditor,
    IKMPOffsetTypeEditor by offsetEditor,
    IKMPOffsetEditDependency by offsetEditor,
    IKMPUrlTypeEditor by urlTypeEditor,
    IKMPUrlTypeEditDependency by urlTypeEditor,
    IKMPCameraAccessoriesEditor by cameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency by cameraAccessoriesEditor,
    IKMPProtectOffsetDetectEditor by protectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency by protectOffsetDetectEditor,
    IFloatyStickAccessoriesEditor by floatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency by floatyStickAccessoriesEditor,
    IKMPConstraintEditorV2 by constraintEditor,
    IKMPConstraintEditDependencyV2 by constraintEditor,
    IKMPStabTypeOptionsEditorV2 by stabTypeOptionsEditor,
    IKMPStabTypeOptionsDependency by stabTypeOptionsEditor,
    IKMPFovInterpConfigEditorV2 by fovInterpConfigEditor,
    IKMPFovInterpEditDependency by fovInterpConfigEditor,
    IKMPAudioTrackMixEditor by audioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency by audioTrackMixEditor,
    IKMPTrimEditorV2 by trimEditor,
    IKMPTrimEditDependencyV2 by trimEditor,
    IAeFilterEditor by aeFilterEditor,
    IKMPSpeedSectionEditorV2 by speedSectionEditor,
    IKMPSpeedSectionEditDependencyV2 by speedSectionEditor,
    IPaniniEditor by paniniEditor,
    IKMPWatermarkEditor by timeWatermarkEditor,
    IKMPWatermarkProvider by timeWatermarkEditor,
    IKMPWaterMarkEditDependency by timeWatermarkEditor,
    IKMPVolumeEditor by volumeEditor,
    IKMPVolumeEditorDependency by volumeEditor,
    IKMPBeautyFaceModeEditor by beautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency by beautyFaceModeEditor,
    IKMPImageFusionEditor by imageFusionEditor,
    IKMPImageFusionEditorDependency by imageFusionEditor,
    IKMPMotionBlurEditorV2 by motionBlurEditor,
    IKMPMotionBlurDependency by motionBlurEditor,
    IKMPStyleFilterEditorV2 by styleFilterEditor,
    IKMPStyleFilterDependency by styleFilterEditor,
    IKMPLutFilterEditorV2 by lutFilterEditor,
    IKMPLutFilterEditDependency by lutFilterEditor,
    IKMPBeautyEditorV2 by beautyEditor,
    IKMPBeautyDependency by beautyEditor,
    IUnderwater3FilterEditor by underwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2 by underWaterColorFilterEditor,
    IKMPCoolingShellDetectEditor by coolingShellDetectEditor,
    IKMPG01DetectEditor by g01DetectEditor,
    IKMPCoolingShellDetectEditDependency by coolingShellDetectEditor,
    ILensSelfieAccessoriesEditor by lensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency by lensSelfieAccessoriesEditor,
    IKMPHDREditor by hdrEditor,
    IKMPHDRDependency by hdrEditor,
    IKMPDenoiseEditorV2 by denoiseEditor,
    IStitchTypeEditor by stitchTypeEditor,
    IKMPAudioFocusEditorV2 by audioFocusEditor,
    IKMPDuckVolumeEditorV2 by duckVolumeEditor,
    IRecordEditor by recordUtilsEditor,
    IKMPRecordUtilsEditDependencyV2 by recordUtilsEditor,
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKMPRecordSectionEditDependencyV2 by recordSectionEditor,
    IKMPAPEIPovEditor by apeiEditor,
    IKMPBaseAIPovDependency by aiProtagonistEditor,
    IKMPAIForwardPovEditor by aiForwardEditor,
    IKMPAIProtagonistPovEditor by aiProtagonistEditor,
    IKMPSingleTransformEditorV2 by singleTransformEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalEditor,
    IHybridEditClipEditor by hybridEditClipEditor,
    IHybridEditClipDependency by hybridEditClipEditor,
    IKMPTemplateClipEditor by templateClipEditor,
    IKMPTemplateClipEditDependency by templateClipEditor,
    IFreeAspectCropEditor by freeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor by canvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor by gestureEditor,
    IKMPLtmEditor by ltmEditor,
    IKMPAdjustColorEditor by adjustColorEditor,
    IKMPAdjustColorDependency by adjustColorEditor,
    IKMPColorPlusEditor by colorPlusEditor,
    IKMPColorPlusDependency by colorPlusEditor,
    IKMPFitModeEditor by fitModeEditor,
    IKMPUnderWaterV1EditDependencyV2 by underWaterColorFilterEditor,
    IKMPPovEditorDependency by aiProtagonistEditor,
    IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency by canvasEditKeyFrameEditor,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule
    {

    private var vidName: String = ""

    // Starts true. Being private, it can only be set false from inside this class. This flag
    // belongs to the module itself and is not shared with any delegate.
    private var needStabTypeDetect: Boolean = true

    // Starts true and can only be changed from inside this class. It is kept apart from
    // offsetEditor's state, so changing it does not affect that editor.
    private var needOffsetTypeDetect: Boolean = true

    // Starts true and can only be changed from inside this class. It is independent of
    // coolingShellDetectEditor, which keeps its own state.
    private var needCoolingShellDetect: Boolean = true

    // Aspect ratios offered for this clip: 9:16, 1:1 and 16:9
    private val allSupportRatios: ArrayList<Ratio> = arrayListOf(Ratio(9, 16), Ratio(1, 1), Ratio(16, 9))

    // Each module gets its own CameraFacingData at construction, so the field is never null and no
    // two modules share the initial instance. Because it is a var, the whole object can be
    // replaced later.
    private var cameraFacingData: CameraFacingData = CameraFacingData()


}

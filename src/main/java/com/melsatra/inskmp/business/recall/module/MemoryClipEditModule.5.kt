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
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stream.KMPWhiteListSwitchStreamEditor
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
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream

class MemoryClipEditModule(
    data: BasicClipEditMetaData,
    previewStream: SimpleClipPreviewStream = SimpleClipPreviewStream(),
    exportStream: SimpleClipExportStream = SimpleClipExportStream(),
    aiStream: SimpleClipAIStream = SimpleClipAIStream(),
    thumbnailStream: SimpleClipThumbnailStream = SimpleClipThumbnailStream(),
    offsetEditor: KMPOffsetEditor = KMPOffsetEditor(),
    urlTypeEditor: KMPUrlTypeEditor = KMPUrlTypeEditor(),
    cameraAccessoriesEditor: KMPCameraAccessoriesEditor = KMPCameraAccessoriesEditor(),
    aeFilterEditor: AeFilterEditor = AeFilterEditor(),
    protectOffsetDetectEditor: KMPProtectOffsetDetectEditor = KMPProtectOffsetDetectEditor(),
    floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor(),
    constraintEditor: KMPConstraintEditorV2 = KMPConstraintEditorV2(),
    stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    fovInterpConfigEditor: KMPFovInterpConfigEditorV2 = KMPFovInterpConfigEditorV2(),
    trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2(),
    speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2(),
    motionBlurEditor: KMPMotionBlurEditorV2 = KMPMotionBlurEditorV2(),
    styleFilterEditor: KMPStyleFilterEditorV2 = KMPStyleFilterEditorV2(),
    lutFilterEditor: KMPLutFilterEditorV2 = KMPLutFilterEditorV2(),
    beautyEditor: KMPBeautyEditorV2 = KMPBeautyEditorV2(),
    underwater3FilterEditor: Underwater3FilterEditor = Underwater3FilterEditor(),
    coolingShellDetectEditor: CoolingShellDetectEditor = CoolingShellDetectEditor(),
    g01DetectEditor: KMPG01DetectEditor = KMPG01DetectEditor(),
    lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(),
    hdrEditor: KMPHDREditor = KMPHDREditor(),
    paniniEditor: PaniniEditor = PaniniEditor(),
    audioTrackMixEditor: KMPAudioTrackMixEditor = KMPAudioTrackMixEditor(),
    audioFocusEditor: KMPAudioFocusEditorV2 = KMPAudioFocusEditorV2(),
    duckVolumeEditor: KMPDuckVolumeEditorV2 = KMPDuckVolumeEditorV2(),
    denoiseEditor: KMPDenoiseEditorV2 = KMPDenoiseEditorV2(),
    stitchTypeEditor: StitchTypeEditor = StitchTypeEditor(),
    recordEditor: RecordEditor = RecordEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2(
        INSKMPEditSDKMgr.dependency.recordCallbackCreator
    ),
    apeiPovEditor: KMPAPEIPovEditor = KMPAPEIPovEditor(INSKMPEditSDKMgr.dependency.recordCallbackCreator),
    aiForwardPovEditor: KMPAIForwardPovEditor = KMPAIForwardPovEditor(),
    aiProtagonistPovEditor: KMPAIProtagonistPovEditor = KMPAIProtagonistPovEditor(),
    singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2(
        INSKMPEditSDKMgr.dependency.recordCallbackCreator
    ),
    virtualGimbalPovEditor: KMPVirtualGimbalPovEditor = KMPVirtualGimbalPovEditor(),
    hybridEditClipEditor: HybridEditClipEditor = HybridEditClipEditor(),
    templateClipEditor: KMPTemplateClipEditor = KMPTemplateClipEditor(),
    gestureEditor: KMPGestureEditor = KMPGestureEditor(),
    ltmEditor: KMPLtmEditor = KMPLtmEditor(),
    adjustColorEditor: KMPAdjustColorEditor = KMPAdjustColorEditor(),
    colorPlusEditor: KMPColorPlusEditor = KMPColorPlusEditor(),
    fitModeEditor: KMPFitModeEditor = KMPFitModeEditor(),
    volumeEditor: KMPVolumeEditor = KMPVolumeEditor(),
    beautyFaceModeEditor: KMPBeautyFaceModeEditor = KMPBeautyFaceModeEditor(),
    imageFusionEditor: KMPImageFusionEditor = KMPImageFusionEditor(),
    watermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor(),
    underWaterColorRestorationFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2 = KMPUnderWaterColorRestorationFilterEditorV2(),
    freeAspectCropEditor: FreeAspectCropEditor = FreeAspectCropEditor(),
    canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor(),
    whiteListPerformanceSupportEditor: KMPWhiteListPerformanceSupportEditor = KMPWhiteListPerformanceSupportEditor(),
    switchStreamEditor: KMPSwitchStreamEditor = KMPWhiteListSwitchStreamEditor(),
) : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(data),
    IClipPreviewStream by previewStream,
    IClipExportStream by exportStream,
    IClipAIStream by aiStream,
    IClipThumbnailStream by thumbnailStream,
    IWhiteListEditor by whiteListPerformanceSupportEditor,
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
    IKMPWatermarkEditor by watermarkEditor,
    IKMPWatermarkProvider by watermarkEditor,
    IKMPWaterMarkEditDependency by watermarkEditor,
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
    IKMPUnderWaterColorRestorationFilterEditorV2 by underWaterColorRestorationFilterEditor,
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
    IRecordEditor by recordEditor,
    IKMPRecordUtilsEditDependencyV2 by recordEditor,
    IKMPRecordSectionEditorV2 by recordSectionEditor,
    IKMPRecordSectionEditDependencyV2 by recordSectionEditor,
    IKMPAPEIPovEditor by apeiPovEditor,
    IKMPBaseAIPovDependency by apeiPovEditor,
    IKMPAIForwardPovEditor by aiForwardPovEditor,
    IKMPAIProtagonistPovEditor by aiProtagonistPovEditor,
    IKMPSingleTransformEditorV2 by singleTransformEditor,
    IKMPVirtualGimbalPovEditor by virtualGimbalPovEditor,
    IHybridEditClipEditor by hybridEditClipEditor,
    IHybridEditClipDependency by hybridEditClipEditor,
    IKMPTemplateClipEditor by templateClipEditor,
    IKMPTemplateClipEditDependency by templateClipEditor,
    IFreeAspectCropEditor by freeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor by canvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData by canvasEditKeyFrameEditor,
    IKMPGestureEditor by gestureEditor,
    IKMPLtmEditor by ltmEditor,
    IKMPAdjustColorEditor by adjustColorEditor,
    IKMPAdjustColorDependency by adjustColorEditor,
    IKMPColorPlusEditor by colorPlusEditor,
    IKMPColorPlusDependency by colorPlusEditor,
    IKMPFitModeEditor by fitModeEditor,
    IKMPUnderWaterV1EditDependencyV2 by underWaterColorRestorationFilterEditor,
    IKMPPovEditorDependency by apeiPovEditor,
    IKMPV2DetectTaskManagerDependency by INSKMPEditSDKMgr.dependency,
    IKMPCanvasKeyFrameDependency by INSKMPEditSDKMgr.dependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Property initializers run after the base class constructor and in the order they are
    // written. configObs and lifecycle are not declared in this class; they come from its
    // supertypes. Those supertypes are set up before this line runs. The node is bound in the
    // initializer so the binding happens exactly once, while the module is built. The field only
    // keeps a reference to the node; the .also call is what matters, so removing the field would
    // drop the binding as well. If a caller passes an editor that another module also uses, that
    // node gets bound again here, this time to this module's config and lifecycle.
    private val singleTransformNode = singleTransformEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // Binds the APEI pov editor's node in the same way as the transform node. This editor is also
    // the delegate for IKMPBaseAIPovDependency and IKMPPovEditorDependency, so the bound node and
    // those two dependency interfaces are all backed by one object.
    private val apeiPovNode = apeiPovEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // Binds the AI forward pov editor's node to this module's config and lifecycle once, at
    // construction. Unlike the APEI editor, its default instance is built without the record
    // callback creator.
    private val aiForwardPovNode = aiForwardPovEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // Binds the AI protagonist pov editor's node once, when the module is created. Each pov editor
    // keeps its own node, so each one is bound separately.
    private val aiProtagonistPovNode = aiProtagonistPovEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // Binds the virtual gimbal pov editor's node. Its binding follows the other pov nodes only
    // because of the order of these declarations.
    private val virtualGimbalPovNode = virtualGimbalPovEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // Binds the LUT filter editor's node. The same editor also backs IKMPLutFilterEditorV2 and
    // IKMPLutFilterEditDependency for this module.
    private val lutNode = lutFilterEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // Binds the beauty editor's node. This is the node of the IKMPBeautyEditorV2 delegate, not of
    // the beauty face mode editor, which has no node bound here.
    private val beautyNode = beautyEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // Binds the trim editor's node. The template clip editor has its own trim node, bound below,
    // so this class binds two trim nodes.
    private val trimNode = trimEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // The template clip editor hands out its trim node through a method call rather than a node
    // property. The call is made once, here, and the node it returns is the one that gets bound.
    private val templateClipTrimNode = templateClipEditor.getTrimNode()
        .also { it.bindWithConfigObs(configObs, lifecycle) }

    // Binds the node of the underwater color restoration editor. That editor is the delegate for
    // both IKMPUnderWaterColorRestorationFilterEditorV2 and IKMPUnderWaterV1EditDependencyV2.
    private val underWaterV1Node = underWaterColorRestorationFilterEditor.node
        .also { it.bindWithConfigObs(configObs, lifecycle) }
}

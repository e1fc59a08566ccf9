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
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.g01.IKMPG01DetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.IKMPProtectOffsetDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.KMPProtectOffsetDetectEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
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
 * Clip edit module for the one-click film clip bean. Every editor capability comes from Kotlin
 * interface delegation, so the class body stays empty and each "by" expression creates a new
 * editor instance for each module instance.
 */
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream by SimpleClipPreviewStream(),//预览流
    IClipExportStream by SimpleClipExportStream(),//导出流
    IClipAIStream by SimpleClipAIStream(),//AI结果流
    IClipThumbnailStream by SimpleClipThumbnailStream(),//缩略图
    IWhiteListEditor by WhiteListEditor(),//控制能力-美颜美型等
    IKMPOffsetTypeEditor by KMPOffsetTypeEditor(),
    IKMPOffsetEditDependency,
    IKMPUrlTypeEditor by KMPUrlTypeEditor(),
    IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor by KMPCameraAccessoriesEditor(),
    IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor by KMPProtectOffsetDetectEditor(),
    IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor by FloatyStickAccessoriesEditor(),//编辑器交互接口
    IKMPFloatyStickAccessoriesEditDependency,// 悬浮杆编辑依赖

    IKMPConstraintEditorV2 by KMPConstraintEditorV2(),
    IKMPConstraintEditDependencyV2,//画幅
    IKMPStabTypeOptionsEditorV2 by KMPStabTypeOptionsEditorV2(),
    IKMPStabTypeOptionsDependency,//防抖
    IKMPFovInterpConfigEditorV2 by KMPFovInterpConfigEditorV2(),
    IKMPFovInterpEditDependency,

    IKMPAudioTrackMixEditor by KMPAudioTrackMixEditor(),
    IKMPAudioTrackMixEditorDependency,

    //气泡编辑能力
    IKMPTrimEditorV2 by KMPTrimEditorV2(),//裁切
    IKMPTrimEditDependencyV2,//裁切

    IAeFilterEditor by AeFilterEditor(), //AE滤镜
    IKMPSpeedSectionEditorV2 by KMPSpeedSectionEditorV2(),//变速，
    IKMPSpeedSectionEditDependencyV2,
    IPaniniEditor by PaniniEditor(),
    //水印
    IKMPWatermarkEditor by KMPWatermarkEditor(),
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,

    //音量调节
    IKMPVolumeEditor by KMPVolumeEditor(),
    IKMPVolumeEditorDependency,

    //ULTRA美型预览
    IKMPBeautyFaceModeEditor by KMPBeautyFaceModeEditor(),
    IKMPBeautyFaceModeEditorDependency,

    //global photo
    IKMPImageFusionEditor by KMPImageFusionEditor(),
    IKMPImageFusionEditorDependency,

    //运动模糊
    IKMPMotionBlurEditorV2 by KMPMotionBlurEditorV2(),
    IKMPMotionBlurDependency,

    //风格滤镜
    IKMPStyleFilterEditorV2 by KMPStyleFilterEditorV2(),
    IKMPStyleFilterDependency,

    //LUT滤镜
    IKMPLutFilterEditorV2 by KMPLutFilterEditorV2(),
    IKMPLutFilterEditDependency,

    //美颜
    IKMPBeautyEditorV2 by KMPBeautyEditorV2(),//美颜
    IKMPBeautyDependency,

    //深海滤镜
    IUnderwater3FilterEditor by Underwater3FilterEditor(),
    //水下复原
    IKMPUnderWaterColorRestorationFilterEditorV2 by KMPUnderWaterColorRestorationFilterEditorV2(),
    //散热壳检测
    IKMPCoolingShellDetectEditor by KMPCoolingShellDetectEditor(),
    //g系列空气循环包检测
    IKMPG01DetectEditor by KMPG01DetectEditor(),

    IKMPCoolingShellDetectEditDependency,

    ILensSelfieAccessoriesEditor by LensSelfieAccessoriesEditor(),//编辑器交互接口
    IKMPLensSelfieAccessoriesEditDependency,// 自拍镜依赖

    //hdr
    IKMPHDREditor by KMPHDREditor(),
    IKMPHDRDependency,

    //降噪
    IKMPDenoiseEditorV2 by KMPDenoiseEditorV2(),

    //拼接模式
    IStitchTypeEditor by StitchTypeEditor(),

    //Audio Focus
    IKMPAudioFocusEditorV2 by KMPAudioFocusEditorV2(),

    //音量闪避
    IKMPDuckVolumeEditorV2 by KMPDuckVolumeEditorV2(),

    //Record Section
    IRecordEditor by RecordEditor(), // 编辑器交互接口
    IKMPRecordUtilsEditDependencyV2, // 编辑依赖

    //v2 录像node片段编辑能力
    IKMPRecordSectionEditorV2 by KMPRecordSectionEditorV2(),
    IKMPRecordSectionEditDependencyV2,

    //v2 APEI锁定拍摄视角
    IKMPAPEIPovEditor by KMPAPEIPovEditor(),
    IKMPBaseAIPovDependency, //APEI的Pov同步依赖

    //v2 前进角跟拍
    IKMPAIForwardPovEditor by KMPAIForwardPovEditor(),

    //v2 主角跟拍
    IKMPAIProtagonistPovEditor by KMPAIProtagonistPovEditor(),

    //v2 Transform
    IKMPSingleTransformEditorV2 by KMPSingleTransformEditorV2(),
    //v2 虚拟云台
    IKMPVirtualGimbalPovEditor by KMPVirtualGimbalPovEditor(),

    //ONE_CLICK_CUT
    IHybridEditClipEditor by HybridEditClipEditor(),
    IHybridEditClipDependency,

    //auto highlight
    IKMPTemplateClipEditor by KMPTemplateClipEditor(),
    IKMPTemplateClipEditDependency,

    //Free Aspect Crop
    IFreeAspectCropEditor by FreeAspectCropEditor(),

    //auto pov
    IKMPCanvasEditKeyFrameEditor by KMPCanvasEditKeyFrameEditor(),
    IKMPCanvasKeyFrameEditMetaData,

    //Gesture
    IKMPGestureEditor by KMPGestureEditor(),

    //ltm v2
    IKMPLtmEditor by KMPLtmEditor(),

    IKMPAdjustColorEditor by KMPAdjustColorEditor(),
    IKMPAdjustColorDependency,

    IKMPColorPlusEditor by KMPColorPlusEditor(),
    IKMPColorPlusDependency,

    IKMPFitModeEditor by KMPFitModeEditor(),

    IKMPUnderWaterV1EditDependencyV2,
    IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

}

package com.melsatra.inskmp.business.oneclickfilm.module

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
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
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
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.KMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.KMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.ltm.IKMPLtmEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.ai.SimpleClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Clip edit module for one-click film clips, typed by its config and clip bean. It exposes the
 * preview, export, AI and thumbnail streams and a long list of editor interfaces. Most editors are
 * listed together with their matching dependency interface, so this one instance fills both roles.
 * When adding an editor, add its dependency interface here as well if it has one, or the class
 * will not satisfy that editor's needs through this module.
 */
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
    IWhiteListEditor, // 白名单

    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,

    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,

    // 附件相关
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,

    // 防抖
    IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency,

    // Fov插值
    IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency,

    // 音频混音
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,

    // 裁剪
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    IAeFilterEditor,

    // 调速
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,

    // 镜头畸变(panini)
    IPaniniEditor,

    // 时间水印
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,

    // volume
    IKMPVolumeEditor,
    IKMPVolumeEditorDependency,

    // beauty face mode
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,

    // 图像融合
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,

    // motion Blur
    IKMPMotionBlurEditorV2,
    IKMPMotionBlurDependency,

    // 风格滤镜
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,

    // lut滤镜
    IKMPLutFilterEditorV2,
    IKMPLutFilterEditDependency,

    // 美颜
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,

    // 水下滤镜V3
    IUnderwater3FilterEditor,

    // 水下色彩恢复滤镜 v1
    IKMPUnderWaterColorRestorationFilterEditorV2,

    // 冷却壳探测
    IKMPCoolingShellDetectEditor,

    // G01探测
    IKMPG01DetectEditor,

    // 冷却壳探测
    IKMPCoolingShellDetectEditDependency,

    // 镜头自拍杆
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,

    // HDR参数编辑
    IKMPHDREditor,
    IKMPHDRDependency,

    // denoise detect
    IKMPDenoiseEditorV2,

    // 拼接处理模式
    IStitchTypeEditor,

    // 音轨中心化
    IKMPAudioFocusEditorV2,

    // 音量避让
    IKMPDuckVolumeEditorV2,

    // 拍摄工具
    IRecordEditor,
    IKMPRecordUtilsEditDependencyV2,

    // 拍摄片段编辑
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,

    // APEI视角编辑
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,

    // AI跟随视角
    IKMPAIForwardPovEditor,

    // AI主角视角
    IKMPAIProtagonistPovEditor,

    // 单一变换
    IKMPSingleTransformEditorV2,

    // 虚拟云台视角
    IKMPVirtualGimbalPovEditor,

    // 混合剪辑编辑器
    IHybridEditClipEditor,
    IHybridEditClipDependency,

    // 运镜编辑器V3
    IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3,

    // 混合镜头运镜编辑器
    IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency,

    // 一键成片调整指定轨道上的媒体
    IKMPTemplateClipEditor,
    IKMPTemplateClipEditDependency,

    // 自由裁剪
    IFreeAspectCropEditor,

    // 自由裁剪关键帧
    IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData,
    IKMPCanvasKeyFrameDependency,

    // 手势编辑
    IKMPGestureEditor,

    // 局部色调映射
    IKMPLtmEditor,

    // 质感调色
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,

    // 一键调色
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,

    // canvas 模式
    IKMPFitModeEditor,

    // 水下滤镜V1
    IKMPUnderWaterV1EditDependencyV2,

    // 视角编辑
    IKMPPovEditorDependency,

    // 探测框相关的管理类
    IKMPV2DetectTaskManagerDependency,

    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    companion object {
        /**
         * Log tag that matches the class name. Keep it in step with the class name if the class is
         * renamed, so log filtering still finds this module.
         */
        const val TAG = "KMPOneClickFilmClipEditModule"
    }

    // Starts false, so manual sectioning stays off until something turns it on.
    private var isEnableManualSection: Boolean = false
    // Starts false, so the module begins with no edit recorded for this state.
    private var isRollCollectEdited: Boolean = false

    //多段剪辑列表
    private var multiTrimList: MutableList<Section>? = null

    // Null until a manual selection is captured. The pair keeps a section bean and the record it
    // belongs to, so neither can be set without the other.
    private var manualSelectBeforeSection: Pair<RecordSectionEditBean, IRecord>? = null

    // Same rule as the "before" selection: null until set, and the section and its record are
    // always held together.
    private var manualSelectAfterSection: Pair<RecordSectionEditBean, IRecord>? = null

    // Starts at -1 as the not-yet-assigned value. Any check against this tag must treat -1 as
    // "never set", not as a real tag.
    private var replaceTag = -1

    // Starts at -1 as the not-yet-assigned value, the same convention as the replace tag.
    private var trimTag = -1


    // Basic metadata for this clip, held as a read-only reference for the whole life of the
    // module.
    private val basicClipEditMetadata: BasicClipEditMetaData

    // Concrete preview stream behind the IClipPreviewStream interface declared on the class.
    private val previewStream: SimpleClipPreviewStream

    // Concrete export stream behind the IClipExportStream interface declared on the class.
    private val exportStream: SimpleClipExportStream

    // Concrete AI stream behind the IClipAIStream interface declared on the class.
    private val aiStream: SimpleClipAIStream

    // Concrete thumbnail stream behind the IClipThumbnailStream interface declared on the class.
    private val thumbnailStream: SimpleClipThumbnailStream

    // Held as the concrete KMPOffsetEditor type rather than the IKMPOffsetTypeEditor interface the
    // class declares.
    private val offsetEditor: KMPOffsetEditor

    // Concrete editor for the IKMPUrlTypeEditor interface; the class itself also supplies the
    // URL-type dependency.
    private val urlTypeEditor: KMPUrlTypeEditor

    // Camera accessories editor. It is separate from the protector, floaty stick, lens selfie,
    // cooling shell and G01 editors, each of which has its own field.
    private val cameraAccessoriesEditor: KMPCameraAccessoriesEditor

    // AE filter editor, listed under the trim group in the interface list.
    private val aeFilterEditor: AeFilterEditor

    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor

    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor

    // Constraint editor, grouped with the accessory editors in the interface list.
    private val constraintEditor: KMPConstraintEditorV2

    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2

    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2

    // Trim editor. It is separate from the speed section editor, so trim and speed changes go
    // through different objects.
    private val trimEditor: KMPTrimEditorV2

    // Speed section editor, paired with the speed section dependency the class implements.
    private val speedSectionEditor: KMPSpeedSectionEditorV2

    private val motionBlurEditor: KMPMotionBlurEditorV2

    private val styleFilterEditor: KMPStyleFilterEditorV2

    private val lutFilterEditor: KMPLutFilterEditorV2

    private val beautyEditor: KMPBeautyEditorV2

    // V3 underwater filter. It is a different editor from the V1 colour restoration filter held in
    // the next field.
    private val underwater3FilterEditor: Underwater3FilterEditor

    // V1 underwater colour restoration filter. It is separate from the V3 underwater filter above.
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2

    // Cooling shell detection editor. The class implements both its editor and its dependency
    // interface.
    private val coolingShellDetectEditor: CoolingShellDetectEditor

    private val g01DetectEditor: KMPG01DetectEditor

    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor

    private val hdrEditor: KMPHDREditor

    private val paniniEditor: PaniniEditor

    // One concrete object behind the time watermark editor role. The class additionally declares
    // itself as the watermark provider and the watermark dependency.
    private val timeWatermarkEditor: KMPWatermarkEditor

    // Audio track mix editor. It is separate from the audio focus and duck volume editors that
    // follow.
    private val audioTrackMixEditor: KMPAudioTrackMixEditor

    private val audioFocusEditor: KMPAudioFocusEditorV2

    private val duckVolumeEditor: KMPDuckVolumeEditorV2

    private val denoiseEditor: KMPDenoiseEditorV2

    private val stitchTypeEditor: StitchTypeEditor

    // Record utility editor, paired with the record utils dependency the class implements.
    private val recordUtilsEditor: RecordEditor

    // Record section editor, distinct from the record utility editor above.
    private val recordSectionEditor: KMPRecordSectionEditorV2

    // APEI point-of-view editor. The AI forward, AI protagonist and virtual gimbal editors are
    // separate fields; IKMPBaseAIPovDependency is declared next to this editor in the interface
    // list.
    private val apeiEditor: KMPAPEIPovEditor

    private val aiForwardEditor: KMPAIForwardPovEditor

    private val aiProtagonistEditor: KMPAIProtagonistPovEditor

    private val singleTransformEditor: KMPSingleTransformEditorV2

    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor

    // Hybrid edit clip editor, paired with the hybrid edit dependency the class implements.
    private val hybridEditClipEditor: HybridEditClipEditor

    // Template clip editor for the one-click film case, paired with the template clip edit
    // dependency the class implements.
    private val templateClipEditor: KMPTemplateClipEditor

}

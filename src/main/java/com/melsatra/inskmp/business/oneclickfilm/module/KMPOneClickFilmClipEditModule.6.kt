package com.melsatra.inskmp.business.oneclickfilm.module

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
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditorConfig
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.OneClickFilmStatePointConvert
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
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementDependencyV3Config
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

/**
 * A single module implements both the editor interfaces and their dependency interfaces. Each
 * editor is initialised with this module as its dependency, so one object both exposes every
 * editor's API and supplies the state those editors ask for.
 */
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream,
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
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor, IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency,
    IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor,IKMPHybridCameraMovementEditDependency,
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
    // coverId holds the bean's id as read at init. The hybrid editor config below uses the
    // module's own id, not this field.
    private var coverId: String? = null
    private var vidName: String? = null

    // These detection flags are copied from the bean once, in initClipEditor, and keep their false
    // default until then.
    private var needStabTypeDetect: Boolean = false
    private var needOffsetTypeDetect: Boolean = false
    private var needCoolingShellDetect: Boolean = false


    // Every editor here is lateinit, and initClipEditor calls init on all of them. Reading any one
    // before it is assigned throws UninitializedPropertyAccessException.
    private lateinit var offsetEditor: KMPOffsetEditor
    private lateinit var urlTypeEditor: KMPUrlTypeEditor
    private lateinit var cameraAccessoriesEditor: KMPCameraAccessoriesEditor
    private lateinit var aeFilterEditor: AeFilterEditor
    private lateinit var protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private lateinit var floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private lateinit var constraintEditor: KMPConstraintEditorV2
    private lateinit var stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private lateinit var fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private lateinit var trimEditor: KMPTrimEditorV2
    private lateinit var speedSectionEditor: KMPSpeedSectionEditorV2
    private lateinit var motionBlurEditor: KMPMotionBlurEditorV2
    private lateinit var styleFilterEditor: KMPStyleFilterEditorV2
    private lateinit var lutFilterEditor: KMPLutFilterEditorV2
    private lateinit var beautyEditor: KMPBeautyEditorV2
    private lateinit var underwater3FilterEditor: Underwater3FilterEditor
    private lateinit var underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2
    private lateinit var coolingShellDetectEditor: CoolingShellDetectEditor
    private lateinit var g01DetectEditor: KMPG01DetectEditor
    private lateinit var lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private lateinit var hdrEditor: KMPHDREditor
    private lateinit var paniniEditor: PaniniEditor //全景补正
    private lateinit var timeWatermarkEditor: KMPWatermarkEditor //时间水印编辑
    private lateinit var audioTrackMixEditor: KMPAudioTrackMixEditor
    private lateinit var audioFocusEditor: KMPAudioFocusEditorV2
    private lateinit var duckVolumeEditor: KMPDuckVolumeEditorV2
    private lateinit var denoiseEditor: KMPDenoiseEditorV2
    private lateinit var stitchTypeEditor: StitchTypeEditor
    private lateinit var recordUtilsEditor: RecordEditor
    private lateinit var recordSectionEditor: KMPRecordSectionEditorV2
    private lateinit var apeiEditor: KMPAPEIPovEditor
    private lateinit var aiForwardEditor: KMPAIForwardPovEditor
    private lateinit var aiProtagonistEditor: KMPAIProtagonistPovEditor
    private lateinit var singleTransformEditor: KMPSingleTransformEditorV2
    private lateinit var virtualGimbalEditor: KMPVirtualGimbalPovEditor
    private lateinit var hybridEditClipEditor: HybridEditClipEditor
    private lateinit var templateClipEditor: KMPTemplateClipEditor
    private lateinit var cameraMovementEditor: KMPCameraMovementEditorV3
    private lateinit var hybridCameraMovementEditor: KMPHybridCameraMovementEditor
    private lateinit var freeAspectCropEditor: FreeAspectCropEditor
    private lateinit var canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor
    private lateinit var gestureEditor: KMPGestureEditor
    private lateinit var ltmEditor: KMPLtmEditor
    private lateinit var adjustColorEditor: KMPAdjustColorEditor
    private lateinit var colorPlusEditor: KMPColorPlusEditor
    private lateinit var fitModeEditor: KMPFitModeEditor
    private lateinit var volumeEditor: KMPVolumeEditor
    private lateinit var beautyFaceModeEditor: KMPBeautyFaceModeEditor
    private lateinit var imageFusionEditor: KMPImageFusionEditor

    private lateinit var whiteListEditor: KMPWhiteListPerformanceSupportEditor

    // This stays null when the bean carries no POV type.
    private var currentPovType: PovType? = null

    // This stays null when the bean has no multi-trim sections; it is stored as given, not copied.
    private var multiTrimList: List<Section>? = null
    private var isRollCollectEdited = false

    // Bean state is copied into fields before any editor is initialised, so it is already in place
    // when the editors receive this module as their dependency. The later steps depend on this
    // order: trimming and FOV interpolation run only after their editors are initialised.
    override fun initClipEditor(clipEditModuleConfig: KMPOneClickFilmClipEditModuleConfig) {
        val data = clipEditModuleConfig.clipEditBean
        coverId = data.id
        vidName = data.vidName
        currentPovType = data.povType
        needOffsetTypeDetect = data.needOffsetTypeDetect
        needStabTypeDetect = data.needStabTypeDetect
        needCoolingShellDetect = data.needCoolingShellDetect
        isRollCollectEdited = data.isRollCollectEdited
        multiTrimList = data.multiTrimList

        // dep is the same object as this. Only recordUtilsEditor receives it under that name.
        val dep = this

        // The white list editor is initialised first, ahead of every other editor.
        whiteListEditor.init(this)
        offsetEditor.init(this, OffsetTypeEditorConfig(data.offsetType))
        urlTypeEditor.init(this, UrlTypeEditorConfig(data.urlType))
        cameraAccessoriesEditor.init(this)
        aeFilterEditor.init(this, data.aeFilterEditBean)
        coolingShellDetectEditor.init(this)
        g01DetectEditor.init(this)
        lensSelfieAccessoriesEditor.init(this)
        hdrEditor.init(this)
        floatyStickAccessoriesEditor.init(this)
        protectOffsetDetectEditor.init(this)

        recordUtilsEditor.init(dep,100)
        // The record sections are copied into a new mutable list, so adding or removing sections
        // in recordSectionEditor does not change the bean's list. The RecordSectionEditBean
        // elements themselves are shared, not copied.
        val oldList: MutableList<RecordSectionEditBean> = mutableListOf()
        oldList.addAll(data.recordSectionEditBeans)
        recordSectionEditor.init(this,oldList)

        apeiEditor.init(this, KMPAPEIPovEditConfig(false, 0))
        aiForwardEditor.init(this, KMPBaseAIPovEditConfig(false))
        aiProtagonistEditor.init(this, KMPBaseAIPovEditConfig(false))
        virtualGimbalEditor.init(this, KMPBaseAIPovEditConfig(false))
        singleTransformEditor.init(this)
        // The third argument is positional after two named ones. Kotlin accepts that only while
        // applyAPEISuccess stays the third constructor parameter, so reordering
        // HybridEditClipEditorConfig breaks this call. The id passed here is the module's id, not
        // coverId.
        hybridEditClipEditor.init(this, HybridEditClipEditorConfig(id = id, hybridClipInfo = data.hybridClipInfo, data.applyAPEISuccess))
        templateClipEditor.init(this, TemplateClipConfig(nodeType = data.nodeType))
        // These five record section types go in the invisible property set for the camera movement
        // editor, and the reset button list is empty. The state point converter is built from work
        // at init time.
        cameraMovementEditor.init(this, KMPCameraMovementDependencyV3Config(
            invisibleResetBtnPovTypeList = emptyList(),
            invisiblePropertyTypeList = setOf(
                RecordSectionType.SMART_TRACK,
                RecordSectionType.KEY_FRAME,
                RecordSectionType.VIEW_FINDER,
                RecordSectionType.CAMERA_MOVEMENT,
                RecordSectionType.HIGHLIGHT
            ),
            statePointConvert = OneClickFilmStatePointConvert.create(work)
        ))
        // hybridClipInfo may be null, and then the editor starts with a null camera movement.
        hybridCameraMovementEditor.init(this,KMPHybridCameraMovementEditorConfig(data.hybridClipInfo?.hybridCameraMovement))
        freeAspectCropEditor.init(this, FreeAspectCropEditorConfig())
        // This must follow init, because init supplies the editor's config; calling it first would
        // run without that config.
        freeAspectCropEditor.clipInitFreeAspectCropEditor()
        canvasEditKeyFrameEditor.init(this)

        audioTrackMixEditor.init(this)
        trimEditor.init(this)
        // Stabilisation options are seeded from the bean's stabTypeEditBean, while most other
        // editors here take only the module.
        stabTypeOptionsEditor.init(this, data.stabTypeEditBean)
        fovInterpConfigEditor.init(this, FovInterpEditorConfig())
        constraintEditor.init(this, ConstraintEditorConfig(isSupportAutoAPEIFov = true))
        speedSectionEditor.init(this)
        motionBlurEditor.init(this)
        styleFilterEditor.init(this,StyleFilterEditorConfig(data.styleFilterGroup))
        lutFilterEditor.init(this)
        beautyEditor.init(this)
        underwater3FilterEditor.init(this, Underwater3FilterEditorConfig(data.underwater3EditBean))
        underWaterColorFilterEditor.init(this)
        // paniniEditor gets the basic clip metadata rather than the module, and its enabled state
        // comes from the bean.
        paniniEditor.init(this.basicClipEditMetadata, data.enablePanini) //初始化全景补正
        // The watermark always starts from default TimeWatermarkParams; nothing from the bean is
        // applied here.
        timeWatermarkEditor.init(this, WatermarkEditorConfig(TimeWatermarkParams())) //初始化时间水印
        audioFocusEditor.init(this)
        duckVolumeEditor.init(this)
        denoiseEditor.init(this)
        stitchTypeEditor.init(this)
        gestureEditor.init(this)
        ltmEditor.init(this)
        adjustColorEditor.init(this)
        colorPlusEditor.init(this)
        fitModeEditor.init(this)
        // The volume always starts at 1.0f; the bean supplies no initial volume.
        volumeEditor.init(this, VolumeEditorConfig(1.0f))
        beautyFaceModeEditor.init(this)
        imageFusionEditor.init(this)
        // When APEI v2 is off, the FOV interpolation config is rebuilt from the constraint ratio
        // and the dewarp value. A null constraint ratio falls back to 16:9, so getInterpConfig and
        // setInterpConfig then receive intArrayOf(16, 9). setInterpConfig runs only when
        // getInterpConfig returns non-null for that pair; otherwise the config is left as it was.
        // When APEI v2 is on, the config is cleared to null instead. This block reads constraint
        // and FOV interpolation state, so keep it after constraintEditor and fovInterpConfigEditor
        // are initialised.
        if (!isApeiV2) {
            val ratioInfo = (constraintRatioValue?.toArray() ?: intArrayOf(16, 9))
            if (getInterpConfig(ratioInfo, getDewarpValue()) != null) {
                // This uses the same fallback as ratioInfo: a null constraint ratio becomes 16:9
                // again, so the ratio checked above and the ratio applied here agree.
                val ratioData = (constraintRatioValue?.toArray() ?: intArrayOf(16, 9))
                setInterpConfig(ratioData, getDewarpValue())
            }
        } else {
            fovInterpConfigValue = null
        }

        // The trim range is applied last, after trimEditor.init. A null trimSection leaves the
        // trim as init set it.
        data.trimSection?.let { section ->
            trimEditor.setTrimRange(section)
        }
    }


}

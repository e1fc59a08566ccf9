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
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream

/**
 * This module is both the editor facade and the dependency for every editor it owns. Each editor
 * interface is implemented next to its dependency interface, and each private editor below
 * receives `this` as that dependency. Adding an editor therefore needs its interfaces added here,
 * a field below, and an entry in clipEditorSet.
 */
class KMPOneClickFilmClipEditModule : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream, IWhiteListEditor, IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency, IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency, IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsEditorV2, IKMPStabTypeOptionsDependency, IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency, IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency, IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    IAeFilterEditor, IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2, IPaniniEditor, IKMPWatermarkEditor, IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency, IKMPVolumeEditor, IKMPVolumeEditorDependency, IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency, IKMPMotionBlurEditorV2, IKMPMotionBlurDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, IKMPLutFilterEditorV2, IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency, IUnderwater3FilterEditor, IKMPUnderWaterColorRestorationFilterEditorV2, IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency, IKMPHDREditor, IKMPHDRDependency, IKMPDenoiseEditorV2, IStitchTypeEditor,
    IKMPAudioFocusEditorV2, IKMPDuckVolumeEditorV2, IRecordEditor, IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor, IKMPBaseAIPovDependency, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor, IKMPSingleTransformEditorV2, IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency,
    IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3, IKMPHybridCameraMovementEditor, IKMPHybridCameraMovementEditDependency, IKMPTemplateClipEditor, IKMPTemplateClipEditDependency,
    IFreeAspectCropEditor,
    IKMPCanvasEditKeyFrameEditor, IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor, IKMPLtmEditor, IKMPAdjustColorEditor, IKMPAdjustColorDependency,IKMPColorPlusEditor,IKMPColorPlusDependency,IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2,IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,IKMPCanvasKeyFrameDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Editors are built during this module's construction, in declaration order, and each gets a
    // reference to a module that is not yet fully built. An editor's constructor must not read
    // module state declared after it. For example, volumeEditor, beautyFaceModeEditor,
    // imageFusionEditor and whiteListEditor near the end of the class are still null while every
    // editor above them is being constructed.
    private val offsetEditor = KMPOffsetEditor(this)
    private val urlTypeEditor = KMPUrlTypeEditor(this)

    private val cameraAccessoriesEditor = KMPCameraAccessoriesEditor(this)

    private val aeFilterEditor = AeFilterEditor(this)

    private val protectOffsetDetectEditor = KMPProtectOffsetDetectEditor(this)

    private val floatyStickAccessoriesEditor = KMPFloatyStickAccessoriesEditor(this)

    private val constraintEditor = KMPConstraintEditorV2(this)

    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(this)

    private val fovInterpConfigEditor = KMPFovInterpConfigEditorV2(this)

    private val trimEditor = KMPTrimEditorV2(this)

    private val speedSectionEditor = KMPSpeedSectionEditorV2(this)

    private val motionBlurEditor = KMPMotionBlurEditorV2(this)

    private val styleFilterEditor = KMPStyleFilterEditorV2(this)

    private val lutFilterEditor = KMPLutFilterEditorV2(this)

    private val beautyEditor = KMPBeautyEditorV2(this)

    private val underwater3FilterEditor = Underwater3FilterEditor(this)

    private val underWaterColorFilterEditor = KMPUnderWaterColorRestorationFilterEditorV2(this)

    private val coolingShellDetectEditor = CoolingShellDetectEditor(this)

    private val g01DetectEditor = KMPG01DetectEditor(this)

    private val lensSelfieAccessoriesEditor = KMPLensSelfieAccessoriesEditor(this)

    private val hdrEditor = KMPHDREditor(this)

    private val paniniEditor = PaniniEditor(this)

    private val timeWatermarkEditor = KMPWatermarkEditor(this)

    private val audioTrackMixEditor = KMPAudioTrackMixEditor(this)
    private val audioFocusEditor = KMPAudioFocusEditorV2(this)
    private val duckVolumeEditor = KMPDuckVolumeEditorV2(this)

    private val denoiseEditor = KMPDenoiseEditorV2(this)

    private val stitchTypeEditor = StitchTypeEditor(this)

    private val recordUtilsEditor = RecordEditor(this)

    private val recordSectionEditor = KMPRecordSectionEditorV2(this)

    // The four POV editors (APEI, AI forward, AI protagonist and, below, virtual gimbal) are
    // separate instances. All of them are listed in clipEditorSet, and this module implements both
    // IKMPBaseAIPovDependency and IKMPPovEditorDependency for them.
    private val apeiEditor = KMPAPEIPovEditor(this)
    private val aiForwardEditor = KMPAIForwardPovEditor(this)
    private val aiProtagonistEditor = KMPAIProtagonistPovEditor(this)

    private val singleTransformEditor = KMPSingleTransformEditorV2(this)
    private val virtualGimbalEditor = KMPVirtualGimbalPovEditor(this)

    // The hybrid, template and camera movement editors sit side by side with the other editors.
    // Each takes this module as its own dependency type, so none of them reaches another editor
    // directly through the constructor.
    private val hybridEditClipEditor = HybridEditClipEditor(this)

    private val templateClipEditor = KMPTemplateClipEditor(this)

    private val cameraMovementEditor = KMPCameraMovementEditorV3(this)

    private val hybridCameraMovementEditor = KMPHybridCameraMovementEditor(this)

    private val freeAspectCropEditor = FreeAspectCropEditor(this)

    private val canvasEditKeyFrameEditor = KMPCanvasEditKeyFrameEditor(this)

    private val gestureEditor = KMPGestureEditor(this)

    private val ltmEditor = KMPLtmEditor(this)

    private val adjustColorEditor = KMPAdjustColorEditor(this)

    private val colorPlusEditor = KMPColorPlusEditor(this)

    private val fitModeEditor = KMPFitModeEditor(this)

    // The set is built anew on every read, not cached. It iterates in the order written here, and
    // an editor listed twice would collapse to a single entry. It holds every editor field
    // declared in this class exactly once, plus switchStreamEditor, which is not declared in this
    // class: 51 entries in all. Because the body runs only on read, it may name fields declared
    // further down. It must not be read before construction has passed those declarations, or the
    // set would carry null entries despite the non-null types.
    override val clipEditorSet: Set<BaseClipEditor<*, *>>
        get() = setOf(
            aiForwardEditor,
            aiProtagonistEditor,
            virtualGimbalEditor,
            apeiEditor,
            beautyEditor, //美颜
            speedSectionEditor, //变速
            gestureEditor,
            whiteListEditor, //白名单性能支持
            volumeEditor, //音量调节
            switchStreamEditor,
            recordSectionEditor,
            trimEditor, //裁切
            stabTypeOptionsEditor,
            stitchTypeEditor,
            cameraAccessoriesEditor,
            offsetEditor,
            urlTypeEditor,
            coolingShellDetectEditor,
            g01DetectEditor,
            lensSelfieAccessoriesEditor,
            hdrEditor,
            protectOffsetDetectEditor,
            aeFilterEditor,
            styleFilterEditor,
            denoiseEditor,
            lutFilterEditor,
            fovInterpConfigEditor,
            constraintEditor,
            recordUtilsEditor,
            singleTransformEditor, //单路转场
            audioTrackMixEditor, //音频混音
            beautyFaceModeEditor,
            imageFusionEditor,
            ltmEditor,
            adjustColorEditor,
            colorPlusEditor,
            fitModeEditor,
            audioFocusEditor,
            duckVolumeEditor,
            motionBlurEditor,
            underwater3FilterEditor,
            underWaterColorFilterEditor,
            paniniEditor,
            timeWatermarkEditor,
            floatyStickAccessoriesEditor,
            hybridEditClipEditor,
            templateClipEditor,
            cameraMovementEditor,
            hybridCameraMovementEditor,
            freeAspectCropEditor,
            canvasEditKeyFrameEditor
        )

    // These four are declared after clipEditorSet and are the last fields initialised. They are
    // valid in the set only because the getter runs on each access rather than at construction.
    // Moving any of them above the editors that precede them here changes what those editors'
    // constructors can see.
    private val volumeEditor = KMPVolumeEditor(this)

    private val beautyFaceModeEditor = KMPBeautyFaceModeEditor(this)

    private val imageFusionEditor = KMPImageFusionEditor(this)

    // whiteListEditor is the only editor typed by its concrete class,
    // KMPWhiteListPerformanceSupportEditor. The module still exposes the IWhiteListEditor
    // interface and lists this editor in clipEditorSet after gestureEditor.
    private val whiteListEditor = KMPWhiteListPerformanceSupportEditor(this)
}

package com.melsatra.inskmp.business.recall.module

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
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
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
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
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
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * Single edit module for a one-click-film clip. It is typed by MemoryClipEditModuleConfig and
 * KMPOneClickFilmClipEditBean, and it implements each editor interface alongside its matching
 * dependency interface. Callers holding any one interface reach the same instance, so state
 * written through one editor is visible through every other interface it shares.
 */
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream,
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

    // The module keeps no edit state in its own getters. Each one forwards to one of these editors
    // or to the shared metadata, so a new getter must forward to the component that owns the value
    // rather than cache a copy. Because the references are val, a caller always talks to the same
    // editor objects for the module's lifetime.
    private val basicClipEditMetadata: BasicClipEditMetaData
    private val floatyStickAccessoriesEditor: KMPFloatyStickAccessoriesEditor
    private val constraintEditor: KMPConstraintEditorV2
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val motionBlurEditor: KMPMotionBlurEditorV2
    private val coolingShellDetectEditor: CoolingShellDetectEditor
    private val paniniEditor: PaniniEditor
    private val audioTrackMixEditor: KMPAudioTrackMixEditor
    private val duckVolumeEditor: KMPDuckVolumeEditorV2
    private val denoiseEditor: KMPDenoiseEditorV2
    private val hybridEditClipEditor: HybridEditClipEditor
    private val templateClipEditor: KMPTemplateClipEditor
    private val colorPlusEditor: KMPColorPlusEditor
    private val fitModeEditor: KMPFitModeEditor
    private val timeWatermarkEditor: KMPWatermarkEditor
    private val freeAspectCropEditor: FreeAspectCropEditor
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor

    override fun getDenoise(): Boolean = denoiseEditor.getDenoise()

    override fun getDuckVolumeData(): DuckVolumeData = duckVolumeEditor.getDuckVolumeData()

    // Forwarded to constraintEditor with the arguments in the same order. afterRotate and
    // targetFileType must match those passed to getConstraintList, or the default may not belong
    // to that list.
    override fun getConstraintDefault(
        constraintRatio: IntArray,
        afterRotate: Boolean,
        targetFileType: FileType
    ): Constraint = constraintEditor.getConstraintDefault(constraintRatio, afterRotate, targetFileType)

    // Reads the ratio currently held by constraintEditor. getConstraintRatioDefault supplies the
    // fallback.
    override fun getConstraintRatio(afterRotate: Boolean): Ratio {
        return constraintEditor.getConstraintRatio(afterRotate)
    }

    override fun getFitMode(): Int {
        return fitModeEditor.getFitMode()
    }

    // Returns the default switch state from timeWatermarkEditor, not whether a watermark is
    // currently applied.
    override fun getDefaultTimeWatermarkIsOn(): Boolean {
        return timeWatermarkEditor.getDefaultTimeWatermarkIsOn()
    }

    // The rotate standard and the crop rect both come from freeAspectCropEditor, so they describe
    // the same crop state.
    override fun getFreeAspectCropRotateStandard(): Float {
        return freeAspectCropEditor.getFreeAspectCropRotateStandard()
    }

    override fun getFreeAspectCropRect(): RectF {
        return freeAspectCropEditor.getFreeAspectCropRect()
    }

    // Returns whatever list the keyframe editor holds. An empty list passes through unchanged, and
    // no copy is made here.
    override fun getCanvasEditKeyFrameParams(): List<CanvasEditKeyFrameParameter> {
        return canvasEditKeyFrameEditor.getCanvasEditKeyFrameParams()
    }

    // Reads from basicClipEditMetadata, not canvasEditKeyFrameEditor, unlike
    // getCanvasEditKeyFrameParams. The two lists can differ, so do not swap one call for the other
    // when refactoring.
    override fun getCanvasEditKeyFrameParamsValue(): List<CanvasEditKeyFrameParameter> {
        return basicClipEditMetadata.getCanvasEditKeyFrameParamsValue()
    }

    // Null from the editor is returned as is. Callers must treat an unknown canvasEditId as null,
    // not as a default keyframe.
    override fun getCanvasKeyFrame(canvasEditId: String): CanvasEditKeyFrameParameter? {
        return canvasEditKeyFrameEditor.getCanvasKeyFrame(canvasEditId)
    }

    // Same lookup by canvasEditId as getCanvasKeyFrame. A null result is passed straight to the
    // caller.
    override fun getCanvasKeyFrameRotate(canvasEditId: String): Double? {
        return canvasEditKeyFrameEditor.getCanvasKeyFrameRotate(canvasEditId)
    }

    // The two Double components come from the editor in its own order. Null is passed through for
    // an id the editor does not resolve.
    override fun getCanvasKeyFrameScale(canvasEditId: String): Pair<Double, Double>? {
        return canvasEditKeyFrameEditor.getCanvasKeyFrameScale(canvasEditId)
    }

    // Forwarded untouched, like the scale getter, including a null result.
    override fun getCanvasKeyFrameTransition(canvasEditId: String): Pair<Double, Double>? {
        return canvasEditKeyFrameEditor.getCanvasKeyFrameTransition(canvasEditId)
    }

    // The clip data id is taken from hybridEditClipEditor alone. No other editor here is consulted
    // for it.
    override fun getClipDataId(): String = hybridEditClipEditor.getClipDataId()

    override fun getColorPlusEnable(): Boolean = colorPlusEditor.getColorPlusEnable()

    override fun getColorPlusIntensity(): Float = colorPlusEditor.getColorPlusIntensity()

    // Same three arguments as getConstraintDefault, so both calls see the same ratio, rotation
    // flag and file type.
    override fun getConstraintList(
        constraintRatio: IntArray,
        afterRotate: Boolean,
        targetFileType: FileType
    ): List<Constraint> = constraintEditor.getConstraintList(constraintRatio, afterRotate, targetFileType)

    // Takes a screen ratio, while getConstraintRatio takes only afterRotate. Keep the two distinct
    // when routing calls.
    override fun getConstraintRatioDefault(
        screenRatio: IntArray,
        afterRotate: Boolean,
        targetFileType: FileType
    ): Ratio = constraintEditor.getConstraintRatioDefault(screenRatio, afterRotate, targetFileType)

    // Each IntArray comes from constraintEditor as is. The arrays are not copied, so a caller that
    // mutates one changes what the editor returned.
    override fun getConstraintRatioList(afterRotate: Boolean, targetFileType: FileType): List<IntArray> {
        return constraintEditor.getConstraintRatioList(afterRotate, targetFileType)
    }

    // Null is returned until the cooling shell editor holds a result. Callers must handle that
    // case.
    override fun getCoolingShellDetectResult(): CoolingShellDetectAnalyzeResult? {
        return coolingShellDetectEditor.getCoolingShellDetectResult()
    }

    // Null is passed through when the template editor has no default effect.
    override fun getDefaultTemplateClipEffect(): FixedClipInfo? {
        return templateClipEditor.getDefaultTemplateClipEffect()
    }

    // The dewarp flag lives in fovInterpConfigEditor, not in a separate editor.
    override fun getDewarpValue(): Boolean = fovInterpConfigEditor.getDewarpValue()

    // The map's keys and values come straight from motionBlurEditor. An empty map is passed
    // through unchanged.
    override fun getDynamicMotionBlurIntensityMap(): Map<Int, Float> {
        return motionBlurEditor.getDynamicMotionBlurIntensityMap()
    }

    // Current panini state. getEnabledPaniniDefault returns the default value from the same
    // editor.
    override fun getEnablePanini(): Boolean = paniniEditor.getEnablePanini()

    override fun getEnabledPaniniDefault(): Boolean = paniniEditor.getEnabledPaniniDefault()

    // Both first-audio-track values come from audioTrackMixEditor. Delay and weight stay
    // consistent only because they share that one source.
    override fun getFirstAudioTrackDelayMs(): Int = audioTrackMixEditor.getFirstAudioTrackDelayMs()

    override fun getFirstAudioTrackWeight(): Double = audioTrackMixEditor.getFirstAudioTrackWeight()

    // Returns the editor's default enable value, not the current enable state.
    override fun getFloatyStickEnableDefault(): Boolean {
        return floatyStickAccessoriesEditor.getFloatyStickEnableDefault()
    }
}

package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.insbeautyface.InsBeautyFaceParams
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.PaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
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
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.KMPSingleTransformEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.provider.IModelKeyPointProvider
import kotlin.Pair

/**
 * The module implements editor interfaces alongside their matching dependency interfaces, so one
 * object both exposes the edits to callers and answers the queries those editors declare. A getter
 * here may satisfy either role, so removing one breaks whichever interface declares it. Each
 * getter shown forwards straight to a single private editor and keeps no copy of its own. The
 * values returned therefore follow that editor's state at the moment of the call.
 */
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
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
    IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency,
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
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule
{
    // Fields hold the concrete editor classes rather than their interfaces, and each owns the
    // state behind the getters that forward to it. They are vals, so the editor behind a given
    // getter never changes for the module's lifetime.
    private val offsetEditor: KMPOffsetEditor
    private val urlTypeEditor: KMPUrlTypeEditor
    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val motionBlurEditor: KMPMotionBlurEditorV2
    private val lutFilterEditor: KMPLutFilterEditorV2
    private val lensSelfieAccessoriesEditor: KMPLensSelfieAccessoriesEditor
    private val paniniEditor: PaniniEditor
    private val recordUtilsEditor: RecordEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val apeiEditor: KMPAPEIPovEditor
    private val singleTransformEditor: KMPSingleTransformEditorV2
    private val cameraMovementEditor: KMPCameraMovementEditorV3
    private val ltmEditor: KMPLtmEditor
    private val beautyFaceModeEditor: KMPBeautyFaceModeEditor

    // Current and default face params are read from the same editor, so a reset to default and the
    // current value come from one source.
    override fun getInsBeautyFaceParams(): InsBeautyFaceParams = beautyFaceModeEditor.getInsBeautyFaceParams()

    override fun getInsBeautyFaceParamsDefault(): InsBeautyFaceParams = beautyFaceModeEditor.getInsBeautyFaceParamsDefault()

    // constraintRatio and isDewarp are passed through unchanged. This module adds no checking or
    // normalising of the ratio array, so its length and contents are the callee's concern.
    override fun getInterpConfig(constraintRatio: IntArray, isDewarp: Boolean): FovInterpConfig =
        fovInterpConfigEditor.getInterpConfig(constraintRatio, isDewarp)

    override fun getLensSelfieAccessoriesDefault(): Boolean = lensSelfieAccessoriesEditor.getLensSelfieAccessoriesDefault()

    override fun getLtmDefaultEnable(): Boolean = ltmEditor.getLtmDefaultEnable()

    override fun getLtmEnable(): Boolean = ltmEditor.getLtmEnable()

    override fun getLutFilterDefault(): LutFilter = lutFilterEditor.getLutFilterDefault()

    // The duration is a Double in milliseconds, while the pivot-point gap values below are Long.
    // Convert explicitly before comparing or combining the two.
    override fun getMinCameraMovementDurationMs(): Double = cameraMovementEditor.getMinCameraMovementDurationMs()

    // The default key-point provider comes from paniniEditor rather than a dedicated editor, so
    // changes to that editor affect this value. The result is nullable and callers must handle its
    // absence.
    override fun getModelKeyPointProviderDefault(): IModelKeyPointProvider? = paniniEditor.getModelKeyPointProviderDefault()

    // The motion blur switch, the current intensity and spread, and their defaults are separate
    // calls on motionBlurEditor. Reading one does not read or change the others.
    override fun getMotionBlurFilter(): Boolean = motionBlurEditor.getMotionBlurFilter()

    override fun getMotionBlurIntensity(): Float = motionBlurEditor.getMotionBlurIntensity()

    override fun getMotionBlurIntensityDefault(): Float = motionBlurEditor.getMotionBlurIntensityDefault()

    override fun getMotionBlurSpread(): Float = motionBlurEditor.getMotionBlurSpread()

    override fun getMotionBlurSpreadDefault(): Float = motionBlurEditor.getMotionBlurSpreadDefault()

    // Current and default offset types both come from offsetEditor. Comparing the two is how a
    // caller can tell whether the offset type differs from its default.
    override fun getOffsetType(): OffsetType = offsetEditor.getOffsetType()

    override fun getOffsetTypeDefault(): OffsetType = offsetEditor.getOffsetTypeDefault()

    // The path is nullable for a given urlType, so callers must handle a missing optimized file
    // themselves.
    override fun getOptimizedUrlFilePath(urlType: UrlType): String? = urlTypeEditor.getOptimizedUrlFilePath(urlType)

    // Both pivot-point gap values are Long and come from recordUtilsEditor, not
    // recordSectionEditor. Keep that in mind when moving record logic between the two.
    override fun getPivotPointGapDefault(): Long = recordUtilsEditor.getPivotPointGapDefault()

    override fun getPivotPointGapValue(): Long = recordUtilsEditor.getPivotPointGapValue()

    // The analysis result is nullable, so callers must cope with no result being available.
    override fun getProtectOffsetAnalyzeResult(): ProtectOffsetAnalyzeResult? =
        protectOffsetDetectEditor.getProtectOffsetAnalyzeResult()

    // The recommended dynamic intensity and spread are distinct from the current and default
    // values above, though all come from motionBlurEditor.
    override fun getRecommendDynamicMotionBlurIntensity(): Float = motionBlurEditor.getRecommendDynamicMotionBlurIntensity()

    override fun getRecommendDynamicMotionBlurSpread(): Float = motionBlurEditor.getRecommendDynamicMotionBlurSpread()

    // The recommended track records come from apeiEditor, so they depend on that POV editor's
    // state rather than on recordSectionEditor.
    override fun getRecommendTrackRecordList(): List<IRecord> = apeiEditor.getRecommendTrackRecordList()

    // This is kotlin.Pair, imported explicitly, ordered section bean first and record second. The
    // result is nullable, so a recordId without a section must be handled by the caller.
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? =
        recordSectionEditor.getRecordSection(recordId)

    // Lookup by recordId may return null; callers must not assume every record has an edit bean.
    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? =
        recordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)

    // The map, list and pair views of record sections all forward to recordSectionEditor. When
    // changing how sections are stored, change them together.
    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> =
        recordSectionEditor.getRecordSectionEditBeanMap()

    override fun getRecordSectionEditBeans(): List<RecordSectionEditBean> = recordSectionEditor.getRecordSectionEditBeans()

    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> = recordSectionEditor.getRecordSections()

    override fun getSingleTransformDefault(): Transform = singleTransformEditor.getSingleTransformDefault()

}

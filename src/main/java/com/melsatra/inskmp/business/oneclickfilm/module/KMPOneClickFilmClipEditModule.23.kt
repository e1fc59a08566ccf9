package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.stabilizer.StabilizerUpdateParams
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IFloatyStickAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPCameraAccessoriesEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPFloatyStickAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.IKMPLensSelfieAccessoriesEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.ILensSelfieAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.KMPCameraAccessoriesEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.data.CameraAccessoriesType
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
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.KMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.duckVolume.IKMPDuckVolumeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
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
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.type.FileType

// Read-only accessors that forward url type, accessories, constraint, stabilization, trim, speed,
// filter, underwater, HDR, stitching, transform, template and beauty queries to the editors the
// module keeps.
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

    // Property initializers run top to bottom, so each editor built from this receives a module
    // whose later editor fields are not yet assigned. An editor constructor that calls a module
    // getter backed by a field declared below it would find that field still null. Keep editors
    // that others read during construction above those readers.
    private val urlTypeEditor = KMPUrlTypeEditor(this, this)

    // This editor is built with no arguments, so nothing from this module reaches it through its
    // constructor, unlike the editors around it.
    private val cameraAccessoriesEditor = KMPCameraAccessoriesEditor()

    // The module is passed for both constructor parameters. The class implements both the
    // constraint editor and its dependency interface, so one instance can serve in either role.
    private val constraintEditor = KMPConstraintEditorV2(this, this)

    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(this, this)

    private val trimEditor = KMPTrimEditorV2(this, this)

    private val speedSectionEditor = KMPSpeedSectionEditorV2(this, this)

    // Single-argument editors receive the module once. Which of its many interfaces they use is
    // fixed by their constructor's parameter type.
    private val styleFilterEditor = KMPStyleFilterEditorV2(this)

    private val lutFilterEditor = KMPLutFilterEditorV2(this)

    private val underwater3FilterEditor = Underwater3FilterEditor(this)

    private val hdrEditor = KMPHDREditor(this, this)

    private val stitchTypeEditor = StitchTypeEditor(this)

    private val singleTransformEditor = KMPSingleTransformEditorV2(this, this)

    private val templateClipEditor = KMPTemplateClipEditor(this, this)

    private val beautyFaceModeEditor = KMPBeautyFaceModeEditor(this, this)

    // Each override below only forwards to the matching editor and returns its result unchanged,
    // null included. This module adds no defaults, caching or checks of its own, so behaviour
    // changes belong in the editors.
    override fun getSupportedUrlTypeList(): List<UrlType> {
        return urlTypeEditor.getSupportedUrlTypeList()
    }

    override fun getSupportAccessoriesList(): List<CameraAccessoriesType> {
        return cameraAccessoriesEditor.getSupportAccessoriesList()
    }

    // All four arguments are forwarded in the same order. A null constraintRatio or targetFileType
    // reaches the constraint editor as is, and its null result is returned unchanged.
    override fun getSupportConstraintByName(constraintRatio: IntArray?, afterRotate: Boolean, constraintName: String, targetFileType: FileType?): Constraint? {
        return constraintEditor.getSupportConstraintByName(constraintRatio, afterRotate, constraintName, targetFileType)
    }

    // The stabilization getters all read from the same editor, so they reflect one shared state
    // rather than separate copies.
    override fun getStabTypeOptionsValue(): StabTypeOptions? {
        return stabTypeOptionsEditor.getStabTypeOptionsValue()
    }

    override fun getStabTypeDirectionalLockOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabTypeDirectionalLockOnValue()
    }

    override fun getStabImmersionOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabImmersionOnValue()
    }

    override fun getStabilizationMode(): StabilizationMode? {
        return stabTypeOptionsEditor.getStabilizationMode()
    }

    override fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams? {
        return stabTypeOptionsEditor.getStabilizerUpdateParamsDefault()
    }

    override fun getStabilizationModeDefault(): StabilizationMode? {
        return stabTypeOptionsEditor.getStabilizationModeDefault()
    }

    // Both the array and its elements are nullable, so callers must handle a null result as well
    // as null entries inside a non-null array.
    override fun getSupportStabTypeOptionsList(): Array<StabTypeOptions?>? {
        return stabTypeOptionsEditor.getSupportStabTypeOptionsList()
    }

    // Trim start and end always return a Double, whereas getTrimRange below may return null. Code
    // that needs a guaranteed value should use these two.
    override fun getTrimStart(): Double {
        return trimEditor.getTrimStart()
    }

    override fun getTrimEnd(): Double {
        return trimEditor.getTrimEnd()
    }

    override fun getTrimRangeDefault(): Section? {
        return trimEditor.getTrimRangeDefault()
    }

    override fun getTrimRange(): Section? {
        return trimEditor.getTrimRange()
    }

    override fun getSpeedFactorDefault(): Double {
        return speedSectionEditor.getSpeedFactorDefault()
    }

    override fun getSupportSpeedSectionList(): List<Number>? {
        return speedSectionEditor.getSupportSpeedSectionList()
    }

    override fun getStyleFilterDefault(): StyleFilter? {
        return styleFilterEditor.getStyleFilterDefault()
    }

    override fun getStyleFilterIntensityDefault(): Float {
        return styleFilterEditor.getStyleFilterIntensityDefault()
    }

    override fun getStyleFilterGroup(): Int {
        return styleFilterEditor.getStyleFilterGroup()
    }

    // A null result is passed straight to the caller, so callers must cope with there being no
    // suitable LUT filter.
    override fun getSuitableLutFilter(): LutFilter? {
        return lutFilterEditor.getSuitableLutFilter()
    }

    override fun getUnderwater3UpdateTime(): Long {
        return underwater3FilterEditor.getUnderwater3UpdateTime()
    }

    override fun getUnderwater3EnableDefault(): Boolean {
        return underwater3FilterEditor.getUnderwater3EnableDefault()
    }

    override fun getUnderwater3Strength(): Float {
        return underwater3FilterEditor.getUnderwater3Strength()
    }

    // The business data may be null even when the strength and enable getters above return plain
    // values.
    override fun getUnderwater3BusinessDataValue(): Underwater3BusinessData? {
        return underwater3FilterEditor.getUnderwater3BusinessDataValue()
    }

    // The HDR type is nullable and comes back as the editor gives it, so null is a possible answer
    // here.
    override fun getSupportHDRType(): AssetConstants.HDRType? {
        return hdrEditor.getSupportHDRType()
    }

    // Stitch type is exposed as a raw Int. The meaning of each value is defined by the stitch type
    // editor, not here.
    override fun getStitchTypeDefault(): Int {
        return stitchTypeEditor.getStitchTypeDefault()
    }

    override fun getStitchType(): Int {
        return stitchTypeEditor.getStitchType()
    }

    // recordPrimaryId may be null and is forwarded as is. The return type is non-null, so the
    // transform editor must supply an offset even for a null id.
    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset {
        return singleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }

    // Template type and effect come from one template editor. Either may be null on its own.
    override fun getTemplateClipType(): TemplateClipType? {
        return templateClipEditor.getTemplateClipType()
    }

    override fun getTemplateClipEffect(): FixedClipInfo? {
        return templateClipEditor.getTemplateClipEffect()
    }

    // Beauty face types are raw Int codes. A null result and an empty list are distinct outcomes
    // passed through without change.
    override fun getSupportInsBeautyFaceTypeList(): List<Int>? {
        return beautyFaceModeEditor.getSupportInsBeautyFaceTypeList()
    }

}

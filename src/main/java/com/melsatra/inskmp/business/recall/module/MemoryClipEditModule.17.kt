package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.KMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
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
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.type.FileType

/**
 * Both editor and dependency for the clip editors below. It implements each editor interface and,
 * for the editors it builds, the matching dependency interface, so one object is the public edit
 * surface and also the state the editors read back. The methods shown here only forward to the
 * owned editors and add no checks, defaults or caching of their own.
 */
class MemoryClipEditModule :
        BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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
        IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2,
        IPaniniEditor,
        IKMPWatermarkEditor,
        IKMPWatermarkProvider,
        IKMPWaterMarkEditDependency,
        IKMPVolumeEditor, IKMPVolumeEditorDependency,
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
        IKMPAPEIPovEditor, IKMPBaseAIPovDependency,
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
        IKMPV2DetectTaskManagerDependency, IKMPCanvasKeyFrameDependency,
        KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Each editor is created once per module and keeps this module as its dependency. This is
    // passed while the module is still being built, so initializers further down have not run yet
    // when these constructors execute. An editor constructor that called back into the module
    // could find a later editor field still null. Reordering these lines changes which fields are
    // already set.
    private val urlTypeEditor = KMPUrlTypeEditor(this)
    private val cameraAccessoriesEditor = KMPCameraAccessoriesEditor(this)
    private val constraintEditor = KMPConstraintEditorV2(this)
    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(this)
    private val speedSectionEditor = KMPSpeedSectionEditorV2(this)
    private val styleFilterEditor = KMPStyleFilterEditorV2(this)
    private val lutFilterEditor = KMPLutFilterEditorV2(this)
    private val hdrEditor = KMPHDREditor(this)
    // Built without a reference to this module, so it cannot read this clip's state through a
    // constructor dependency the way the editors above can.
    private val stitchTypeEditor = StitchTypeEditor()
    private val recordSectionEditor = KMPRecordSectionEditorV2(this)
    private val apeiEditor = KMPAPEIPovEditor(this)
    // Also built without a module reference, unlike the editors around it.
    private val singleTransformEditor = KMPSingleTransformEditorV2()
    private val templateClipEditor = KMPTemplateClipEditor(this)
    private val beautyFaceModeEditor = KMPBeautyFaceModeEditor(this)

    // Recommended track records come from the APEI POV editor, not from the record section editor
    // used by the record methods below.
    override fun getRecommendTrackRecordList(): List<IRecord> {
        return apeiEditor.getRecommendTrackRecordList()
    }

    // Every record section lookup goes to the single recordSectionEditor. Ids, beans and records
    // returned by these methods therefore come from the same editor instance.
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord> {
        return recordSectionEditor.getRecordSection(recordId)
    }

    // timeStamp and both flags are forwarded exactly as given. This module applies no range check
    // on the timestamp and no default for either flag.
    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord> {
        return recordSectionEditor.getRecordSectionByTimeStamp(
            timeStamp,
            isPriorityStartTime,
            keepOldLogic
        )
    }

    // Unlike getRecordSection, this returns only the bean, without its IRecord.
    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean {
        return recordSectionEditor.getRecordSectionEditBeanByRecordId(recordId)
    }

    override fun getRecordSectionEditBeanMap(): Map<String, RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeanMap()
    }

    override fun getRecordSectionEditBeans(): List<RecordSectionEditBean> {
        return recordSectionEditor.getRecordSectionEditBeans()
    }

    override fun getRecordSections(): List<Pair<RecordSectionEditBean, IRecord>> {
        return recordSectionEditor.getRecordSections()
    }

    // The default transform comes from the editor, so this module holds no default of its own to
    // keep in sync.
    override fun getSingleTransformDefault(): Transform {
        return singleTransformEditor.getSingleTransformDefault()
    }

    // A null recordPrimaryId is allowed by the signature and is passed on as null.
    override fun getSingleTransformOffset(recordPrimaryId: String?): StatePointOffset {
        return singleTransformEditor.getSingleTransformOffset(recordPrimaryId)
    }

    // Default speed factor is owned by the speed section editor. Change it there, not here.
    override fun getSpeedFactorDefault(): Double {
        return speedSectionEditor.getSpeedFactorDefault()
    }

    // The immersion, directional lock, options and mode getters all read the same
    // stabTypeOptionsEditor, so their answers describe one stabilization state.
    override fun getStabImmersionOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabImmersionOnValue()
    }

    override fun getStabTypeDirectionalLockOnValue(): Boolean {
        return stabTypeOptionsEditor.getStabTypeDirectionalLockOnValue()
    }

    override fun getStabTypeOptionsValue(): StabTypeOptions {
        return stabTypeOptionsEditor.getStabTypeOptionsValue()
    }

    override fun getStabilizationMode(): StabilizationMode {
        return stabTypeOptionsEditor.getStabilizationMode()
    }

    // Current and default stabilization modes come from the same editor, so comparing them shows
    // whether the clip still uses the default.
    override fun getStabilizationModeDefault(): StabilizationMode {
        return stabTypeOptionsEditor.getStabilizationModeDefault()
    }

    override fun getStabilizerUpdateParamsDefault(): StabilizerUpdateParams {
        return stabTypeOptionsEditor.getStabilizerUpdateParamsDefault()
    }

    // Stitch type is a plain Int. No validation or mapping happens at this level.
    override fun getStitchType(): Int {
        return stitchTypeEditor.getStitchType()
    }

    override fun getStitchTypeDefault(): Int {
        return stitchTypeEditor.getStitchTypeDefault()
    }

    // Filter, group and default intensity come from one style filter editor and are meant to be
    // read together.
    override fun getStyleFilterDefault(): StyleFilter {
        return styleFilterEditor.getStyleFilterDefault()
    }

    override fun getStyleFilterGroup(): Int {
        return styleFilterEditor.getStyleFilterGroup()
    }

    override fun getStyleFilterIntensityDefault(): Float {
        return styleFilterEditor.getStyleFilterIntensityDefault()
    }

    // Which LUT filter counts as suitable is decided by the LUT filter editor. This module only
    // exposes the result.
    override fun getSuitableLutFilter(): LutFilter {
        return lutFilterEditor.getSuitableLutFilter()
    }

    // Accessory support is answered by the camera accessories editor. That editor was given this
    // module as its dependency.
    override fun getSupportAccessoriesList(): List<CameraAccessoriesType> {
        return cameraAccessoriesEditor.getSupportAccessoriesList()
    }

    // constraintRatio and targetFileType may be null and are forwarded unchanged. A null
    // Constraint from the editor is returned as is, so callers must handle the case where no
    // constraint of that name is supported.
    override fun getSupportConstraintByName(
        constraintRatio: IntArray?,
        afterRotate: Boolean,
        constraintName: String,
        targetFileType: FileType?
    ): Constraint? {
        return constraintEditor.getSupportConstraintByName(
            constraintRatio,
            afterRotate,
            constraintName,
            targetFileType
        )
    }

    // The HDR type is resolved by the HDR editor, which reads its inputs back through this module.
    override fun getSupportHDRType(): AssetConstants.HDRType {
        return hdrEditor.getSupportHDRType()
    }

    // Beauty face types are plain Ints. No filtering or mapping is done here.
    override fun getSupportInsBeautyFaceTypeList(): List<Int> {
        return beautyFaceModeEditor.getSupportInsBeautyFaceTypeList()
    }

    override fun getSupportSpeedSectionList(): List<Number> {
        return speedSectionEditor.getSupportSpeedSectionList()
    }

    // Returns an Array, not a List. Callers receive whatever array the editor returns.
    override fun getSupportStabTypeOptionsList(): Array<StabTypeOptions> {
        return stabTypeOptionsEditor.getSupportStabTypeOptionsList()
    }

    // The URL type list comes from the URL type editor, which was given this module as its
    // dependency.
    override fun getSupportedUrlTypeList(): List<UrlType> {
        return urlTypeEditor.getSupportedUrlTypeList()
    }

    // Null when the editor has no template effect for this clip. It is passed back unchanged.
    override fun getTemplateClipEffect(): FixedClipInfo? {
        return templateClipEditor.getTemplateClipEffect()
    }

}

package com.melsatra.inskmp.business.oneclickfilm.module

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
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.KMPOffsetEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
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
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import kotlin.Pair

/**
 * Holds the setters that forward offset, record, speed, stabilization, style filter,
 * template and trim changes to the editors that own them.
 */
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream,
    IWhiteListEditor, IKMPOffsetTypeEditor, IKMPOffsetEditDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency, IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2, IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency,
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    IAeFilterEditor, IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2,
    IPaniniEditor, IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
    IKMPVolumeEditor, IKMPVolumeEditorDependency, IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency, IKMPMotionBlurEditorV2, IKMPMotionBlurDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency, IKMPLutFilterEditorV2, IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency,
    IUnderwater3FilterEditor, IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor, IKMPAudioFocusEditorV2, IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor, IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency,
    IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor, IKMPHybridCameraMovementEditDependency,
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
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Every editor below is created once, when this module is constructed, and kept private. Each
    // clip module therefore holds its own editor state, and nothing here shares it with another
    // module. Kotlin runs these initializers in declaration order, after the base-class
    // constructor has returned. None of the setters may be reached from inside that constructor,
    // because the editors are still unassigned at that point.
    private val timeWatermarkEditor: KMPWatermarkEditor = KMPWatermarkEditor()

    // This one editor backs all four style filter setters, so the latest call among them decides
    // its state.
    private val styleFilterEditor: KMPStyleFilterEditorV2 = KMPStyleFilterEditorV2()

    // This editor backs both setRecordCallbackOffsetByTimeStamp and setPivotPointGap. The pivot
    // gap set here can therefore affect later callbacks built by the same editor.
    private val recordUtilsEditor: RecordEditor = RecordEditor()

    // This is kept apart from recordUtilsEditor, so setting record sections does not go through
    // the callback or pivot logic.
    private val recordSectionEditor: KMPRecordSectionEditorV2 = KMPRecordSectionEditorV2()

    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        timeWatermarkEditor.setTimeWatermarkIsOn(isOn)
    }

    // The filter and its group are handed over together in one call. setStyleFilterGroup changes
    // the group on its own.
    override fun setStyleFilter(filter: StyleFilter, filterGroup: Int) {
        styleFilterEditor.setStyleFilter(filter, filterGroup)
    }

    override fun setStyleFilterByName(name: String) {
        styleFilterEditor.setStyleFilterByName(name)
    }

    override fun setStyleFilterGroup(styleFilterGroup: Int) {
        styleFilterEditor.setStyleFilterGroup(styleFilterGroup)
    }

    // This module does no range check or clamping. Any limit on the intensity belongs to
    // styleFilterEditor.
    override fun setStyleFilterIntensity(styleFilterIntensity: Float) {
        styleFilterEditor.setStyleFilterIntensity(styleFilterIntensity)
    }

    // setTrimStart, setTrimEnd and setTrimRange all write to the same trimEditor. Callers that mix
    // them get whatever state the last call leaves.
    override fun setTrimEnd(trimEnd: Double) {
        trimEditor.setTrimEnd(trimEnd)
    }

    // The Section is passed as the same reference, and this module keeps no copy of it.
    override fun setTrimRange(trimRange: Section) {
        trimEditor.setTrimRange(trimRange)
    }

    override fun setTrimStart(trimStart: Double) {
        trimEditor.setTrimStart(trimStart)
    }

    // The template effect goes only to templateClipEditor. No other editor here is told about it.
    override fun setTemplateClipEffect(templateClipEffect: FixedClipInfo) {
        templateClipEditor.setTemplateClipEffect(templateClipEffect)
    }

    // The returned string comes straight from singleTransformEditor, and this module does not
    // store it. Null offset, id and callback are all passed through unchanged.
    override fun setSingleTransformOffset(
        statePointOffset: StatePointOffset?,
        recordPrimaryId: String?,
        inputRecordCallback: RecordCallback?
    ): String {
        return singleTransformEditor.setSingleTransformOffset(statePointOffset, recordPrimaryId, inputRecordCallback)
    }

    // This overload takes non-null transforms. Only recordPrimaryId may be null, and it is
    // forwarded as given.
    override fun setSingleTransformOffset(
        currentTransform: Transform,
        viewAngleTransform: Transform,
        recordPrimaryId: String?
    ): String {
        return singleTransformEditor.setSingleTransformOffset(currentTransform, viewAngleTransform, recordPrimaryId)
    }

    // The stitch type is forwarded as a raw Int. This module does no validation of it.
    override fun setStitchType(stitchType: Int) {
        stitchTypeEditor.setStitchType(stitchType)
    }

    // The return type is non-null, so callers get a RecordCallback back even when recordCallback
    // is null. Every argument is passed in the same order it arrives.
    override fun setRecordCallbackOffsetByTimeStamp(
        recordCallback: RecordCallback?,
        timeStamp: Double,
        updateTransform: Transform,
        curViewAngleTransform: Transform?,
        fromRatio: IntArray?
    ): RecordCallback {
        return recordUtilsEditor.setRecordCallbackOffsetByTimeStamp(
            recordCallback,
            timeStamp,
            updateTransform,
            curViewAngleTransform,
            fromRatio
        )
    }

    // The gap is forwarded unchanged. Zero and negative values are not rejected here.
    override fun setPivotPointGap(pivotPointGap: Long) {
        recordUtilsEditor.setPivotPointGap(pivotPointGap)
    }

    // The list is passed by reference with its order kept, and this module does not copy it. Each
    // pair links a section bean to its record.
    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        recordSectionEditor.setRecordSections(sectionList)
    }

    // 分区变速
    private val speedSectionEditor: KMPSpeedSectionEditorV2 = KMPSpeedSectionEditorV2()

    // The MutableList reference goes to the editor as is. sliceSpeedByFreeze is forwarded
    // alongside it, not applied by this module.
    override fun setSpeedSections(sections: MutableList<SpeedSection>, sliceSpeedByFreeze: Boolean) {
        speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze)
    }

    // 防抖类型
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2 = KMPStabTypeOptionsEditorV2()

    // setStabTypeOptions, setStabilizationMode and setStabImmersionOn share one editor. The latest
    // call among them decides its state.
    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
        stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions)
    }

    override fun setStabilizationMode(mode: StabilizationMode) {
        stabTypeOptionsEditor.setStabilizationMode(mode)
    }

    override fun setStabImmersionOn(isOn: Boolean) {
        stabTypeOptionsEditor.setStabImmersionOn(isOn)
    }

    private val protectOffsetDetectEditor: KMPProtectOffsetDetectEditor = KMPProtectOffsetDetectEditor()

    // A null result is forwarded as null. This module does not turn it into a default.
    override fun setProtectOffsetAnalyzeResult(result: ProtectOffsetAnalyzeResult?) {
        protectOffsetDetectEditor.setProtectOffsetAnalyzeResult(result)
    }

    // This is declared after the setSingleTransformOffset overloads that use it. That works
    // because it is only read when a setter runs, which is after construction.
    private val singleTransformEditor: KMPSingleTransformEditorV2 = KMPSingleTransformEditorV2()

    private val offsetEditor: KMPOffsetEditor = KMPOffsetEditor()

    // Only the offset type goes through this module. Offset values themselves go through
    // singleTransformEditor.
    override fun setOffsetType(offsetType: OffsetType) {
        offsetEditor.setOffsetType(offsetType)
    }

    // setTemplateClipEffect reads this. Like the other editors, it exists before any setter can be
    // called from outside.
    private val templateClipEditor: KMPTemplateClipEditor = KMPTemplateClipEditor()

    // All three trim setters above write to this editor.
    private val trimEditor: KMPTrimEditorV2 = KMPTrimEditorV2()

    // setStitchType writes to this editor, which holds the stitch type for this module only.
    private val stitchTypeEditor: StitchTypeEditor = StitchTypeEditor()

}

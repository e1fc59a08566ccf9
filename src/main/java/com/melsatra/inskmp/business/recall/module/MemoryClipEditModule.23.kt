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
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.coolingshell.IKMPCoolingShellDetectEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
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
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.KMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.KMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter

/**
 * Clip edit module for memory clips, typed by MemoryClipEditModuleConfig and
 * KMPOneClickFilmClipEditBean. It implements many editor interfaces together with their matching
 * dependency interfaces, so one object plays both roles for each feature.
 */
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),

    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,

    IWhiteListEditor,

    // 出入点
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,

    // 保护/穿戴配件
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,

    // 防抖
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency,

    // 音频
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,

    // 截取
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,

    // aefilter
    IAeFilterEditor,

    // 倍速
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,

    // 全景变换
    IPaniniEditor,

    // 水印
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,

    // 音量
    IKMPVolumeEditor,
    IKMPVolumeEditorDependency,

    // 人脸美化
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

    // 水下
    IUnderwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2,

    // 风冷壳检测
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,

    // 自拍杆镜头检测
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,

    IKMPHDREditor,
    IKMPHDRDependency,

    IKMPDenoiseEditorV2,

    // 拼接模式
    IStitchTypeEditor,

    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,

    IRecordEditor,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,

    // 机位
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
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule
{
    // 引擎编辑类相关
    private val urlTypeEditor: KMPUrlTypeEditor
    // Each val is assigned once and never swapped. Every setter below forwards to exactly one of
    // these fields with no change to its arguments.
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    // Start, end and range setters all reach this one editor, so they act on the same trim state.
    private val trimEditor: KMPTrimEditorV2
    // The section list goes to the editor as the same object the caller passed. No copy is made
    // here.
    private val speedSectionEditor: KMPSpeedSectionEditorV2
    // Filter, name, group and intensity setters all reach this one editor. How they interact is up
    // to that editor.
    private val styleFilterEditor: KMPStyleFilterEditorV2
    // This is the 3.0 underwater path. It is a separate object from underWaterColorFilterEditor,
    // so a call on one never reaches the other through this module.
    private val underwater3FilterEditor: Underwater3FilterEditor
    private val stitchTypeEditor: StitchTypeEditor
    private val aiForwardEditor: KMPAIForwardPovEditor
    private val singleTransformEditor: KMPSingleTransformEditorV2
    // Result, per-record offset and whole-clip offset all go through this single editor.
    private val virtualGimbalEditor: KMPVirtualGimbalPovEditor
    private val templateClipEditor: KMPTemplateClipEditor
    private val volumeEditor: KMPVolumeEditor
    private val timeWatermarkEditor: KMPWatermarkEditor
    // This is the color restoration path. It is kept apart from underwater3FilterEditor.
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2

    // [重写]全景变换接口 IKMPSingleTransformEditorV2
    override fun setSingleTransformOffset(
        statePointOffset: StatePointOffset?,
        recordPrimaryId: String?,
        inputRecordCallback: RecordCallback?
    ): String? {
        // The returned String? comes straight from the editor, and null is passed back as is.
        // recordPrimaryId and the callback are forwarded even when null.
        return singleTransformEditor.setSingleTransformOffset(statePointOffset, recordPrimaryId, inputRecordCallback)
    }

    // [重写]倍速接口
    override fun setSpeedSections(sections: MutableList<SpeedSection>, sliceSpeedByFreeze: Boolean) {
        // sliceSpeedByFreeze is passed on untouched. This module never reads or reorders the
        // sections.
        speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze)
    }
    // [重写]防抖方式
    override fun setStabImmersionOn(isOn: Boolean) {
        // The immersion switch, stab options and stabilization mode share stabTypeOptionsEditor.
        // Calling them in a different order can change the end state only inside that editor, not
        // here.
        stabTypeOptionsEditor.setStabImmersionOn(isOn)
    }
    // [重写]防抖方式
    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
        stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions)
    }
    // [重写]防抖模式
    override fun setStabilizationMode(mode: StabilizationMode) {
        // The mode is forwarded with no mapping between StabilizationMode and StabTypeOptions in
        // this module.
        stabTypeOptionsEditor.setStabilizationMode(mode)
    }

    // [重写]拼接模式
    override fun setStitchType(stitchType: Int) {
        // The raw Int is forwarded with no range check here. Which values are valid is decided by
        // stitchTypeEditor.
        stitchTypeEditor.setStitchType(stitchType)
    }
    // [重写]色彩滤镜
    override fun setStyleFilter(filter: StyleFilter, filterGroup: Int) {
        // filterGroup travels with the filter in one call. setStyleFilterGroup below changes the
        // group on its own.
        styleFilterEditor.setStyleFilter(filter, filterGroup)
    }
    // [重写]色彩滤镜
    override fun setStyleFilterByName(name: String) {
        // Lookup by name happens inside the editor. This module does nothing for an empty or
        // unknown name.
        styleFilterEditor.setStyleFilterByName(name)
    }
    // [重写]色彩滤镜 group
    override fun setStyleFilterGroup(styleFilterGroup: Int) {
        styleFilterEditor.setStyleFilterGroup(styleFilterGroup)
    }

    // [重写]色彩滤镜 强度
    override fun setStyleFilterIntensity(styleFilterIntensity: Float) {
        // Intensity is not clamped here. Any limit belongs to the editor.
        styleFilterEditor.setStyleFilterIntensity(styleFilterIntensity)
    }

    // [重写]固定模板片段效果
    override fun setTemplateClipEffect(templateClipEffect: FixedClipInfo) {
        // The FixedClipInfo is forwarded as is to templateClipEditor.
        templateClipEditor.setTemplateClipEffect(templateClipEffect)
    }

    // [重写]时间水印开关
    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        // Only the on/off flag is forwarded. Other watermark settings are not touched by this
        // call.
        timeWatermarkEditor.setTimeWatermarkIsOn(isOn)
    }
    // [重写]剪辑接口
    override fun setTrimEnd(trimEnd: Double) {
        // The end is not compared with the current start here. Keeping start at or before end is
        // left to trimEditor.
        trimEditor.setTrimEnd(trimEnd)
    }
     // [重写]剪辑接口
    override fun setTrimRange(trimRange: Section) {
        // This sets both bounds in one call, unlike setTrimStart and setTrimEnd, which each move
        // one bound.
        trimEditor.setTrimRange(trimRange)
    }

    // [重写]剪辑接口
    override fun setTrimStart(trimStart: Double) {
        // The start is not checked against the end or the clip length in this module.
        trimEditor.setTrimStart(trimStart)
    }

    // [重写]水下：水下还原开关
    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        // This switches only the color restoration path and does not affect the Underwater3
        // settings.
        underWaterColorFilterEditor.setUnderWaterColorRestoration(isOn)
    }
    // [重写]水下：水下还原平衡
    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        // Balance and strength are forwarded without bounds checks.
        underWaterColorFilterEditor.setUnderWaterColorRestorationFilterBalance(balance)
    }
    // [重写]水下：水下还原强度
    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        underWaterColorFilterEditor.setUnderWaterColorRestorationFilterStrength(strength)
    }
    // [重写]水下-3.0：业务数据整体设置
    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        // The whole data object is forwarded. The difference from setUnderwater3BusinessDataValue
        // lies in the editor.
        underwater3FilterEditor.setUnderwater3BusinessData(data)
    }
    // [重写]水下-3.0：业务数据值设置
    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        // This uses the same editor and the same data type as setUnderwater3BusinessData but a
        // different entry point on the editor.
        underwater3FilterEditor.setUnderwater3BusinessDataValue(data)
    }
    // [重写]水下-3.0：设置强度
    override fun setUnderwater3Strength(strength: Float) {
        // Strength is forwarded unclamped.
        underwater3FilterEditor.setUnderwater3Strength(strength)
    }

    // [重写]UrlType
    override fun setUrlType(urlType: UrlType) {
        // The UrlType is forwarded to urlTypeEditor and is not otherwise used here.
        urlTypeEditor.setUrlType(urlType)
    }
    // [重写]虚拟云台：设置结果
    override fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?) {
        // A null result is passed on unchanged.
        virtualGimbalEditor.setVirtualGimbalResult(result)
    }
    // [重写]虚拟云台：设置 record 的状态点偏移
    override fun setVirtualGimbalStatePointOffsetForRecord(offset: StatePointOffset?, recordId: String) {
        // A null offset is forwarded for the given recordId. recordId is non-null, so a record
        // must always be named.
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForRecord(offset, recordId)
    }
    // [重写]虚拟云台：设置整个片段的状态点偏移
    override fun setVirtualGimbalStatePointOffsetForWholeClip(offset: StatePointOffset?) {
        // This applies to the whole clip rather than one record. A null offset is forwarded as
        // well.
        virtualGimbalEditor.setVirtualGimbalStatePointOffsetForWholeClip(offset)
    }

    // [重写]音量
    override fun setVolumeValue(sourceVolume: Float) {
         // The volume is forwarded without scaling or clamping.
         volumeEditor.setVolumeValue(sourceVolume)
    }
    // [重写]是否支持 AI 前进模式
    override fun supportAIForward(): Boolean {
        // The answer always comes from aiForwardEditor. Nothing in this module changes it.
        return aiForwardEditor.supportAIForward()
    }

}

package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.editor.dashBoard.tip.IKMPDashBoardTipsEditor
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.KMPWatermarkEditor
import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerClipEditModuleConfig
import com.melsatra.inskmp.business.player.editor.segmentcut.download.edit.ITrimDownloadEditor
import com.melsatra.inskmp.business.player.editor.setting.IKMPSettingItemDataProviderDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditDependency
import com.melsatra.inskmp.business.player.editor.support.IKMPPlayerFeatureEditor
import com.melsatra.inskmp.business.player.editor.support.protectoroffset.IKMPPlayerShowProtectorOffsetEditor
import com.melsatra.inskmp.business.player.editor.support.stream.IKMPSupportEditStream
import com.melsatra.inskmp.business.player.editor.support.stream.IPlayerPageSupportStream
import com.melsatra.inskmp.business.player.editor.support.stream.ISupportEditStreamDependency
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditor
import com.melsatra.inskmp.business.story.editor.keyframe.IKeyFrameEditorDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.livePhoto.ILivePhotoCoverEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.markpoint.IMarkPointEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.snap.ISnapEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabilizationMode
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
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
import com.melsatra.inskmp.editsdk.clipedit.v2.accessories.protector.ProtectOffsetAnalyzeResult
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.cameramovement.IKMPCameraMovementEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack.IKMPDeepTrackEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.depurple.IKMPDePurpleFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fov.IKMPFovClipDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.gesture.IKMPGestureEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDRDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.hdr.IKMPHDREditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.IKMPHighlightEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.IKMPHighLightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.imagefusion.IKMPImageFusionEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKMPLogoEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.logo.IKmpLogoEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.lutfilter.IKMPLutFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.markpoint.IKMPMarkPointDetectEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.offset.IKMPOffsetTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovMediatorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.IKMPAIProtagonistPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.record.IKMPFreePovRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.IKMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.IKMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.speed.KMPSpeedSectionEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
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
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import kotlin.Pair

/**
 * Player clip edit module. Passes trim, record, section, speed, stabilization,
 * stitch, watermark and underwater settings on to their editors.
 */
class PlayerV2ClipEditModule :
    BaseClipEditModule<PlayerClipEditModuleConfig, PlayerClipEditBean>(),
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPVirtualGimbalPovEditor,
    IKMPAPEIPovEditor,
    IKMPPovTypeEditDependency,
    IKMPRecordSectionEditDependencyV2,
    IKMPHighlightEditor,
    IKMPHighlightEditDependency,
    IKMPHighLightClipStream,
    IKMPCameraAccessoriesEditor,
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IFloatyStickAccessoriesEditor,
    ILensSelfieAccessoriesEditor,
    IKMPSettingItemDataProviderDependency,
    IKeyFrameEditor,
    IKeyFrameEditorDependency,
    IClipAIStream,
    IClipExportStream,
    IClipPreviewStream,
    IClipThumbnailStream,
    IKMPConstraintEditorV2,
    IKMPDeepTrackEditor,
    IKMPDeepTrackEditorDependency,
    IKMPFovInterpConfigEditorV2,
    IKMPLutFilterEditorV2,
    IMarkPointEditor,
    IKMPMarkPointDetectEditor,
    IKMPOffsetTypeEditor,
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    IPaniniEditor,
    IKMPPlayerFeatureEditor,
    IKMPSupportEditStream,
    IPlayerPageSupportStream,
    IKMPPovTypeEditorV2,
    IKMPFreePovRecordEditor,
    IKMPDePurpleFilterEditor,
    IRecordEditor,
    IKMPRecordSectionEditorV2,
    IKMPSingleTransformEditorV2,
    IKMPRecordUtilsEditDependencyV2,
    IKMPSpeedSectionEditorV2,
    IKMPStabTypeOptionsEditorV2,
    IKMPTrimEditorV2,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IUnderwater3FilterEditor,
    IKMPUrlTypeEditor,
    IKMPHDREditor,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    ISnapEditor,
    ILivePhotoCoverEditor,
    IAeFilterEditor,
    IKMPLogoEditor,
    IKMPBeautyFaceModeEditor,
    IKMPImageFusionEditor,
    IKMPPlayerShowProtectorOffsetEditor,
    IKMPDashBoardTipsEditor,
    IKMPGestureEditor,
    IKMPAudioTrackMixEditor,
    IKMPCameraMovementEditorV2,
    IFreeAspectCropEditor,
    ITrimDownloadEditor,
    IKMPBaseAIPovDependency,
    IKMPCameraAccessoriesEditorDependency,
    IKMPCoolingShellDetectEditDependency,
    IKMPLensSelfieAccessoriesEditDependency,
    IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditDependencyV2,
    IKMPFovInterpEditDependency,
    IKMPFovClipDependencyV2,
    IKMPOffsetEditDependency,
    IKMPPovMediatorDependency,
    IKMPRecordEditDependencyV2,
    IKMPUrlTypeEditDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPPlayerFeatureEditDependency,
    IKmpLogoEditorDependency,
    IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditorDependency,
    ISupportEditStreamDependency,
    IKMPHDRDependency,
    IKMPStabTypeOptionsDependency,
    IKMPTrimEditDependencyV2,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPLutFilterEditDependency,
    IKMPSpeedSectionEditDependencyV2,
    IKMPMarkPointDetectEditDependency,
    IKMPAudioTrackMixEditorDependency,
    IPlayerCommonClipEditModule
{
    /*运动镜头*/
    private val recordEditor = RecordEditor(this)
    // Every editor built here with this receives the module before its constructor has finished.
    // Property initializers run top to bottom, so an editor that calls back into the module from
    // its own constructor sees fields declared below it, such as the speed or stitch editors,
    // still null. Keep any new editor below every field its constructor reaches through the
    // module.
    private val recordSectionEditor = KMPRecordSectionEditorV2(this)
    private val singleTransformEditor = KMPSingleTransformEditorV2(this)
    /*选区*/
    private val trimEditor = KMPTrimEditorV2(this)
    private val protectOffsetDetectEditor = KMPProtectOffsetDetectEditor(this)
    // Unlike the other editors, this one is built with no reference to this module, so it cannot
    // reach clip state through it. In this class the time-watermark switch is the only call made
    // on it.
    private val watermarkEditor = KMPWatermarkEditor()
    private val speedSectionEditor = KMPSpeedSectionEditorV2(this)
    // The interpolation switch, the stabilization options and the stabilization mode all land on
    // this one instance. Calls made one after another act on the same object in the order they are
    // made.
    private val stabTypeOptionsEditor = KMPStabTypeOptionsEditorV2(this)
    // Colour restoration and the 3.0 underwater filter are separate editors; switching or tuning
    // one here never calls the other.
    private val underWaterColorEditor = KMPUnderWaterColorRestorationFilterEditorV2(this)
    private val underwater3FilterEditor = Underwater3FilterEditor(this)
    private val stitchTypeEditor = StitchTypeEditor(this)

    /**
     * 设置保护镜偏移检测结果
     * @param result 检测结果
     */
    override fun setProtectOffsetAnalyzeResult(result: ProtectOffsetAnalyzeResult?) {
        // A null result is forwarded as is; this module adds no check and no default.
        protectOffsetDetectEditor.setProtectOffsetAnalyzeResult(result)
    }

    /**
     * 设置空域防抖偏移，可同步当前预览记录和其他空域防抖细分片段，使当前记录和细分片段空域防抖(手动调节、重置)一致
     * @param statePointOffset 当前记录细分偏移信息
     * @param recordPrimaryId 当前记录的唯一标识 runtimeId
     * @param inputRecordCallback 当前记录
     * @return 空域防抖调节成功后，返回细分点的偏移值
     */
    override fun setSingleTransformOffset(
        statePointOffset: StatePointOffset?,
        recordPrimaryId: String?,
        inputRecordCallback: RecordCallback?
    ): String? {
        // Both overloads of setSingleTransformOffset go to the same singleTransformEditor
        // instance. The returned string, null included, is handed back unchanged, so what it holds
        // is decided by that editor's matching overload.
        return singleTransformEditor.setSingleTransformOffset(statePointOffset, recordPrimaryId, inputRecordCallback)
    }

    /**
     * 设置空域防抖偏移
     * @param currentTransform 设置新的offset
     * @param viewAngleTransform 当前视角
     * @param recordPrimaryId 当前记录的唯一标识 runtimeId
     * @return 空域防抖调节成功后，返回细分点的唯一标识
     */
    override fun setSingleTransformOffset(
        currentTransform: Transform,
        viewAngleTransform: Transform,
        recordPrimaryId: String?
    ): String? {
        // This uses the same editor as the overload above. Here both transforms are non-null and
        // only the record id may be null.
        return singleTransformEditor.setSingleTransformOffset(currentTransform, viewAngleTransform, recordPrimaryId)
    }

    /**
     * 根据绝对时间戳以及curViewAngleTransform 计算从旧画幅ratio到新画幅下的record的值，产物放置于传入的recordCallback中返回
     * @param recordCallback 当前录制帧
     * @param timeStamp 目标帧的时间戳
     * @param updateTransform 相对offset
     * @param curViewAngleTransform 当前视角
     * @param fromRatio 旧的画幅
     */
    override fun setRecordCallbackOffsetByTimeStamp(
        recordCallback: RecordCallback?,
        timeStamp: Double,
        updateTransform: Transform,
        curViewAngleTransform: Transform?,
        fromRatio: IntArray?
    ): RecordCallback? {
        // The result comes straight from recordEditor and may be null. A null recordCallback,
        // curViewAngleTransform or fromRatio is forwarded here, not rejected.
        return recordEditor.setRecordCallbackOffsetByTimeStamp(
            recordCallback,
            timeStamp,
            updateTransform,
            curViewAngleTransform,
            fromRatio
        )
    }

    /**
     * 根据绝对时间戳以及curViewAngleTransform 计算新画幅下的record的值，产物放置于原recordSection中
     * @param timeStamp 目标帧的时间戳
     * @param recordId 当前运动镜头的唯一id
     * @param updateTransform 相对offset
     * @param curViewAngleTransform 当前视角
     * @param needUpdateSubRecords 是否同步更新子记录的offset
     * @param updateRecordSectionConfig 更新配置
     * @param needModifyNext 是否往后同时异动
     * @param targetRatio 目标画幅
     */
    override fun setRecordSectionOffsetByTimeStamp(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean,
        targetRatio: Ratio?
    ) {
        // needUpdateSubRecords and needModifyNext are both Boolean and passed by position, so
        // swapping them would still compile. Keep this order matched to the editor's parameter
        // list. Section offsets are handled by recordSectionEditor, while the callback-based
        // variant above goes to recordEditor; the two are separate objects.
        recordSectionEditor.setRecordSectionOffsetByTimeStamp(
            timeStamp,
            recordId,
            updateTransform,
            curViewAngleTransform,
            needUpdateSubRecords,
            updateRecordSectionConfig,
            needModifyNext,
            targetRatio
        )
    }

    /**
     * 设置运动镜头片段
     */
    override fun setRecordSections(sectionList: List<Pair<RecordSectionEditBean, IRecord>>) {
        // Each pair keeps a section bean together with its record. An empty list is forwarded, not
        // skipped.
        recordSectionEditor.setRecordSections(sectionList)
    }

    /**
     * 设置变速片段
     */
    override fun setSpeedSections(sections: List<SpeedSection>, sliceSpeedByFreeze: Boolean) {
        // The list is passed as given, and an empty list is forwarded too. sliceSpeedByFreeze goes
        // through unchanged alongside it.
        speedSectionEditor.setSpeedSections(sections, sliceSpeedByFreeze)
    }

    /**
     * 单点时间水印滤镜开关
     */
    override fun setTimeWatermarkIsOn(isOn: Boolean) {
        watermarkEditor.setTimeWatermarkIsOn(isOn)
    }

    /**
     * 调节剪辑末端选区
     */
    override fun setTrimEnd(trimEnd: Double) {
        // trimEnd is forwarded without any bound or ordering check against the current start.
        trimEditor.setTrimEnd(trimEnd)
    }

    /**
     * 调节剪辑选区
     */
    override fun setTrimRange(trimRange: Section) {
        // Start, end and whole-range changes all go to the same trimEditor. Nothing here checks
        // that start lies before end or that values fall inside the clip; they are passed as
        // given.
        trimEditor.setTrimRange(trimRange)
    }

    /**
     * 调节剪辑起始选区
     */
    override fun setTrimStart(trimStart: Double) {
        // trimStart is forwarded without any bound or ordering check against the current end.
        trimEditor.setTrimStart(trimStart)
    }

    /**
     * 设置镜头矫正
     */
    override fun setStitchType(stitchType: Int) {
        // The stitch type is a raw Int and is forwarded with no range check.
        stitchTypeEditor.setStitchType(stitchType)
    }

    /**
     * 插帧开关
     */
    override fun setStabImmersionOn(isOn: Boolean) {
        stabTypeOptionsEditor.setStabImmersionOn(isOn)
    }

    /**
     * 设置防抖参数
     */
    override fun setStabTypeOptions(stabTypeOptions: StabTypeOptions) {
        stabTypeOptionsEditor.setStabTypeOptions(stabTypeOptions)
    }

    /**
     * 通过防抖模式设置防抖相关参数
     *
     * @param mode 目标防抖模式
     */
    override fun setStabilizationMode(mode: StabilizationMode) {
        // The mode goes to the same editor as setStabTypeOptions, so a mode set after explicit
        // options reaches that editor last, and the reverse holds too.
        stabTypeOptionsEditor.setStabilizationMode(mode)
    }

    /**
     * 水下模式颜色还原开关
     */
    override fun setUnderWaterColorRestoration(isOn: Boolean) {
        underWaterColorEditor.setUnderWaterColorRestoration(isOn)
    }

    /**
     * 水下模式UnderwaterColorRestoration滤镜颜色偏移调整
     */
    override fun setUnderWaterColorRestorationFilterBalance(balance: Float) {
        // The balance is forwarded with no clamping here.
        underWaterColorEditor.setUnderWaterColorRestorationFilterBalance(balance)
    }

    /**
     * 水下模式UnderwaterColorRestoration滤镜颜色强度调整
     */
    override fun setUnderWaterColorRestorationFilterStrength(strength: Float) {
        // The strength is forwarded with no clamping here.
        underWaterColorEditor.setUnderWaterColorRestorationFilterStrength(strength)
    }

    /**
     * 调节当前滤镜总体强度
     * */
    override fun setUnderwater3Strength(strength: Float) {
        // The overall strength goes to the 3.0 filter editor only and is not clamped here.
        underwater3FilterEditor.setUnderwater3Strength(strength)
    }

    /**
     * 水下模式3.0滤镜属性
     * */
    override fun setUnderwater3BusinessData(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessData(data)
    }

    // This takes the same type as setUnderwater3BusinessData but forwards to a different editor
    // method, so the two entry points must stay separate and not be merged.
    override fun setUnderwater3BusinessDataValue(data: Underwater3BusinessData) {
        underwater3FilterEditor.setUnderwater3BusinessDataValue(data)
    }

}

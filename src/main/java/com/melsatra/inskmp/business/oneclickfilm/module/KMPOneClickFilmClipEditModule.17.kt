package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.HybridEditClipEditor
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.recordsection.NextRecordAdjustMode
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.KMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.KMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.IKMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.IKMPVirtualGimbalPovEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementDependencyV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * Clip edit module for one-click film. Delegates record sections, speed sections,
 * AI point-of-view results and view angle adjustments to the editors it holds.
 */
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule,
    //white list
    IWhiteListEditor,
    //offset
    IKMPOffsetTypeEditor,
    IKMPOffsetEditDependency,
    //url type
    IKMPUrlTypeEditor,
    IKMPUrlTypeEditDependency,
    //camera accessories
    IKMPCameraAccessoriesEditor,
    IKMPCameraAccessoriesEditorDependency,
    //protect offset detect
    IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency,
    //floaty stick accessories
    IFloatyStickAccessoriesEditor,
    IKMPFloatyStickAccessoriesEditDependency,
    //constraint
    IKMPConstraintEditorV2,
    IKMPConstraintEditDependencyV2,
    //stab type options
    IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency,
    //fov interp option
    IKMPFovInterpConfigEditorV2,
    IKMPFovInterpEditDependency,
    //audio
    IKMPAudioTrackMixEditor,
    IKMPAudioTrackMixEditorDependency,
    //trim
    IKMPTrimEditorV2,
    IKMPTrimEditDependencyV2,
    //ae filter
    IAeFilterEditor,
    //speed
    IKMPSpeedSectionEditorV2,
    IKMPSpeedSectionEditDependencyV2,
    //panini
    IPaniniEditor,
    //watermark
    IKMPWatermarkEditor,
    IKMPWatermarkProvider,
    IKMPWaterMarkEditDependency,
    //volume
    IKMPVolumeEditor,
    IKMPVolumeEditorDependency,
    //beauty face mode
    IKMPBeautyFaceModeEditor,
    IKMPBeautyFaceModeEditorDependency,
    //image fusion
    IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency,
    //motion blur
    IKMPMotionBlurEditorV2,
    IKMPMotionBlurDependency,
    //style filter
    IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency,
    //look up table filter, lut
    IKMPLutFilterEditorV2,
    IKMPLutFilterEditDependency,
    //美颜滤镜
    IKMPBeautyEditorV2,
    IKMPBeautyDependency,
    //水下3 滤镜
    IUnderwater3FilterEditor,
    //水下颜色还原
    IKMPUnderWaterColorRestorationFilterEditorV2,
    //降温壳检测
    IKMPCoolingShellDetectEditor,
    IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    //透镜自拍杆
    ILensSelfieAccessoriesEditor,
    IKMPLensSelfieAccessoriesEditDependency,
    //hdr
    IKMPHDREditor,
    IKMPHDRDependency,
    //图片降噪
    IKMPDenoiseEditorV2,
    //拼接模式
    IStitchTypeEditor,
    //音频聚焦
    IKMPAudioFocusEditorV2,
    //声音闪避，ducking
    IKMPDuckVolumeEditorV2,
    //record 片段
    IRecordEditor,
    IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2,
    IKMPRecordSectionEditDependencyV2,
    //apei
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,
    //ai正追
    IKMPAIForwardPovEditor,
    //ai主角
    IKMPAIProtagonistPovEditor,
    //方向调节
    IKMPSingleTransformEditorV2,
    //虚拟云台
    IKMPVirtualGimbalPovEditor,
    //混剪
    IHybridEditClipEditor,
    IHybridEditClipDependency,
    //运镜
    IKMPCameraMovementEditorV3,
    IKMPCameraMovementDependencyV3,
    IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency,
    //模板剪辑
    IKMPTemplateClipEditor,
    IKMPTemplateClipEditDependency,
    IFreeAspectCropEditor,
    //画布关键帧
    IKMPCanvasEditKeyFrameEditor,
    IKMPCanvasKeyFrameEditMetaData,
    IKMPCanvasKeyFrameDependency,
    //手势
    IKMPGestureEditor,
    //ImageEnhance LTM filter
    IKMPLtmEditor,
    //ImageAdjustColorFilter
    IKMPAdjustColorEditor,
    IKMPAdjustColorDependency,
    //ImageColorCurveFilter
    IKMPColorPlusEditor,
    IKMPColorPlusDependency,
    //FIT_MODE
    IKMPFitModeEditor,
    //水下V1
    IKMPUnderWaterV1EditDependencyV2,
    //pov
    IKMPPovEditorDependency,
    //视觉检测
    IKMPV2DetectTaskManagerDependency {

    // Kotlin requires each of these vals to be assigned once during construction. Every forwarding
    // method below can therefore call its editor without a null check. Each method forwards to
    // exactly one editor and adds no logic of its own.
    private val speedSectionEditor: KMPSpeedSectionEditorV2
    private val audioTrackMixEditor: KMPAudioTrackMixEditor
    // Backs every record-section method below: the addRecord* methods, addSingleTransform and both
    // point-view-angle methods.
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val apeiEditor: KMPAPEIPovEditor
    private val aiForwardEditor: KMPAIForwardPovEditor
    private val aiProtagonistEditor: KMPAIProtagonistPovEditor
    // Receives only APEI V2 data in the methods below. Whole-clip and per-record APEI results go
    // to apeiEditor instead.
    private val hybridEditClipEditor: HybridEditClipEditor
    private val hybridCameraMovementEditor: KMPHybridCameraMovementEditor
    // Used below only for horizontal mirroring.
    private val freeAspectCropEditor: FreeAspectCropEditor

    override fun addRecordBySectionType(
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
        record: IRecord,
        splitTime: Double,
        trackId: Int,
        isNeedApplyLastPointViewAngle: Boolean,
        newSplitRecordId: String?,
    ) {
        // splitTime and trackId reach the record section editor exactly as given, with no range
        // check in this module. isNeedApplyLastPointViewAngle and a null newSplitRecordId are
        // forwarded in the same position the delegate declares.
        recordSectionEditor.addRecordBySectionType(
            recordSectionType,
            recordTemplateType,
            record,
            splitTime,
            trackId,
            isNeedApplyLastPointViewAngle,
            newSplitRecordId,
        )
    }

    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType,
    ) {
        // trimStart and trimEnd are both Double and passed by position, so reordering them
        // compiles without error. Both must keep the delegate's order. No check that trimStart is
        // below trimEnd is made here.
        recordSectionEditor.addRecordSection(
            trimStart,
            trimEnd,
            record,
            recordSectionType,
            recordTemplateType,
        )
    }

    // This overload takes a RecordSectionEditBean where the one above takes two Doubles, and
    // Kotlin picks between them by argument types. A null newSplitRecordId is forwarded unchanged.
    override fun addRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        splitTime: Double,
        newSplitRecordId: String?,
    ) {
        recordSectionEditor.addRecordSection(recordSection, record, splitTime, newSplitRecordId)
    }

    override fun addRecordSectionWithAdjustMode(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        nextRecordAdjustMode: NextRecordAdjustMode,
        needDeleteInvalidRecord: Boolean,
        recordSectionType: RecordSectionType,
        transform: Transform?,
    ) {
        // needDeleteInvalidRecord and nextRecordAdjustMode are forwarded untouched, so any record
        // removal follows from the delegate alone. A null transform is passed through without a
        // default being substituted here.
        recordSectionEditor.addRecordSectionWithAdjustMode(
            recordSection,
            record,
            nextRecordAdjustMode,
            needDeleteInvalidRecord,
            recordSectionType,
            transform,
        )
    }

    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        targetRecordId: String?,
    ) {
        // Arguments are passed by position. trimStart and trimEnd are both Double, and
        // needSplitRecord is a Boolean, so a swapped pair still compiles and fails silently. The
        // order must match the delegate's parameter list. A null targetRecordId is passed on as
        // is, with no check here.
        recordSectionEditor.addSingleTransform(
            trimStart,
            trimEnd,
            transform,
            recordSectionType,
            needSplitRecord,
            targetRecordId,
        )
    }

    override fun addSpeedSection(section: SpeedSection) {
        // The section is forwarded as is. Overlap or ordering against existing speed sections is
        // left to speedSectionEditor.
        speedSectionEditor.addSpeedSection(section)
    }

    // The returned String comes straight from aiForwardEditor. This module neither inspects nor
    // changes it.
    override fun applyAIForwardResultForWholeClip(): String {
        return aiForwardEditor.applyAIForwardResultForWholeClip()
    }

    // recordId is forwarded as given. This module does not look the record up or check that it
    // exists.
    override fun applyAIForwardResultToRecord(recordId: String) {
        aiForwardEditor.applyAIForwardResultToRecord(recordId)
    }

    // The returned String comes straight from aiProtagonistEditor and is returned unchanged.
    override fun applyAIProtagonistResultForWholeClip(): String {
        return aiProtagonistEditor.applyAIProtagonistResultForWholeClip()
    }

    // recordId is forwarded as given, without any lookup in this module.
    override fun applyAIProtagonistResultToRecord(recordId: String) {
        aiProtagonistEditor.applyAIProtagonistResultToRecord(recordId)
    }

    // The returned String comes straight from apeiEditor and is returned unchanged.
    override fun applyAPEIResultForWholeClip(): String {
        return apeiEditor.applyAPEIResultForWholeClip()
    }

    // recordId is forwarded as given, without any lookup in this module.
    override fun applyAPEIResultToRecord(recordId: String) {
        apeiEditor.applyAPEIResultToRecord(recordId)
    }

    override fun applyAPEIV2Data(data: IKMPAIPovResult?) {
        // APEI V2 data is forwarded to hybridEditClipEditor, not to apeiEditor. apeiEditor is not
        // touched by this call in this module, so changes to how apeiEditor applies results do not
        // affect this path.
        hybridEditClipEditor.applyAPEIV2Data(data)
    }

    override fun applyDelayValue(cacheDelay: Int, autoEnable: Boolean) {
        // cacheDelay and autoEnable go to the audio track mix editor unchanged. No range or sign
        // check on cacheDelay happens here.
        audioTrackMixEditor.applyDelayValue(cacheDelay, autoEnable)
    }

    override fun applyFirstPointViewAngle(
        currentRecord: IRecord,
        recordList: List<IRecord>,
        recordSectionEditBeanMap: Map<String, RecordSectionEditBean>,
        recordSectionType: RecordSectionType,
    ) {
        // The record list and the bean map keyed by String are forwarded as received. This module
        // does not check that currentRecord is in recordList or that the map covers every record.
        recordSectionEditor.applyFirstPointViewAngle(
            currentRecord,
            recordList,
            recordSectionEditBeanMap,
            recordSectionType,
        )
    }

    override fun applyHorizontalMirror() {
        // Horizontal mirroring is routed to the free-aspect crop editor, not to the record section
        // or transform editors. It takes no arguments, so whatever it mirrors is decided by that
        // editor.
        freeAspectCropEditor.applyHorizontalMirror()
    }

    override fun applyHybridCameraMovementResult() {
        // Takes no arguments. The result applied is whatever hybridCameraMovementEditor currently
        // holds.
        hybridCameraMovementEditor.applyHybridCameraMovementResult()
    }

    // Takes only the last record. applyFirstPointViewAngle, by contrast, also needs the full
    // record list and the section bean map.
    override fun applyLastPointViewAngle(lastRecord: IRecord) {
        recordSectionEditor.applyLastPointViewAngle(lastRecord)
    }
}

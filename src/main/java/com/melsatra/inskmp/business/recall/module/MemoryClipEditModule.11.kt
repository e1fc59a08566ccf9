package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.KMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.RecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.KMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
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
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.TorchType

/**
 * Clip edit module for memory clips. It implements each editor interface together with the
 * dependency interface that editor needs. getEditData gathers the state of the held editors into
 * one KMPOneClickFilmClipEditBean.
 */
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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
    // Passed into the edit bean as this reference, without any change.
    private var multiTrimList: List<Section>
    private val offsetEditor: KMPOffsetEditor
    private val urlTypeEditor: KMPUrlTypeEditor
    private val aeFilterEditor: AeFilterEditor
    private val stabTypeOptionsEditor: KMPStabTypeOptionsEditorV2
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val trimEditor: KMPTrimEditorV2
    private val styleFilterEditor: KMPStyleFilterEditorV2
    private val recordUtilsEditor: RecordEditor
    private val recordSectionEditor: KMPRecordSectionEditorV2
    private val canvasEditKeyFrameEditor: KMPCanvasEditKeyFrameEditor
    // Written into every edit bean as vidName. It is a var, so the value in a snapshot is whatever
    // it holds at that moment.
    private var vidName: String
    // The three detect flags start false and are only carried into the edit bean by getEditData.
    // Nothing shown here reads them for detection.
    private var needStabTypeDetect: Boolean = false
    private var needOffsetTypeDetect: Boolean = false
    private var needCoolingShellDetect: Boolean = false

    // Fov interpolation needs both the editor's own support and APEI V2 to be off. The editor
    // saying yes is not enough on its own.
    override fun supportFovInterp() = fovInterpConfigEditor.supportFovInterp() && !isApeiV2()

    // Only 360 video counts as panoramic here. Bullet time and one-take works are excluded even
    // when their file type is VR360.
    fun isPanoVideo() = getWork().isVideo() && getWork().getFileType() == FileType.VR360 &&
        !getWork().isBulletTime() && !getWork().isOneTake()

    // Unlike isPanoVideo, no bullet time or one-take check is applied to photos.
    fun isVr360Photo() = getWork().isPhoto() && getWork().getFileType() == FileType.VR360

    // Record offset follows exactly the same rules as isPanoVideo, so changing the pano rules also
    // changes where record offset is allowed.
    fun isSupportRecordOffset() = isPanoVideo()

    fun isSupportZoom(): Boolean {
        val work = getWork()
        // The list holds only VR360, so zoom is limited to that file type. Bullet time works and
        // works whose torch type is anything other than NOT are also ruled out.
        return arrayListOf(FileType.VR360).contains(work.getFileType()) &&
            !work.isBulletTime() && work.getTorchType() == TorchType.NOT
    }

    // A speed factor of 0 is treated as 1 to avoid dividing by zero
    fun convertSrcToMediaTime(srcTime: Double) =
        srcTime / (if (getSpeedFactorValue() == 0.0) 1.0 else getSpeedFactorValue())

    // Inverse of convertSrcToMediaTime, with the same zero guard. At speed factor 2.0, media time
    // 5.0 maps back to source time 10.0, and source 10.0 maps to media 5.0. At factor 0.0 both
    // conversions return the input unchanged. A factor that changes between the two calls breaks
    // the round trip.
    fun convertMediaToSrcTime(mediaTime: Double) =
        mediaTime * (if (getSpeedFactorValue() == 0.0) 1.0 else getSpeedFactorValue())

    // Only the cartoon and tilt-shift filters and the style filter are reset. The style filter
    // goes back to the original and takes that filter's default strength. Other effects keep their
    // values.
    fun resetCommonFilterEffect() {
        setCartoonFilterValue(false)
        setTiltShiftFilterValue(false)
        setStyleFilter(StyleFilterOriginal.getInstance())
        setStyleFilterIntensity(StyleFilterOriginal.getInstance().getDefaultStrength())
    }

    // Each call with the default newId = true stamps a fresh UUID, so two snapshots of the same
    // clip get different ids. Pass false to keep getId() when the snapshot must replace an
    // existing bean. uniqueId comes from the work's serialized key, so every snapshot of this clip
    // shares it whatever the id is.
    fun getEditData(newId: Boolean = true) = KMPOneClickFilmClipEditBean(
        id = if (newId) generateUUID() else getId(),
        uniqueId = getWork().getSerializedKey(),
        vidName = vidName,
        stabTypeEditBean = stabTypeOptionsEditor.getEditBean(),
        offsetType = offsetEditor.getOffsetType(),
        urlType = urlTypeEditor.getUrlType(),
        styleFilterGroup = styleFilterEditor.getStyleFilterGroup(),
        templateClipType = getTemplateClipType(),
        recordEditBeans = recordSectionEditor.getEditData(),
        trimRange = trimEditor.getTrimRange(),

        needCoolingShellDetect = needCoolingShellDetect,

        needStabTypeDetect = needStabTypeDetect,

        needOffsetTypeDetect = needOffsetTypeDetect,

        multiTrimList = multiTrimList,

        aeFilterEditBean = aeFilterEditor.getEditBean(),

        hybridEditClipInfo = getHybridEditClipInfo(),

        isApplyApeiV2 = isApplyAPEIV2(),

        templateClipEffect = getTemplateClipEffect(),

        nodeMediaDuration = getNodeMediaDuration()
    )

    // This goes through getEditData() with its default, so every edit bean from here carries a
    // newly generated id, never getId().
    override fun getEditBean(): KMPOneClickFilmClipEditBean {
        return getEditData()
    }

    override fun addCanvasKeyFrame(canvasEditKeyFrameParameter: CanvasEditKeyFrameParameter) =
        canvasEditKeyFrameEditor.addCanvasKeyFrame(canvasEditKeyFrameParameter)

    // Single records go to recordUtilsEditor, while section edits go to recordSectionEditor. Only
    // the latter feeds recordEditBeans in getEditData.
    override fun addIRecord(record: IRecord) = recordUtilsEditor.addIRecord(record)

    override fun addOrReplaceRecordByTimeStamp(timeStamp: Double, record: IRecord) =
        recordUtilsEditor.addOrReplaceRecordByTimeStamp(timeStamp, record)

    // Section edits land in recordSectionEditor, the same editor getEditData reads recordEditBeans
    // from, so they show up in the next snapshot. The needModifyNext flag is passed through
    // unchanged.
    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) = recordSectionEditor.addOrReplaceRecordSectionByTimeStamp(timeStamp, recordSectionEditBean, record, needModifyNext)
}

package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.IStitchTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.adjustColor.IKMPAdjustColorEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.IKMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.KMPBeautyEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stabtypeoptions.IKMPStabTypeOptionsEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.IKMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter.KMPStyleFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.tranform.IKMPSingleTransformEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.KMPUnderWaterColorRestorationFilterEditorV2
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
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.type.TorchType
import com.melsatra.inskmp.editsdk.work.v2.model.WorkUsage

/**
 * Clip edit module for one-click film clips. It implements the editor interfaces and their
 * dependency interfaces together, so each editor's dependency resolves to this same module.
 */
public class KMPOneClickFilmClipEditModule(
) : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Stays null until setCameraFacingData() is called. Nothing in this class fills or clears it.
    private var cameraFacingDataCache: CameraFacingData? = null

    // Set only to 1 by updateReplaceTag(). This class never resets it to 0.
    private var replaceTag: Int = 0

    // Set only to 1 by updateTrimTag(). This class never resets it to 0.
    private var trimTag: Int = 0

    // Concrete editors kept as fields so their resetToDefaultData() and trim range can be reached
    // directly.
    private val fovInterpConfigEditor: KMPFovInterpConfigEditorV2
    private val trimEditor: KMPTrimEditorV2
    private val styleFilterEditor: KMPStyleFilterEditorV2
    private val lutFilterEditor: KMPLutFilterEditorV2
    private val beautyEditor: KMPBeautyEditorV2
    private val underwater3FilterEditor: Underwater3FilterEditor
    private val underWaterColorFilterEditor: KMPUnderWaterColorRestorationFilterEditorV2

    private fun resetPhotoDefaultData() {
        // Puts the LUT, style filter, colour adjustment and beauty back to defaults. Colour uses
        // the "none" params and beauty gets a fresh BytedBeautyParams.
        lutFilterEditor.resetToDefaultData()
        styleFilterEditor.resetToDefaultData()
        setAdjustColorParamsValue(AdjustColorParams.getNoneParams())
        beautyEditor.setBytedBeautyParams(BytedBeautyParams())
    }

    private fun resetUnderwaterColorEffects() {
        // Both underwater effects are reset together, so neither keeps a value after the other is
        // cleared.
        underwater3FilterEditor.resetToDefaultData()
        underWaterColorFilterEditor.resetToDefaultData()
    }

    public fun getNodeMediaDuration(): Double {
        return when (getWork().isPhoto()) {
            // For photos the length is the trim range's duration, so changing the trim changes
            // this value. Any other work uses mediaDuration().
            true -> trimEditor.getTrimRange().duration()
            false -> mediaDuration()
        }
    }

    public fun setCameraFacingData(cache: CameraFacingData) {
        this.cameraFacingDataCache = cache
    }

    public fun getCameraFacingData(): CameraFacingData? = cameraFacingDataCache

    //region 基础信息

    public fun getAnalysisParams(): KMPClipStreamParams {
        // Analysis uses exactly the same stream params as preview.
        return toClipPreviewStream()
    }

    public fun hasLrv(): Boolean {
        val work = getWork()
        // True when the work is itself LRV or has at least one linked work with LRV usage. An
        // empty list with a non-LRV work gives false.
        return work.isLrv() || work.getWorkByUsage(WorkUsage.LRV).isNotEmpty()
    }

    /**
     * 是否是平面视频
     * 包含：
     * 1. 视频（过滤：VR）
     */
    public fun isFlatVideo(): Boolean {
        val work = getWork()
        // Any video that is not VR360 counts as flat.
        return work.isVideo() && work.getFileType() != FileType.VR360
    }

    /**
     * 是否是图片
     */
    public fun isPhoto(): Boolean {
        val work = getWork()
        return work.isPhoto()
    }

    /**
     * 是否非全景图片
     * 包含：
     * 1. 平面照片
     */
    public fun isNotPanoramaPhoto(): Boolean {
        val work = getWork()
        // Any photo that is not VR360 counts here.
        return work.isPhoto() && work.getFileType() != FileType.VR360
    }

    /**
     * 是否是APEI模板
     */
    public fun isApei(): Boolean {
        // Only the first record section is checked. An empty list or a missing template type gives
        // false.
        val recordSection = getRecordSections().firstOrNull()
        val recordTemplateType = recordSection?.first?.getRecordTemplateType()
        return recordTemplateType == RecordTemplateType.APEI
    }

    /**
     *  APEI 2.0
     */
    public fun isApeiV2(): Boolean {
        val recordSection = getRecordSections().firstOrNull()
        // Returns false when there is no section, the second value is not a RecordCallback, or
        // savedState is null. Only type values 20 and 39 count as APEI 2.0.
        val type = (recordSection?.second as? RecordCallback)?.savedState?.getType() ?: return false
        return type == 20 || type == 39
    }

    override fun supportFovInterp(): Boolean {
        // FOV interpolation is turned off for APEI 2.0 clips even when the editor itself supports
        // it.
        return fovInterpConfigEditor.supportFovInterp() && !isApeiV2()
    }

    /**
     * 是否是全景视频
     * 全景视频
     * 排除子弹时间跟一触即成
     */
    public fun isPanoVideo(): Boolean {
        val work = getWork()
        return work.isVideo() && work.getFileType() == FileType.VR360 && work.isBulletTime().not() && work.isOneTake().not()
    }

    /**
     * 是否是全景图片
     */
    public fun isVr360Photo(): Boolean {
        val work = getWork()
        return work.isPhoto() && work.getFileType() == FileType.VR360
    }

    public fun isSupportRecordOffset(): Boolean {
        // Follows isPanoVideo(), so bullet-time and one-take VR360 videos never support record
        // offset.
        return isPanoVideo()
    }

    /**
     * 是否支持调焦
     */
    public fun isSupportZoom(): Boolean {
        val work = getWork()
        // Zoom needs a VR360 file that is not bullet time and has torch type NOT. Photos and
        // videos are both allowed.
        val typeList =
            arrayListOf(FileType.VR360)
        return typeList.contains(work.getFileType())
                && !work.isBulletTime()
                && work.getTorchType() == TorchType.NOT
    }

    public fun convertSrcToMediaTime(srcTime: Double): Double {
        // A speed factor of 0 is treated as 1 so the division cannot blow up. Example: at factor
        // 2.0, a source time of 10.0 gives a media time of 5.0. At factor 0.0 it stays 10.0.
        return srcTime / if (getSpeedFactorValue() == 0.0) {
            1.0
        } else {
            getSpeedFactorValue()
        }
    }

    public fun convertMediaToSrcTime(mediaTime: Double): Double {
        // Inverse of convertSrcToMediaTime, with the same 0 → 1 guard. Example: at factor 2.0, a
        // media time of 5.0 gives a source time of 10.0. The two functions round-trip only while
        // the factor stays unchanged between the calls.
        return mediaTime * if (getSpeedFactorValue() == 0.0) {
            1.0
        } else {
            getSpeedFactorValue()
        }
    }

    //endregion

    public fun updateReplaceTag() {
        replaceTag = 1
    }

    public fun updateTrimTag() {
        trimTag = 1
    }

    fun resetCommonFilterEffect() {
        // Turns off cartoon and tilt-shift, then sets the original style filter. The intensity is
        // set after the filter, so it matches the original filter's default strength rather than
        // the previous filter's.
        setCartoonFilterValue(false)
        setTiltShiftFilterValue(false)
        setStyleFilter(StyleFilterOriginal.getInstance())
        setStyleFilterIntensity(StyleFilterOriginal.getInstance().defaultStrength)
    }

    public fun isClipNormal(): Boolean {
        // Each of these three checks compares against one TemplateClipType value, so at most one
        // of them is true for a clip.
        return getTemplateClipType() == TemplateClipType.COMMON
    }

    public fun isClipHead(): Boolean {
        return getTemplateClipType() == TemplateClipType.HEAD
    }

    public fun isClipTail(): Boolean {
        return getTemplateClipType() == TemplateClipType.TAIL
    }

    override fun supportSphereRollCorrect(): WorkSupportTypeEnum {
        // Roll-correction support for spheres and planes is decided by the rotate editor.
        return getRotateEditor().supportSphereRollCorrect()
    }

    override fun supportPlaneRollCorrect(): WorkSupportTypeEnum {
        return getRotateEditor().supportPlaneRollCorrect()
    }


}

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
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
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
import com.melsatra.inskmp.editsdk.clipedit.editor.stitchtype.StitchTypeEditor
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
import com.melsatra.inskmp.editsdk.clipedit.v2.audio.KMPAudioFocusEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.beauty.IKMPBeautyEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.beautyface.IKMPBeautyFaceModeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.colorPlus.IKMPColorPlusEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.IKMPDenoiseEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.denoise.KMPDenoiseEditorV2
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
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterColorRestorationFilterEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.underwater.v1.IKMPUnderWaterV1EditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.urltype.IKMPUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.volume.IKMPVolumeEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.whitelist.IWhiteListEditor
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.pairwork.getRatioNearest
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getHeightDimension
import com.melsatra.inskmp.editsdk.work.v2.getHeightOrigin
import com.melsatra.inskmp.editsdk.work.v2.getMetaDataRotateDegree
import com.melsatra.inskmp.editsdk.work.v2.getRotateDegreeOriginal
import com.melsatra.inskmp.editsdk.work.v2.getWidthDimension
import com.melsatra.inskmp.editsdk.work.v2.getWidthOrigin
import com.melsatra.inskmp.editsdk.work.v2.supportFreeAspectCrop

/**
 * A single module implements both the editor interfaces and their dependency interfaces, so the
 * editors built below receive this same object as their dependency.
 */
class MemoryClipEditModule : BaseClipEditModule<MemoryClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
    IClipPreviewStream,
    IClipExportStream, IClipAIStream, IClipThumbnailStream,
    IWhiteListEditor,
    IKMPOffsetTypeEditor, IKMPOffsetEditDependency,
    IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency,
    IKMPProtectOffsetDetectEditor, IKMPProtectOffsetDetectEditDependency,
    IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2,
    IKMPStabTypeOptionsEditorV2, IKMPStabTypeOptionsDependency,
    IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency,
    IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    IAeFilterEditor,
    IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2,
    IPaniniEditor,
    IKMPWatermarkEditor, IKMPWatermarkProvider, IKMPWaterMarkEditDependency,
    IKMPVolumeEditor, IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency,
    IKMPImageFusionEditor, IKMPImageFusionEditorDependency,
    IKMPMotionBlurEditorV2, IKMPMotionBlurDependency,
    IKMPStyleFilterEditorV2, IKMPStyleFilterDependency,
    IKMPLutFilterEditorV2, IKMPLutFilterEditDependency,
    IKMPBeautyEditorV2, IKMPBeautyDependency,
    IUnderwater3FilterEditor,
    IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor,
    IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2, IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency,
    IKMPAIForwardPovEditor,
    IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency,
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

    // Photos report the length of their trim range rather than the media duration, so a still
    // clip's length follows whatever range the trim editor holds.
    fun getNodeMediaDuration(): Double {
        return if (work.isPhoto) {
            trimEditor.trimRange.duration()
        } else {
            mediaDuration()
        }
    }

    fun getSimplifiedCropRatio(): Ratio? {
        // Returns null when the work does not support free aspect crop, when no crop data exists,
        // when the crop ratio value is null, or when simplifying it yields null.
        return if (work.supportFreeAspectCrop() && hasFreeAspectCropData()) {
            getCropRatioValue()
                ?.run {
                    GeneralParamsUtils.getSimplifiedScreenRatio(this.toArray())
                }
                ?.let {
                    Ratio.from(it)
                }
        } else {
            null
        }
    }

    // Swaps width and height for 90/270 degree rotations, then snaps to the nearest supported ratio.
    private fun getPlaneRatio(work: IPairWorkV2): Ratio {
        // Positive width and height dimensions take priority, paired with the original rotation.
        // If either is zero or negative, the origin size is used with the metadata rotation
        // instead.
        return if (work.getWidthDimension() > 0 && work.getHeightDimension() > 0) {
            // Only exactly 90 or 270 swaps the sides; values such as -90 or 450 keep the stored
            // order. For example, a 1920x1080 dimension at 90 degrees is passed on as [1080,
            // 1920].
            val dimension = if (intArrayOf(90, 270).contains(work.getRotateDegreeOriginal())) {
                intArrayOf(
                    work.getHeightDimension(),
                    work.getWidthDimension()
                )
            } else {
                intArrayOf(
                    work.getWidthDimension(),
                    work.getHeightDimension()
                )
            }
            val simplifiedScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(dimension)
            // With no nearest supported ratio, the simplified ratio is used unchanged. If that is
            // null as well, the result falls back to 1:1, so this method never returns null.
            val ratio = getRatioNearest(simplifiedScreenRatio, allSupportRatios.map {
                it.toArray()
            }) ?: simplifiedScreenRatio
            ratio?.let { Ratio.from(it) } ?: Ratio(1, 1)
        } else {
            // This mirrors the branch above, but reads the origin size and the metadata rotation,
            // because the dimension values are not usable here.
            val dimension = if (intArrayOf(90, 270).contains(work.getMetaDataRotateDegree())) {
                intArrayOf(
                    work.getHeightOrigin(),
                    work.getWidthOrigin()
                )
            } else {
                intArrayOf(
                    work.getWidthOrigin(),
                    work.getHeightOrigin()
                )
            }
            val simplifiedScreenRatio = GeneralParamsUtils.getSimplifiedScreenRatio(dimension)
            // This uses the same fallback order as the branch above: nearest supported ratio, then
            // the simplified ratio, then 1:1.
            val ratio = getRatioNearest(simplifiedScreenRatio, allSupportRatios.map {
                it.toArray()
            }) ?: simplifiedScreenRatio
            ratio?.let { Ratio.from(it) } ?: Ratio(1, 1)
        }
    }

    // Only these four editors are reset. Trim, speed, crop and the other editors keep their
    // current data.
    fun commonEditorResetDefaultData() {
        underwater3FilterEditor.resetToDefaultData()

        audioFocusEditor.resetToDefault()

        denoiseEditor.resetToDefaultData()

        stitchTypeEditor.resetToDefaultData()
    }

    // This stays null until the setter is called. The setter takes a non-null value, so it cannot
    // clear the field back to null.
    private var cameraFacingData: CameraFacingData? = null
    fun getCameraFacingData() = cameraFacingData
    fun setCameraFacingData(cameraFacingData: CameraFacingData) {
        this.cameraFacingData = cameraFacingData
    }

    // Property initializers run in declaration order after the base constructor, so `work` must
    // already be readable at this point or every editor below would be built with it unset.
    private val trimEditor = KMPTrimEditorV2(this, work)
    private val underwater3FilterEditor: Underwater3FilterEditor =
        Underwater3FilterEditor(this)

    private val audioFocusEditor = KMPAudioFocusEditorV2(this, work)

    private val denoiseEditor = KMPDenoiseEditorV2(this, work)

    // Candidate ratios for snapping in getPlaneRatio.
    private val allSupportRatios: ArrayList<Ratio> = ArrayList()

    private val stitchTypeEditor = StitchTypeEditor(this)

    // Analysis uses the same parameters as the preview stream, so it sees the clip with the
    // current preview edits applied.
    fun getAnalysisParams(): KMPClipStreamParams =
        this.toClipPreviewStream()

    override fun isFlatVideo(): Boolean {
        // Any video whose file type is not VR360 counts as flat.
        return work.isVideo && work.fileType != FileType.VR360
    }

    override fun isPhoto(): Boolean {
        return work.isPhoto
    }

    override fun isNotPanoramaPhoto(): Boolean {
        // Any photo whose file type is not VR360 counts as non-panoramic.
        return work.isPhoto && work.fileType != FileType.VR360
    }

    override fun isApei(): Boolean {
        // Only the first record section decides this. An empty section list gives false.
        return getRecordSections().firstOrNull()?.first?.recordTemplateType == RecordTemplateType.APEI
    }

    override fun isApeiV2(): Boolean {
        // `.let` follows a plain call, but `as?` turns a null second value into null. A null at
        // any step makes the comparison with 20 false, and only the first section is checked.
        return getRecordSections().firstOrNull()?.second.let { it as? RecordCallback }
            ?.run {
                savedState
            }?.run {
                type
            } == 20
    }
}

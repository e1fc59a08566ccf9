package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.recordsection.UpdateRecordSectionConfig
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
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordUtilsEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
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
import com.melsatra.inskmp.editsdk.pairwork.getRatioNearest
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getHeightDimension
import com.melsatra.inskmp.editsdk.work.v2.getHeightOrigin
import com.melsatra.inskmp.editsdk.work.v2.getMetaDataRotateDegree
import com.melsatra.inskmp.editsdk.work.v2.getRotateDegreeOriginal
import com.melsatra.inskmp.editsdk.work.v2.getWidthDimension
import com.melsatra.inskmp.editsdk.work.v2.getWidthOrigin
import com.melsatra.inskmp.editsdk.work.v2.supportFreeAspectCrop

/**
 * Clip edit module for one-click film clips. It acts both as the editor for each feature interface
 * and as that editor's dependency. allSupportRatios holds the plane ratios that a computed plane
 * ratio is snapped to.
 */
class KMPOneClickFilmClipEditModule : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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

    /**
     * 平面比例会被吸附到其中最接近的一个
     */
    private val allSupportRatios: ArrayList<Ratio> = arrayListOf()

    // Returns null unless the work supports free-aspect crop and this clip has free-aspect crop
    // data. It also returns null when the crop ratio is missing or cannot be simplified. A
    // non-null result is the simplified form of the crop ratio.
    fun getSimplifiedCropRatio(): Ratio? {
        return if (work.supportFreeAspectCrop() && this.hasFreeAspectCropData()) {
            getCropRatioValue()?.let { ratio ->
                val simplifiedRatio = GeneralParamsUtils.getSimplifiedScreenRatio(ratio.toArray())
                simplifiedRatio?.let {
                    Ratio.from(it)
                }
            }
        } else null
    }

    // Works out the plane ratio of a work. It uses the dimension size when both sides are
    // positive, and otherwise the origin size. The simplified ratio is then snapped to the nearest
    // entry in allSupportRatios. It falls back to 1:1 only when no ratio could be simplified.
    private fun getPlaneRatio(pairWork: IPairWorkV2): Ratio {
        // Both dimensions must be strictly positive. A zero or negative value on either side sends
        // the work to the origin-size branch, which does no such check.
        if (pairWork.getWidthDimension() > 0 && pairWork.getHeightDimension() > 0) {
            // Width and height are swapped only for exactly 90 or 270 degrees. For example, 1920 x
            // 1080 at 90 degrees is passed as [1080, 1920], so the ratio comes out portrait. Any
            // other value, such as -90 or 450, keeps the order unchanged.
            var ratio = if (pairWork.getRotateDegreeOriginal() in intArrayOf(90, 270)) {
                GeneralParamsUtils.getSimplifiedScreenRatio(intArrayOf(pairWork.getHeightDimension(), pairWork.getWidthDimension()))
            } else {
                GeneralParamsUtils.getSimplifiedScreenRatio(intArrayOf(pairWork.getWidthDimension(), pairWork.getHeightDimension()))
            }
            val ratioList = allSupportRatios.map {
                it.toArray()
            }
            // When no nearest entry is returned, the unsnapped simplified ratio is kept rather
            // than replaced.
            getRatioNearest(ratio, ratioList)?.let { ratio = it }
            // The 1:1 fallback applies only when the simplified ratio itself is null. A failed
            // snap does not trigger it.
            return ratio?.let { realTarget -> Ratio.from(realTarget) } ?: Ratio(1, 1)
        } else {
            // This branch pairs origin width and height with the metadata rotate degree. The
            // branch above pairs dimension size with the original rotate degree. Keep each size
            // source with its own rotation, or the swap can be applied to the wrong orientation.
            var ratio = if (pairWork.getMetaDataRotateDegree() in intArrayOf(90, 270)) {
                GeneralParamsUtils.getSimplifiedScreenRatio(intArrayOf(pairWork.getHeightOrigin(), pairWork.getWidthOrigin()))
            } else {
                GeneralParamsUtils.getSimplifiedScreenRatio(intArrayOf(pairWork.getWidthOrigin(), pairWork.getHeightOrigin()))
            }
            val ratioList = allSupportRatios.map {
                it.toArray()
            }
            // Snaps the same way as the dimension branch and keeps the unsnapped ratio when no
            // match is returned.
            getRatioNearest(ratio, ratioList)?.let { ratio = it }
            return ratio?.let { realTarget -> Ratio.from(realTarget) } ?: Ratio(1, 1)
        }

    }

    // Applies a record-section offset for the active POV. Hybrid camera movement combined with
    // APEI_V2 goes to the hybrid path. Every other case writes the offset onto the record.
    fun setRecordSectionOffsetByTimeStampForActivePov(
        timeStamp: Double,
        recordId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        activePovType: PovType,
        needUpdateSubRecords: Boolean = true,
        updateRecordSectionConfig: UpdateRecordSectionConfig = UpdateRecordSectionConfig.NONE,
        needModifyNext: Boolean = false,
        targetRatio: Ratio? = null
    ) {
        // Only this exact pair takes the hybrid path. Other POV types on a clip with hybrid camera
        // movement still take the per-record path. On the hybrid path timeStamp, recordId,
        // needUpdateSubRecords, updateRecordSectionConfig and needModifyNext are not used. Only
        // updateTransform, curViewAngleTransform and targetRatio are passed on.
        if (this.hasHybridCameraMovement() && activePovType == PovType.APEI_V2) {
            // 如果是混合视角并且需要处理APEI的视角
            this.applyHybridRecordOffset(updateTransform, curViewAngleTransform, targetRatio)
        } else {
            // Writes the offset onto the record with the given recordId at timeStamp. All flags
            // and targetRatio are forwarded unchanged, so their defaults (sub-records updated,
            // config NONE, next not modified, no ratio) apply here.
            this.setRecordSectionOffsetOnRecord(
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
    }


}

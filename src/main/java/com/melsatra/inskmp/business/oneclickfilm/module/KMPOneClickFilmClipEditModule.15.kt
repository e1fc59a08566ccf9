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
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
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
import com.melsatra.inskmp.editsdk.clipedit.v2.recordsection.KMPRecordSectionEditorV2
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
import com.melsatra.inskmp.editsdk.stream.ai.IClipAIStream
import com.melsatra.inskmp.editsdk.stream.export.IClipExportStream
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Clip edit module for one-click-film clips. It implements the editor interfaces and their
 * dependency interfaces directly, so each editor is served by this one instance. The hybrid camera
 * movement and POV offset handling below coordinate the runtime hybrid offset with the record
 * section offsets.
 */
class KMPOneClickFilmClipEditModule :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),

    IClipPreviewStream,
    IClipExportStream,
    IClipAIStream,
    IClipThumbnailStream,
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
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor, IKMPBaseAIPovDependency, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2,
    IKMPVirtualGimbalPovEditor,
    IHybridEditClipEditor, IHybridEditClipDependency, IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3,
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
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule
{

    companion object {

        /**
         * Log tag for this module's messages.
         */
        private const val TAG = "KMPOneClickFilmClipEditModule"

    }

    /**
     * Reset the record section offset for the current active POV.
     *
     * With a hybrid camera movement and an APEI_V2 active POV only the runtime
     * `hybridCameraMovementOffset` is reset and the record offset stays untouched.
     * Otherwise the cached hybrid camera movement offset (if any) is reset to its default
     * and then the record section offset of [recordId] is reset.
     */
    fun resetRecordSectionOffsetByTimeStampForActivePov(
        recordId: String,
        activePovType: PovType,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
    ) {
        // With a hybrid camera movement and an APEI_V2 POV, the offset lives only in the runtime
        // `hybridCameraMovementOffset`. The early return leaves the record section and the cached
        // hybrid result as they were, so callers must not expect the record offset to change on
        // this path.
        if (hasHybridCameraMovement() && activePovType == PovType.APEI_V2) {
            hybridCameraMovementOffset = StatePointOffset()
            return
        }
        // The cached hybrid result is reset before the record reset below. Otherwise a later read
        // of the cache would bring back the old offset after the record had been cleared. Only the
        // offset is replaced; the rest of the cached result is kept through `copy`.
        if (hasHybridCameraMovement()) {
            hybridCameraMovementResult?.let {
                cacheHybridCameraMovementResult(
                    it.copy(offset = StatePointOffset())
                )
            }
        }
        // Both hybrid and non-hybrid clips reach this reset; only the APEI_V2 hybrid case above
        // skips it.
        resetRecordSectionOffsetByTimeStamp(recordId, needUpdateSubRecords, updateRecordSectionConfig)
    }

    /**
     * Clear the old POV record offset before switching POV tab.
     */
    fun clearPovOffsetOnTabSwitch(
        fromPovType: PovType,
        toPovType: PovType,
        srcTime: Double,
        needUpdateSubRecords: Boolean = true,
        updateRecordSectionConfig: UpdateRecordSectionConfig = UpdateRecordSectionConfig.NONE,
    ) {
        // Switching to the same POV is a no-op, so neither the cache nor the record offset is
        // touched.
        if (fromPovType == toPovType) return
        if (hasHybridCameraMovement()) {
            hybridCameraMovementResult?.let {
                cacheHybridCameraMovementResult(
                    it.copy(offset = StatePointOffset())
                )
            }
        }
        // The record is looked up at `srcTime`, not by id. If no record section covers that time,
        // only the hybrid cache reset above takes effect and no record offset is cleared.
        getRecordSectionByTimeStamp(srcTime)?.first?.recordId?.let { recordId ->
            resetRecordSectionOffsetByTimeStamp(recordId, needUpdateSubRecords, updateRecordSectionConfig)
        }
    }

    // Recomputes the hybrid camera movement offset from the updated transform and the current
    // view-angle transform, using the clip's dewarp value and target ratio, then stores it as the
    // runtime offset.
    private fun applyHybridRecordOffset(
        updateTransform: Transform,
        curViewAngleTransform: Transform,
        targetRatio: Ratio?
    ) {
        // Everything inside this block is reported as one change under the
        // set-record-section-offset trigger source.
        collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
            // An explicit `targetRatio` wins over the clip's constraint ratio. If both are null,
            // the ratio argument is null.
            val finalIntArrayRatio = targetRatio?.toArray() ?: constraintRatioValue?.toArray()
            val cameraMovementRecord = findHybridCameraMovementRecord()
            // The current `hybridCameraMovementOffset` is passed in as the base, so the result
            // builds on the existing offset instead of starting from zero. A null
            // `cameraMovementRecord` or a null ratio array is passed through as is.
            val finalOffset = StatePointOffsetUtils.getStatePointOffset(
                work,
                cameraMovementRecord,
                updateTransform,
                curViewAngleTransform,
                dewarpValue,
                finalIntArrayRatio,
                true,
                hybridCameraMovementOffset
            )
            // Logs whether a camera movement record was found next to the resulting offsets, so a
            // missing record can be told apart from a zero offset.
            LogUtil.i(
                TAG,
                "applyHybridRecordOffset clipId=$id hasCameraMovementRecord=${cameraMovementRecord != null} " +
                    "fovOffset=${finalOffset.fovOffset} realXFovOffset=${finalOffset.realXFovOffset} " +
                    "yawOffset=${finalOffset.yawOffset} pitchOffset=${finalOffset.pitchOffset}"
            )
            // The computed offset is stored only in the runtime `hybridCameraMovementOffset`. No
            // record section offset is written here, even though the change is reported under the
            // set-record-section-offset trigger.
            hybridCameraMovementOffset = finalOffset
        }
    }

    // Finds the record callback that backs the hybrid camera movement, or null if there is none.
    private fun findHybridCameraMovementRecord(): RecordCallback? {
        // Only the first entry of `cameraMovementList` is used to pick the record. An empty list,
        // or a first entry with no `recordId`, leaves `recordId` null.
        val recordId = cameraMovementList.firstOrNull()?.recordId
        // Record type 14: camera movement record; without a record id the first one matches
        return recordCallbackListValue.firstOrNull {
            // When `recordId` is null, the first type 14 record in list order is returned. When it
            // is set, the type must also match and the primary id must equal it. The result is
            // null if nothing matches.
            it.savedState.type == 14 &&
                (recordId == null || it.getPrimaryId() == recordId)
        }
    }

}

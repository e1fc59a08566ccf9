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
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset

/**
 * A one-click-film clip module that implements many editor and dependency interfaces at once.
 * Record-section lookup and reset are routed here, so manually chosen sections outside the trim
 * range can take precedence over the section editor.
 */
class KMPOneClickFilmClipEditModule(config: KMPOneClickFilmClipEditModuleConfig) :
    BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(config),
    IClipPreviewStream, IClipExportStream, IClipAIStream, IClipThumbnailStream, IWhiteListEditor,
    IKMPOffsetTypeEditor, IKMPOffsetEditDependency, IKMPUrlTypeEditor, IKMPUrlTypeEditDependency,
    IKMPCameraAccessoriesEditor, IKMPCameraAccessoriesEditorDependency, IKMPProtectOffsetDetectEditor,
    IKMPProtectOffsetDetectEditDependency, IFloatyStickAccessoriesEditor, IKMPFloatyStickAccessoriesEditDependency,
    IKMPConstraintEditorV2, IKMPConstraintEditDependencyV2, IKMPStabTypeOptionsEditorV2,
    IKMPStabTypeOptionsDependency, IKMPFovInterpConfigEditorV2, IKMPFovInterpEditDependency,
    IKMPAudioTrackMixEditor, IKMPAudioTrackMixEditorDependency, IKMPTrimEditorV2, IKMPTrimEditDependencyV2,
    IAeFilterEditor, IKMPSpeedSectionEditorV2, IKMPSpeedSectionEditDependencyV2, IPaniniEditor, IKMPWatermarkEditor,
    IKMPWatermarkProvider, IKMPWaterMarkEditDependency, IKMPVolumeEditor, IKMPVolumeEditorDependency,
    IKMPBeautyFaceModeEditor, IKMPBeautyFaceModeEditorDependency, IKMPImageFusionEditor,
    IKMPImageFusionEditorDependency, IKMPMotionBlurEditorV2, IKMPMotionBlurDependency, IKMPStyleFilterEditorV2,
    IKMPStyleFilterDependency, IKMPLutFilterEditorV2, IKMPLutFilterEditDependency, IKMPBeautyEditorV2,
    IKMPBeautyDependency, IUnderwater3FilterEditor, IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency, IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2, IStitchTypeEditor, IKMPAudioFocusEditorV2, IKMPDuckVolumeEditorV2, IRecordEditor,
    IKMPRecordUtilsEditDependencyV2, IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor, IKMPBaseAIPovDependency, IKMPAIForwardPovEditor, IKMPAIProtagonistPovEditor,
    IKMPSingleTransformEditorV2, IKMPVirtualGimbalPovEditor, IHybridEditClipEditor, IHybridEditClipDependency,
    IKMPCameraMovementEditorV3, IKMPCameraMovementDependencyV3, IKMPHybridCameraMovementEditor,
    IKMPHybridCameraMovementEditDependency, IKMPTemplateClipEditor, IKMPTemplateClipEditDependency,
    IFreeAspectCropEditor, IKMPCanvasEditKeyFrameEditor, IKMPCanvasKeyFrameEditMetaData, IKMPGestureEditor,
    IKMPLtmEditor, IKMPAdjustColorEditor, IKMPAdjustColorDependency, IKMPColorPlusEditor, IKMPColorPlusDependency,
    IKMPFitModeEditor, IKMPUnderWaterV1EditDependencyV2, IKMPPovEditorDependency, IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency, KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {

    // Handles every record-section lookup and reset that is not served by the manual before or
    // after sections below.
    private val recordSectionEditor = KMPRecordSectionEditorV2()

    // Gates both lookup and reset. While false, the manual pairs are ignored even if they are set.
    private var isEnableManualSection = false     //是否开启开场前&片尾后自定义镜头段
    // Returned for timestamps before trimStart while manual sections are enabled. It may be null,
    // and in that case the lookup returns null instead of falling back to recordSectionEditor.
    private var manualSelectBeforeSection: Pair<RecordSectionEditBean, IRecord>? = null
    private var manualSelectAfterSection: Pair<RecordSectionEditBean, IRecord>? = null

    // Prefers a section of the target template type, falling back to a single-transform section.
    private fun selectRecordSectionForHybridEdit(
        sections: List<Pair<RecordSectionEditBean, IRecord>>,
        targetRecordTemplateType: RecordTemplateType
    ): Pair<RecordSectionEditBean, IRecord>? {
        // First pass looks only for the requested template type.
        val pair = firstRecordSectionForHybridEdit(sections, targetRecordTemplateType)
        if (pair != null) {
            return pair
        }
        // The fallback type was already searched in the first pass, so a second search would find
        // nothing new.
        if (targetRecordTemplateType == RecordTemplateType.SINGLE_TRANSFORM) {
            return null
        }
        // Only reached when no usable section of the target type exists.
        return firstRecordSectionForHybridEdit(sections, RecordTemplateType.SINGLE_TRANSFORM)
    }

    // Skips key-frame sections and placeholder records whose ids end with "_last_null".
    private fun firstRecordSectionForHybridEdit(
        sections: List<Pair<RecordSectionEditBean, IRecord>>,
        recordTemplateType: RecordTemplateType
    ): Pair<RecordSectionEditBean, IRecord>? {
        // An empty list, or one with no match, yields null. A section is excluded if either the
        // bean's recordId or the record's primary id carries the "_last_null" suffix.
        return sections.firstOrNull { pair ->
            pair.first.recordTemplateType == recordTemplateType &&
                pair.first.recordSectionType != RecordSectionType.KEY_FRAME &&
                !pair.first.recordId.endsWith("_last_null") &&
                !pair.second.getPrimaryId().endsWith("_last_null")
        }
    }

    // Manual sections only replace the editor's answer outside the trim range. Inside it,
    // including the cases where neither comparison holds, the editor decides.
    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        // These are read once into locals so both comparisons in this call use the same trim
        // values.
        val trimStart = trimStart
        val trimEnd = trimEnd
        // Returns the manual section even when it is null. There is no fallback to
        // recordSectionEditor for out-of-range timestamps while manual sections are enabled.
        return if (isEnableManualSection && timeStamp.lessThan(trimStart)) {
            manualSelectBeforeSection
        } else if (isEnableManualSection && timeStamp.greaterThan(trimEnd)) {
            manualSelectAfterSection
        } else {
            recordSectionEditor.getRecordSectionByTimeStamp(
                timeStamp,
                isPriorityStartTime,
                keepOldLogic
            )
        }
    }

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
        // Hybrid camera movement takes precedence over per-record offsets. On this path,
        // timeStamp, recordId, needUpdateSubRecords, updateRecordSectionConfig and needModifyNext
        // are not used.
        if (hasHybridCameraMovement()) {
            // Return here so the offset is not also written to a record section.
            applyHybridRecordOffset(updateTransform, curViewAngleTransform, targetRatio)
            return
        }
        // All original arguments are passed on unchanged.
        setRecordSectionOffsetOnRecord(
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

    // Manual before and after records are reset here, because recordSectionEditor only covers the
    // sections it owns.
    override fun resetRecordSectionOffsetByTimeStamp(
        recordId: String,
        needUpdateSubRecords: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig
    ) {
        // Matching is by primary id against the manual records. recordId is a non-null String, so
        // a branch is taken only when that pair was non-null at the comparison.
        val manualRecord = when {
            // The before section is checked first, so if both manual records share an id, the
            // before record is the one reset.
            recordId == manualSelectBeforeSection?.second?.getPrimaryId() -> manualSelectBeforeSection!!.second
            recordId == manualSelectAfterSection?.second?.getPrimaryId() -> manualSelectAfterSection!!.second
            else -> null
        }
        // A matching manual record is only reset here when the feature is enabled. Otherwise the
        // id is handed to recordSectionEditor.
        if (manualRecord != null && isEnableManualSection) {
            // This uses the same trigger source as setting an offset, so listeners see a reset as
            // an offset change.
            collectChangeNotify(KMPRecordSectionEditorV2.TRIGGER_SOURCE_SET_RECORD_SECTION_OFFSET) {
                // A default StatePointOffset replaces the offset over the whole record, not just
                // at one time.
                manualRecord.setWholeRecordOffset(StatePointOffset())
            }
        } else {
            // updateRecordSectionConfig is not passed on this path. Only recordId and
            // needUpdateSubRecords reach the editor.
            recordSectionEditor.resetRecordSectionOffsetByTimeStamp(
                recordId,
                needUpdateSubRecords
            )
        }
    }

}

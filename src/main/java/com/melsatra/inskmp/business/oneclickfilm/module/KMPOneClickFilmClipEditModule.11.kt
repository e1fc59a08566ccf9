package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipDependency
import com.melsatra.inskmp.business.editor.hybridedit.IHybridEditClipEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditDependency
import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateClipEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWaterMarkEditDependency
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditDependency
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.player.detect.IKMPV2DetectTaskManagerDependency
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasEditKeyFrameEditor
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameDependency
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.IAeFilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.audiomix.IKMPAudioTrackMixEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.IFreeAspectCropEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.panini.IPaniniEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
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
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleClipPreviewStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IClipThumbnailStream
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getId
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Clip edit module for one-click film. Besides the editor and dependency interfaces, it keeps the
 * main clip's current pov type, which is updated from record-section replacements and used to pick
 * which record section to keep when syncing to the trim.
 */
class KMPOneClickFilmClipEditModule : BaseClipEditModule<KMPOneClickFilmClipEditModuleConfig, KMPOneClickFilmClipEditBean>(),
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
    IUnderwater3FilterEditor, IKMPUnderWaterColorRestorationFilterEditorV2,
    IKMPCoolingShellDetectEditor, IKMPG01DetectEditor, IKMPCoolingShellDetectEditDependency,
    ILensSelfieAccessoriesEditor, IKMPLensSelfieAccessoriesEditDependency,
    IKMPHDREditor, IKMPHDRDependency,
    IKMPDenoiseEditorV2,
    IStitchTypeEditor,
    IKMPAudioFocusEditorV2,
    IKMPDuckVolumeEditorV2,
    IRecordEditor, IKMPRecordUtilsEditDependencyV2,
    IKMPRecordSectionEditorV2, IKMPRecordSectionEditDependencyV2,
    IKMPAPEIPovEditor,
    IKMPBaseAIPovDependency, IKMPAIForwardPovEditor,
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
    IKMPCanvasEditKeyFrameEditor, IKMPCanvasKeyFrameEditMetaData,
    IKMPGestureEditor,
    IKMPLtmEditor,
    IKMPAdjustColorEditor,IKMPAdjustColorDependency,
    IKMPColorPlusEditor,IKMPColorPlusDependency,
    IKMPFitModeEditor,
    IKMPUnderWaterV1EditDependencyV2,
    IKMPPovEditorDependency,
    IKMPV2DetectTaskManagerDependency,
    IKMPCanvasKeyFrameDependency,
    KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule{

    private val previewStream = SimpleClipPreviewStream(this)
    private val recordSectionEditor = KMPRecordSectionEditorV2(this)

    // 主片段的当前Pov类型
    private var currentPovType: PovType? = null

    // Starts from the plain preview params, then splits cloned record sections by type: Record
    // entries go to recordList and RecordCallback entries to recordCallbackList. Records of any
    // other type are left out of both lists. If the base params are null, the clones are still
    // made but null is returned.
    override fun toClipPreviewStream(isEnableLrv: Boolean?, isEnableMain: Boolean?): KMPClipStreamParams? {
        val clipStreamParams = previewStream.toClipPreviewStream(isEnableLrv, isEnableMain)
        val recordList = mutableListOf<Record>()
        val recordCallbackList = mutableListOf<RecordCallback>()
        // The stream gets the results of clone() rather than the records held in recordSections.
        copyRecordSections(recordSections).forEach {
            when(val record = it.second) {
                is Record -> recordList.add(record)
                is RecordCallback -> recordCallbackList.add(record)
            }
        }
        clipStreamParams?.recordList = recordList
        clipStreamParams?.recordCallbackList = recordCallbackList
        return clipStreamParams
    }

    // Returns one pair per input section, in the same order. An empty list gives an empty list.
    private fun copyRecordSections(sections: List<Pair<RecordSectionEditBean, IRecord>>) : List<Pair<RecordSectionEditBean, IRecord>> {
        return sections.map { pair ->
            val editBean = pair.first
            val originRecord = pair.second

            // The ids are set on the clone from the source record, so the clone keeps the same
            // render primary key and unique id.
            val record = originRecord.clone().apply {
                // 支持重置Record的渲染主键id
                this.setPrimaryId(originRecord.getPrimaryId())
                // 支持重置Record的唯一键id
                this.setId(originRecord.getId())
            }
            editBean.copy(primaryId = originRecord.getPrimaryId()) to record // 分段编辑信息统一使用Record的渲染主键id
        }
    }

    // The section editor does the replacement first. The pov type is updated only when a template
    // type is given.
    override fun replaceRecordBySection(
        record: IRecord,
        recordTemplateType: RecordTemplateType?,
        recordSectionType: RecordSectionType?,
        trackId: Int?
    ) {
        recordSectionEditor.replaceRecordBySection(record, recordTemplateType, recordSectionType, trackId)
        if (recordTemplateType != null) {
            updateCurrentPovType(recordTemplateType)
        }
    }

    // Narrows the record sections to a single section trimmed to the clip's current trim. Returns
    // false, leaving recordSections unchanged, if the clip is not normal or not a pano video, if
    // the trim is empty or reversed, or if no section matches.
    override fun syncRecordSectionsToCurrentTrimForSwitchMusic(): Boolean {
        if (!isClipNormal() || !isPanoVideo()) {
            return false
        }
        val trimStart = this.trimStart
        val trimEnd = this.trimEnd
        // Equal bounds count as invalid too. For example, trimStart 2000 and trimEnd 2000 is
        // skipped, as is trimStart 3000 and trimEnd 1000.
        if (trimEnd <= trimStart) {
            LogUtil.i(
                "KMPOneClickFilmClipEditModule",
                "syncRecordSectionsToCurrentTrimForSwitchMusic skip: invalid trim=($trimStart,$trimEnd), clipId=${this.getId()}"
            )
            return false
        }

        val sections = recordSections
        // The section is chosen by the template type derived from the current pov type, with a
        // fallback described at getRecordTemplateTypeForHybridEdit.
        val targetTemplateType = getRecordTemplateTypeForHybridEdit()
        val sectionWithRecord = selectRecordSectionForHybridEdit(sections, targetTemplateType)

        if (sectionWithRecord == null) {
            LogUtil.i(
                "KMPOneClickFilmClipEditModule",
                "syncRecordSectionsToCurrentTrimForSwitchMusic skip: no record, clipId=${this.getId()}, povType=$currentPovType, target=$targetTemplateType, recordCount=${sections.size}"
            )
            return false
        }

        // 使用拷贝的 record 处理 trim，源 record 保持不变
        val sectionEditBean = sectionWithRecord.first
        val baseRecord = sectionWithRecord.second
        // The ids are copied onto the clone so the new section keeps the same render primary key
        // and unique id as the section it replaces.
        val workingRecord = baseRecord.clone().apply {
            this.setPrimaryId(baseRecord.getPrimaryId())
            this.setId(baseRecord.getId())
        }
        // For example, with a trim of (1000, 5000) the copy is cut to that range. The log below
        // prints the base record's own range as sourceRange for comparison.
        workingRecord.trim(trimStart, trimEnd)
        // After the trim, the record's state point offset is pushed to its provider so the
        // provider follows the trimmed copy. If there is no provider, the safe call skips this
        // step.
        if (workingRecord is StatePointRecordCallback) {
            workingRecord.statePointProvider?.setStatePointOffset(workingRecord.statePointOffset)
        }

        // The bean's primaryId is taken from the record so the bean and the record share the same
        // key.
        val syncedSections = listOf(
            sectionEditBean.copy(primaryId = baseRecord.getPrimaryId()) to workingRecord
        )
        // This replaces every section. Sections other than the selected one are dropped.
        recordSections = syncedSections
        LogUtil.i(
            "KMPOneClickFilmClipEditModule",
            "syncRecordSectionsToCurrentTrimForSwitchMusic applied: clipId=${this.getId()}, povType=$currentPovType, target=$targetTemplateType, selected=${sectionEditBean.recordTemplateType}, trim=($trimStart,$trimEnd), sourceRange=(${baseRecord.getTrimStartTime()},${baseRecord.getTrimEndTime()})"
        )
        return true
    }

    // When the current pov type maps to NONE, SINGLE_TRANSFORM is used, so a clip without a mapped
    // pov still targets single-transform sections.
    private fun getRecordTemplateTypeForHybridEdit(): RecordTemplateType {
        return RecordTemplateType.mapToTemplateType(currentPovType).let {
            if (it == RecordTemplateType.NONE) RecordTemplateType.SINGLE_TRANSFORM else it
        }
    }

    private fun updateCurrentPovType(type: RecordTemplateType) { // 更新主片段的pov类型
        // A template type that maps to NONE is ignored, so the previous pov type is kept instead
        // of being cleared.
        val povType = RecordTemplateType.mapToPovType(type)
        if (povType != PovType.NONE) {
            currentPovType = povType
        }
    }

}

package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeDuckVolumeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeVolumeOperation
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionFont
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.PhotoRecord
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Each project-level setter here wraps a single editor call in processInnerTasks; some also pass
 * an operation object from the redoundo package along with the change.
 */
class KMPStoryEditModule: BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
    IKMPMSCaptionEditor,             // 字幕
    IKMPMSCaptionEditorDependency,   // 字幕
    IKMPMSStickerEditor,
    IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor,
    IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor,
    ITransitionEditorV2Dependency,
    IKMPScreenRatioEditor,
    IScreenRatioEditDependency,
    IKMPDolbyFilterEditor,
    IDolbyFilterEditDependency,
    IEditDataCopy,
    IAIBgmBeatEditorDependency,
    IBgmBeatEditorDependency,
    IKMPSingleClipEditingModeStream,
    IKMPTransitionEditor,            // 转场
    IRedoUndoEditorV2,               // 撤消回退
    IRedoUndoEditorV2Dependency,     // 撤消回退
    IKMPBgmEditor,                   // Bgm编辑
    IProjectThumbnailStream,         // 生成缩略图
    IBgmBeatEditor,                  // Bgm节奏点编辑
    IAIBgmBeatEditor,                // Bgm ai节奏点编辑
    KMPIProjectMultiViewConfigEditor, // 多画面配置编辑
    IKMPCameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency,
    KMPPresetCameraMovementEditDependency{

    // ********************************************* Node ********************************************//

    fun changeProjectItemOrder(fromIndex: Int, toIndex: Int, operation: NodeOperation) {
        // Moving an item onto its own index is a no-op and returns before any ids or operation are
        // produced.
        if (fromIndex == toIndex) {
            return
        }
        val nodeEditMetaDataListValue = getNodeEditMetaDataListValue()
        // An empty list or either index out of range returns silently, so nothing is reordered and
        // no operation is passed on.
        if (nodeEditMetaDataListValue.isEmpty() ||
            fromIndex !in nodeEditMetaDataListValue.indices ||
            toIndex !in nodeEditMetaDataListValue.indices) return

        val eventIdList = mutableListOf<Int>().apply {
            repeat(nodeEditMetaDataListValue.size) { add(EventIdUtil.getEventId()) }
        }
        // The id map is built from the node list as it stands before the reorder runs.
        val idMap = generateNodeUndoRedoIdMap()

        processInnerTasks(operation) {
            it.changeNodeOrder(fromIndex, toIndex, idMap)
        }
    }

    // ********************************************* Multi View ********************************************//

    // 设置多画面真实 recordSection 到编辑器
    fun setProjectBusinessMultiViewGroups(
        clipIndex: Int,
        multiViewGroups: List<MultiViewGroup>,
        originRecordSections: List<Pair<RecordSectionEditBean, IRecord>>,
        needChangeMainWindowAngle: Boolean = true,
    ) {
        processInnerTasks { it.setBusinessMultiViewGroups(clipIndex, multiViewGroups, originRecordSections, needChangeMainWindowAngle) }
    }

    // 设置多画面编辑模块的画面数据
    fun setProjectNodeMultiViewGroups(clipIndex: Int, multiViewGroups: List<MultiViewGroup>) {
        processInnerTasks {
            // The type list is mapped from the same groups, so it lines up index for index with
            // multiViewGroups.
            it.getNodeEditModule(clipIndex)?.setMultiViewGroups(multiViewGroups.map { it.type.value }, multiViewGroups)
        }
    }

    fun applyProjectAllMultiViewClipList(
        multiGroupSet: List<List<MultiViewGroup>>,
        originRecordSections: List<List<Pair<RecordSectionEditBean, IRecord>>>,
    ) {
        processInnerTasks {
            // Runs over min(group lists, clip modules), e.g. 5 group lists and 3 clip modules give
            // indices 0..2; extra group lists are ignored.
            repeat(multiGroupSet.size.coerceAtMost(it.getStoryClipEditModuleSize())) { index ->
                multiGroupSet.getOrNull(index)?.run {
                    // Windows are replaced by copies from copyClipModule(false), and any window
                    // that is not a KMPStoryClipEditModule is dropped, so a group can end up with
                    // fewer windows than it had; groupId is carried over unchanged.
                    val multiViewGroups = map { group ->
                        group.copy(
                            windows = group.windows.mapNotNull {
                                (it as? KMPStoryClipEditModule)?.copyClipModule(false)
                            },
                            groupId = group.groupId
                        )
                    }
                    // Inside run, `it` still names the processInnerTasks receiver, not a group or
                    // window.
                    it.getNodeEditModule(index)?.setMultiViewGroups(
                        multiViewGroups.map { it.type.value }, multiViewGroups
                    )
                    // Record sections are set only when a list exists for this index; otherwise
                    // the clip keeps its current beans and records.
                    originRecordSections.getOrNull(index)?.let { recordPairs ->
                        it.getClipEditModule(index)?.setRecordSectionBeans(recordPairs.map { pair -> pair.first })
                        it.getClipEditModule(index)?.setIRecordList(recordPairs.map { pair -> pair.second })
                    }
                }
            }
        }
    }

    // ********************************************* Text ********************************************//

    fun updateProjectTextFont(uuid: String, font: KMPMSCaptionFont, index: Int) {
        processInnerTasks {
            it.setCaptionFont(uuid, index, font)
        }
    }

    fun updateProjectTextColor(uuid: String, color: IntArray, index: Int) {
        processInnerTasks {
            it.setCaptionTextColor(uuid, index, color)
        }
    }

    fun updateProjectTextAlpha(uuid: String, alpha: Int, index: Int) {
        processInnerTasks {
            it.setCaptionTextAlpha(uuid, index, alpha)
        }
    }

    // ********************************************* Sticker ********************************************//

    fun setProjectStickerHorizonalFlip(uuid: String, isOn: Boolean) {
        processInnerTasks {
            it.setStickerHorizonalFlip(uuid, isOn)
        }
    }

    fun setProjectStickerVerticalFlip(uuid: String, isOn: Boolean) {
        processInnerTasks {
            it.setStickerVerticalFlip(uuid, isOn)
        }
    }

    // ********************************************* Clip ********************************************//

    fun setProjectWholeSpeed(index: Int, isWholeSpeed: Boolean) {
        processInnerTasks { it.setWholeSpeed(index, isWholeSpeed) }
    }

    fun setProjectClipHorizontalMirror(index: Int, isHorizontalMirror: Boolean) {
        processInnerTasks { it.setClipHorizontalMirror(index, isHorizontalMirror) }
    }

    fun setProjectClipVerticalMirror(index: Int, isVerticalMirror: Boolean) {
        processInnerTasks { it.setClipVerticalMirror(index, isVerticalMirror) }
    }

    // ********************************************* Motion Blur ********************************************//

    fun setProjectMotionBlurEnabled(clipIndex: Int, enabled: Boolean) {
        processInnerTasks { it.setMotionBlurEnabled(clipIndex, enabled) }
    }

    fun setProjectMotionBlurSpreadValue(index: Int, spreadValue: Float) {
        LogUtil.i(
            "TYPE_NODE",
            "motion blur clip index = $index set spread value = $spreadValue",
        )
        processInnerTasks { it.setMotionBlurSpreadValue(index, spreadValue) }
    }

    fun setProjectMotionBlurIntensityValue(index: Int, intensityValue: Float) {
        LogUtil.i(
            "TYPE_NODE",
            "motion blur clip index = $index set intensity value = $intensityValue",
        )
        processInnerTasks { it.setMotionBlurIntensityValue(index, intensityValue) }
    }

    fun setProjectAllClipMotionBlurValue(enabled: Boolean, spreadValue: Float, intensityValue: Float) {
        LogUtil.i(
            "TYPE_NODE",
            "motion blur apply all, spread value = $spreadValue , intensity value = $intensityValue",
        )
        processInnerTasks { it.setAllClipMotionBlurValue(enabled, spreadValue, intensityValue) }
    }

    // ********************************************* Bgm ********************************************//

    // 替换背景音乐
    fun replaceProjectBgm(replaceBgmTrimSection: BgmTrimSection, replaceIndex: Int, oldBgmTrimSection: BgmTrimSection?) {
        processInnerTasks {
            // Beats are deleted by the old section's uuid before the replacement; with no old
            // section, only the replacement runs.
            oldBgmTrimSection?.let { oldBgm ->
                it.deleteAllBgmBeat(oldBgm.uuid)
            }
            // The new section goes in at replaceIndex after any old beats are gone.
            it.replaceBgmWithStruct(replaceBgmTrimSection, replaceIndex)
        }
    }

    // ********************************************* Duck Volume ********************************************//

    fun setProjectEnableDuckVolume(clipIndex: Int, isEnable: Boolean) {
        // True only when the clip exists, supports the duck switch and its state would actually
        // change; a missing clip yields null, which == true turns into false.
        val needSyncAudioVolume = getStoryClipEditModule(clipIndex)?.run {
            supportDuckVolumeSwitch() && isDuckVolumeEnable() != isEnable
        } == true
        processInnerTasks(operation = NodeDuckVolumeOperation(clipIndex, needSyncAudioVolume)) {
            it.setEnableDuckVolume(clipIndex, isEnable)
        }
    }
    
    /**
     * needSyncAudioVolume is true when at least one clip supports the duck switch and is in the
     * opposite state to isEnable.
     */
    fun applyProjectAllVolume(volume: Float, isEnable: Boolean) {
        val canDealDuckVolume = getEditMetaDataListValue().any { it.supportDuckVolumeSwitch() }
        val needSyncAudioVolume = canDealDuckVolume &&
                getEditMetaDataListValue().any { it.supportDuckVolumeSwitch() && it.isDuckVolumeEnable() != isEnable }
        // -1000 fills the slot that setProjectEnableDuckVolume fills with a real clip index, in
        // both the volume operation and the nested duck volume operation.
        processInnerTasks(
            operation = NodeVolumeOperation(
                -1000,
                NodeDuckVolumeOperation(-1000, needSyncAudioVolume)
            )
        ) {
            it.applyAllVolume(volume, isEnable)
        }
    }

    // ********************************************* photo config ********************************************//

    fun setProjectPhotoRecord(clipIndex: Int, record: PhotoRecord?) {
        // A null record is passed through unchanged to setPhotoRecord.
        processInnerTasks { it.setPhotoRecord(clipIndex, record) }
    }
}

package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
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
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getPriority
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * This story module implements each editor interface and its matching dependency interface, so one
 * instance serves both roles.
 */
class KMPStoryEditModule(config: StoryEditModuleConfig) :
    BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(config),
    IKMPMSCaptionEditor, IKMPMSCaptionEditorDependency, IKMPMSStickerEditor,
    IKMPMSStickerEditorDependency, IKMPMSFilterEditor, IKMPMSFilterEditorDependency, IKMPMeisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency, IKMPMeisheParamsEditor, ITransitionEditorV2Dependency, IKMPScreenRatioEditor,
    IScreenRatioEditDependency, IKMPDolbyFilterEditor, IDolbyFilterEditDependency, IEditDataCopy,
    IAIBgmBeatEditorDependency, IBgmBeatEditorDependency, IKMPSingleClipEditingModeStream, IKMPTransitionEditor,
    IRedoUndoEditorV2, IRedoUndoEditorV2Dependency, IKMPBgmEditor, IProjectThumbnailStream, IBgmBeatEditor,
    IAIBgmBeatEditor, KMPIProjectMultiViewConfigEditor, IKMPCameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency, KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency, KMPPresetCameraMovementEditDependency {

    companion object {
        /**
         * TAG must be assigned before any log call here, or reading it throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var TAG: String
    }

    // Applies the multi-view groups to the clip at clipIndex: copies the window modules,
    // updates the main window's record sections and syncs the groups to the node module.
    fun setBusinessMultiViewGroups(
        clipIndex: Int,
        multiViewGroups: List<MultiViewGroup>,
        originRecordSections: MutableList<Pair<RecordSectionEditBean, IRecord>>,
        needChangeMainWindowAngle: Boolean = false
    ) {
        // Types are taken from the input groups; they are passed to the node module alongside the
        // copies.
        val multiViewGroupsTypes = multiViewGroups.map { it.type.value }

        val multiViewGroupsCopy =
            multiViewGroups.map { multiViewGroup ->
                val windows = multiViewGroup.windows.map {
                    // Windows that are not KMPStoryClipEditModule map to null and are dropped, so
                    // a copied group can have fewer windows.
                    val editModule = (it as? KMPStoryClipEditModule)?.let {
                        // copy clip
                        val newClipEditModule = it.copyClipModule(false)
                        // This shadows the parameter: these are the window's own sections, not the
                        // main clip's.
                        val originRecordSections = it.recordSections
                        val copyRecordSections = originRecordSections.map { (sectionBean, iRecord) ->
                            val newIRecord = iRecord.clone()
                            setPrimaryId(newIRecord, getPrimaryId(iRecord))
                            setPriority(newIRecord, getPriority(iRecord))
                            // Only the IRecord is cloned; the section bean is shared with the
                            // source window.
                            sectionBean to newIRecord
                        }
                        newClipEditModule.recordSectionBeans = copyRecordSections.map { it.first }
                        newClipEditModule.iRecordList = copyRecordSections.map { it.second }
                        newClipEditModule
                    }
                    editModule
                }.filterNotNull()
                // Only windows are replaced; groupId and all other fields come from the original
                // group.
                multiViewGroup.copy(
                    windows = windows,
                    groupId = multiViewGroup.groupId,
                )
            }
        // Returning here leaves every module untouched; the copies made above are discarded.
        val mainClipModule = getClipEditModule(clipIndex)
        if (mainClipModule == null) {
            LogUtil.d(TAG, "[setBusinessMultiViewGroups] mainClipModule is null clipIndex:${clipIndex}")
            return
        }
        // 无论什么模式下都要更新 Node
        if (getNodeEditModule(clipIndex) == null) {
            LogUtil.d(TAG, "[setBusinessMultiViewGroups] nodeModule is null clipIndex:${clipIndex}")
            return
        }
        var hasChangeMainWindow = false
        multiViewGroupsCopy.forEach { multiViewGroup ->
            val multiTimeRange = (multiViewGroup.startTime..multiViewGroup.endTime)
            // A group overlaps a non-NORMAL_ANGLE section if either trim end falls in its closed
            // range or the group lies wholly inside the section. Touching counts: group 1000..3000
            // against section 3000..5000 overlaps.
            val inRecordSection = originRecordSections.any {
                (it.first.recordSectionType != RecordSectionType.NORMAL_ANGLE) &&
                    (multiTimeRange.contains(getTrimEndTime(it.second)) || multiTimeRange.contains(
                        getTrimStartTime(it.second)
                    ) || (multiViewGroup.startTime>=getTrimStartTime(it.second) && multiViewGroup.endTime<=getTrimEndTime(it.second)))
            }

            // Perspective mode applies only without overlap. The last section in list order ending
            // at or before the group start and the first starting at or after its end must be
            // KEY_FRAME where they exist. If neither exists the result is false.
            val isPerspectiveMode = !inRecordSection && originRecordSections.findLast {
                getTrimEndTime(it.second) <= multiViewGroup.startTime
            }.let { leftRs ->
                originRecordSections.find {
                    getTrimStartTime(it.second) >= multiViewGroup.endTime
                }.let { rightRs ->
                    if (leftRs != null && rightRs != null) {
                        leftRs.first.recordSectionType == RecordSectionType.KEY_FRAME && rightRs.first.recordSectionType == RecordSectionType.KEY_FRAME
                    } else if (leftRs != null) {
                        leftRs.first.recordSectionType == RecordSectionType.KEY_FRAME
                    } else if (rightRs != null) {
                        rightRs.first.recordSectionType == RecordSectionType.KEY_FRAME
                    } else {
                        false
                    }
                }
            }
            val mainRect = multiViewGroup.getMainRectInfo(getRatioValue().toArray())

            // 【关键帧操作】
            if (isPerspectiveMode) {
                // In perspective mode the copied main window keeps no records.
                getMainWindowModule(multiViewGroup.windows, mainRect)?.run {
                    iRecordList = emptyList()
                    recordSectionBeans = emptyList()
                }
            } else if (!inRecordSection) {
                // Fixed and car layouts keep the records copied from the source window.
                when (multiViewGroup.type) {
                    MultiViewType.MULTI_VIEW_TYPE_FIXED,
                    MultiViewType.MULTI_VIEW_TYPE_CAR -> {
                        // do nothing
                    }

                    else -> {
                        // Other layouts clear the copied main window before the AI forward record
                        // is written to the main clip's sections.
                        getMainWindowModule(multiViewGroup.windows, mainRect)?.run {
                            iRecordList = emptyList()
                            recordSectionBeans = emptyList()
                        }

                        // This must be a NORMAL_ANGLE section whose trim range holds the whole
                        // group; partial overlap does not match.
                        val inRs =
                            originRecordSections.find {
                                //查询当前timeline是否有固定角度上的keyframe, 是不是多视图范围内
                                it.first.recordSectionType == RecordSectionType.NORMAL_ANGLE &&
                                    (multiViewGroup.startTime >= it.second.trimStartTime && multiViewGroup.endTime <= it.second.trimEndTime)
                            }

                        // 1.在固定角度上， inRs != null ：直接替换ai鱼眼、更新关键帧；
                        // 2.不在固定角度上, inRs == null ：原序列为空时直接添加ai鱼眼。
                        val aiForwardNewIRecord = mainClipModule.getAIForwardResult()?.createIRecordListFor(mainClipModule).orEmpty().firstOrNull()
                        var targetIRecordList: Pair<RecordSectionEditBean, IRecord>? =
                            if (inRs != null) {
                                // Only the template type changes to FORWARD; the other section
                                // fields are kept.
                                val defaultRecordSection =
                                    inRs.first.copy(recordTemplateType = RecordTemplateType.FORWARD)

                                // The clone takes inRs's primary id, trim and whole-record offset,
                                // so the primary-id lookup below finds inRs and replaces it in
                                // place. Without an AI forward result nothing is replaced.
                                aiForwardNewIRecord?.clone()?.let {
                                    setPrimaryId(it, inRs.second.primaryId)
                                    it.trim(getTrimStartTime(inRs.second), getTrimEndTime(inRs.second))
                                    setWholeRecordOffset(it, inRs.second.wholeRecordOffset)
                                    defaultRecordSection to it
                                }
                            } else if (originRecordSections.isEmpty() && aiForwardNewIRecord != null) {
                                val newIRecord = aiForwardNewIRecord.clone()
                                newIRecord.trim(0.0, mainClipModule.durationInMs)

                                RecordSectionEditBean(
                                    recordProId = getPrimaryId(newIRecord),
                                    recordTemplateType = RecordTemplateType.FORWARD,
                                    recordSectionType = RecordSectionType.NORMAL_ANGLE,
                                ) to newIRecord
                            } else {
                                null
                            }

                        // 添加到原来的序列中
                        if (targetIRecordList != null) {
                            val index = originRecordSections.withIndex().firstOrNull {
                                getPrimaryId(it.value.second) == getPrimaryId(targetIRecordList.second)
                            }?.index ?: -1
                            if (index != -1) {
                                if (index >= 0 && index < originRecordSections.size && getPrimaryId(
                                        originRecordSections[index].second
                                    ) == getPrimaryId(
                                        targetIRecordList.second
                                    )
                                ) {
                                    originRecordSections[index] = targetIRecordList
                                    hasChangeMainWindow = true
                                }
                            } else {
                                // The record is appended at the end of the list and the list is
                                // not re-sorted.
                                originRecordSections.add(targetIRecordList)
                                hasChangeMainWindow = true
                            }
                        }
                    }
                }
            } else {
                // When a keyframe section overlaps, the copied main window is cleared and the main
                // clip's sections are left as they are.
                getMainWindowModule(multiViewGroup.windows, mainRect)?.run {
                    iRecordList = emptyList()
                    recordSectionBeans = emptyList()
                }
            }
        }

        // originRecordSections is the caller's list and has already been changed in place. The
        // main clip module only takes it when a change happened and the caller asked for it.
        if (hasChangeMainWindow && needChangeMainWindowAngle) {
            mainClipModule.recordSectionBeans = originRecordSections.map { it.first }
            mainClipModule.iRecordList = originRecordSections.map { it.second }
        }

        // 同步多视图组信息
        val nodeModule = getNodeEditModule(clipIndex)
        if (nodeModule != null) {
            // A fresh ArrayList holds the copied groups, not the caller's list.
            nodeModule.setMultiViewGroups(
                multiViewGroupsTypes,
                ArrayList(
                    multiViewGroupsCopy
                ),
            )
        } else {
            LogUtil.d(TAG, "[setBusinessMultiViewGroups] getNodeEditModule is null. clipIndex:${clipIndex} ")
        }
    }
}

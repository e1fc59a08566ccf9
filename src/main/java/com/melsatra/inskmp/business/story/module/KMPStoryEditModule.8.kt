package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseNodeEditModule
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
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
import com.melsatra.inskmp.editsdk.utils.objectEquals
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPriority
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPStoryEditModule :
    BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
    IKMPMSCaptionEditor by MSCaptionEditor(),
    IKMPMSCaptionEditorDependency,
    IKMPMSStickerEditor by MSStickerEditor(),
    IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor by MSFilterEditor(),
    IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency by MeisheParamsDependency(),
    IKMPMeisheParamsEditor by MeisheParamsEditor(),
    ITransitionEditorV2Dependency,
    IKMPScreenRatioEditor by ScreenRatioEditorV2(),
    IScreenRatioEditDependency by ScreenRatioDependency(),
    IKMPDolbyFilterEditor by DolbyFilterEditor(),
    IDolbyFilterEditDependency by DolbyFilterEditDependency(),
    IEditDataCopy,
    IAIBgmBeatEditorDependency by AIBgmBeatEditorDependency(),
    IBgmBeatEditorDependency by BgmBeatEditorDependency(),
    IKMPSingleClipEditingModeStream by SingleClipEditingMode(),
    IKMPTransitionEditor by TransitionEditorV2(),
    IRedoUndoEditorV2 by RedoUndoEditorV2(),
    IRedoUndoEditorV2Dependency by RedoUndoEditorV2Dependency(),
    IKMPBgmEditor by BgmEditor(),
    IProjectThumbnailStream by ProjectThumbnailStreamV2(),
    IBgmBeatEditor by BgmBeatEditor(),
    IAIBgmBeatEditor by AIBgmBeatEditor(),
    KMPIProjectMultiViewConfigEditor by KMPProjectMultiViewConfigEditor(),
    IKMPCameraMovementEffectEditor by CameraMovementEffectEditorForStory(),
    KMPCameraMovementEditViewModelDependency by KMPCameraMovementEditViewModelDependencyImpl(),
    KMPCameraMovementRedoUndoDependency by KMPCameraMovementRedoUndoDependencyImpl(),
    IKMPCameraMovementEffectEditorDependency by KMPCameraMovementEffectEditorDependencyImpl(),
    KMPPresetCameraMovementEditDependency by KMPPresetCameraMovementEditDependencyImpl() {

    companion object {
        private val TAG = KMPStoryEditModule::class.java.simpleName
    }

    // Reset to null whenever override runs, so no cached value survives an override.
    private var cacheDuration: Double? = null

    override fun createNodeEditModule(data: BasicNodeEditMetaData): BaseNodeEditModule<StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryNodeEditBean, KMPStoryClipEditBean> {
        return KMPStoryNodeEditModule(nodeEditMetaData = data)
    }

    // Builds a second module from the same works and then copies per-node identity and per-clip
    // record lists by position. The aim is for the copy's redo/undo ids, nodeIds and multi-view
    // group ids to match the source.
    override fun copy(): IEditDataCopy {
        val copiedKMPStoryEditModule = KMPStoryEditModule()

        // The order of this list fixes the order of the copy's entries, which every later index
        // lookup depends on.
        val clipWorkList = getEditMetaDataListValue().map { it.work }

        // 这里仅copy KMPStoryEditModule的数据，没有copy KMPStoryEditBean，复制对象和原对象指向同一份KMPStoryEditBean
        copiedKMPStoryEditModule.init(
            StoryEditModuleConfig(
                editBean = this.editBean,
                initWorkList = clipWorkList,
                invalidWork = this.originEditModuleConfig.invalidWork,
            )
        )

        // Each source clip entry is paired with the copy's entry at the same index. This relies on
        // init building one entry per work item in the same order. The nodeId assignment at the
        // end of this loop indexes the copy's list directly, so it throws if the copy has fewer
        // entries.
        getEditMetaDataListValue().forEachIndexed { nodeIndex, nodeModule ->
            // node
            val destNodeModule = copiedKMPStoryEditModule.getNodeEditModule(nodeIndex)
            // If the copy has no node module at this index, the node-level data is skipped, but
            // the nodeId is still copied below.
            destNodeModule?.let { destNodeEditModule ->

                getNodeEditModule(nodeIndex)?.let { srcNodeModule ->
                    destNodeEditModule.redoUndoNodeId = srcNodeModule.redoUndoNodeId
                }

                // Every clip in the destination node receives the same source entry's AI POV,
                // aPEIResult and camera facing data. invalidWork is only overwritten when the
                // source has one, so otherwise the value set by init stays.
                destNodeEditModule.clipEditMetaDataListValue.forEach { destClipModule ->
                    destClipModule.updateAIPovEditorsWith(nodeModule)
                    destClipModule.aPEIResult = nodeModule.aPEIResult
                    destClipModule.cameraFacingData = nodeModule.cameraFacingData
                    nodeModule.invalidWork?.let {
                        destClipModule.invalidWork = it
                    }
                }

                getNodeEditModule(nodeIndex)?.let { srcNodeModule ->
                    val srcMultiViewGroups = srcNodeModule.multiViewGroups
                    val destMultiViewGroups = destNodeEditModule.multiViewGroups
                    // Group ids are matched by position. Destination groups past the end of the
                    // source list keep the ids they were created with.
                    destMultiViewGroups.forEachIndexed { groupIndex, destMultiViewGroup ->

                        // Same type, different instance, same id
                        srcMultiViewGroups.getOrNull(groupIndex)?.let {
                            destMultiViewGroup.groupId = it.groupId
                        }
                    }

                    // Same type / same order as original
                    destNodeEditModule.setMultiViewGroups(
                        destMultiViewGroups.map { group ->
                            group.type.value
                        }, destMultiViewGroups
                    )
                }
            }

            // node pair
            copiedKMPStoryEditModule.getEditMetaDataListValue()[nodeIndex].nodeId = nodeModule.nodeId
        }

        // Record lists are copied per clip by node index and clip index. When the copy lacks that
        // node or clip, the clip is skipped silently rather than failing.
        getNodeEditMetaDataListValue().forEachIndexed { groupIndex, nodeEditModule ->
            nodeEditModule.clipEditMetaDataListValue.forEachIndexed { index, clipModule ->

                var recordList: List<RecordCallback> = clipModule.recordCallbackListValue
                var bottomRecordList: List<RecordCallback> = clipModule.bottomRecordCallbackListValue

                val destNodeEditModule =
                    copiedKMPStoryEditModule.getNodeEditModule(groupIndex) ?: return@forEachIndexed
                val clipList =
                    destNodeEditModule.clipEditMetaDataListValue ?: return@forEachIndexed
                val destClip = clipList.getOrNull(index) ?: return@forEachIndexed

                // The lists are rebuilt from cloned records rather than assigned, so the copy does
                // not hold the source's list objects.
                recordList = recordList.copyRecordList()
                bottomRecordList = bottomRecordList.copyRecordList()

                destClip.recordCallbackListValue = recordList
                destClip.bottomRecordCallbackListValue = bottomRecordList
            }
        }
        return copiedKMPStoryEditModule
    }

    // 复制每个record，保留primaryId和优先级；复制结果不是RecordCallback的丢弃
    private fun List<RecordCallback>.copyRecordList(): List<RecordCallback> {
        return this.mapNotNull { record ->
            val copiedRecord: IRecord = record.clone_2()
            copiedRecord.primaryId = record.primaryId
            (copiedRecord as? RecordCallback)?.also {
                it.setPriority(record.getPriority())
            }
        }
    }

    // Entries that are not story clip modules are dropped and logged, and in debug mode it throws
    // instead. Outside debug mode the result can be shorter than the underlying list, so indexes
    // into it may not line up with basicEditMetaData.
    override fun getEditMetaDataListValue(): List<KMPStoryClipEditModule> {
        val itemEditMetaDataList = basicEditMetaData.getEditMetaDataListValue()
        val result = itemEditMetaDataList.mapNotNull { it as? KMPStoryClipEditModule }

        // 断言
        if (result.size != itemEditMetaDataList.size) {
            val messageClassNameList = itemEditMetaDataList.filter { it !is KMPStoryClipEditModule }.map { it.className() }
            LogUtil.e(TAG, "KMPStoryEditModule.getEditMetaDataListValue cast failed: $messageClassNameList")
            if (INSKMPEditSDKMgr.isEnableDebug()) {
                throw RuntimeException("Cast failed: actual=$messageClassNameList")
            }
        }

        return result
    }

    // Same cast check as for clips: mismatching node entries are dropped and logged outside debug
    // mode, and throw in debug mode.
    override fun getNodeEditMetaDataListValue(): List<KMPStoryNodeEditModule> {
        val itemNodeEditMetaDataList = basicEditMetaData.getNodeEditMetaDataListValue()
        val result = itemNodeEditMetaDataList.mapNotNull { it as? KMPStoryNodeEditModule }

        // 断言
        if (result.size != itemNodeEditMetaDataList.size) {
            val messageClassNameList = itemNodeEditMetaDataList.filter { it !is KMPStoryNodeEditModule }.map { it.className() }
            LogUtil.e(TAG, "KMPStoryEditModule.getNodeEditMetaDataListValue cast failed: $messageClassNameList")
            if (INSKMPEditSDKMgr.isEnableDebug()) {
                throw RuntimeException("Cast failed: actual=$messageClassNameList")
            }
        }

        return result
    }

    private fun Any.className(): String {
        // qualifiedName is null for anonymous and local classes, so the KClass string is used
        // then.
        return this::class.qualifiedName ?: this::class.toString()
    }

    // Counts the raw entries, including any that getEditMetaDataListValue would drop.
    fun getStoryClipEditModuleSize(): Int = basicEditMetaData.getEditMetaDataListValue().size

    // Only a KMPStoryEditModule argument is applied. Any other argument only clears cacheDuration.
    // Overlay lists are assigned only when they differ.
    override fun override(projectEditController: IEditMetaData) {
        if (projectEditController is KMPStoryEditModule) {
            if (!objectEquals(captionList, projectEditController.captionList)) {
                captionList = projectEditController.captionList
            }

            if (!objectEquals(stickerList, projectEditController.stickerList)) {
                stickerList = projectEditController.stickerList
            }

            if (!objectEquals(filterList, projectEditController.filterList)) {
                filterList = projectEditController.filterList
            }

            if (multiviewWindowConfig != projectEditController.multiviewWindowConfig) {
                multiviewWindowConfig = projectEditController.multiviewWindowConfig
            }

            // Same node count: nodes are overridden in place only if every redoUndoNodeId matches
            // by index, and the whole node list is replaced if any differs. Different count: the
            // node list is always replaced.
            if (getNodeEditMetaDataListValue().size == projectEditController.getNodeEditMetaDataListValue().size) {
                // 所有redoUndo的nodeId
                var redoUndoNodeIdChanged = false
                // After the first mismatch the loop keeps running but stops comparing, so the flag
                // is true if any index differs.
                getNodeEditMetaDataListValue().forEachIndexed { index, nodeEditModule ->
                    if (!redoUndoNodeIdChanged) {
                        redoUndoNodeIdChanged =
                            nodeEditModule.redoUndoNodeId != projectEditController.getNodeEditMetaDataListValue()[index].redoUndoNodeId
                    }
                }
                // 所有redoUndo的nodeId都相同
                if (!redoUndoNodeIdChanged) {
                    // 逐个节点覆盖数据
                    getNodeEditMetaDataListValue().forEachIndexed { nodeIndex, localEditModule ->
                        localEditModule.override(projectEditController.getNodeEditMetaDataListValue()[nodeIndex])
                    }
                } else {
                    cacheDuration = null
                    setNodeEditMetaDataListValue(projectEditController.getNodeEditMetaDataListValue())
                }
            } else {
                cacheDuration = null
                val oldRecord =
                    getEditMetaDataListValue().associateBy { it.nodeId }
                // This writes into the argument's clip modules, so the source object is changed
                // too. Clips are matched by nodeId, not by index.
                projectEditController.getEditMetaDataListValue().forEachIndexed { clipIndex, newRecord ->
                    val oldClip = oldRecord[newRecord.nodeId]
                    val clipHighlightData = oldClip?.copyHighlightEditData()
                    // Highlight data is carried over only when the old clip had at least one
                    // section. An old clip with an empty list leaves the incoming clip's data as
                    // it is.
                    if (clipHighlightData != null && clipHighlightData.first.isNotEmpty()) {
                        // 保留同一nodeId原clip的高光数据
                        newRecord.highlightSectionList = clipHighlightData.first
                        newRecord.highlightTrackDrafts = clipHighlightData.second
                    }
                }
                setNodeEditMetaDataListValue(projectEditController.getNodeEditMetaDataListValue())
            }
            // override base method
            basicEditMetaData.override(projectEditController)
            // Transitions and beats are applied after the node list and the base override are
            // done.
            if (!objectEquals(allTransitionList, projectEditController.allTransitionList)) {
                setTransitionMetaDataList(projectEditController.allTransitionList)
            }
            if (!objectEquals(allBgmBeatList, projectEditController.allBgmBeatList)) {
                allBgmBeatList = projectEditController.allBgmBeatList
            }
        }
        // Cleared on every call, whatever branch ran or argument type was passed.
        cacheDuration = null
    }

    fun getStoryClipModuleList(): List<KMPStoryClipEditModule> = getEditMetaDataListValue()
}

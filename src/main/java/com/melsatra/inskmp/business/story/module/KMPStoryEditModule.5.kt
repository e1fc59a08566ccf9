package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.editor.redoundo.operation.AddNodeOperation
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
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
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2

class KMPStoryEditModule : BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
    IKMPMSCaptionEditor,
    IKMPMSCaptionEditorDependency,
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
    IKMPTransitionEditor,
    IRedoUndoEditorV2,
    IRedoUndoEditorV2Dependency,
    IKMPBgmEditor,
    IProjectThumbnailStream,
    IBgmBeatEditor,
    IAIBgmBeatEditor,
    KMPIProjectMultiViewConfigEditor,
    IKMPCameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency,
    KMPPresetCameraMovementEditDependency
{
    // Cleared to null on every add, copy and delete of a node, so any value kept here never
    // outlives a change to the node list.
    private var cacheDuration: Double? = null

    // One fresh event id is drawn per node before the task runs, so idList[index] in addNodesInner
    // is always in range.
    fun addProjectNodes(nodeIndex: Int, nodes: List<KMPStoryClipEditModule>) {
        val nodeIds = mutableListOf<Int>().apply {
            repeat(nodes.size) {
                add(EventIdUtil.getEventId())
            }
        }
        // The operation records only the insert index and the node count.
        val operation = AddNodeOperation(nodeIndex, nodes.size)
        processInnerTasks(operation) {
            // 提前创建 module
            val tempModules = nodes.map {
                // Work on copies that keep their ids, so the volume and ratio changes below never
                // touch the caller's modules.
                it.copyClipModule(needNewId = false)
            }
            // New clips follow the project-wide mute: 0 when every video is muted, otherwise full
            // volume 1, whatever volume they had before.
            val allVideoSoundOff = it.isAllVideoSoundOff()
            tempModules.forEach { tempModule ->
                if (allVideoSoundOff) {
                    tempModule.sourceVolumeValue = 0f
                } else {
                    tempModule.sourceVolumeValue = 1f
                }
            }

            // 处理画幅比
            val ratio = it.findUseTargetRatio(tempModules)
            // Constraints are set before insertion so every new clip already fits the ratio chosen
            // for the whole batch.
            tempModules.forEach { module ->
                val defaultRatio = module.getConstraintRatioDefault(ratio.toArray())
                module.setConstraintRatio(defaultRatio)
            }

            it.addNodesInner(nodeIndex, tempModules, nodeIds)

            // Dolby settings go back to defaults whenever the node list changes.
            it.resetToDefaultDolbyEditData()
        }
    }

    // Unlike addProjectNodes, this mutates the given modules in place, and idList must hold at
    // least nodes.size ids.
    fun addNodes(nodeIndex: Int, nodes: List<KMPStoryClipEditModule>, idList: List<Int>) {
        val allVideoSoundOff = isAllVideoSoundOff()
        nodes.forEach { tempModule ->
            if (allVideoSoundOff) {
                tempModule.sourceVolumeValue = 0f
            } else {
                tempModule.sourceVolumeValue = 1f
            }
        }

        // 处理画幅比
        val ratio = findUseTargetRatio(nodes)
        nodes.forEach { module ->
            val defaultRatio = module.getConstraintRatioDefault(ratio.toArray())
            module.setConstraintRatio(defaultRatio)
        }

        addNodesInner(nodeIndex, nodes, idList)
        resetToDefaultDolbyEditData()
    }

    private fun addNodesInner(nodeIndex: Int, nodes: List<KMPStoryClipEditModule>, idList: List<Int>) {
        nodes.forEachIndexed { index, block ->
            val tempBasicClipEditBean = block.basicClipEditMetadata.copy().basicClipEditBean
            tempBasicClipEditBean.id = block.id
            val tempBasicNodeEditBean = createBasicNodeEditBeanByMainClip(tempBasicClipEditBean)
            val basicNodeEditMetaData = BasicNodeEditMetaData(
                recordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
            ).apply {
                init(editBean = tempBasicNodeEditBean, business = block.work)
            }
            val tempEditModule = createNodeEditModule(
                baseNodeEditMetadata = basicNodeEditMetaData,
                storyNodeEditBean = KMPStoryNodeEditBean(clipEditDatas = arrayListOf(block.editData)),
                oldNodeEditModule = null
            )
            // Only the first clip receives the AI results, and only non-null ones, so a missing
            // result never clears what the new module already holds.
            tempEditModule.clipEditMetaDataListValue.getOrNull(0)?.apply {
                block.aIProtagonistResult?.let {
                    this.aIProtagonistResult = it
                }
                block.aIForwardResult?.let {
                    this.aIForwardResult = it
                }
                block.aPEIResult?.let {
                    this.aPEIResult = it
                }
                block.virtualGimbalResult?.let {
                    this.virtualGimbalResult = it
                }
            }
            // Offsetting by index keeps the batch contiguous and in order: inserting 3 nodes at 2
            // fills positions 2, 3 and 4.
            addNode(nodeIndex + index, tempEditModule, idList[index])
        }

        // 处理画幅比
        updateProjectRatioIfNeeded()
    }

    private fun addNode(
        nodeIndex: Int,
        storyNodeEditModule: KMPStoryNodeEditModule,
        redoUndoNodeId: Int,
    ) {
        cacheDuration = null
        val nodeEditModuleList = nodeEditMetaDataListValue.toMutableList()
        // Every clip of the node shares the node's redo/undo id.
        storyNodeEditModule.clipEditMetaDataListValue.forEach {
            // 将复制的新 node id clip 的 id 也修改为和 node 相同
            it.nodeId = redoUndoNodeId
        }
        // An index past the end appends instead of throwing; a negative index still throws.
        if (nodeIndex <= nodeEditModuleList.size) {
            nodeEditModuleList.add(nodeIndex, storyNodeEditModule)
        } else {
            nodeEditModuleList.add(storyNodeEditModule)
        }
        nodeEditMetaDataListValue = nodeEditModuleList
    }

    // Copy is allowed for every index; copyNode itself ignores a bad one.
    fun isSupportCopyNode(nodeIndex: Int): SupportCodeV2 {
        return SupportCodeV2.SUPPORT
    }

    fun copyNode(
        nodeIndex: Int,
        redoUndoNodeId: Int,
        nodeClipId: String,
        clipIdMap: Map<String, String>,
        groupIdMap: Map<String, String>,
        cameraMovementMsEffectIdMap: Map<String, String> = emptyMap(),
    ) {
        // An out-of-range index or a node that is not a story node leaves the project unchanged.
        val nodeEditModule = basicEditMetaData.nodeEditMetaDataListValue.getOrNull(nodeIndex) as? KMPStoryNodeEditModule ?: return
        cacheDuration = null
        val nodeModuleList = basicEditMetaData.nodeEditMetaDataListValue.toMutableList()
        val newNodeEditModule = nodeEditModule.copyModule(
            editIdChange = true,
            editId = nodeClipId,
            nodeClipIdMap = clipIdMap,
            groupIdMap = groupIdMap,
        )
        // Camera-movement Meishe effects of the copy are re-keyed through the id map; with the
        // default empty map nothing is remapped.
        applyCopiedNodeCameraMovementMeiShe(
            sourceNode = nodeEditModule,
            copiedNode = newNodeEditModule,
            cameraMovementMsEffectIdMap = cameraMovementMsEffectIdMap,
        )
        newNodeEditModule.redoUndoNodeId = redoUndoNodeId
        // The copy goes right after its source; nodeIndex + 1 is at most the list size because the
        // lookup above succeeded.
        nodeModuleList.add(nodeIndex + 1, newNodeEditModule)
        basicEditMetaData.nodeEditMetaDataListValue = nodeModuleList
    }

    // Rejects negative indexes and keeps at least one entry in editMetaDataListValue; the upper
    // bound is checked in deleteNode.
    fun isSupportDeleteNode(nodeIndex: Int): SupportCodeV2 {
        // 有一个可删除的
        if (nodeIndex >= 0 && basicEditMetaData.editMetaDataListValue.size > 1) {
            return SupportCodeV2.SUPPORT
        }
        return SupportCodeV2.UN_SUPPORT_NODE_DELETE_ONLY_ONE
    }

    fun deleteNode(nodeIndex: Int): KMPStoryNodeEditBean? {
        // null means the delete was refused.
        if (isSupportDeleteNode(nodeIndex) != SupportCodeV2.SUPPORT) {
            return null
        }
        cacheDuration = null
        val nodes = nodeEditMetaDataListValue.toMutableList()
        if (nodeIndex >= 0 && nodeIndex < nodes.size) {
            val deleteNodeModule = nodes.removeAt(nodeIndex)
            // Meishe params bound to the deleted node's camera movement are dropped with it, and
            // the params are reassigned only when there is something to drop.
            val deletedCameraMovementBoundMeiSheIds = collectCameraMovementBoundEffectIds(deleteNodeModule)
            if (deletedCameraMovementBoundMeiSheIds.isNotEmpty()) {
                meisheEffectParamsV2Value = removeDeletedNodeCameraMovementBoundMeiSheParams(
                    params = meisheEffectParamsV2Value,
                    cameraMovementBoundEffectIds = deletedCameraMovementBoundMeiSheIds,
                )
            }
            nodeEditMetaDataListValue = nodes
            // 处理画幅比
            updateProjectRatioIfNeeded()
            resetToDefaultDolbyEditData()
            return deleteNodeModule.getEditData()
        }
        // An index past the end changes nothing and returns an empty bean, not null.
        return KMPStoryNodeEditBean()
    }

    // Keeps the project ratio if the remaining main clips all support it, otherwise moves to the
    // nearest supported one.
    private fun updateProjectRatioIfNeeded() {
        val afterDeleteModules = nodeEditMetaDataListValue.toMutableList()
        val mainClipModules = afterDeleteModules.mapNotNull {
            it.mainClipModule
        }
        val supportRatios = getRatioListByClips(mainClipModules)
        var nowRatio = ratioValue
        if (!supportRatios.contains(nowRatio)) {
            nowRatio = findNearestTargetRatio(nowRatio, supportRatios)
        }
        if (nowRatio != ratioValue) {
            // Constraints are read before setScreenRatio so each main clip can get back a
            // constraint of the same name if its new list still offers one; otherwise it keeps
            // what setScreenRatio left.
            val oldConstraints = mainClipModules.map { it.constraintValue }
            setScreenRatio(nowRatio)
            oldConstraints.forEachIndexed { index, oldConstraint ->
                val tempModule = mainClipModules.getOrNull(index)
                tempModule?.let {
                    val constraint = it.getConstraintList().firstOrNull {
                        it.name == oldConstraint?.name
                    }
                    if (constraint != null) {
                        it.setConstraint(constraint.name)
                    }
                }
            }
        }
    }

    // Replace is allowed for every index; replaceNode returns null for a bad one.
    fun isSupportReplaceNode(nodeIndex: Int): SupportCodeV2 {
        return SupportCodeV2.SUPPORT
    }

    fun replaceNode(nodeIndex: Int, replaceClipModule: KMPStoryClipEditModule): KMPStoryClipEditModule? {
        val currentClipModule = editMetaDataListValue.getOrNull(nodeIndex) ?: return null
        // The replacement clip is built against the current ratio, then the target ratio is worked
        // out from that clip alone.
        val newClipModule = replaceClip(currentClipModule, replaceClipModule, ratioValue)
        val targetRatio = findUseTargetRatio(arrayListOf(newClipModule))
        replaceProjectNode(nodeIndex = nodeIndex, newNodeId = EventIdUtil.getEventId(), targetClipModule = newClipModule, targetScreenRatio = targetRatio)
        return newClipModule
    }

}

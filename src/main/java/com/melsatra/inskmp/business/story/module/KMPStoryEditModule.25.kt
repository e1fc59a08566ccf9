package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.IUnderwater3FilterEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.KMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.BgmBeatEditor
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
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPStoryEditModule(

) : BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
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
    KMPPresetCameraMovementEditDependency {


    private var cacheDuration: Double? = null

    private val projectBgmEditor: KMPBgmEditor = KMPBgmEditor()

    private val bgmBeatEditor: BgmBeatEditor = BgmBeatEditor()

    fun getPreviewMultiViewClips(clipIndex: Int): List<MultiViewClip> {
        // An index with no node module gives an empty list rather than null.
        return getNodeEditModule(clipIndex)?.convertToMultiViewClips(getRatioValue()) ?: emptyList()
    }

    fun getLatestUnderwater3StyleList(): List<Underwater3BusinessData> {
        // Newest first: negating the update time gives a descending sort, so distinct() keeps the
        // most recently updated entry of equal styles and take(20) keeps the 20 newest.
        return getEditMetaDataListValue().filterIsInstance<IUnderwater3FilterEditor>().sortedBy {
            -it.getUnderwater3UpdateTime()
        }.map {
            val businessData = it.getUnderwater3BusinessDataValue()
            // Strength is read from the editor rather than taken from the business data, so the
            // list reflects each clip's current strength.
            businessData.copy(
                strength = it.getUnderwater3Strength()
            ).apply {
                // The copy is given the source's uuid explicitly, so each returned entry keeps the
                // same uuid as its source data.
                uuid = businessData.uuid
            }
        }.filter {
            // Editors that have no underwater style report EMPTY; those are dropped before
            // de-duplication so they never use up one of the 20 slots.
            it != Underwater3BusinessData.EMPTY
        }.distinct().take(20)
    }

    fun getFloralBorderFilterData(clipIndex: Int): FloralBorderFilterData {
        return getClipEditModule(clipIndex)?.getFloralBorderFilterValue() ?: FloralBorderFilterData.EMPTY
    }

    fun setFloralBorderFilterData(clipIndex: Int, filter: FloralBorderFilterData) {
        getClipEditModule(clipIndex)?.setFloralBorderFilterData(filter)
    }

    fun applyAllFloralBorderFilterData(filter: FloralBorderFilterData) {
        // The same filter is set on every clip module in the project.
        getEditMetaDataListValue().forEach {
            it.setFloralBorderFilterData(filter)
        }
    }

    fun generateNodeUndoRedoIdMap(): Map<String, Int> {
        return mutableMapOf<String, Int>().apply {
            getNodeEditMetaDataListValue().forEach {
                // Several entries may share a nodeClipId; only the first one seen creates an event
                // id, so each node id maps to exactly one id. An empty node list gives an empty
                // map.
                if (this[it.nodeClipId] == null) {
                    this[it.nodeClipId] = EventIdUtil.getEventId()
                }
            }
        }
    }

    private fun List<IRecord>.sortRecordList(): List<IRecord> {
        return sortedWith(compareBy<IRecord> { it.startTime }.thenByDescending { it.endTime })
    }

    /**
     * 更新单个Clip
     * @param multiViewGroup 可以为空 为空时直接更新clipIndex对应的Clip
     */
    fun updateSingleClipWithMultiview(
        clipIndex: Int,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
        block: KMPStoryEditModule.(KMPStoryClipEditModule) -> Unit
    ) {
        // A missing group or window makes the non-local return leave the whole function, so such a
        // miss does not fall through to the plain clip update below.
        multiViewGroup?.let { nonNullMultiViewGroup ->
            // 找到当前多视图ClipGroup
            val currentMultiViewGroup = findCurrentMultiViewGroup(clipIndex, nonNullMultiViewGroup.startTime) ?: return
            // The caller's groupId is copied onto the located group before the block runs, so the
            // group written back keeps that id.
            currentMultiViewGroup.groupId = nonNullMultiViewGroup.groupId
            // A null subRectInfo only matches a window whose rectInfoValue is also null.
            val clipEditModule = currentMultiViewGroup.windows.find {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
            block(clipEditModule)
            // The edited group is written back with the caller's type and time range, not those of
            // the located group.
            getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                multiViewGroup.type,
                currentMultiViewGroup,
                multiViewGroup.startTime,
                multiViewGroup.endTime
            )
        } ?: run {
            // Without a multi-view group the block edits the clip at clipIndex directly; an index
            // with no clip module does nothing.
            getClipEditModule(clipIndex)?.let {
                block(it)
            }
        }
    }

    fun updateAllClipWithMultiview(
        clipIndex: Int,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
        block: KMPStoryEditModule.(List<KMPStoryClipEditModule>) -> Unit
    ) {
        // With no group the block receives every clip module; with a group it receives only the
        // single matching window, and any miss returns without calling the block.
        if (multiViewGroup == null) {
            block(getEditMetaDataListValue())
        } else {
            // 找到当前多视图ClipGroup
            val currentMultiViewGroup = findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            currentMultiViewGroup.groupId = multiViewGroup.groupId
            currentMultiViewGroup.windows.find { it.rectInfoValue == subRectInfo }?.let {
                val clipEditModule = it as? KMPStoryClipEditModule ?: return
                block(listOf(clipEditModule))
                // The edited group is written back so the node picks up the change, using the
                // caller's type and time range.
                getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                    multiViewGroup.type,
                    currentMultiViewGroup,
                    multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
            } ?: return
        }
    }

    fun setProjectCanvasKeyFrameTransition(clipIndex: Int, canvasEditId: String, transitionX: Double, transitionY: Double) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.setCanvasKeyFrameTransition(canvasEditId, transitionX, transitionY)
        }
    }

    fun setProjectCanvasKeyFrameScale(clipIndex: Int, canvasEditId: String, scaleX: Double, scaleY: Double) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.setCanvasKeyFrameScale(canvasEditId, scaleX, scaleY)
        }
    }

    fun setProjectCanvasKeyFrameRotate(clipIndex: Int, canvasEditId: String, rotate: Double) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.setCanvasKeyFrameRotate(canvasEditId, rotate)
        }
    }

    fun addProjectCanvasKeyFrame(clipIndex: Int, canvasEditKeyFrameParameter: CanvasEditKeyFrameParameter) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.addCanvasKeyFrame(canvasEditKeyFrameParameter)
        }
    }

    fun deleteProjectCanvasKeyFrame(clipIndex: Int, canvasEditId: String) {
        processInnerTasks { editModule ->
            editModule.getClipEditModule(clipIndex)?.deleteCanvasKeyFrame(canvasEditId)
        }
    }

    fun getCanvasEditParams(clipIndex: Int): List<CanvasEditKeyFrameParameter> {
        return getClipEditModule(clipIndex)?.getCanvasEditKeyFrameParamsValue() ?: emptyList()
    }

    fun restoreClipModuleFromBackup(backup: IClipEditMetaData): Boolean {
        // Only story clip modules can be restored; any other backup type returns false without
        // changing anything.
        val matchBackup = backup as? KMPStoryClipEditModule ?: return false
        // The backup is matched to the node whose main clip has the same clipId; if several match,
        // the first one wins.
        val node = getNodeEditMetaDataListValue().firstOrNull { node ->
            node.getMainClipModule()?.clipId == matchBackup.clipId
        } ?: run {
            LogUtil.w(TAG, "restoreClipModuleFromBackup clip not found backupId=${matchBackup.clipId}")
            return false
        }
        val editModule = node.getMainClipModule() ?: return false
        // The cached duration is cleared before the clip data is replaced, so a value derived from
        // the old clip is not reused.
        cacheDuration = null
        // The existing module is overwritten in place rather than swapped out, so holders of this
        // module see the restored data.
        editModule.override(matchBackup)
        return true
    }

    // 将角度规整到 [0, 360) 区间
    private fun formatRotate(rotateOrigin: Int): Int {
        var rotate = rotateOrigin
        while (rotate >= 360) {
            rotate -= 360
        }
        while (rotate < 0) {
            rotate += 360
        }
        return rotate
    }

    override fun addBgmBeat(bgmUuid: String, bgmSrcTimeInMs: Double, bgmBeatUuid: String?): String {
        return bgmBeatEditor.addBgmBeat(bgmUuid, bgmSrcTimeInMs, bgmBeatUuid)
    }

    override fun addBgmTrimSection(section: BgmTrimSection) {
        projectBgmEditor.addBgmTrimSection(section)
    }

    companion object {
        private val TAG: String = KMPStoryEditModule::class.java.simpleName ?: "ProjectVideoEditModule"
    }

}

/*
 * Applies the result of a mixed-edit analysis task to the project and turns that result's music
 * window into background music sections. setHybridEditResult rebuilds the clip node list from the
 * returned clip infos. A clip reuses an existing node when it matches by hash id or clip id, and
 * otherwise copies an origin node found by media file name. The result and scene are then stored
 * in editorConfig.hybridEditData. applyBgmByHybridEditResult reads that stored result and returns
 * false until one exists. The remaining members pass hybridEditData fields straight through.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.business.editor.oneclickfilm.template.IKMPTemplateNodeEditor
import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement.IKMPHybridCameraMovementEditor
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.business.task.hybridedit.PreAnalyzeTaskParams
import com.melsatra.inskmp.business.task.hybridedit.TaskType
import com.melsatra.inskmp.business.utils.FileNameUtils
import com.melsatra.inskmp.editsdk.ambientedit.stripAmbientMaterialSegSuffix
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimInfo
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.task.AnalyzeTaskResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.work.v2.getNameNullable
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * A single trimmed section gets this fade-in only when its musicLength() is at least 3500 ms; the
 * fade-out is capped at the section's own length.
 */
private const val MUSIC_FADE_IN_TIME_MS = 1000f
private const val MUSIC_FADE_OUT_TIME_MS = 1500f

class HybridEditEditor : BaseProjectEditor<IHybridEditDependency, HybridEditEditorConfig>(), IHybridEditEditor {

    companion object {
        const val TAG = "HybridEditEditor"
    }

    override fun createHybridEditTask(inputParams: PreAnalyzeTaskParams): IAnalyzeTask<AnalyzeTaskResult<HybridEditSuccessResult>> {
        // Passes the session id stored in hybridEditData along with the caller's inputs.
        return INSKMPEditSDKMgr.getDependency().getAnalyzeTaskCreator().createHybridEditTask(inputParams, editorConfig.hybridEditData.sessionId)
    }

    /**
     * Keeps only template nodes of type COMMON, so other template types and non-template nodes are
     * never matched or rebuilt; gives an empty list when there is no dependency.
     */
    private fun getNodeEditModulesWithoutHeadAndTail(): List<INodeEditMetaData> {
        return dependency?.nodeEditMetaDataListValue?.filter {
            it is IKMPTemplateNodeEditor && it.templateNodeType == TemplateClipType.COMMON
        } ?: emptyList()
    }

    override fun setHybridEditResult(result: HybridEditSuccessResult): Boolean {
        // Without a dependency nothing can be read or written, so it returns false before any
        // state changes.
        dependency ?: return false
        val isAdd = result.taskType == TaskType.Add
        val isSwitchMusic = result.taskType == TaskType.SwitchMusic
        val isReset = result.taskType == TaskType.Reset
        val isSwitchTemplate = result.taskType == TaskType.SwitchTemplate

        val editNodeList = arrayListOf<INodeEditMetaData>()
        
        // For any other task type there is nothing old to match, so every clip is built by copying
        // an origin node.
        val oldNodeEditList = when {
            isAdd || isSwitchMusic || isReset || isSwitchTemplate -> getNodeEditModulesWithoutHeadAndTail()
            else -> emptyList<INodeEditMetaData>()
        }

        // Records each old node's apply flag before the deletion loop below, so the reuse decision
        // in addClip sees the value from before the clear.
        val oldApplyCMMap = HashMap<INodeEditMetaData, Boolean>()
        oldNodeEditList.forEach { oldNode ->
            val editor = getMainClipEditData(oldNode)
            val applying = (editor as? IKMPHybridCameraMovementEditor)?.isApplyCameraMovement ?: false
            oldApplyCMMap[oldNode] = applying
            LogUtil.i(
                TAG,
                "[ocfPovFree] snapshot before clear: clipId=${editor?.getClipDataId()} isApplyCameraMovement=$applying hasHybrid=${(editor as? IKMPHybridCameraMovementEditor)?.hasHybridCameraMovement()}"
            )
        }

        // 清除原有跟踪运镜点
        oldNodeEditList.forEach {
            // Only the first clip editor of each node is checked; if it is not a V3 camera
            // movement editor, nothing is deleted for that node.
            val v3Editor = it.clipEditMetaDataListValue.firstOrNull() as? IKMPCameraMovementEditorV3
            v3Editor?.cameraMovementList?.forEach { v3Editor.deleteCameraMovement(it) }
        }

        var hasAdd = false

        // Appends one node per analysis clip to editNodeList in result order, or none when no node
        // can be found.
        fun addClip(aiClip: HybridEditClipInfo, idx: Int) {
            // The first old node wins whose stored hash id equals the clip's hashId or whose clip
            // data id equals its bizId.
            val oldNodeEdit = oldNodeEditList.find {
                val clipEditor = getMainClipEditData(it)
                clipEditor?.getHybridEditClipInfo()?.hashId == aiClip.hashId || clipEditor?.getClipDataId() == aiClip.bizId
            }

            val oldClipEditData = getMainClipEditData(oldNodeEdit)
            // True when the matched old node was already placed by an earlier clip. For example,
            // if two analysis clips both match node A, the first updates A in place and the second
            // falls through to copying a fresh node.
            val isSameVideo = oldClipEditData?.let { old -> editNodeList.any { getMainClipEditData(it)?.getClipDataId() == old.getClipDataId()} } == true
            // 非切模板时沿用旧 clip 的混合运镜
            val clipInfo = when {
                oldClipEditData != null && !isSwitchTemplate -> aiClip.copy(hybridCameraMovement = oldClipEditData.getHybridEditClipInfo()?.hybridCameraMovement)
                else -> aiClip
            }

            // 旧 clip 尚未被复用时原位更新, 否则复制新节点
            if (oldClipEditData != null && !isSameVideo) {
                // Camera movement stays applied only if it was applied before the clear, but
                // switching template always turns it on.
                val applyCM = oldApplyCMMap[oldNodeEdit] == true || isSwitchTemplate
                LogUtil.i(
                    TAG,
                    "[ocfPovFree] resolve clipId=${oldClipEditData.getClipDataId()} vid=${clipInfo.mediaFileName} wasApplyingCM=${oldApplyCMMap[oldNodeEdit]} shouldApplyCM=$applyCM reusedCMEmpty=${clipInfo.hybridCameraMovement?.isEmpty()}"
                )
                // Updates the old node in place, so its existing edits beyond the clip info are
                // kept.
                oldClipEditData.setHybridEditClipInfo(clipInfo, applyCM)
                oldNodeEdit?.let { editNodeList.add(it) }
                LogUtil.i(TAG, "addClip(old)-${idx},vidName-${clipInfo.mediaFileName},trimRange(${clipInfo.adjustStartTimeMs / 1000.0},${clipInfo.adjustEndTimeMs / 1000.0}),applyCM=$applyCM")
                return
            }

            // Returns from addClip only: a clip with no origin node of the same work name is
            // dropped and the loop goes on.
            val originalNode = findWorkNodeEditModule(clipInfo.mediaFileName) ?: return

            // 暴力创建新clip : 包括切歌、重置、新增片段
            val newNodeEdit = (editorConfig.copyNode(originalNode) as INodeEditMetaData).apply {
                // Copied nodes always get camera movement applied, unlike in-place reuse.
                val clipEditor = getMainClipEditData(this)
                clipEditor?.setHybridEditClipInfo(clipInfo, true)
            }
            editNodeList.add(newNodeEdit)
            // Only copied nodes set this, so the method's return value tells whether any new node
            // was created.
            hasAdd = true
            LogUtil.i(TAG, "addClip(new)-${idx},vidName-${clipInfo.mediaFileName},trimRange(${clipInfo.adjustStartTimeMs / 1000.0},${clipInfo.adjustEndTimeMs / 1000.0}),$isSameVideo,applyCM=true")
        }

        result.hybridEditClipInfos.forEachIndexed { idx, aiClip -> addClip(aiClip, idx) }

        // Stores how many old COMMON nodes existed before the rebuild, e.g. 4 old nodes gives 4;
        // getOldClipIndex reads it back.
        editorConfig.hybridEditData.oldIndex = oldNodeEditList.size
        LogUtil.i(TAG, "setAIAnalyzeResult end:realClipSize-${editNodeList.size},oldIndex-${oldNodeEditList.size}")

        //算法返回的结果列表为空, 不删除已有片段
        if (editNodeList.isEmpty() && oldNodeEditList.isNotEmpty()) {
            LogUtil.i(TAG, "setHybridEditResult: 算法结果为空但已有成片,保留原成片不清空")
            // Leaves the node list, stored result and scene as they were; the camera movement
            // points deleted above stay deleted.
            return false
        }
        // Replaces the whole list, so old nodes that no analysis clip matched are dropped.
        dependency?.nodeEditMetaDataListValue = editNodeList

        updateHybridResult(result, result.videoGroupScene)

        // 切歌且算法返回视频列表时, 将各 clip 的 record section 同步到当前裁剪
        if (isSwitchMusic && result.hybridEditClipInfos.isNotEmpty()) {
            // Runs after the node list is replaced, so it works on the rebuilt nodes.
            syncRecordSectionsToCurrentTrimForSwitchMusic()
        }

        return hasAdd
    }

    /**
     * Nodes with no hybrid clip editor, and nodes whose sync returns false, both count as skipped;
     * the counts are only logged.
     */
    private fun syncRecordSectionsToCurrentTrimForSwitchMusic() {
        val nodeList = dependency?.nodeEditMetaDataListValue ?: emptyList()
        var applied = 0
        var skipped = 0
        nodeList.forEach { node ->
            val clipEditor = getMainClipEditData(node)
            if (clipEditor != null && clipEditor.syncRecordSectionsToCurrentTrimForSwitchMusic()) {
                applied++
            } else {
                skipped++
            }
        }
        LogUtil.i(
            TAG,
            "setHybridEditResult switchMusic sync record trim: " +
                "appliedCount=$applied, skippedCount=$skipped, clipCount=${nodeList.size}"
        )
    }

    /**
     * 更新混剪结果
     */
    private fun updateHybridResult(aiResult: HybridEditSuccessResult, scene: String) {
        // For these task types the new result takes the three limit fields from the previously
        // stored result; if none is stored, its own values stay.
        if (aiResult.taskType == TaskType.Reset
            || aiResult.taskType == TaskType.SwitchMusic
            || aiResult.taskType == TaskType.SwitchTemplate) {
            editorConfig.hybridEditData.result?.let {
                aiResult.maxOutputDurationMs = it.maxOutputDurationMs
                aiResult.maxOutputDurationAllowDuplicateMs = it.maxOutputDurationAllowDuplicateMs
                aiResult.dedupStrength = it.dedupStrength
            }
        }
        editorConfig.hybridEditData.result = aiResult

        // An empty scene keeps the previously stored scene.
        if (scene.isNotEmpty()) {
            LogUtil.i(TAG, "updateHybridResult update scene:${scene}")
            editorConfig.hybridEditData.scene = scene
        }
    }

    private fun findWorkNodeEditModule(sectionName: String): INodeEditMetaData? {
        // Compares both the raw name and the name with the ambient segment suffix stripped against
        // the work file name without its extension. Example: work "clip.mp4" becomes "clip", and
        // the first origin node that matches either name is returned.
        val sectionNameWithoutSeg = stripAmbientMaterialSegSuffix(sectionName)
        editorConfig.originNodeEditModules.forEach {
            val clipEditor = it.clipEditMetaDataListValue.getOrNull(0)
            val workName = FileNameUtils.dropExtension(clipEditor?.work.getNameNullable())
            if (sectionName == workName || sectionNameWithoutSeg == workName) {
                return it
            }
        }
        return null
    }

    private fun getMainClipEditData(nodeEdit: INodeEditMetaData?):IHybridEditClipEditor? {
        nodeEdit ?: return null
        // Indexes element 0 directly, so a node with an empty clip editor list throws instead of
        // giving null; a first editor of another type gives null.
        return nodeEdit.clipEditMetaDataListValue[0] as? IHybridEditClipEditor
    }

    // 以下接口依赖混剪结果内数据
    override fun getHybridEditResult(): HybridEditSuccessResult? {
        return editorConfig.hybridEditData.result
    }

    override fun applyBgmByHybridEditResult(bgm: BgmStruct?, offsetMs: Float): Boolean {
        bgm ?: return false
        val hybridEditResult = editorConfig.hybridEditData.result ?: return false
        // Length of the wanted music window; it must be positive to go on.
        val finalTime = hybridEditResult.finalMusicEndTimeMs - hybridEditResult.finalMusicStartTimeMs
        // Only loop counts from 1 to 100 are accepted.
        if (hybridEditResult.loopTime <= 0 || hybridEditResult.loopTime > 100 || finalTime <= 0) {
            LogUtil.e(TAG, "failed: finalTime-${finalTime}ms")
            return false
        }
        LogUtil.i(TAG, "trimMusicByResult start:loopTime-${hybridEditResult.loopTime},originBgmDuration-${bgm.duration/1000f}s,offset-$offsetMs")
        // With one loop a single section covers the whole window. A musicLength() of 1200 gives no
        // fade-in and a 1200 fade-out; 5000 gives 1000 and 1500.
        if (hybridEditResult.finalMusicStartTimeMs >= 0 && hybridEditResult.finalMusicEndTimeMs >= 0 && hybridEditResult.loopTime == 1) {
            val singleTrimInfo = BgmTrimInfo(
                hybridEditResult.finalMusicStartTimeMs.toFloat(),
                hybridEditResult.finalMusicEndTimeMs.toFloat(),
                bgm.duration.toFloat(),
                offsetMs,
            )
            val trimSection = BgmTrimSection.create(
                bgm,
                bgm.volume.toDouble(),
                singleTrimInfo,
                (if (singleTrimInfo.musicLength() < 3500f) 0f else MUSIC_FADE_IN_TIME_MS).toDouble(),
                (if (singleTrimInfo.musicLength() < MUSIC_FADE_OUT_TIME_MS) singleTrimInfo.musicLength() else MUSIC_FADE_OUT_TIME_MS).toDouble()
            )
            LogUtil.i(TAG, "trimMusicByResult done:${trimSection}")
            dependency?.bgmListValue = listOf(trimSection)
            return true
        }

        // Length of the repeatable part; every loop after the first restarts at
        // musicRepeatStartMs.
        val repeatDuration = hybridEditResult.musicRepeatEndMs - hybridEditResult.musicRepeatStartMs
        val trimSectionList = arrayListOf<BgmTrimSection>()
        var lastOffset = offsetMs
        for (i in 0 until hybridEditResult.loopTime) {
            val startTimeMs = if (i == 0) {
                hybridEditResult.finalMusicStartTimeMs
            } else {
                hybridEditResult.musicRepeatStartMs
            }.toFloat()
            // The last loop ends early so the total stops at finalMusicEndTimeMs. Example: repeat
            // 10000–20000, loopTime 3, final end 35000: 20000 − (10000 + 3×10000 − 35000) = 15000.
            // Earlier loops end at 20000.
            val endTimeMs = if (i == hybridEditResult.loopTime - 1) {
                (hybridEditResult.musicRepeatEndMs - (hybridEditResult.musicRepeatStartMs + (i + 1) * repeatDuration - hybridEditResult.finalMusicEndTimeMs)).toFloat()
            } else {
                hybridEditResult.musicRepeatEndMs.toFloat()
            }
            val trimInfo = BgmTrimInfo(startTimeMs, endTimeMs, bgm.duration.toFloat(), lastOffset)
            // Each section's timeline offset starts where the previous section's music ends.
            lastOffset += trimInfo.musicLength()
            // Sections are built here without fades and rebuilt with fades below.
            trimSectionList.add(
                BgmTrimSection.create(
                    bgm,
                    bgm.volume.toDouble(),
                    trimInfo,
                )
            )
        }
        // Sections without trimInfo are removed, so fade indexes count only the remaining ones.
        val trimInfoList = trimSectionList.map {
            LogUtil.i(TAG, "trimInfo:${it.trimInfo}")
            it.trimInfo
        }.filterNotNull()
        val finalFadeTrimSectionList = trimInfoList.mapIndexed { index, trimInfo ->
            val fadeInTime = if (index == 0) MUSIC_FADE_IN_TIME_MS else 0f
            // The fade-in goes on the first section only. The fade-out goes on the last section,
            // or on every section when cutPointNum is non-zero, and is capped at the section
            // length.
            val fadeOutTime = if (index == trimInfoList.size - 1 || hybridEditResult.cutPointNum != 0) {
                if (trimInfo.musicLength() < MUSIC_FADE_OUT_TIME_MS) trimInfo.musicLength() else MUSIC_FADE_OUT_TIME_MS
            } else {
                0f
            }
            LogUtil.i(TAG, "trimMusicByResult fade:index-${index},fadeIn-${fadeInTime},fadeOut-${fadeOutTime}")
            BgmTrimSection.create(
                bgm,
                bgm.volume.toDouble(),
                trimInfo,
                fadeInTime.toDouble(),
                fadeOutTime.toDouble(),
            )
        }
        LogUtil.i(TAG, "trimMusicByResult done:${finalFadeTrimSectionList.map { it.trimInfo }}")
        // Replaces the whole background music list with the faded sections.
        dependency?.bgmListValue = finalFadeTrimSectionList
        return true
    }

    // 混剪编辑数据读取或设置
    override fun getHybridEditData(): HybridEditData =
        editorConfig.hybridEditData
    /**
     * These properties read and write hybridEditData fields directly, with no checks.
     */
    override var videoScene: String
        get() = editorConfig.hybridEditData.scene
        set(value) {
            editorConfig.hybridEditData.scene = value
        }
    override var clipCount: Int
        get() = editorConfig.hybridEditData.sectionCount
        set(value) {
            editorConfig.hybridEditData.sectionCount = value
        }
    override var preExpandClipCount: Int
        get() = editorConfig.hybridEditData.preExpandClipCount
        set(value) {
            editorConfig.hybridEditData.preExpandClipCount = value
        }
    override var maxValidDurationS: Double
        get() = editorConfig.hybridEditData.maxValidDurationS
        set(value) {
            editorConfig.hybridEditData.maxValidDurationS = value
        }
    override var hasExpandSegment: Boolean
        get() = editorConfig.hybridEditData.hasExpandSegment
        set(value) {
            editorConfig.hybridEditData.hasExpandSegment = value
        }
    /**
     * Written by setHybridEditResult as the old COMMON node count.
     */
    override fun getOldClipIndex(): Int {
        return editorConfig.hybridEditData.oldIndex
    }
    override var hybridVideoDuration: Double
        get() = editorConfig.hybridEditData.sectionDuration
        set(value) {
            editorConfig.hybridEditData.sectionDuration = value
        }
    /**
     * findWorkNodeEditModule searches these nodes, so they must be set before a result is applied
     * or no new clips can be copied.
     */
    override var originNodeEditModuleList: List<INodeEditMetaData>
        get() = editorConfig.originNodeEditModules
        set(value) {
            editorConfig.originNodeEditModules = value
            // Rebuilds the beans from each node's first clip editor, so a node with no clip
            // editors throws here; the config's clip edit bean is cast to
            // KMPOneClickFilmClipEditBean.
            editorConfig.hybridEditData.originNodeEditBeans = value.map {
                OriginNodeBean(
                    it.clipEditMetaDataListValue.first().basicClipEditBean,
                    editorConfig.getClipEditBean(it) as KMPOneClickFilmClipEditBean,
                )
            }
        }
}

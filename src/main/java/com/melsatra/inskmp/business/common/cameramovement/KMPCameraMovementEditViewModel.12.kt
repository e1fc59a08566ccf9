package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.story.editor.redoundo.operation.IOperation
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementSupport
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSCaptionItem
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.Triple

/**
 * View model for editing camera movements: looks up edit modules and clip items, runs tasks
 * against the redo/undo dependency, saves template drafts, and computes the trimmable range of
 * camera movement animations.
 */
class KMPCameraMovementEditViewModel(
    private val redoUndoDependency: KMPCameraMovementRedoUndoDependency?,
    private val playerDependency: IKMPCameraMovementPlayerDependency,
    private val resourcesManager: ICameraMovementResourcesManager,
) : KMPViewModel(), IKMPCameraMovementViewModel {

    private lateinit var editModule: KMPCameraMovementEditViewModelDependency

    private lateinit var currentEditClipModule: KMPCameraMovementViewModelClipDependency

    private val templateDraftMap: MutableMap<String?, KMPCameraMovementTemplateApplyData> =
        mutableMapOf()

    private var needSaveMsSnapshot: Boolean = false

    private var currentEditCameraMovement: KMPCameraMovement? = null
    private var currentRecordCallback: RecordCallback? = null

    private var currentClipModuleParams: Triple<Int, MultiViewGroup?, IClipEditMetaData?>? = null

    /**
     * Every module is scanned, and `return@forEachIndexed` only skips to the next module, so a
     * match in a later module replaces an earlier one. If nothing matches, the result is index 0
     * with null group and clip, so callers must check the third value rather than the index.
     */
    private fun findEditModuleParams(clipModuleId: String?): Triple<Int, MultiViewGroup?, IClipEditMetaData?> {
        var clipDataIndex: Int = 0
        var currentMultiViewGroup: MultiViewGroup? = null
        var currentClipModule: IClipEditMetaData? = null
        val moduleList: List<INodeEditMetaData> =
            arrayListOf<INodeEditMetaData>().apply {
                // A null module list is treated as empty.
                addAll(editModule.getNodeEditMetaDataListValue() ?: emptyList())
            }
        // Every module is searched; a later match replaces an earlier one
        moduleList.forEachIndexed { currentModuleIndex, currentModule ->
            if (currentModule is IKMPMultiViewGroupEditorV2) {
                val firstClip = currentModule.getClipEditMetaDataListValue().getOrNull(0)
                if (firstClip != null) {
                    if (firstClip.getId() == clipModuleId) {
                        currentClipModule = firstClip
                        clipDataIndex = currentModuleIndex
                        return@forEachIndexed
                    }
                    // Reached only when the first clip's id does not match; looks for the id among
                    // the windows of each multi-view group and records the group that holds it.
                    val viewGroup = currentModule.getMultiViewGroups()
                        .map { it to it.getWindows() }
                        .find { (_, windows) ->
                            windows.find { clip -> clip.getId() == clipModuleId } != null
                        }?.first
                    if (viewGroup != null) {
                        currentClipModule = viewGroup.getWindows().find { it.getId() == clipModuleId }
                        clipDataIndex = currentModuleIndex
                        currentMultiViewGroup = viewGroup
                        return@forEachIndexed
                    }
                }
            }
            // Covers non-multi-view modules and multi-view modules where neither the first clip
            // nor any window matched.
            currentModule.getClipEditMetaDataListValue().find { it.getId() == clipModuleId }
                ?.let {
                    currentClipModule = it
                    clipDataIndex = currentModuleIndex
                }
        }
        return Triple(clipDataIndex, currentMultiViewGroup, currentClipModule)
    }

    private fun processInnerTasks(
        operation: IOperation? = null,
        callback: (editor: KMPCameraMovementEditViewModelDependency) -> Unit,
    ) {
        // Without a redo/undo dependency, the callback runs directly on `editModule` with no
        // operation recorded.
        val editor = redoUndoDependency
        if (editor == null) {
            callback.invoke(editModule)
            return
        }
        editor.processTasks(
            operation = operation,
        ) {
            // If the edit metadata is missing or not the expected type, the callback is silently
            // skipped.
            val editorDependency = it?.getEditMetaData() as? KMPCameraMovementEditViewModelDependency
                ?: return@processTasks
            callback.invoke(editorDependency)
        }
    }

    private fun <T> processTaskWithResult(
        operation: IOperation? = null,
        callback: (editor: KMPCameraMovementEditViewModelDependency) -> T,
    ): T {
        val editor = redoUndoDependency
        if (editor == null) {
            return callback.invoke(editModule)
        }
        return editor.processTasks(
            operation = operation,
        ) {
            // Unlike `processInnerTasks`, a failed cast here throws, because a result of type T
            // must be produced.
            val editorDependency = it?.getEditMetaData() as? KMPCameraMovementEditViewModelDependency
                ?: throw IllegalArgumentException("edit dependency cast failed")
            callback.invoke(editorDependency)
        } as T
    }

    private fun stashProjectIfSupported(
        taskQueueName: String? = null,
        tag: Any? = null,
    ) {
        redoUndoDependency?.stashProject(taskQueueName, tag)
    }

    private fun saveTemplateDraftIfPossible(
        cameraMovement: KMPCameraMovement?,
        recordCallback: StatePointRecordCallback?,
    ) {
        if (cameraMovement == null || recordCallback == null) return
        templateDraftMap.saveTemplateDraft(
            createTemplateDraftSnapshot(
                cameraMovement = cameraMovement,
                callback = recordCallback,
                effectParams = editModule.getMeisheEffectParamsV2Value(),
                resourcesManager = resourcesManager,
            )
        )
    }

    private fun saveCurrentTemplateDraft() {
        // Any record callback that is not a `StatePointRecordCallback` becomes null here, so no
        // draft is saved.
        saveTemplateDraftIfPossible(
            cameraMovement = currentEditCameraMovement,
            recordCallback = currentRecordCallback as? StatePointRecordCallback,
        )
    }

    private fun saveCurrentTemplateDraftIfNeed() {
        if (needSaveMsSnapshot) saveCurrentTemplateDraft()
    }

    private inline fun <T> withNeedSaveMsSnapshotDisabled(block: () -> T): T {
        val previous = needSaveMsSnapshot
        needSaveMsSnapshot = false
        // The previous value is restored even when the block throws, so nested calls unwind
        // correctly.
        return try {
            block()
        } finally {
            needSaveMsSnapshot = previous
        }
    }

    fun supportAddCameraMovement(srcTime: Double): KMPCameraMovementSupport.Add {
        // While a movement is already being edited, the clip is not asked and adding is reported
        // as supported.
        return if (currentEditCameraMovement == null) {
            currentEditClipModule.supportAddCameraMovement(srcTime)
        } else {
            KMPCameraMovementSupport.Add.Supported
        }
    }

    fun getMovementTrimMinimumDurationMs(): Double {
        return currentEditClipModule.getMinCameraMovementDurationMs()
    }

    fun getCurrentCameraMovementMaxSrcRange(): Section? {
        val currentMovement = getCurrentEditCameraMovement() ?: return null
        val animation = currentMovement.getAnimation() ?: return null
        val trimSection = currentEditClipModule.getTrimRangeValue()
        val minStartMs = Math.max(
            animation.getStartSrcTime(),
            trimSection.getStart()
        )
        val maxEndMs = Math.min(
            animation.getEndSrcTime(),
            trimSection.getEnd()
        )

        // Example: trim 0..10000, animation 2000..5000, other areas 500..1500 and 6000..7000. The
        // start bound is max(0, 1500 + 1) = 1501, the end bound is min(10000, 6000 - 1) = 5999,
        // and the result is Section(1501, 5999).
        val minStartTimeMs =
            calculateMinStartTimeMsForCameraMovementTrim(minStartMs) ?: return null
        val maxEndTimeMs =
            calculateMaxEndTimeMsForCameraMovementTrim(maxEndMs) ?: return null

        // Null also comes back when either end lies outside the trim range or strictly inside
        // another area.
        return if (minStartTimeMs <= maxEndTimeMs) {
            Section(minStartTimeMs, maxEndTimeMs)
        } else null
    }

    /**
     * 获取当前调节区间，计算最大的终点。参考当前区间在Clip内，Clip终点，所有打点
     */
    private fun calculateMaxEndTimeMsForCameraMovementTrim(currentTimeInMs: Double): Double? {
        val candidates = arrayListOf<Double>()
        // 1. 短片结尾
        val trimRange = currentEditClipModule.getTrimRangeValue()
        if (trimRange.inRange(currentTimeInMs)) {
            candidates += trimRange.getEnd()
        } else {
            LogUtil.i(
                TAG,
                "[智能运镜] 最大不能超过视频Clip末尾, startTime: $currentTimeInMs, " +
                        "trimStart: ${trimRange.getStart()}" +
                        " trimEnd: ${trimRange.getEnd()}"
            )
            return null
        }
        // 2. 结束时间不能超过最近一个打点的时间
        val record = getCurrentEditCameraMovement()
        // The movement being edited is filtered out so it never collides with its own area.
        val dragId = record?.getRecordId()
        val recordList = getSortedAnimationAreasForCameraMovementTrim(false)
            .filter { it.getUniqueId() != dragId }
        var dragCollision = false
        for (item in recordList) {
            // The comparisons are strict, so a time exactly on another area's boundary does not
            // count as an overlap.
            if (currentTimeInMs > item.getStartTime() &&
                currentTimeInMs < item.getEndTime()
            ) {
                dragCollision = true
                break
            }
        }
        if (dragCollision) {
            LogUtil.i(
                TAG,
                "[智能运镜] 和其他打点和动画重叠, startTime: $currentTimeInMs, $recordList"
            )
            return null
        }

        // Taking the start minus 1 ms keeps the range from touching the next area.
        recordList.firstOrNull { item -> item.getEndTime() >= currentTimeInMs }?.getStartTime()
            ?.let { startTime -> candidates += (startTime - 1) }
        return candidates.minOrNull()
    }

    /**
     * 获取当前调节区间，计算最小的起点。参考TrimSection，所有打点
     */
    private fun calculateMinStartTimeMsForCameraMovementTrim(currentTimeInMs: Double): Double? {
        val candidates = arrayListOf<Double>()
        // 1. 短片开始
        val trimRange = currentEditClipModule.getTrimRangeValue()
        if (trimRange.inRange(currentTimeInMs)) {
            candidates += trimRange.getStart()
        } else {
            return null
        }
        val record = getCurrentEditCameraMovement()
        val dragId = record?.getRecordId()
        val recordList = getSortedAnimationAreasForCameraMovementTrim(false)
            .filter { it.getUniqueId() != dragId }
        recordList.forEach {
            if (currentTimeInMs > it.getStartTime() && currentTimeInMs < it.getEndTime()) {
                return null
            }
        }
        // Taking the end plus 1 ms keeps the range from touching the previous area. The list is in
        // start order, so the last match is the latest-starting area that ends at or before the
        // time.
        recordList.findLast { it.getEndTime() <= currentTimeInMs }?.getEndTime()
            ?.let { endTime ->
                candidates += (endTime + 1)
            }
        return candidates.maxOrNull()
    }

    // 返回按照开始时间在当前视频中排序的区间
    private fun getSortedAnimationAreasForCameraMovementTrim(containNormalArea: Boolean): List<CameraMovementTrimAnimationArea> {
        val list = currentEditClipModule.getRecordSections()
            .mapNotNull { (item, record) ->
                if (!containNormalArea && (item.getRecordSectionType() == RecordSectionType.NONE ||
                            item.getRecordSectionType() == RecordSectionType.NORMAL_ANGLE ||
                            item.getRecordSectionType() == RecordSectionType.UN_SUPPORT_RANGE)
                ) {
                    null
                } else {
                    CameraMovementTrimAnimationArea(
                        uniqueId = item.getRecordId(),
                        startTime = record.getStartTime(),
                        endTime = record.getEndTime(),
                    )
                }
            }.sortedBy { it.getStartTime() }
        return list
    }

    private fun getCurrentTimeClipModuleParams(): Triple<Int, MultiViewGroup?, IClipEditMetaData?>? {
        val currentTime = playerDependency.getCurrentSrcTimeInMs()
        val params = currentClipModuleParams ?: return null
        if (params.second != null) return params
        // If the stored params lack a group, the group of that module whose span holds the player
        // time (both ends inclusive) is used. It may still be null.
        return params.copy(second = (editModule.getNodeEditMetaDataListValue()
            .getOrNull(params.first) as? IKMPMultiViewGroupEditorV2)
            ?.getMultiViewGroups()?.find {
                (currentTime >= it.getStartTime()) && (currentTime <= it.getEndTime())
            })
    }

    private fun mutateBoundCaption(
        effectId: String,
        textIndex: Int,
        mutate: (KMPMSCaptionItem) -> Unit,
    ): Boolean {
        // No task runs when the effect cannot be handled. A null result from the task counts as
        // failure.
        if (!canHandleBoundMeiSheIntent(effectId)) return false
        return processTaskWithResult {
            it.mutateBoundMeiSheParams(
                effectId = effectId,
                textIndex = textIndex,
                callback = mutate,
            )
        } == true
    }

    private fun resolvePanelConfirmStateAfterKeyframeConfirm(
        panelConfirmStateBeforeEnter: Boolean,
        keyframeConfirmStateWhenSaving: Boolean,
    ): Boolean {
        // A confirm made before entering stays confirmed; saving a keyframe can only add a
        // confirm.
        return keyframeConfirmStateWhenSaving || panelConfirmStateBeforeEnter
    }

    companion object {
        private const val TAG = "KMPCameraMovementEditVM"
    }
}

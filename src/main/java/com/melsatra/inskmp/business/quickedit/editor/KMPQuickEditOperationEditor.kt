/*
 * Records quick-edit changes as an ordered list of operation objects and replays them over an
 * initial clip bean to build the current clip data, which is then pushed to the dependency. In
 * VR360 mode, each add, trim, delete or update call appends an operation to `operations` and may
 * index it by keyframe or section uuid in `linkedOperationQueue`, so a later delete can also drop
 * the operations linked to that entry. Every read goes through preformOperation, which replays the
 * list only when clipBeanCache is null. refreshClipData clears the cache, replays the list and
 * then notifies weakly held listeners, so calls made with isNeedNotify false stay unseen by reads
 * until a refresh. Outside VR360, section edits go to the dependency's trim-section beans and are
 * read back as CLIP_SELECT sections; init must run first in VR360 because initClipBean is
 * lateinit.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.data.QuickStatePointType
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.operation.AddClipRecordOperation
import com.melsatra.inskmp.business.quickedit.operation.AddKeyFrameOperation
import com.melsatra.inskmp.business.quickedit.operation.AddSelectClipOperation
import com.melsatra.inskmp.business.quickedit.operation.IQuickEditOperation
import com.melsatra.inskmp.business.quickedit.operation.TrimSectionOperation
import com.melsatra.inskmp.business.quickedit.operation.UpdateCameraMovementOperation
import com.melsatra.inskmp.business.quickedit.operation.UpdateRecordTransformOperation
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions
import com.melsatra.inskmp.business.quickedit.utils.PriorityMode
import com.melsatra.inskmp.business.quickedit.utils.RecordTimeMatcher
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 收集 QuickEdit 产生的操作，按顺序执行后得到剧本数据，并同步给底层
 */
internal class KMPQuickEditOperationEditor : BaseClipEditor<IKMPQuickEditEditorDependency, KMPQuickEditEditorConfig>(),
    IKMPQuickEditOperationEditor {

    companion object {
        private const val TAG = "QuickEditOperationEditor"
    }

    /**
     * Result of the last replay, set only in the VR360 branch of preformOperation; null means the
     * next read must replay, and only refreshClipData resets it.
     */
    private var clipBeanCache: QuickEditClipBean? = null
    /**
     * End of the initial record, also handed to every UpdateRecordTransformOperation.
     */
    private var duration: Double = 0.0
    /**
     * Weak references, so a listener that is collected drops out without being removed; dead
     * entries are pruned on add and remove.
     */
    private var listeners = mutableListOf<EditWeakRef<IQuickEditSectionEditorListener>>()

    /**
     * 初始剧本数据
     */
    private lateinit var initClipBean: QuickEditClipBean

    /**
     * 底层待执行的算子
     */
    private val operations = mutableListOf<IQuickEditOperation>()

    /**
     * operations second index
     */
    private val linkedOperationQueue = hashMapOf<String, IQuickEditOperation>()

    /**
     * Only VR360 builds the initial bean; otherwise initClipBean stays unset, and the non-VR360
     * reads never touch it. Highlight mode starts from a NONE record, and other modes start from
     * FREE_CAPTURE.
     */
    override fun init(dependency: IKMPQuickEditEditorDependency, editorConfig: KMPQuickEditEditorConfig) {
        super.init(dependency, editorConfig)
        if (!editorConfig.isVr360) return
        val recordType = if (editorConfig.isHighLight) {
            QuickEditRecordType.NONE
        } else {
            QuickEditRecordType.FREE_CAPTURE
        }
        // A trim end of 0 means no trim end was set, so the whole work is used: trim 2000..0 on a
        // 60000 ms work gives one record spanning 2000..60000.
        duration =
            if (dependency.trimRangeValue.end == 0.0) dependency.work.getDurationInMs().toDouble() else dependency.trimRangeValue.end
        initClipBean = QuickEditClipBean(
            recordList = listOf(
                QuickEditRecord(
                    recordType = recordType,
                    timeStartMs = dependency.trimRangeValue.start,
                    timeEndMs = duration,
                    isDewarp = dependency.dewarpValue,
                    ratio = dependency.constraintRatioValue
                )
            )
        )
    }

    /**
     * Fills the dependency's record cache from the current record callbacks, then turns initData
     * into operations appended after any existing ones.
     */
    override fun initEditBean(initData: QuickEditClipBean) {
        val dependency = dependency ?: return
        // update record cache
        val recordCallbackList = dependency.recordCallbackListValue
        // 只保留类型为 15、34 或镜头运动的 record
        val selectList = mutableListOf<RecordCallback>()
        // Keeps only callbacks whose saved state type is 15 or 34, or that are camera movements.
        recordCallbackList.forEach { record ->
            if (record.getSavedState().type == 15
                || record.getSavedState().type == 34
                || with(EditModuleExtensions) { record.isCameraMovement() }
            ) {
                selectList.add(record)
            }
        }
        // MultipleRecord 只取第一个子 record 以及类型为 15、34 的主 record
        selectList.forEach { record ->
            if (record is MultipleRecord) {
                /**
                 * Only the first sub-record of a MultipleRecord is cached; one with no sub-records
                 * adds nothing from its sub list.
                 */
                val listRealRecord = record.mSubRecordList.firstOrNull()
                listRealRecord?.let {
                    dependency.addRecordCache(it)
                }
                val mainRecord = record.mainRecord
                /**
                 * The main record is cached only when it is a RecordCallback of type 15 or 34.
                 */
                if (mainRecord is RecordCallback &&
                    setOf(15, 34).contains(mainRecord.getSavedState().type)
                ) {
                    dependency.addRecordCache(mainRecord)
                }
            } else {
                dependency.addRecordCache(record)
            }
        }
        if (initData != null) {
            // putAll overwrites index entries with the same uuid, while operationList is appended,
            // so a second call adds its operations again.
            val (operationList, linkedOperationMap) = dependency.convertBeanToOperations(initData)
            operations.addAll(operationList)
            linkedOperationQueue.putAll(linkedOperationMap)
            LogUtil.i(TAG, "QuickEditOperationEditor init $initData")
        }
    }

    override fun addClipSectionChangeListener(listener: IQuickEditSectionEditorListener) {
        // Any existing entry for the same listener is removed before adding, so each listener is
        // held and notified once.
        listeners.removeAll { it.get() == null || it.get() == listener }
        listeners.add(EditWeakRef(listener))
    }

    override fun removeClipSectionChangeListener(listener: IQuickEditSectionEditorListener) {
        listeners.removeAll { it.get() == null || it.get() == listener }
    }

    override fun refreshClipData() {
        // 清除缓存，运行算子
        clipBeanCache = null
        // The cache must be cleared first, or preformOperation would return the old bean;
        // listeners are notified after the replay so they read fresh data.
        preformOperation()
        // Notify
        listeners.forEach { it.get()?.onClipBeanChanged() }
    }

    override fun addQuickKeyFrame(
        keyFrame: QuickEditKeyFrame,
        isNeedNotify: Boolean,
        skipKeyFrameOffsetForLeft: Boolean
    ) {
        val dependency = dependency ?: return
        // Ratio and dewarp are taken from the dependency now, not at replay time.
        val operation = AddKeyFrameOperation(
            keyFrame = keyFrame,
            ratio = dependency.constraintRatioValue,
            isDewarp = dependency.dewarpValue,
            skipKeyFrameOffsetForLeft = skipKeyFrameOffsetForLeft
        )
        operations.add(operation)
        // Adding a keyframe with an existing uuid repoints the index, but the earlier operation
        // stays in the list.
        linkedOperationQueue[keyFrame.uuid] = operation
        if (isNeedNotify) refreshClipData()
    }

    /**
     * 删除一个关键帧
     * 同时会删除其关联的操作
     */
    override fun deleteQuickKeyFrame(keyFrameId: String, isNeedNotify: Boolean) {
        // Looked up before removal, because its linked operations must be removed along with it.
        val previousOperation = linkedOperationQueue[keyFrameId]
        // 删除关键帧关联的操作
        previousOperation?.linkedOperations?.forEach { linkedOperation ->
            operations.removeAll { it == linkedOperation }
        }
        // 删除当前关键帧
        linkedOperationQueue[keyFrameId]?.let { operations.remove(it) }
        linkedOperationQueue.remove(keyFrameId)
        // 删除前一关键帧关联的、时间点与其不同的 UpdateRecordTransformOperation
        val previousElement = this.allKeyFrame.findPreviousElement(keyFrameId) { this.uuid }
        previousElement?.let { keyFrame ->
            linkedOperationQueue[keyFrame.uuid]?.linkedOperations?.filter {
                // Only the predecessor's linked transform updates at other timestamps go: with a
                // predecessor at 3000 and linked updates at 3000 and 4500, only 4500 is removed.
                it is UpdateRecordTransformOperation &&
                    it.timeStamp != keyFrame.timeStampMs
            }
                ?.let { removeList -> operations.removeAll { removeList.contains(it) } }
        }

        if (isNeedNotify) refreshClipData()
    }

    override fun addSelectClipSection(
        section: QuickEditClipSection,
        isNeedNotify: Boolean
    ) {
        if (editorConfig.isVr360) {
            // Original bounds are stored with the section so later operations can compare against
            // them.
            val operation = AddSelectClipOperation(
                section = section,
                originStart = section.timeStartMs,
                originEnd = section.timeEndMs,
            )
            operations.add(operation)
            linkedOperationQueue[section.uuid] = operation
            if (isNeedNotify) refreshClipData()
        } else {
            // Outside VR360, isNeedNotify is not used and no listener is told; reads rebuild from
            // the trim beans directly.
            dependency?.addTrimSectionEditBean(TrimSectionEditBean(section.uuid, section.timeStartMs, section.timeEndMs))
        }
    }

    override fun addRecordClipSection(
        section: QuickEditClipSection,
        record: IRecord,
        isNeedNotify: Boolean
    ) {
        val dependency = dependency ?: return
        // update record cache
        dependency.addRecordCache(record)
        // Only the first bottom record is used, giving the base state at the new record's end
        // time; with no bottom records the base is null.
        val baseStatePoint: StatePoint? = if (dependency.bottomRecordCallbackListValue.isNotEmpty()) {
            // 底层 record 在该 record 结束时间的状态
            val baseRecord = dependency.bottomRecordCallbackListValue[0]
            baseRecord.getStatePoint(
                getEndTime(record),
                dependency.constraintRatioValue?.toArray(),
                dependency.dewarpValue,
                StatePointConvertsPool.getStatePointConvert(dependency.work),
                FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                null
            )
        } else null
        // The new record's state at its own end time, computed against that base, becomes the
        // section's last-state offset; roll is taken from preRoll.
        val initPoint =
            record.getStatePoint(
                getEndTime(record),
                dependency.constraintRatioValue?.toArray(),
                dependency.dewarpValue,
                StatePointConvertsPool.getStatePointConvert(dependency.work),
                FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
                baseStatePoint
            )
        val operation = AddClipRecordOperation(
            section = section,
            recordId = record.getPrimaryId(),
            originStart = section.timeStartMs,
            originEnd = section.timeEndMs,
            lastStatePointOffset =
                initPoint?.let {
                    QuickEditRecordOffset(
                        type = QuickStatePointType.Transform,
                        transform = Transform().apply {
                            yaw = it.yaw
                            pitch = it.pitch
                            roll = it.preRoll
                            fov = it.fov
                            distance = it.distance
                            modelAlpha = it.modelAlpha
                        }
                    )
                },
            ratio = dependency.constraintRatioValue
        )
        operations.add(operation)
        linkedOperationQueue[section.uuid] = operation
        if (isNeedNotify) refreshClipData()
    }

    override fun deleteClipSection(sectionId: String, isNeedNotify: Boolean) {
        if (editorConfig.isVr360) {
            // Linked operations (trims, transform updates, camera movements) go first, then the
            // section's own operation; an unknown id removes nothing.
            linkedOperationQueue[sectionId]?.linkedOperations?.forEach { linkedOperation ->
                operations.removeAll { it == linkedOperation }
            }
            operations.removeAll { it == linkedOperationQueue[sectionId] }
            linkedOperationQueue.remove(sectionId)
            if (isNeedNotify) refreshClipData()
        } else {
            dependency?.deleteTrimSectionEditBean(sectionId)
        }
    }

    override fun trimClipSection(
        sectionId: String,
        trimStart: Double,
        trimEnd: Double,
        isNeedNotify: Boolean
    ) {
        if (editorConfig.isVr360) {
            // Returns quietly when the section is not in the replayed bean; its current bounds
            // become the trim's origin.
            val clipSection = getClipSection(sectionId) ?: return
            val operation = TrimSectionOperation(
                sectionId = sectionId,
                originStart = clipSection.timeStartMs,
                originEnd = clipSection.timeEndMs,
                trimStart = trimStart,
                trimEnd = trimEnd
            )
            operations.add(operation)
            // Linking the trim to the section's add operation lets deleteClipSection remove it
            // too.
            linkedOperationQueue[sectionId]?.linkOperation(operation)
            if (isNeedNotify) refreshClipData()
        } else {
            dependency?.trimTrimSection(sectionId, trimStart, trimEnd)
        }
    }

    override fun updateRecordTransformByTimeStamp(
        timeStamp: Double,
        statePointOffset: QuickEditRecordOffset?,
        recordType: QuickEditRecordType?,
        extra: Any?,
        isNeedNotify: Boolean // 是否刷新列表
    ) {
        // timeStamp 处已有的关键帧
        val keyFrameAtTimeStamp = allKeyFrame.find { it.timeStampMs == timeStamp }
        // timeStamp 处已有关键帧时不关联仓段
        val previousAffectedSection =
            if (keyFrameAtTimeStamp != null) {
                null
            } else {
                findAffectedSection(t = timeStamp)
            }
        // This changes the caller's offset object in place.
        statePointOffset?.timeStamp = timeStamp
        val operation =
            UpdateRecordTransformOperation(timeStamp, statePointOffset, recordType, duration, extra)
        // 关联到受影响的仓段
        previousAffectedSection?.let {
            linkedOperationQueue[it.uuid]?.linkOperation(operation)
        }
        // 关联到之前最近的受影响关键帧
        findClosestAffectedPoint(timeStamp)?.let {
            linkedOperationQueue[it.uuid]?.linkOperation(operation)
        }
        // 同一段 record 只保留最后一次更新
        val activeRecordList = quickEditClipBean.recordList
        // 上一个更新操作
        val lastPanUpdateOperation = operations.lastOrNull() as? UpdateRecordTransformOperation
        if (lastPanUpdateOperation != null) {
            val isSameRecord =
                RecordTimeMatcher.findMatch(
                    t = timeStamp,
                    sortedIRecordList = activeRecordList
                ) == RecordTimeMatcher.findMatch(
                    t = lastPanUpdateOperation.timeStamp,
                    sortedIRecordList = activeRecordList
                )
            if (isSameRecord) {
                operations.remove(lastPanUpdateOperation)
            }
        }
        operations.add(operation)
        if (isNeedNotify) refreshClipData()
    }

    override fun updateCameraMovementSection(
        sectionId: String,
        cameraId: String?,
        isNeedNotify: Boolean
    ) {
        // A null cameraId is passed through to the operation unchanged.
        val operation = UpdateCameraMovementOperation(
            sectionId = sectionId,
            cameraMovementId = cameraId,
        )
        // Linked to the section so deleting the section drops it.
        linkedOperationQueue[sectionId]?.linkOperation(operation)
        operations.add(operation)
        if (isNeedNotify) refreshClipData()
    }

    override val quickEditClipBean: QuickEditClipBean
        get() {
            // Outside VR360 this builds a new bean on every read.
            return preformOperation()
        }

    private fun findAffectedSection(t: Double): QuickEditClipSection? {
        // Bounds are inclusive; since clipSections is sorted by start, the earliest-starting
        // containing section wins.
        val currentSection = clipSections.find { t <= it.timeEndMs && it.timeStartMs <= t }
        return currentSection
        // 不在任何仓段内时，查找之前符合条件的仓段
        ?: findQualifiedPreviousSection(t)
    }

    // 从前面筛选出符合条件并与之距离最近的仓段
    private fun findQualifiedPreviousSection(t: Double): QuickEditClipSection? {
        // Example: sections ending at 1000 and 3000, t = 5000 and a keyframe at 4000: 3000 fails
        // because of the keyframe, and 1000 fails because the section ending at 3000 lies between,
        // so the result is null.
        return clipSections
            // 过滤所有结束时间小于当前时间的仓段
            .filter { it.timeEndMs < t }
            // 按结束时间倒序将section排序
            .sortedByDescending { it.timeEndMs }
            // 取第一个与 t 之间没有仓段和关键帧的仓段
            .firstOrNull { isNoSectionOrPointBetween(it.timeEndMs, t) }
    }

    private fun isNoSectionOrPointBetween(start: Double, end: Double): Boolean {
        val clipSections = clipSections
        val keyFrames = allKeyFrame
        // 两时间点之间既没有仓段也没有关键帧
        val nonEmptyPoint =
            clipSections.none { it.timeStartMs < end && it.timeEndMs > start }
                .and(
                    keyFrames.none { start <= it.timeStampMs && it.timeStampMs <= end }
                )
        return nonEmptyPoint
    }

    /**
     * 找出 t 及之前离 t 最近的、受影响的关键帧
     * @param t 指定时间
     */
    private fun findClosestAffectedPoint(t: Double): QuickEditKeyFrame? {
        // Keyframes at or before t, newest first; a keyframe exactly at t qualifies.
        val sortedFrames = allKeyFrame
            .filter { it.timeStampMs <= t }
            .sortedByDescending { it.timeStampMs }
        val previousNearestAffectedKeyFrame = sortedFrames.firstOrNull {
            isAffected(it, t)
        }
        return previousNearestAffectedKeyFrame
    }

    private fun isAffected(point: QuickEditKeyFrame, t: Double): Boolean {
        // Inside a section, the keyframe must fall within that same section: with section
        // 1000..2000 and t = 1500, a keyframe at 1200 counts but one at 800 does not.
        val currentSection = clipSections.find { t <= it.timeEndMs && it.timeStartMs <= t }
        val isAffectedByCurrentSection = currentSection?.let {
            point.timeStampMs in it.timeStartMs..it.timeEndMs
        } ?: isNoSectionBetween(point.timeStampMs, t)
        return isAffectedByCurrentSection
    }

    private fun isNoSectionBetween(start: Double, end: Double): Boolean {
        val clipSections = clipSections
        // Same strict overlap test as isNoSectionOrPointBetween, but keyframes are ignored.
        val nonEmptyPoint = clipSections.none { it.timeStartMs < end && it.timeEndMs > start }
        return nonEmptyPoint
    }

    override fun getClipSection(sectionId: String): QuickEditClipSection? {
        // The safe cast returns null when the uuid belongs to a keyframe.
        return preformOperation().clipDataList.firstOrNull { it.uuid == sectionId } as? QuickEditClipSection
    }

    override fun getClipSectionByTimeStamp(timeStampMs: Double): QuickEditClipSection? {
        // Searches clipDataList in its own order, not sorted; both bounds are inclusive.
        return preformOperation().clipDataList.filterIsInstance<QuickEditClipSection>()
            .firstOrNull { timeStampMs <= it.timeEndMs && it.timeStartMs <= timeStampMs }
    }

    override val allKeyFrame: List<QuickEditKeyFrame>
        get() {
            // A new sorted list on each read, built from the cached bean when one exists.
            return preformOperation().clipDataList
                .filterIsInstance<QuickEditKeyFrame>()
                .sortedBy { it.timeStampMs }
        }

    override val clipSections: List<QuickEditClipSection>
        get() {
            return preformOperation().clipDataList
                .filterIsInstance<QuickEditClipSection>()
                .sortedBy { it.timeStartMs }
        }

    override fun getQuickEditRecordByTimeStamp(
        timeStampMs: Double,
        priorityMode: PriorityMode
    ): QuickEditRecord? {
        val sortedRecords =
            with(RecordTimeMatcher) { preformOperation().recordList.sortedByTimeRules() }
        return RecordTimeMatcher.findMatch(
            t = timeStampMs,
            priorityMode = priorityMode,
            sortedIRecordList = sortedRecords
        )
    }

    override fun getNearClipSectionByTimeStamp(
        srcTime: Double,
        isBackward: Boolean
    ): QuickEditClipSection? {
        // Sections containing srcTime are never returned, because both comparisons are strict.
        return if (isBackward) {
            // 向后寻找最近的一个仓
            clipSections.filter { it.timeStartMs > srcTime }.minByOrNull { it.timeStartMs }
        } else {
            // 向前寻找最近的一个仓
            clipSections.filter { it.timeEndMs < srcTime }.maxByOrNull { it.timeEndMs }
        }
    }

    override fun getClipSectionRelatedRecordList(sectionId: String): List<QuickEditRecord> {
        // An unknown section gives an empty list.
        val clipSection = getClipSection(sectionId) ?: return listOf()
        val clipBean = preformOperation()
        // 所有关键帧 record
        val allKeyFrames = clipBean.recordList.filter { it.recordType == QuickEditRecordType.KEYFRAME }
        val timeStartMs = clipSection.timeStartMs
        val timeEndMs = clipSection.timeEndMs
        val recordList =
            clipBean.recordList.filter {
                timeStartMs <= it.timeStartMs && it.timeEndMs <= timeEndMs
            }
        val relatedRecords = arrayListOf<QuickEditRecord>()
        recordList.forEach { record ->
            if (record.recordType == QuickEditRecordType.KEYFRAME_RANGE) {
                val previousPoint =
                    allKeyFrames.lastOrNull { it.timeStartMs <= record.timeStartMs }
                val nextPoint =
                    allKeyFrames.firstOrNull { it.timeStartMs >= record.timeEndMs }
                if (previousPoint != null && nextPoint != null) {
                    relatedRecords.add(previousPoint)
                    relatedRecords.add(nextPoint)
                }
            } else {
                relatedRecords.add(record)
            }
        }
        // Keyframes added both directly and as bounds are kept once, the first copy winning, then
        // sorted by start.
        return relatedRecords.distinctBy { it.uuid }
            .sortedBy { it.timeStartMs }
    }

    private fun preformOperation(): QuickEditClipBean {
        var clipBean =
            if (clipBeanCache == null) {
                if (editorConfig.isVr360) {
                    var result = initClipBean
                    // Each operation gets the previous one's output, so list order is call order;
                    // a trim must follow the section it targets.
                    operations.forEach {
                        result = it.run(result)
                    }
                    result.recordList = result.recordList.sortedBy { it.timeStartMs }
                    clipBeanCache = result
                    // The replayed bean is pushed to the dependency only on a replay, not on a
                    // cache hit.
                    dependency?.setBeanToRecordList(result)
                    return result
                } else {
                    // Not cached and not pushed; each trim bean becomes a CLIP_SELECT section
                    // whose uuid is the bean's primaryId.
                    val result = dependency?.getTrimSectionEditBeanList()?.map { it ->
                        QuickEditClipSection(
                            type = ClipSectionType.CLIP_SELECT,
                            timeStartMs = it.trimStart,
                            timeEndMs = it.trimEnd
                        ).apply {
                            uuid = it.primaryId
                        }
                    } ?: listOf()

                    return QuickEditClipBean(clipDataList = result)
                }
            } else {
                clipBeanCache!!
            }
        return clipBean
    }

    private fun <T> List<T>.findPreviousElement(
        targetId: String,
        idExtractor: T.() -> String
    ): T? {
        // For [a, b, c], target b gives a; target a (index 0) or a missing id (index -1) gives
        // null.
        val currentIndex = indexOfFirst { it.idExtractor() == targetId }

        // 如果找到当前元素且不是第一个元素，则返回前一个元素
        return if (currentIndex > 0) {
            this[currentIndex - 1]
        } else {
            null // 当前元素不存在或是第一个元素，没有前一个元素
        }
    }
}

/*
 * Keeps an in-memory list of segment records for one clip timeline and edits it. The list is
 * filled from the clip edit nodes, changed by adding, removing, clearing, moving bounds and
 * setting view offsets, and written back to the edit nodes on save. Each public mutation runs
 * inside dependency.collectChangeNotify with its own trigger source. Timestamp lookups use binary
 * search, so the list is re-sorted by trim start after every insertion and is expected to hold
 * non-overlapping ranges. updateEditingSegmentCutList fills the list; saveEditingSegmentCutToBean
 * reads index 0 and so needs at least one entry.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmentcut

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentRecord
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentRecordParams
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.SegmentEditHelper
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.originEndTime
import com.melsatra.inskmp.editsdk.vision.ext.originStartTime
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.priority

/**
 * 分段切割
 */
internal class KMPSegmentCutEditor : BaseDefaultConfigProjectEditor<IKMPSegmentCutDependency>(),
    IKMPSegmentCutEditor {

    /**
     * Trigger sources passed to collectChangeNotify, one per operation, so change listeners can
     * tell which operation produced a change.
     */
    companion object {
        /**
         * Sentinel compared against trim start and end times in updateEditingSegmentCutList.
         */
        private const val INVALID_TIME = -1.0

        /** 点击分段切割，更新当前编辑列表 */
        val TRIGGER_SOURCE_SEGMENT_CUT_UPDATE_LIST =
            EditTriggerSource.createInstance("SegmentCutUpdateList")

        /** 增加区间方法触发事件 */
        val TRIGGER_SOURCE_SEGMENT_CUT_ADD_SEGMENT =
            EditTriggerSource.createInstance("SegmentCutAddSegment")

        /** 设置区间起止时间戳方法触发事件 */
        val TRIGGER_SOURCE_SEGMENT_CUT_TRIM_SECTION =
            EditTriggerSource.createInstance("SegmentCutTrimSection")

        /** 移除选中区间方法触发事件 */
        val TRIGGER_SOURCE_SEGMENT_CUT_REMOVE_SEGMENT =
            EditTriggerSource.createInstance("SegmentCutRemoveSegment")

        /** 清除选中区间方法触发事件 */
        val TRIGGER_SOURCE_SEGMENT_CUT_CLEAR_SEGMENT =
            EditTriggerSource.createInstance("SegmentCutClearSegment")

        /** 设置当前时间戳下offset触发事件 */
        val TRIGGER_SOURCE_SEGMENT_CUT_SET_OFFSET =
            EditTriggerSource.createInstance("SegmentCutSetOffset")

        /** 内部方法触发事件，用于保存编辑中列表信息到剪辑媒体列表 */
        val TRIGGER_SOURCE_SEGMENT_CUT_SAVE_TO_BEAN =
            EditTriggerSource.createInstance("SegmentCutSaveToBean")
    }


    /**
     * 当前编辑中分段切割信息
     */
    private val editingSegmentCutList: MutableList<KMPSegmentRecord> = mutableListOf()

    /**
     * Rebuilds editingSegmentCutList from the edit nodes. It returns without change when there is
     * no dependency or no first node. In non-segment-cut mode the result is one unselected record
     * spanning the whole work. In segment-cut mode it is a full-length free-capture base record
     * plus one selected record per usable edit node.
     */
    override fun updateEditingSegmentCutList() {
        val dependency = dependency ?: return
        // 取第一个数据
        val firstEditNode = dependency.editMetaDataListValue.firstOrNull() ?: return
        // Work duration in ms; [0, workDuration] is the range of the single record, or of the
        // default FC base record.
        val workDuration = firstEditNode.work.getDurationInMs().toDouble()
        // 主id生成
        val primaryId = generateUUID()
        dependency.collectChangeNotify(TRIGGER_SOURCE_SEGMENT_CUT_UPDATE_LIST) {
            // The branch result is the list of records to insert; the insertion loop after this
            // expression handles the overlaps.
            val originSegmentCutList = if (dependency.getSegmentEditMode() != KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_CUT.value) {
                // 非分段编辑，取第一段数据
                val povTypeEditor = (firstEditNode as? IKMPPovTypeEditorV2) ?: return@collectChangeNotify
                // var because it becomes FREE_CAPTURE when the node has no record to clone.
                var firstPovType = povTypeEditor.rawPovTypeValue
                val recordEditor = (firstEditNode as? IRecordEditor) ?: return@collectChangeNotify
                var firstRecord = recordEditor.getIRecordList().firstOrNull()?.let {
                    // Deep clone so trimming in the editing list does not touch the node's own
                    // record; the clone is widened to the full work range.
                    recordEditor.deepCloneIRecord(it).apply {
                        setPrimaryId(primaryId)
                        trim(0.0, workDuration)
                        originStartTime = 0.0
                        originEndTime = workDuration
                    }
                }
                // Node has no record: fall back to a default free-capture record over the whole
                // work.
                if (firstRecord == null) {
                    firstPovType = PovType.FREE_CAPTURE
                    firstRecord = SegmentEditHelper.createDefaultFreeCaptureRecord(
                        firstEditNode,
                        0.0,
                        workDuration,
                        primaryId
                    )
                }
                // APEI segments also carry the node's track id; it is 0 when the node is not an
                // IKMPAPEIPovEditor.
                val recordParams = KMPSegmentRecordParams(firstPovType).apply {
                    if (firstPovType == PovType.APEI) {
                        apeiTrackId =
                            (firstEditNode as? IKMPAPEIPovEditor)?.getAPEITrackId() ?: 0
                    }
                }
                // Marked unselected, so on save this record is not kept as is; it is reset to the
                // default trim range instead.
                listOf(
                    KMPSegmentRecord(
                        record = firstRecord,
                        recordParams = recordParams,
                        isRecordSelected = false
                    )
                )
            } else {
                // 默认分段切割第一段是FC镜头
                val mutableListOf = mutableListOf(
                    KMPSegmentRecord(
                        record = SegmentEditHelper.createDefaultFreeCaptureRecord(
                            firstEditNode,
                            0.0,
                            workDuration,
                            primaryId
                        ),
                        recordParams = KMPSegmentRecordParams(PovType.FREE_CAPTURE),
                        isRecordSelected = false
                    )
                )
                // Each node with record, trim and POV editors adds one record trimmed to that
                // node's trim range. Nodes missing any of the three interfaces are skipped.
                dependency.editMetaDataListValue.forEachIndexed { index, editData ->
                    val recordEditor = (editData as? IRecordEditor) ?: return@forEachIndexed
                    val rangeEditor = (editData as? IKMPTrimEditorV2) ?: return@forEachIndexed
                    val povTypeEditor =
                        (editData as? IKMPPovTypeEditorV2) ?: return@forEachIndexed
                    // 取范围
                    val sourceTrimStart = rangeEditor.getTrimStart()
                    val sourceTrimEnd = rangeEditor.getTrimEnd()
                    // 取视角
                    val segRecordList = recordEditor.getIRecordList()
                    val povType = povTypeEditor.rawPovTypeValue
                    var segRecord: IRecord
                    // 未设置镜头时，视角为FC，不存在视线路径，这里需要生成一个默认的FC镜头
                    if (povType == PovType.FREE_CAPTURE && segRecordList.isEmpty()) {
                        segRecord = SegmentEditHelper.createDefaultFreeCaptureRecord(
                            editData,
                            sourceTrimStart,
                            sourceTrimEnd,
                            recordId = generateUUID()
                        )
                    } else {
                        // Clones the node's first record with a fresh id and fits its trim and
                        // origin times to the node's range.
                        segRecord = recordEditor.deepCloneIRecord(segRecordList.first()).apply {
                            setPrimaryId(generateUUID())
                            trim(sourceTrimStart, sourceTrimEnd)
                            originStartTime = sourceTrimStart
                            originEndTime = sourceTrimEnd
                        }
                    }
                    // isRecordSelected true marks records that came from edit nodes; save keeps
                    // these, and clearSegmentCut removes them.
                    val record = KMPSegmentRecord(
                        record = segRecord,
                        recordParams = KMPSegmentRecordParams(povType).apply {
                            if (povType == PovType.APEI) {
                                apeiTrackId =
                                    (editData as? IKMPAPEIPovEditor)?.getAPEITrackId() ?: 0
                            }
                        },
                        isRecordSelected = true
                    )
                    // 分段编辑模式，默认为item1为FC镜头，后续item为内容编辑所设置
                    mutableListOf.add(record)
                }
                mutableListOf
            }
            // 检查所有recordList，是否有重叠区域，按分段切割裁剪镜头
            editingSegmentCutList.clear()
            // Records are inserted one at a time. The segment covering each record's midpoint is
            // split around it first. Example: base FC [0,10000], then node [2000,5000]: midpoint
            // 3500 hits the base, the split leaves [0,2000] and [5000,10000], and the node record
            // fills [2000,5000].
            originSegmentCutList.forEach { record ->
                val trimStartTime = getTrimStartTime(record.record).takeIf { it != INVALID_TIME }
                    ?: INVALID_TIME
                val trimEndTime = getTrimEndTime(record.record).takeIf { it != INVALID_TIME }
                    ?: INVALID_TIME
                val iRecordOriginStartTime = getTrimStartTime(record.record)
                val iRecordOriginEndTime = getTrimEndTime(record.record)
                // Origin start and end are synced to the current trim range before splitting.
                setOriginStartTime(record.record, iRecordOriginStartTime)
                setOriginEndTime(record.record, iRecordOriginEndTime)
                // On the first pass the list is empty, so the lookup returns null and splitRecord
                // makes no change.
                splitRecord(
                    trimStartTime,
                    trimEndTime,
                    getExistSegmentCutByTimestamp((trimEndTime + trimStartTime) / 2)
                )
                editingSegmentCutList.add(record)
                // Sorted inside the loop because the next iteration's binary search needs an
                // ordered list.
                sortEditingList()
            }
            // 当前列表按起始时间升序
            sortEditingList()
        }
    }


    /**
     * Adds a selected segment [trimStart, trimEnd]. Its record is cloned from the segment covering
     * trimStart, so it inherits that content and gets SPECIAL priority. It returns silently when
     * no segment covers trimStart or the first node is not an IRecordEditor.
     */
    override fun addSegmentCut(trimStart: Double, trimEnd: Double, primaryId: String) {
        val dependency = dependency ?: return
        val recordEditor =
            (dependency.editMetaDataListValue.firstOrNull() as? IRecordEditor) ?: return
        // Looked up before splitting, so the clone comes from the still-unsplit containing
        // segment.
        val segRecord = getExistSegmentCutByTimestamp(trimStart)?.let {
            recordEditor.deepCloneIRecord(it.record).apply {
                setPrimaryId(primaryId)
                trim(trimStart, trimEnd)
                originStartTime = trimStart
                originEndTime = trimEnd
                priority = Priority.SPECIAL.value
            }
        } ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SEGMENT_CUT_ADD_SEGMENT) {
            // 按照中心时间戳查询，是否已分区
            val originSegmentRecord = getExistSegmentCutByTimestamp(
                (trimEnd + trimStart) / 2
            )
            // Replaces the containing segment with its left and right parts, leaving the gap for
            // the new one. Example: [0,10000] plus [3000,4000] gives [0,3000] and [4000,10000],
            // then the new [3000,4000] is inserted.
            splitRecord(trimStart, trimEnd, originSegmentRecord)
            segRecord.trim(trimStart, trimEnd)
            segRecord.setOriginStartTime(trimStart)
            segRecord.setOriginEndTime(trimEnd)
            // 默认沿用所在区间的视角
            val povType = originSegmentRecord?.recordParams?.povType ?: PovType.FREE_CAPTURE
            val recordParams = KMPSegmentRecordParams(povType).apply {
                if (this.povType == PovType.APEI && originSegmentRecord != null){
                    originSegmentRecord.recordParams?.let { apeiTrackId = it.apeiTrackId }
                }
            }

            // Selected, so save persists it and clearSegmentCut removes it.
            editingSegmentCutList.add(
                KMPSegmentRecord(
                    record = segRecord,
                    recordParams = recordParams,
                    isRecordSelected = true
                )
            )
            // Restores start-time order for later binary searches.
            sortEditingList()
        }
    }

    /**
     * Removes the segment with primaryId and lets unselected neighbours absorb its range. Nothing
     * happens when the id is unknown. When neither neighbour is found, the target is removed and
     * its range is left uncovered.
     */
    override fun removeSegmentCut(primaryId: String) {
        val dependency = dependency ?: return
        dependency.collectChangeNotify(TRIGGER_SOURCE_SEGMENT_CUT_REMOVE_SEGMENT) {
            val targetRecord =
                getExistSegmentCutById(primaryId) ?: return@collectChangeNotify
            // 顺序查找相同终点、相同起点的数据，作为合并起点，用于是否进行裁剪策略
            val startMergeSegment =
                editingSegmentCutList.firstOrNull {
                    (getTrimEndTime(it.record) == getTrimStartTime(targetRecord.record) || (getTrimEndTime(
                        it.record
                    ) > getTrimStartTime(
                        targetRecord.record
                    ) && getTrimStartTime(
                        it.record
                    ) < getTrimStartTime(targetRecord.record))) && !it.isRecordSelected
                }
            // Right neighbour: the first unselected segment starting exactly at the target's end,
            // or reaching across it.
            val endMergeSegment =
                editingSegmentCutList.firstOrNull {
                    (getTrimStartTime(it.record) == getTrimEndTime(targetRecord.record) || (getTrimEndTime(
                        it.record
                    ) > getTrimEndTime(
                        targetRecord.record
                    ) && getTrimStartTime(
                        it.record
                    ) < getTrimEndTime(targetRecord.record))) && !it.isRecordSelected
                }
            editingSegmentCutList.remove(targetRecord)
            // Both neighbours: the left one stretches to the right one's end and the right one is
            // dropped. Example: [0,3000], removed [3000,4000], [4000,10000] become [0,10000].
            if (startMergeSegment != null && endMergeSegment != null) {
                startMergeSegment.record.apply {
                    trim(
                        getTrimStartTime(startMergeSegment.record),
                        getTrimEndTime(endMergeSegment.record)
                    )
                    originStartTime = getTrimStartTime(startMergeSegment.record)
                    originEndTime = getTrimEndTime(endMergeSegment.record)
                }
                editingSegmentCutList.remove(endMergeSegment)
            } else if (startMergeSegment != null) {
                // Only a left neighbour: it extends to the first node's default trim end, not just
                // the target's end. The target end is used only when the default range is
                // unavailable.
                val trimEndTime =
                    (this@KMPSegmentCutEditor.dependency?.editMetaDataListValue?.getOrNull(0)
                        as? IKMPTrimEditorV2)?.getTrimRangeDefault()?.end
                        ?: getTrimEndTime(targetRecord.record)
                startMergeSegment.record.apply {
                    trim(getTrimStartTime(startMergeSegment.record), trimEndTime)
                    originStartTime = getTrimStartTime(startMergeSegment.record)
                    originEndTime = trimEndTime
                }
            } else if (endMergeSegment != null) {
                // Only a right neighbour: its start moves back to the removed target's start.
                val mergeStartTime = getTrimStartTime(targetRecord.record)
                val mergeEndTime = getTrimEndTime(endMergeSegment.record)
                endMergeSegment.record.apply {
                    trim(mergeStartTime, mergeEndTime)
                    originStartTime = mergeStartTime
                    originEndTime = mergeEndTime
                }
            }
        }
    }

    /**
     * Sets the target's range to [trimStart, trimEnd] and moves the touching edges of the adjacent
     * segments with it.
     */
    override fun setSegmentCutSection(primaryId: String, trimStart: Double, trimEnd: Double) {
        dependency?.collectChangeNotify(TRIGGER_SOURCE_SEGMENT_CUT_TRIM_SECTION) {
            val targetRecord = getExistSegmentCutById(primaryId) ?: return@collectChangeNotify
            // 顺序查询终点与targetRecord起点相同、起点与targetRecord终点相同的区间
            var preSegment: KMPSegmentRecord? = null
            var nextSegment: KMPSegmentRecord? = null
            // Neighbours are matched by exact equality against the target's old bounds, before it
            // changes. The last match wins, and a segment matching both bounds is only taken as
            // preSegment.
            for (segment in editingSegmentCutList) {
                if (getTrimEndTime(segment.record) == getTrimStartTime(targetRecord.record)) {
                    preSegment = segment
                } else if (getTrimStartTime(segment.record) == getTrimEndTime(targetRecord.record)) {
                    nextSegment = segment
                }
            }
            // 设置targetRecord参数
            targetRecord.record.apply {
                trim(trimStart, trimEnd)
                originStartTime = trimStart
                originEndTime = trimEnd
            }
            // 取preSegment的起点，以及nextSegment的终点值
            val preSegmentStartTime = preSegment?.record?.let { getTrimStartTime(it) } ?: 0.0
            val nextSegmentEndTime = nextSegment?.record?.let { getTrimEndTime(it) } ?: 0.0
            // 设置前后两个区间的起点，以及nextSegment的终点值
            preSegment?.record?.apply {
                trim(preSegmentStartTime, trimStart)
                originStartTime = preSegmentStartTime
                originEndTime = trimStart
            }
            nextSegment?.record?.apply {
                trim(trimEnd, nextSegmentEndTime)
                originStartTime = trimEnd
                originEndTime = nextSegmentEndTime
            }
        }
    }

    /**
     * Computes a whole-record state point offset for the target from the first node's work, dewarp
     * and constraint ratio, both transforms and the record's previous offset, then stores it on
     * the record. It does nothing when the id is unknown or the first node is not an
     * IKMPConstraintEditDependencyV2.
     */
    override fun setSegmentCutOffset(
        primaryId: String,
        updateTransform: Transform,
        curViewAngleTransform: Transform
    ) {
        dependency?.collectChangeNotify(TRIGGER_SOURCE_SEGMENT_CUT_SET_OFFSET) {
            val targetRecord = getExistSegmentCutById(primaryId) ?: return@collectChangeNotify
            val constraintDependency =
                (dependency?.editMetaDataListValue?.getOrNull(0) as? IKMPConstraintEditDependencyV2)
                    ?: return@collectChangeNotify
            targetRecord.record.setWholeRecordOffset(
                StatePointOffsetUtils.getStatePointOffset(
                    work = constraintDependency.work,
                    targetRecord = targetRecord.record,
                    updateTransform = updateTransform,
                    curViewAngleTransform = curViewAngleTransform,
                    currentDewarp = constraintDependency.dewarpValue,
                    currentRatio = constraintDependency.constraintRatioValue?.toArray(),
                    isApplyYawPitch = true,
                    lastStatePointOffset = targetRecord.record.getWholeRecordOffset()
                )
            )
        }
    }

    /**
     * Returns the backing mutable list itself, so callers see every later edit.
     */
    override fun getSegmentCutList(): List<KMPSegmentRecord> {
        return editingSegmentCutList
    }


    /**
     * Removes each selected segment through removeSegmentCut, so unselected neighbours absorb the
     * freed ranges. Each pass removes the first selected record it finds. After sorting,
     * everything but the earliest segment is dropped.
     */
    override fun clearSegmentCut() {
        dependency?.collectChangeNotify(TRIGGER_SOURCE_SEGMENT_CUT_CLEAR_SEGMENT) {
            while (true) {
                val record =
                    editingSegmentCutList.firstOrNull { it.isRecordSelected } ?: break
                removeSegmentCut(record.record.getPrimaryId())
            }
            sortEditingList()
            while (editingSegmentCutList.size > 1) {
                editingSegmentCutList.removeAt(editingSegmentCutList.size - 1)
            }
        }
    }

    /**
     * Writes the segments back to the edit nodes. Only selected segments are written, and the node
     * at each index takes the segment at the same index.
     */
    override fun saveEditingSegmentCutToBean() {
        dependency?.collectChangeNotify(TRIGGER_SOURCE_SEGMENT_CUT_SAVE_TO_BEAN) {
            val dependency = dependency ?: return@collectChangeNotify
            // 确定有几个有效数据,需要注意，分段编辑中，如果所有选中的都被删除，需要重置当前编辑镜头
            var saveSegmentCutList = editingSegmentCutList.filter { it.isRecordSelected }
            // Nothing selected: the first segment is reset to the first node's default trim range
            // and saved alone. This needs the list to be non-empty.
            if (saveSegmentCutList.isEmpty()) {
                var targetRecord = editingSegmentCutList[0]
                (dependency.editMetaDataListValue.getOrNull(0) as? IKMPTrimEditorV2)
                    ?.also {
                        val trimRangeDefault = it.getTrimRangeDefault()
                        targetRecord.record.apply {
                            trim(trimRangeDefault.start, trimRangeDefault.end)
                            originStartTime = trimRangeDefault.start
                            originEndTime = trimRangeDefault.end
                        }
                    }
                saveSegmentCutList = listOf(targetRecord)
            }
            // Trailing nodes are removed until the node count matches the segment count.
            while (dependency.editMetaDataListValue.size > saveSegmentCutList.size) {
                dependency.removeNode(dependency.editMetaDataListValue.size - 1)
            }
            // New nodes are copies of node 0 appended at the end; their trim and POV are then
            // overwritten by the loop below.
            while (dependency.editMetaDataListValue.size < saveSegmentCutList.size) {
                dependency.copyNode(0)?.let { firstEditData ->
                    dependency.addNode(dependency.editMetaDataListValue.size, firstEditData)
                }
            }
            // Copies trim start and end, POV, the APEI track id and the view offset from the
            // segment at the same index. Nodes lacking either editor interface are skipped. A
            // missing offset is written as a default StatePointOffset().
            dependency.editMetaDataListValue.forEachIndexed { index, editData ->
                (editData as? IClipEditMetaData)?.let {
                    (it as? IKMPTrimEditorV2) to (it as? IKMPPovTypeEditorV2)
                }?.takeIf { it.first != null && it.second != null }?.let {
                    val targetTrimStart =
                        getTrimStartTime(saveSegmentCutList[index].record)
                    val targetTrimEnd = getTrimEndTime(saveSegmentCutList[index].record)
                    val targetPovType = saveSegmentCutList[index].recordParams.povType
                    it.first?.setTrimStart(targetTrimStart)
                    it.first?.setTrimEnd(targetTrimEnd)
                    it.second?.setPovType(targetPovType)
                    if (targetPovType == PovType.APEI) {
                        val apeiTrackId = saveSegmentCutList[index].recordParams.apeiTrackId
                        (it.second as? IKMPAPEIPovEditor)?.setAPEITrackId(apeiTrackId)
                    }
                    it.second?.setPovStatePointOffset(
                        saveSegmentCutList[index].record.getWholeRecordOffset() ?: StatePointOffset()
                    )
                }
            }
        }
    }

    /**
     * Finds the segment covering timestamp using binarySearchIRecordByTimeStamp.
     */
    override fun getExistSegmentCutByTimestamp(timestamp: Double): KMPSegmentRecord? {
        return binarySearchIRecordByTimeStamp(timestamp, editingSegmentCutList)
    }

    private fun getExistSegmentCutById(primaryId: String): KMPSegmentRecord? {
        return editingSegmentCutList.firstOrNull { it.record.getPrimaryId() == primaryId }
    }

    /**
     * Stable sort by trim start; binary search and neighbour logic rely on this order.
     */
    private fun sortEditingList() {
        if (editingSegmentCutList.size > 1) {
            editingSegmentCutList.sortBy { getTrimStartTime(it.record) }
        }
    }

    /**
     * Replaces originSegmentRecord with a left part [originStart, trimStart] and a right part
     * [trimEnd, originEnd]. Null input changes nothing. Both parts copy recordParams and the
     * selected flag. The left part keeps the original id and the right part gets a new UUID.
     * Cloning uses node 0's deepCloneIRecord when available, otherwise record.clone().
     */
    private fun splitRecord(
        trimStart: Double,
        trimEnd: Double,
        originSegmentRecord: KMPSegmentRecord?
    ) {
        if (originSegmentRecord == null) return
        val recordEditor =
            dependency?.editMetaDataListValue?.getOrNull(0) as? IRecordEditor
        val leftCutRecord =
            (recordEditor?.deepCloneIRecord(originSegmentRecord.record)
                ?: originSegmentRecord.record.clone()).apply {
                primaryId = originSegmentRecord.record.getPrimaryId()
            }
        // 右侧新增镜头使用新的primaryId
        val rightCutRecord =
            (recordEditor?.deepCloneIRecord(originSegmentRecord.record)
                ?: originSegmentRecord.record.clone()).apply {
                primaryId = generateUUID()
            }
        // The original is removed before its halves are added, so its id appears only on the left
        // half.
        editingSegmentCutList.remove(originSegmentRecord)
        // 回构参数，确保原始区间参数设置
        val originSegmentRecordStart = getTrimStartTime(originSegmentRecord.record)
        val originSegmentRecordEnd = getTrimEndTime(originSegmentRecord.record)
        val cutRecordLeft =
            KMPSegmentRecord(
                record = leftCutRecord.apply {
                    trim(originSegmentRecordStart, trimStart)
                    originStartTime = originSegmentRecordStart
                    originEndTime = trimStart
                },
                recordParams = KMPSegmentRecordParams.copyFrom(originSegmentRecord.recordParams),
                isRecordSelected = originSegmentRecord.isRecordSelected
            )
        val cutRecordRight =
            KMPSegmentRecord(
                record = rightCutRecord.apply {
                    trim(trimEnd, originSegmentRecordEnd)
                    originStartTime = trimEnd
                    originEndTime = originSegmentRecordEnd
                },
                recordParams = KMPSegmentRecordParams.copyFrom(originSegmentRecord.recordParams),
                isRecordSelected = originSegmentRecord.isRecordSelected
            )
        editingSegmentCutList.add(cutRecordLeft)
        editingSegmentCutList.add(cutRecordRight)
        sortEditingList()
    }

    /**
     * 二分查找，获取与时间戳重合的片段
     *
     * @param timeStamp             目标时间戳
     * @param originSegmentCutList  编辑列表
     */
    private fun binarySearchIRecordByTimeStamp(
        timeStamp: Double,
        originSegmentCutList: List<KMPSegmentRecord>
    ): KMPSegmentRecord? {
        // 检查所有已存在的recordList所占用的时间戳区域，检查时间戳是否落到他们以内
        // 查询的目标为：1. record的起始时间戳；2.包含record的终止时间戳；3.包含time的record
        val trimRangeDefault = (dependency?.editMetaDataListValue?.getOrNull(0)
            as? IKMPTrimEditorV2)?.getTrimRangeDefault() ?: Section(0.0, 0.0)
        // The comparator returns 0 when the timestamp equals a segment's start, lies strictly
        // inside it, or equals the default end and lies within the segment inclusive. That last
        // case maps the timeline's end to the last segment. It returns 1 to search left and -1 to
        // search right. A miss gives a negative index, which getOrNull turns into null. Example:
        // [0,3000], [3000,10000] with default end 10000: 3000 and 10000 both give the second
        // segment.
        return originSegmentCutList.getOrNull(
            originSegmentCutList.binarySearch {
                when {
                    timeStamp == getTrimStartTime(it.record) || timeStamp == trimRangeDefault.end && (timeStamp >= getTrimStartTime(it.record) && timeStamp <= getTrimEndTime(it.record)) || (timeStamp > getTrimStartTime(it.record) && timeStamp < getTrimEndTime(it.record)) -> 0
                    timeStamp < getTrimStartTime(it.record) -> 1
                    timeStamp >= getTrimEndTime(it.record) -> -1
                    else -> 0
                }
            }
        )
    }

    /**
     * Always reports segment cutting as supported.
     */
    override fun supportSegmentCut(): Boolean {
        return true
    }

}

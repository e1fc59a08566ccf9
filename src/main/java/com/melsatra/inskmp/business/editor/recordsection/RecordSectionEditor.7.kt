package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getType

class RecordSectionEditor : IRecordSectionEditor {
    companion object {
        private val TRIGGER_SOURCE_TRIM_RECORD_SECTION = EditTriggerSource.createInstance("trimRecordSection")
    }

    /**
     * This must be assigned before any call, or reading it throws. A collected referent makes
     * every method return null or do nothing.
     */
    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>

    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    /**
     * Returns null when the dependency is gone, the id is unknown, or no bean is mapped for it.
     */
    override fun getRecordSection(recordId: String): Pair<RecordSectionEditBean, IRecord>? {
        val recordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return null
        val iRecord =
            recordSectionEditDependency.iRecordList.firstOrNull { it.getPrimaryId() == recordId }
        iRecord ?: return null

        val recordSectionEditBean =
            recordSectionEditBeanMap[iRecord.getPrimaryId()] ?: return null

        return recordSectionEditBean to iRecord
    }

    override fun getRecordSectionByTimeStamp(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        keepOldLogic: Boolean
    ): Pair<RecordSectionEditBean, IRecord>? {
        val recordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return null
        val iRecordSortedByStartTime = recordSectionEditDependency.iRecordListSortedByStartTime
        // The search runs on a copy, not the dependency's list.
        val iRecord = binarySearchIRecordByTimeStamp(
            timeStamp,
            iRecordSortedByStartTime.toMutableList(),
            isPriorityStartTime,
            keepOldLogic
        )
        val recordSectionEditBean = iRecord?.let { recordSectionEditBeanMap[it.getPrimaryId()] }

        return if (iRecord != null && recordSectionEditBean != null) {
            recordSectionEditBean to iRecord
        } else {
            null
        }
    }

    //是secionType而不是contentType
    private fun getRecordSectionByTimeStampWithRecordSectionType(
        timeStamp: Double,
        isPriorityStartTime: Boolean,
        recordSectionType: RecordSectionType
    ): Pair<RecordSectionEditBean, IRecord>? {
        val recordSectionEditDependency =
            recordSectionEditDependencyRef.get() ?: return null
        val iRecordSortedByStartTime = recordSectionEditDependency.iRecordListSortedByStartTime

        val iRecordList = iRecordSortedByStartTime.toMutableList()

        // This is a linear scan with the same boundary rule as the old binary search, plus a
        // section-type filter. Records without a bean never match.
        val iRecord = iRecordList.firstOrNull {
            (if (isPriorityStartTime) (it.getTrimStartTime() == timeStamp) || (it.getTrimEndTime() > timeStamp && it.getTrimStartTime() < timeStamp)
            else (it.getTrimEndTime() == timeStamp) || (it.getTrimEndTime() > timeStamp && it.getTrimStartTime() < timeStamp))
                    && recordSectionEditBeanMap[it.getPrimaryId()]?.recordSectionType == recordSectionType

        }
        val recordSectionEditBean = iRecord?.let { recordSectionEditBeanMap[it.getPrimaryId()] }

        return if (iRecord != null && recordSectionEditBean != null) {
            recordSectionEditBean to iRecord
        } else {
            null
        }
    }

    private fun binarySearchIRecordByTimeStamp(
        timeStamp: Double,
        sortedIRecordList: List<IRecord>,
        isPriorityStartTime: Boolean = true,
        keepOldLogic: Boolean = true
    ): IRecord? {
        // The old path binary-searches the list in the order given, so that list must already be
        // sorted by start time with no overlaps. A hit returns the record itself; a miss leaves a
        // negative index, and getOrNull turns it into null.
        if (keepOldLogic) {
            /**
             * todo 如果是非序列化的RecordList则应该不能使用二分查找
             */
            val index = sortedIRecordList.binarySearch {
                if (isPriorityStartTime) {
                    when {
                        // A boundary shared by two records goes to the later one here. The earlier
                        // record's end hits the -1 case, which sends the search right to the
                        // record whose start matches.
                        timeStamp == it.getTrimStartTime() -> 0
                        //考虑匹配到recordList头或者尾的逻辑
                        ((timeStamp == recordSectionEditDependencyRef.get()?.trimRangeValue?.end
                                && timeStamp in it.getTrimStartTime()..it.getTrimEndTime())
                                || (timeStamp > it.getTrimStartTime() && timeStamp < it.getTrimEndTime())) -> 0

                        timeStamp < it.getTrimStartTime() -> 1
                        timeStamp >= it.getTrimEndTime() -> -1
                        else -> 0
                    }

                } else {
                    when {
                        // Here the shared boundary goes to the earlier record, because the later
                        // record returns 1 when timeStamp equals its start.
                        timeStamp == it.getTrimEndTime() -> 0
                        //考虑匹配到recordList头或者尾的逻辑
                        ((timeStamp == recordSectionEditDependencyRef.get()?.trimRangeValue?.start
                                && timeStamp in it.getTrimStartTime()..it.getTrimEndTime())
                                || (timeStamp > it.getTrimStartTime() && timeStamp < it.getTrimEndTime())) -> 0

                        timeStamp <= it.getTrimStartTime() -> 1
                        timeStamp > it.getTrimEndTime() -> -1
                        else -> 0
                    }
                }
            }
            return sortedIRecordList.getOrNull(index)
        } else {
            // Sorting by start and then end makes this path independent of the input order.
            val sortedIRecordListSByTimeStamp = sortedIRecordList.sortedWith(
                compareBy({ it.getTrimStartTime() }, { it.getTrimEndTime() })
            )
            // Overlapping records can all return 0, so the hit may land on any record containing
            // timeStamp, not a particular one.
            val index = sortedIRecordListSByTimeStamp.binarySearch {
                when {
                    // 实体的结束时间 < 目标时间 -> 实体在目标左侧
                    it.getTrimEndTime() < timeStamp -> -1
                    
                    // 实体的开始时间 > 目标时间 -> 实体在目标右侧
                    it.getTrimStartTime() > timeStamp -> 1
                    
                    // 目标时间在当前区间内 -> 命中
                    else -> 0
                }
            }

            if (index >= 0) {
                // Case A: 找到了完全匹配的 (或者是命中了某个 segment)
                // 但注意：因为有嵌套，这次命中的 index 不一定是列表中真正的“栈顶”（即包裹层数最多的那个）。
                // 我们需要处理两种可能：
                // 1. 命中了普通实体（Segment），且该实体内部可能嵌套了 PivotPoint
                // 2. 命中了 PivotPoint（此时 Point 肯定包裹在所有 Segment 里面，或者它自己就是栈顶）

                // 我们在这个 index 附近做一次“扫描校正”，确保抓到当前时间点下的“最高优先级”实体
                val bestFound = findPointInOverlaps(timeStamp, index, sortedIRecordListSByTimeStamp)

                // When no pivot point starts exactly at timeStamp, the record the search landed on
                // is kept.
                return bestFound ?: sortedIRecordListSByTimeStamp[index]

            } else {
                // Case B: 没找到完全包含的
                // 这意味着目标点 timeStamp 可能在两个区间的衔接处，或者在空白处。
                // Kotlin binarySearch 返回 (-(insertion point) - 1)。
                val insertionPoint = -index - 1

                // 检查紧邻的区间 (索引 - 1 和 索引)
                return checkNearbyEntities(timeStamp, insertionPoint, sortedIRecordListSByTimeStamp)
            }

        }
    }

    /**
     * Only a PIVOTPOINT whose start equals t is returned, otherwise null. Both scans include index
     * itself.
     */
    private fun findPointInOverlaps(
        t: Double,
        index: Int,
        sortedIRecordList: List<IRecord>
    ): IRecord? {
        // 向左扫描
        for (i in index downTo 0) {
            val record = sortedIRecordList[i]
            if (record.getTrimStartTime() > t) break // 优化：列表按开始时间排序，开始时间比t晚的不可能包含t
            if (record.getType() == IRecord.Type.PIVOTPOINT && record.getTrimStartTime() == t) {
                return record
            }
        }
        // 向右扫描 (因为可能 index 刚好是 segment，而它的 point 在数组后面)
        for (i in index until sortedIRecordList.size) {
            val record = sortedIRecordList[i]
            if (record.getTrimStartTime() > t) break // 已经超出 t 的范围了
            if (record.getType() == IRecord.Type.PIVOTPOINT && record.getTrimStartTime() == t) {
                return record
            }
        }
        return null
    }

    /**
     * Called with the decoded insertion point: index -3 gives insertionPoint 2, so records 1 and 2
     * are checked. For a non-point neighbour covering t, only a pivot point starting at t is
     * returned, otherwise null.
     */
    private fun checkNearbyEntities(
        t: Double,
        insertionPoint: Int,
        sortedIRecordList: List<IRecord>
    ): IRecord? {
        // 检查左侧实体 (可能是 Segment)
        val leftIndex = insertionPoint - 1
        if (leftIndex >= 0) {
            val r = sortedIRecordList[leftIndex]
            if (t in r.getTrimStartTime()..r.getTrimEndTime()) {
                return if (r.getType() != IRecord.Type.PIVOTPOINT) findPointInOverlaps(
                    t,
                    leftIndex,
                    sortedIRecordList
                ) else r
            }
        }
        // 检查右侧实体 (可能是 Segment 或 Point)
        if (insertionPoint < sortedIRecordList.size) {
            val r = sortedIRecordList[insertionPoint]
            if (t in r.getTrimStartTime()..r.getTrimEndTime()) {
                return if (r.getType() != IRecord.Type.PIVOTPOINT) findPointInOverlaps(
                    t,
                    insertionPoint,
                    sortedIRecordList
                ) else r
            }
        }
        return null
    }

    private fun getRecordSections(
        records: List<IRecord>,
        recordSectionEditBeans: List<RecordSectionEditBean>
    ): List<Pair<RecordSectionEditBean, IRecord>> {
        // Records with no matching bean are dropped, and output keeps the order of records. If ids
        // repeat, the first bean wins.
        return records.mapNotNull { record ->
            recordSectionEditBeans.firstOrNull { it.recordId == record.getPrimaryId() }
                ?.let { it to record }
        }
    }

    override fun getRecordSectionEditBeanByRecordId(recordId: String): RecordSectionEditBean? {
        return recordSectionEditBeanMap[recordId]
    }

    override fun trimRecordSection(
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        needDeleteConflictRecord: Boolean,
        updateRecordSectionConfig: UpdateRecordSectionConfig,
        needModifyNext: Boolean
    ) {
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        recordSectionEditDependency.collectChangeNotify(
            TRIGGER_SOURCE_TRIM_RECORD_SECTION
        ) {

            updateRecordSectionRecordTime(
                recordId = recordId,
                newStart = trimStart,
                newEnd = trimEnd,
                updateRecordSectionConfig = updateRecordSectionConfig,
                needModifyNext = needModifyNext,
                needDeleteConflictRecord = needDeleteConflictRecord
            )

            // This runs after the time update, inside the same collectChangeNotify block.
            recordSectionEditDependency.resetTrimRecord()
        }
    }


}

package com.melsatra.inskmp.business.editor.recordsection

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.tranform.ISingleTransformEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import com.melsatra.inskmp.foundation.log.LogUtil

open class RecordSectionEditor : IRecordSectionEditor {

    companion object {
        private val TRIGGER_SOURCE_SET_RECORD_SECTION = EditTriggerSource.createInstance("setRecordSection")
        private const val TAG = "RecordSectionEditor"
    }

    /**
     * Must be set before any edit call, or lateinit access throws.
     */
    private lateinit var recordSectionEditDependencyRef: EditWeakRef<IRecordSectionEditDependency>
    /**
     * Keyed by record primary id, so one edit bean per record; a later put for the same id
     * replaces it.
     */
    private val recordSectionEditBeanMap = HashMap<String, RecordSectionEditBean>()

    /**
     * Add highlight record section with strict time constraint:
     * 1. Do NOT modify the time range of any original records
     * 2. Split records if highlight section overlaps
     * 3. Remove fully contained records within highlight range
     */
    private fun addHighlightRecordSection(
        recordSection: RecordSectionEditBean,
        record: IRecord,
        newSplitRecordId: String? = null
    ) {
        // A cleared weak reference turns the call into a silent no-op.
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        
        // 初始化原始时间
        record.setOriginStartTime(record.getTrimStartTime())
        record.setOriginEndTime(record.getTrimEndTime())
        
        // Negative trim times are clamped to zero, e.g. a start of -0.5 becomes 0.0, so the range
        // tests below never see negative bounds.
        val highlightStart = record.getTrimStartTime().coerceAtLeast(0.0)
        val highlightEnd = record.getTrimEndTime().coerceAtLeast(0.0)

        val originalRecords = recordSectionEditDependency.getIRecordListSortedByStartTime().toMutableList()

        // 1. Find and split parent record containing highlight
        originalRecords.find { it.containsRange(highlightStart, highlightEnd) }?.let { parent ->
            LogUtil.d(TAG, "Splitting parent record ${parent.getPrimaryId()} containing highlight")
            // splitRecord works on the dependency's list, not on this snapshot, so the snapshot is
            // stale until the reload below; later steps would otherwise see the pre-split records.
            splitRecord(highlightStart, highlightEnd, newSplitRecordId = newSplitRecordId)
            // Reloads in place so originalRecords keeps its identity as the list that steps 2 to 4
            // edit.
            updateFromDataSource(originalRecords) // 同步原始数据
        }

        // 2. Remove fully contained records
        val toRemove = originalRecords.filter { it.isCompletelyCoveredBy(highlightStart, highlightEnd) }
        LogUtil.d(TAG, "Found ${toRemove.size} fully covered records")
        originalRecords.removeAll(toRemove)
        // Inside this loop `record` is each removed entry, not the highlight record being added.
        toRemove.forEach { record ->
            recordSectionEditBeanMap.remove(record.getPrimaryId())
            LogUtil.v(TAG, "Removed conflicted record: ${record.getPrimaryId()}")
        }

        // 3. 安全处理边界记录
        val (leftRecord, rightRecord) = findNeighbors(originalRecords, highlightStart, highlightEnd)

        // 创建左边界记录的副本（不修改原始记录）
        leftRecord?.let {
            // If cloneRecord returns null, the neighbour stays in the list untrimmed; the original
            // object itself is never trimmed.
            it.cloneRecord()?.apply {
                // Keeps only the part before the highlight, e.g. a neighbour [0,10] with highlight
                // [4,6] becomes [0,4].
                trim(getTrimStartTime(), highlightStart)
                replaceOriginal(originalRecords, it, this)
            }
        }

        // 创建右边界记录的副本
        rightRecord?.let {
            it.cloneRecord()?.apply {
                // Keeps only the part after the highlight, e.g. [0,10] with highlight [4,6]
                // becomes [6,10].
                trim(highlightEnd, getTrimEndTime())
                replaceOriginal(originalRecords, it, this)
            }
        }

        // 4. Insert highlight record
        originalRecords.add(record)
        recordSectionEditBeanMap[record.getPrimaryId()] = recordSection

        // Runs after the highlight's bean is in the map, so the view-angle pass already sees it.
        applyLastPointViewAngle(record, originalRecords, recordSectionEditBeanMap)
        // The highlight was appended at the end, so sorting by trim start is what places it among
        // its neighbours.
        recordSectionEditDependency.setIRecordList(originalRecords.sortedBy { it.getTrimStartTime() })

        LogUtil.i(
            TAG,
            "Highlight record added: ${record.getPrimaryId()} [${highlightStart}s-${highlightEnd}s]"
        )
    }

    // Helper extensions
    private fun IRecord.containsRange(start: Double, end: Double): Boolean {
        return getTrimStartTime() <= start && getTrimEndTime() >= end
    }

    private fun IRecord.isCompletelyCoveredBy(start: Double, end: Double): Boolean {
        // Both ends are inclusive: a record at [2,5] with a highlight at [2,5] counts as covered
        // and is removed.
        return start <= getTrimStartTime() && end >= getTrimEndTime()
    }

    private fun findNeighbors(
        records: List<IRecord>,
        highlightStart: Double,
        highlightEnd: Double
    ): Pair<IRecord?, IRecord?> {
        // Endpoints are inclusive, so a record ending exactly at highlightStart is still taken as
        // the left neighbour; lastOrNull picks the latest one in start-time order.
        val left = records.lastOrNull {
            it.getTrimStartTime() <= highlightStart && it.getTrimEndTime() >= highlightStart
        }
        val right = records.firstOrNull {
            it.getTrimStartTime() <= highlightEnd && it.getTrimEndTime() >= highlightEnd
        }
        return Pair(left, right)
    }

    private fun replaceOriginal(records: MutableList<IRecord>, original: IRecord, replacement: IRecord) {
        // Matches by equals; if the original is not found, the replacement is dropped and the list
        // is unchanged.
        records.indexOf(original).takeIf { it != -1 }?.let {
            records[it] = replacement
        }
    }

    private fun updateFromDataSource(records: MutableList<IRecord>) {
        recordSectionEditDependencyRef.get()?.let { dep ->
            records.clear()
            records.addAll(dep.getIRecordListSortedByStartTime())
        }
    }

    /**
     * 删除关键帧记录前后相邻的普通视角记录
     */
    private fun deleteBetweenKeyFrameRecordIfNeed(
        iRecords: List<IRecord>,
        keyFrameRecord: IRecord
    ):  List<IRecord> {
        val newIRecords = iRecords.toMutableList()
        val recordSectionList = getRecordSections(iRecords, recordSectionEditBeanMap.values.toList())
        // Nearest matching section before the keyframe in recordSectionList order, excluding the
        // keyframe itself.
        val findRecordBeforeKeyFrameRecord = recordSectionList.findLast {
            it.second.getTrimEndTime() <= keyFrameRecord.getTrimStartTime() && it.second.getPrimaryId() != keyFrameRecord.getPrimaryId()
        }
        val findRecordAfterKeyFrameRecord = recordSectionList.find {
            it.second.getTrimStartTime() >= keyFrameRecord.getTrimEndTime() && it.second.getPrimaryId() != keyFrameRecord.getPrimaryId()
        }
        findRecordBeforeKeyFrameRecord?.let {
            // Only NORMAL_ANGLE sections are removed; a pair without an edit bean is kept.
            if (it.first?.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                LogUtil.d(
                    TAG,
                    "[deleteBetweenKeyFrameRecordIfNeed] remove left record id = ${it.second.getPrimaryId()}  range = [${it.second.getTrimStartTime()} -- ${it.second.getTrimEndTime()}]"
                )
                newIRecords.remove(it.second)
            }
        }
        findRecordAfterKeyFrameRecord?.let {
            if (it.first?.recordSectionType == RecordSectionType.NORMAL_ANGLE) {
                LogUtil.d(
                    TAG,
                    "[deleteBetweenKeyFrameRecordIfNeed] remove right record id = ${it.second.getPrimaryId()}  range = [${it.second.getTrimStartTime()} -- ${it.second.getTrimEndTime()}]"
                )
                newIRecords.remove(it.second)
            }
        }
        return newIRecords
    }

    /**
     * 添加单一视角变换的录制区间
     */
    override fun addSingleTransform(
        trimStart: Double,
        trimEnd: Double,
        transform: Transform,
        recordSectionType: RecordSectionType,
        needSplitRecord: Boolean,
        targetRecordId: String?,
    ) {
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        recordSectionEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // 判断是否允许切割
            if (!needSplitRecord || supportAddRecordSection(trimStart, trimEnd, newSplitRecordId = null)) {
                val newSingleTransformRecordCallback =
                    (recordSectionEditDependency as ISingleTransformEditor).createSingleTransformRecordCallback(
                        transform, targetRecordId ?: generateUUID()
                    )
                val iRecords = recordSectionEditDependency.getIRecordListSortedByStartTime().toMutableList()
                // Trimmed before the sort so it is ordered by its new start time.
                newSingleTransformRecordCallback.trim(trimStart, trimEnd)
                iRecords.add(newSingleTransformRecordCallback)
                updatePriorityIfNeed(recordSectionType, newSingleTransformRecordCallback.getPrimaryId())
                recordSectionEditDependency.setIRecordList(iRecords.sortedBy { it.getTrimStartTime() })
                RecordSectionEditBean(
                    newSingleTransformRecordCallback.getPrimaryId(),
                    RecordTemplateType.SINGLE_TRANSFORM,
                    recordSectionType
                ).apply {
                    recordSectionEditBeanMap[recordId] = this
                }
            }
        }
    }

    /**
     * 添加录制区间
     */
    override fun addRecordSection(
        trimStart: Double,
        trimEnd: Double,
        record: IRecord,
        recordSectionType: RecordSectionType,
        recordTemplateType: RecordTemplateType
    ){

        // 检查数据源
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        // 添加区间
        recordSectionEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {
            // 判断是否允许切割
            if (!supportAddRecordSection(trimStart, trimEnd, newSplitRecordId = null)) {
                // Leaves only the lambda: nothing is trimmed, added or stored when splitting is
                // refused.
                return@collectChangeNotify
            }
            // 执行修剪
            record.trim(trimStart, trimEnd)
            // 将该录影记录对象加到 iRecords 列表中
            val iRecords = recordSectionEditDependency.getIRecordList().toMutableList()
            // Appended at the end; this path stores the list without sorting it.
            iRecords.add(record)
            updatePriorityIfNeed(recordSectionType, record.getPrimaryId())
            recordSectionEditDependency.setIRecordList(iRecords)
            // 保存元数据信息
            val editBean = RecordSectionEditBean(
                recordId = record.getPrimaryId(), // 该录影记录的 id
                recordTemplateType = recordTemplateType,  // 模板类型
                recordSectionType = recordSectionType // 区间类型
            )
            recordSectionEditBeanMap[editBean.recordId] = editBean
        }
    }

    override fun addOrReplaceRecordSectionByTimeStamp(
        timeStamp: Double,
        recordSectionEditBean: RecordSectionEditBean,
        record: IRecord,
        needModifyNext: Boolean
    ) {
        val recordSectionEditDependency = recordSectionEditDependencyRef.get() ?: return
        recordSectionEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_SECTION) {

            // 获取时间戳的录影记录信息
           val recordSection =  getRecordSectionByTimeStamp(timeStamp)
            val recordSectionPrimaryId = recordSection?.second?.getPrimaryId()

            // 执行修剪替换操作
            recordSectionEditDependency.addOrReplaceRecordByTimeStamp(timeStamp, record)

            updatePriorityIfNeed(recordSectionEditBean.recordSectionType, record.getPrimaryId())
            val newRecordSectionEditBean = recordSectionEditBean.copy(recordId = record.getPrimaryId()).apply {
                apeiTrackId = recordSectionEditBean.apeiTrackId
            }
            // With no section at the timestamp the id is null and this removal does nothing; if
            // old and new ids match, the put below restores the entry.
            recordSectionEditBeanMap.remove(recordSectionPrimaryId)
            recordSectionEditBeanMap[newRecordSectionEditBean.recordId] = newRecordSectionEditBean

        }
    }

    // ========== 辅助方法 ==========

    /**
     * 判断是否支持添加录制区间，如果当前位置存在其它录影区间，则需要把当前区间范围的clip切割成多段 clip
     */
    private fun supportAddRecordSection(
        trimStart: Double,
        trimEnd: Double,
        needDeleteInvalidRecord: Boolean = true,
        newSplitRecordId: String?
    ): Boolean {
        val ret = splitRecord(trimStart, trimEnd, needDeleteInvalidRecord, newSplitRecordId)
        // NO_NEED also allows adding; EDIT_BEAN_NOT_FOUND and FAIL refuse it.
        return ret == SplitRecordErrorCode.SPLIT_RECORD_SUCCESS
                || ret == SplitRecordErrorCode.SPLIT_RECORD_NO_NEED
    }

    /**
     * 切割录影区域可能的返回结果
     */
    enum class SplitRecordErrorCode(val value: Int) {
        SPLIT_RECORD_SUCCESS(0),                // 切割成功
        SPLIT_RECORD_EDIT_BEAN_NOT_FOUND(1),   // 未找到 recordId 相关的 editBean 信息
        SPLIT_RECORD_FAIL(2),                   // 切割失败
        SPLIT_RECORD_NO_NEED(3)                 // 无需切割
    }
}

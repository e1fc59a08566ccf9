/*
 * Inserts a new clip section and a matching record into a copy of a quick-edit bean, and returns a
 * new bean built from the edited lists. The run method sorts the records and looks up the record
 * at the start time. It then retypes the keyframe-range records that lie between the surrounding
 * keyframes, and calls splitRecordList to cut the record at the section's midpoint into a piece
 * before the section and a piece after it. The new record fills that gap, the list is re-sorted,
 * and the record found after the end time is reset to low-priority free capture. Existing records
 * that are retyped this way are changed in place, not copied.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordPriority
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.utils.PriorityMode
import com.melsatra.inskmp.business.quickedit.utils.RecordTimeMatcher
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 添加片段记录操作
 *
 * 在两个关键片段之间插入一个新的记录点，并设置适当的记录类型、偏移信息和动态镜头标记。
 *
 * 操作流程：
 * 1. 找到指定时间点对应的记录
 * 2. 根据片段类型确定记录类型
 * 3. 查找前后配置点，将记录设为免捕捉模式
 * 4. 创建新的记录点
 * 5. 拆分原记录列表
 * 6. 更新片段列表
 * 7. 重新排序记录列表
 * 8. 处理下一个配置点
 *
 * @property section 新添加的片段数据
 * @property recordId 新记录点的ID
 * @property originStart 片段的开始时间（毫秒）
 * @property originEnd 片段的结束时间（毫秒）
 * @property lastStatePointOffset 最后一个配置点的偏移数据，用于保持配置点的偏移信息
 * @property ratio 新记录点的画幅比例
 */
class AddClipRecordOperation(
    val section: QuickEditClipSection,
    private val recordId: String,
    private val originStart: Double,
    private val originEnd: Double,
    private val lastStatePointOffset: QuickEditRecordOffset?,
    private val ratio: Ratio?,
) : IQuickEditOperation {
    companion object {
        private const val TAG = "QuickEditOperationEditor"
        /**
         * Sentinel value checked against originStart and originEnd before they are used as lookup
         * times.
         */
        private const val INVALID_TIME = -1.0
    }

    override val uuid: String = generateUUID()
    override val linkedOperations: MutableList<IQuickEditOperation> = mutableListOf()

    override fun run(input: QuickEditClipBean): QuickEditClipBean {
        val retList = input.clipDataList.toMutableList()
        // The records are sorted once at the start, so the keyframe searches below follow time
        // order: they take the last keyframe at or before the start and the first keyframe at or
        // after the end.
        val recordList = with(RecordTimeMatcher) { input.recordList.sortedByTimeRules() }.toMutableList()
        val startTime = originStart.takeIf { it != INVALID_TIME } ?: INVALID_TIME
        val endTime = originEnd.takeIf { it != INVALID_TIME } ?: INVALID_TIME

        val matchTimeRecord = RecordTimeMatcher.findMatch(startTime, recordList)
        if (matchTimeRecord == null) {
            // If no record matches the start time, the operation does nothing: it returns the
            // input bean and leaves the section and every record unchanged.
            return input
        }


        // 决定新记录的类型
        val newRecordType: QuickEditRecordType = when(section.type) {
            ClipSectionType.SCREEN_RECORD -> QuickEditRecordType.VIEWFINDER
            ClipSectionType.SMART_TRACK -> QuickEditRecordType.DEEP_TRACK
            else -> QuickEditRecordType.NONE
        }

        /**检查是否使用截屏、拍照、动态镜头[QuickEditClipSection]，有的话检查自由捕捉状态
         * [计时关键帧] -- [计时关键帧结束端]  [KEYFRAME]
         *                                    [目标移入的片段]  -  【关键帧范围】
         * 需要知道将移动的片段在哪儿找到最后一个计时关键帧作为原点和结束点，需要包含在其中的关键帧范围记录全部修改记录
         */
        val keyFrameRecords = recordList.filter { it.recordType == QuickEditRecordType.KEYFRAME }
        val originKeyFrameRecord = keyFrameRecords.lastOrNull { it.timeStartMs <= originStart }
        val endKeyframeRecord = keyFrameRecords.firstOrNull { it.timeStartMs >= originEnd }
        if (originKeyFrameRecord != null && endKeyframeRecord != null) {
            val affectedRecords = mutableListOf<QuickEditRecord>()
            recordList.forEach {
                // A record qualifies only if it lies entirely between the two keyframes. With
                // keyframes at 1000 and 5000, a range record from 1500 to 3000 qualifies, but one
                // from 4500 to 5500 does not.
                if (it.timeStartMs >= originKeyFrameRecord.timeStartMs && it.timeEndMs <= endKeyframeRecord.timeStartMs) {
                    if (it.recordType == QuickEditRecordType.KEYFRAME_RANGE) {
                        affectedRecords.add(it)
                    }
                }
            }
            affectedRecords.forEach {
                it.recordType = QuickEditRecordType.FREE_CAPTURE
                // Each record gets its own copy of the anchor keyframe's offset, so a later edit
                // to one record does not change the others.
                it.offsetData = originKeyFrameRecord.offsetData?.copy()
            }
        }

        // 按时间规则排序
        with(RecordTimeMatcher) { recordList.sortedByTimeRules() }

        // The type, ratio and extra come from the section and the constructor, while isDewarp is
        // taken from the record found at the start time.
        val retRecord = QuickEditRecord(
            uuid = recordId, // 保留原始 ID
            recordType = newRecordType, // 更新记录类型
            timeStartMs = originStart, // 更新开始时间
            timeEndMs = originEnd, // 更新结束时间
            isDewarp = matchTimeRecord.isDewarp, // 保留原始画面调整数据
            ratio = ratio,
            sectionType = section.type,
            extra = section.extra
        )
        // The split runs before the new record is added, so the midpoint lookup cannot pick the
        // new record itself.
        splitRecordList(startTime, endTime, recordList)

        recordList.add(retRecord)
        // 更新片段数据
        section.timeStartMs = originStart
        // The section object passed in is updated in place, so the caller's instance also ends up
        // with these times.
        section.timeEndMs = originEnd
        retList.add(section)

        // 重新排序
        with(RecordTimeMatcher) { recordList.sortedByTimeRules() }.let { sorted ->
            recordList.clear()
            // The list is refilled with the sorted result because the split pieces and the new
            // record were appended at the end.
            recordList.addAll(sorted)
        }

        // 处理结束位置后的配置点：设为低优先级的自由捕捉，并沿用最后一个配置点的偏移数据
        val endPointRecord = RecordTimeMatcher.findMatch(endTime, recordList, PriorityMode.AFTER, true)
        val affectedEndRecord = endPointRecord
        if (affectedEndRecord != null) {
            affectedEndRecord.recordType = QuickEditRecordType.FREE_CAPTURE
            affectedEndRecord.priority = QuickEditRecordPriority.Low
            // If lastStatePointOffset is null, the record's offset is cleared rather than kept.
            affectedEndRecord.offsetData = lastStatePointOffset
            affectedEndRecord.isDewarp = matchTimeRecord.isDewarp
            affectedEndRecord.hasAffected = true
            affectedEndRecord.ratio = this.ratio
        }

        return QuickEditClipBean(retList, recordList)
    }

    /**
     * 分裂记录列表
     * 找到片段区间中点所在的记录，将其拆分为片段开始前和片段结束后两段记录
     *
     * @param trimStartMs 片段的开始时间
     * @param trimEndMs 片段的结束时间
     * @param recordList 要分割的记录列表
     */
    private fun splitRecordList(
        trimStartMs: Double,
        trimEndMs: Double,
        recordList: MutableList<QuickEditRecord>
    ) {
        // For a section from 1000 to 3000, the lookup time is 2000. A record found there that
        // spans 0 to 5000 becomes two records, 0 to 1000 and 3000 to 5000.
        val splitRecord = RecordTimeMatcher.findMatch((trimStartMs+trimEndMs)/2, recordList)

        if (splitRecord != null) {
            val startTime = splitRecord.timeStartMs
            val endTime = splitRecord.timeEndMs
            // 关键帧范围记录被拆分后转为自由捕捉
            val afterCorrectionRecord = splitRecord.copy(
                timeStartMs = startTime,
                timeEndMs = trimStartMs,
                recordType =
                    if (splitRecord.recordType == QuickEditRecordType.KEYFRAME_RANGE)
                        QuickEditRecordType.FREE_CAPTURE
                    else
                        splitRecord.recordType
            )
            // The piece before the section keeps the original uuid and only the piece after it
            // gets a new one, so the ids stay unique.
            val beforeCorrectionId = generateUUID()
            val beforeCorrectionRecord = splitRecord.copy(
                uuid = beforeCorrectionId,
                timeStartMs = trimEndMs,
                timeEndMs = endTime,
                recordType =
                    if (splitRecord.recordType == QuickEditRecordType.KEYFRAME_RANGE)
                        QuickEditRecordType.FREE_CAPTURE
                    else
                        splitRecord.recordType
            )
            recordList.remove(splitRecord)
            recordList.add(afterCorrectionRecord)
            // Both pieces are added at the end of the list; run re-sorts the list afterwards.
            recordList.add(beforeCorrectionRecord)
        }
    }
}

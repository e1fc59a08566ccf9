/*
 * Adds a selected clip section to a quick-edit bean and retimes the records so the section's span
 * holds records marked CLIP_SELECT that carry the section's extra. run builds new lists, sorts the
 * records, then takes one of two routes. If a keyframe starts inside the span, it splits the
 * records at both edges and marks the slices between them. If not, cloneAndAddRecord copies the
 * record found at the start over the span. Both routes cut records with splitRecordList.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.utils.PriorityMode
import com.melsatra.inskmp.business.quickedit.utils.RecordTimeMatcher
import com.melsatra.inskmp.editsdk.utils.generateUUID

class AddSelectClipOperation(
    val section: QuickEditClipSection,
    private val originStart: Double,
    private val originEnd: Double,
) : IQuickEditOperation {
    companion object {
        private const val TAG = "AddSelectClipOperation"
        /**
         * Sentinel for an unset time; run returns the input bean unchanged for any negative start
         * or end, this value included.
         */
        private const val INVALID_TIME = -1.0
    }

    override val linkedOperations: MutableList<IQuickEditOperation> = ArrayList()

    override val uuid: String = generateUUID()

    /**
     * Only delegates to the interface default, which appends the operation to linkedOperations.
     */
    override fun linkOperation(operation: IQuickEditOperation) {
        super.linkOperation(operation)
    }

    override fun run(input: QuickEditClipBean): QuickEditClipBean {
        val clipDataList = input.clipDataList.toMutableList()
        val recordList =
            with(RecordTimeMatcher) { input.recordList.sortedByTimeRules() }.toMutableList()
        // The section object itself is retimed to the origin span, and this happens before the
        // negative-time check below.
        section.timeStartMs = originStart
        section.timeEndMs = originEnd
        clipDataList.add(section)
        // region keyframe
        val keyframes = recordList.filter {
            it.recordType == QuickEditRecordType.KEYFRAME
        }
        val adjustStartMs = originStart.takeIf { it != INVALID_TIME } ?: INVALID_TIME
        val adjustEndMs = originEnd.takeIf { it != INVALID_TIME } ?: INVALID_TIME
        if (adjustStartMs < 0 || adjustEndMs < 0) {
            return input
        }
        // Picks the route: any keyframe starting within the closed span, such as a keyframe at 500
        // for the span 300..600.
        val firstKeyframe = keyframes.firstOrNull {
            it.timeStartMs in adjustStartMs..adjustEndMs
        }
        if (firstKeyframe != null) {
            // 如果存在关键帧
            // 要以目标开头时间点与结尾时间点分割
            // 以拿到新增轨道首末点的record
            // 并打上标记
            splitRecordList(adjustStartMs, adjustStartMs, recordList, PriorityMode.AFTER)
            splitRecordList(adjustEndMs, adjustEndMs, recordList, PriorityMode.BEFORE)
            // If the matcher picks a record 0..1000 at both edges of 300..600, it becomes 0..300,
            // 300..600 and 600..1000, and only 300..600 is marked; keyframes keep their type.
            val newRecords =
                recordList
                    .filter { record ->
                        record.timeStartMs >= adjustStartMs &&
                            record.timeEndMs <= adjustEndMs &&
                            record.recordType != QuickEditRecordType.KEYFRAME
                    }
            // Sets fields on the record objects themselves, because toMutableList copies only the
            // list.
            newRecords.forEach { record ->
                record.sectionType = ClipSectionType.CLIP_SELECT
                record.extra = section.extra
            }
        } else {
            // 如果不存在 则拷贝list中能够覆盖新clip开头的一段修改为新的clip
            val bottomRecord = RecordTimeMatcher.findMatch(adjustStartMs, recordList, PriorityMode.AFTER)
            if (bottomRecord != null) {
                cloneAndAddRecord(recordList, bottomRecord, adjustStartMs, adjustEndMs)
            }
        }
        // endregion
        recordList.sortBy { it.timeStartMs }
        return QuickEditClipBean(clipDataList, recordList)
    }

    private fun cloneAndAddRecord(
        recordList: MutableList<QuickEditRecord>,
        bottomRecord: QuickEditRecord,
        trimStart: Double,
        trimEnd: Double,
    ) {
        // The copy is taken before splitting and gets a new uuid, so it shares no identity with
        // the slices removed below.
        val copied = bottomRecord.copy(
            uuid = generateUUID(),
            timeStartMs = trimStart,
            timeEndMs = trimEnd,
            sectionType = ClipSectionType.CLIP_SELECT,
            extra = section.extra
        )
        splitRecordList(trimStart, trimStart, recordList, PriorityMode.AFTER)
        splitRecordList(trimEnd, trimEnd, recordList, PriorityMode.BEFORE)
        // Drops every slice lying wholly inside the span, leaving the copy as the only record
        // there.
        recordList.removeAll { it.timeStartMs >= trimStart && it.timeEndMs <= trimEnd }
        recordList.add(copied)
    }

    private fun splitRecordList(
        trimStart: Double,
        trimEnd: Double,
        recordList: MutableList<QuickEditRecord>,
        priorityMode: PriorityMode,
    ) {
        // Callers here pass equal start and end, so the midpoint is that time and each split
        // happens at a single point.
        val middleTime = (trimStart + trimEnd) / 2
        var targetRecord: QuickEditRecord? = RecordTimeMatcher.findMatch(middleTime, recordList.sortedBy { it.timeStartMs })
            ?: return
        // A keyframe hit is retried with the caller's priority: AFTER at a span start and BEFORE
        // at its end.
        if (targetRecord?.recordType == QuickEditRecordType.KEYFRAME) {
            targetRecord = RecordTimeMatcher.findMatch(
                middleTime,
                recordList.sortedBy { it.timeStartMs },
                priorityMode
            )
        }
        if (targetRecord != null) {
            // 将新的trimEnd到targetRecord.oldEnd time的clip添加到targetRecord的尾部
            // 将targetRecord的end time修改为trimStart
            val oldStart = targetRecord.timeStartMs
            val oldEnd = targetRecord.timeEndMs
            // The first piece keeps the uuid and ends at trimStart, and the second gets a fresh
            // uuid and starts at trimEnd; for example, 0..1000 cut at 400 gives 0..400 and
            // 400..1000.
            val modifiedOne = targetRecord.copy(
                timeStartMs = oldStart,
                timeEndMs = trimStart
            )
            val addNewOne = targetRecord.copy(
                uuid = generateUUID(),
                timeStartMs = trimEnd,
                timeEndMs = oldEnd,
            )
            recordList.remove(targetRecord)
            recordList.add(modifiedOne)
            recordList.add(addNewOne)
            recordList.sortedBy { it.timeStartMs }
        }
    }
}

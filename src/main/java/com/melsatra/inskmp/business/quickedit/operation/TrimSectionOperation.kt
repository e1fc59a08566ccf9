/*
 * Trims one clip section from its original [originStart, originEnd] window to [trimStart, trimEnd]
 * and reshapes the records around both edges to match. run copies the clip data and record lists,
 * moves the right edge through trimRight, then the left edge through trimLeft, writes the new
 * bounds onto the section and returns a new QuickEditClipBean sorted by start time. If no keyframe
 * falls in the moved span, an edge slides the boundary record and its neighbour. Otherwise
 * mergeRecordList collapses the non-keyframe records up to a keyframe, and splitRecordList cuts
 * them again at the new edge.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.utils.PriorityMode
import com.melsatra.inskmp.business.quickedit.utils.RecordTimeMatcher
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * 裁剪 Section [sectionId]，将 [originStart, originEnd] 调整为 [trimStart, trimEnd]
 */
internal class TrimSectionOperation(
    private val sectionId: String,
    private val originStart: Double,
    private val originEnd: Double,
    val trimStart: Double,
    val trimEnd: Double,
) : IQuickEditOperation {

    override val uuid: String = generateUUID()

    override val linkedOperations: MutableList<IQuickEditOperation> = mutableListOf()

    override fun linkOperation(operation: IQuickEditOperation) {
        super.linkOperation(operation)
    }

    override fun run(input: QuickEditClipBean): QuickEditClipBean {
        val clipDataList = input.clipDataList.toMutableList()
        val recordList =
            with(RecordTimeMatcher) { input.recordList.sortedByTimeRules() }.toMutableList()
        val keyFrames = clipDataList.filterIsInstance<QuickEditKeyFrame>()
        // Returns the input unchanged when no clip data entry has sectionId or that entry is not a
        // QuickEditClipSection.
        val clipSection =
            clipDataList.firstOrNull { it.uuid == sectionId } as? QuickEditClipSection
                ?: return input
        // trim
        if (originEnd != trimEnd) {
            // The right side runs first, so a record it stretches past originEnd can end at
            // trimEnd, which is why trimLeft's filter reaches up to maxOf(originEnd, trimEnd).
            trimRight(recordList, keyFrames)
        }
        if (originStart != trimStart) {
            trimLeft(recordList, keyFrames)
        }
        // The section object taken from the input list is changed in place, so the returned bean
        // and the input hold the same updated section instance.
        clipSection.apply {
            timeStartMs = trimStart
            timeEndMs = trimEnd
        }
        if (recordList.size > 1) {
            // The edge helpers add and edit records out of order, so the result is reordered by
            // start time; a list of zero or one entries needs no sort.
            recordList.sortBy { it.timeStartMs }
        }
        return QuickEditClipBean(clipDataList, recordList)
    }

    /**
     * 右侧裁剪
     */
    private fun trimRight(
        recordList: MutableList<QuickEditRecord>,
        keyFrameList: List<QuickEditKeyFrame>,
    ) {
        // Only non-empty records lying wholly inside the original window count, and the last of
        // them is the one whose end follows the right edge.
        val inSectionRecordList =
            recordList.filter {
                originStart <= it.timeStartMs
                        && it.timeEndMs <= originEnd
                        && it.timeStartMs != it.timeEndMs
            }
        val nextRecord = RecordTimeMatcher.findMatch(
            originEnd, recordList, PriorityMode.AFTER,
            excludeStartOrEnd = true
        )
        // 右边界向右扩展
        if (trimEnd > originEnd) {
            // Extending uses the keyframes between the old and new end, inclusive. Example with
            // none, originEnd 10 and trimEnd 14: the last in-section record [6,10] becomes [6,14]
            // and the following record [10,20] becomes [14,20].
            val inKeyFrameList =
                keyFrameList.filter { originEnd <= it.timeStampMs && it.timeStampMs <= trimEnd }
            // With no record inside the original window, the right side is left untouched.
            val lastInSectionRecord = inSectionRecordList.lastOrNull() ?: return
            // 没有关键帧则扩张最后一条 record，并修改下一条 start
            if (inKeyFrameList.isEmpty()) {
                lastInSectionRecord.timeEndMs = trimEnd
                nextRecord?.timeStartMs = trimEnd
            } else {
                val firstKeyFrame = inKeyFrameList.firstOrNull() ?: return
                // The non-keyframe records from the last in-section record's start up to the first
                // keyframe collapse into the earliest one, stretched to that keyframe, and are
                // then cut at trimEnd with PriorityMode.BEFORE.
                mergeRecordList(
                    startTime = lastInSectionRecord.timeStartMs,
                    endTime = firstKeyFrame.timeStampMs,
                    recordList = recordList,
                    mergeFirst = true
                )
                splitRecordList(trimEnd, recordList, PriorityMode.BEFORE)
            }
        } else {
            // Shrinking uses the keyframes between the new and old end; with none, the same slide
            // moves the shared boundary back to trimEnd.
            val inKeyFrameList =
                keyFrameList.filter { trimEnd <= it.timeStampMs && it.timeStampMs <= originEnd }
            val lastInSectionRecord = inSectionRecordList.lastOrNull() ?: return
            // 没有关键帧则缩短最后一条 record，并修改下一条 start
            if (inKeyFrameList.isEmpty()) {
                lastInSectionRecord.timeEndMs = trimEnd
                nextRecord?.timeStartMs = trimEnd
            } else {
                val lastKeyFrame = inKeyFrameList.lastOrNull() ?: return
                // The non-keyframe records from the last such keyframe up to the next record's
                // end, or the last in-section record's end when there is no next record, collapse
                // into the latest one stretched back to the keyframe, before the cut at trimEnd.
                mergeRecordList(
                    startTime = lastKeyFrame.timeStampMs,
                    endTime = nextRecord?.timeEndMs ?: lastInSectionRecord.timeEndMs,
                    recordList = recordList,
                    mergeFirst = false
                )
                splitRecordList(trimEnd, recordList, PriorityMode.BEFORE)
            }
        }
    }

    /**
     * 左侧裁剪
     */
    private fun trimLeft(
        recordList: MutableList<QuickEditRecord>,
        keyFrameList: List<QuickEditKeyFrame>,
    ) {
        val inSectionRecordList =
            recordList.filter {
                originStart <= it.timeStartMs
                        && it.timeEndMs <= maxOf(originEnd, trimEnd)
                        && it.timeStartMs != it.timeEndMs
            }
        val preRecord = RecordTimeMatcher.findMatch(
            originStart,
            recordList, PriorityMode.BEFORE,
            excludeStartOrEnd = true
        )
        // Extending left mirrors trimRight. For example, with no keyframe in [trimStart,
        // originStart] and trimStart 3, records [5,9] and [0,5] become [3,9] and [0,3].
        if (trimStart < originStart) {
            val inKeyFrameList =
                keyFrameList.filter { trimStart <= it.timeStampMs && it.timeStampMs <= originStart }
            val firstInSectionRecord = inSectionRecordList.firstOrNull() ?: return
            if (inKeyFrameList.isEmpty()) {
                firstInSectionRecord.timeStartMs = trimStart
                preRecord?.timeEndMs = trimStart
            } else {
                val lastKeyFrame = inKeyFrameList.lastOrNull() ?: return
                // Records from the last such keyframe to the first in-section record's end merge
                // into the latest one, and the cut at trimStart passes PriorityMode.AFTER.
                mergeRecordList(
                    startTime = lastKeyFrame.timeStampMs,
                    endTime = firstInSectionRecord.timeEndMs,
                    recordList = recordList,
                    mergeFirst = false
                )
                splitRecordList(trimStart, recordList, PriorityMode.AFTER)
            }
        } else {
            val inKeyFrameList =
                keyFrameList.filter { originStart <= it.timeStampMs && it.timeStampMs <= trimStart }
            val firstInSectionRecord = inSectionRecordList.firstOrNull() ?: return
            if (inKeyFrameList.isEmpty()) {
                firstInSectionRecord.timeStartMs = trimStart
                preRecord?.timeEndMs = trimStart
            } else {
                val firstKeyFrame = inKeyFrameList.firstOrNull() ?: return
                // Shrinking left merges from the preceding record's start, or the first in-section
                // record's start, up to the first keyframe into the earliest record, then cuts at
                // trimStart.
                mergeRecordList(
                    startTime = preRecord?.timeStartMs?: firstInSectionRecord.timeStartMs,
                    endTime = firstKeyFrame.timeStampMs,
                    recordList = recordList,
                    mergeFirst = true
                )
                splitRecordList(trimStart, recordList, PriorityMode.AFTER)
            }
        }
    }

    /**
     * 在 [timeStamp] 处将命中的 Record 拆分为两条
     */
    private fun splitRecordList(
        timeStamp: Double,
        recordList: MutableList<QuickEditRecord>,
        priorityMode: PriorityMode = PriorityMode.MIDDLE,
    ) {
        // The hit at timeStamp is looked up in a start-sorted copy, and the lookup is repeated
        // with priorityMode when the hit is a keyframe record. No hit leaves the list as it is.
        val found = RecordTimeMatcher.findMatch(timeStamp, recordList.sortedBy { it.timeStartMs })
            ?: return
        val needFind =
            if (found.recordType == QuickEditRecordType.KEYFRAME) {
                RecordTimeMatcher.findMatch(timeStamp, recordList.sortedBy { it.timeStartMs }, priorityMode)
            } else {
                found
            } ?: return
        val originStart = needFind.timeStartMs
        val originEnd = needFind.timeEndMs
        // The front half keeps the original uuid and the back half gets a new one. For example,
        // [6,14] cut at 12 gives [6,12] with the old uuid and [12,14] with a fresh uuid.
        val frontRecord = needFind.copy(timeStartMs = originStart, timeEndMs = timeStamp)
        val endRecord = needFind.copy(
            uuid = generateUUID(),
            timeStartMs = timeStamp,
            timeEndMs = originEnd
        )
        recordList.remove(needFind)
        recordList.add(frontRecord)
        recordList.add(endRecord)
        recordList.sortedBy { it.timeStartMs }
    }

    /**
     * 合并 [startTime, endTime] 之间的非关键 Record
     */
    private fun mergeRecordList(
        startTime: Double,
        endTime: Double,
        recordList: MutableList<QuickEditRecord>,
        mergeFirst: Boolean
    ) {
        // Only non-keyframe records lying wholly inside [startTime, endTime] are merged, so
        // keyframe records in the span stay as they are.
        val inSectionRecordList =
            recordList.filter {
                startTime <= it.timeStartMs
                        && it.timeEndMs <= endTime
                        && it.recordType != QuickEditRecordType.KEYFRAME
            }
        // One survivor replaces them all. mergeFirst keeps the earliest record stretched to
        // endTime; otherwise the latest record is stretched back to startTime. Example: [4,6],
        // [6,8] and [8,9] over [4,9] with mergeFirst become one [4,9] carrying the first uuid. An
        // empty match removes and adds nothing.
        val record = if (mergeFirst) {
            inSectionRecordList.firstOrNull()?.copy(timeEndMs = endTime)
        } else {
            inSectionRecordList.lastOrNull()?.copy(timeStartMs = startTime)
        }
        recordList.removeAll { it in inSectionRecordList }
        record?.let {
            recordList.add(it)
        }
        if (recordList.size > 1) {
            recordList.sortBy { it.timeStartMs }
        }
    }

}

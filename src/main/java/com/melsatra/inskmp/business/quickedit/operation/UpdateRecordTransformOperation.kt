/*
 * Applies one edit at a given timestamp to a clip's record timeline. run sorts the records, picks
 * the record at that time through RecordTimeMatcher, and writes the new offset, type, extra data
 * and priority onto it. Priority depends on the clip's sections: the private helpers find a
 * section covering the time, or the nearest earlier or later section reachable without crossing
 * another section or a key frame. When the matched record ends up as a key frame, adjacent
 * free-capture records take the same offset.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipData
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordPriority
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.utils.PriorityMode
import com.melsatra.inskmp.business.quickedit.utils.RecordTimeMatcher
import com.melsatra.inskmp.editsdk.utils.generateUUID

class UpdateRecordTransformOperation constructor(
    val timeStamp: Double,
    private val statePointOffset: QuickEditRecordOffset?,
    private val recordEditType: QuickEditRecordType?,
    private val duration: Double,
    private val extraData: Any?) : IQuickEditOperation {
    override val uuid: String = generateUUID()
    override val linkedOperations: MutableList<IQuickEditOperation> = mutableListOf()
    override fun linkOperation(operation: IQuickEditOperation) {
        super.linkOperation(operation)
    }
    override fun run(input: QuickEditClipBean): QuickEditClipBean {
        val mutableClipDataList = input.clipDataList.toMutableList()
        // The clip data is only copied and never changed here; the result is built from this
        // re-sorted record list.
        val mutableRecordList = with(RecordTimeMatcher) { input.recordList.sortedByTimeRules() }.toMutableList()
        var priorityMode = PriorityMode.MIDDLE
        val isKeyFrameTime =
            mutableRecordList.firstOrNull { it.recordType == QuickEditRecordType.KEYFRAME && it.timeStartMs == timeStamp }
        // The checks use exact Double equality. If no key frame record sits exactly at timeStamp,
        // a time of 0 selects BEFORE and a time equal to duration selects AFTER; otherwise MIDDLE
        // stays.
        if (isKeyFrameTime == null){
            if (timeStamp == 0.0){
                priorityMode = PriorityMode.BEFORE
            }else if (timeStamp == duration){
                priorityMode = PriorityMode.AFTER
            }
        }

        // Example: with sections 0–100 and 300–400 and a key frame at 250, t=200 yields 0–100
        // through the previous-section search, but t=260 yields null because the key frame lies
        // between 100 and 260.
        val affectedSection = findAffectedSection(mutableClipDataList, timeStamp)

        val matchedRecord = RecordTimeMatcher.findMatch(timeStamp, mutableRecordList, priorityMode)?.also { record ->
            record.offsetData = statePointOffset
            record.hasAffected = false
            record.priority = if (affectedSection == null) QuickEditRecordPriority.HIGH else QuickEditRecordPriority.Low
            // The requested type is ignored when it is null or when the record is a key frame
            // range, viewfinder or deep track, which keep their own type.
            val targetRecordType = (recordEditType.takeIf {
                record.recordType !in listOf(QuickEditRecordType.KEYFRAME_RANGE, QuickEditRecordType.VIEWFINDER, QuickEditRecordType.DEEP_TRACK)
            } ?: record.recordType)
            record.recordType = targetRecordType
            record.extra = extraData ?: record.extra
        }
        val nextSection = findQualifiedNextSection(mutableClipDataList, timeStamp)
        // A qualified later section forces Low even when no affected section was found; in the
        // example above, t=260 qualifies 300–400.
        if (nextSection != null && matchedRecord != null){
            matchedRecord.priority = QuickEditRecordPriority.Low
        }
        // The type is checked after the replacement above, so a record just turned into a key
        // frame also enters this branch.
        matchedRecord?.takeIf {
            it.recordType == QuickEditRecordType.KEYFRAME
        }?.apply {
            val beforeRecord = RecordTimeMatcher.findMatch(timeStamp, mutableRecordList, PriorityMode.BEFORE)
            val afterRecord = RecordTimeMatcher.findMatch(timeStamp, mutableRecordList, PriorityMode.AFTER)
            if (beforeRecord?.recordType == QuickEditRecordType.FREE_CAPTURE){
                // Inside apply, offsetData is the matched record's field, already set to
                // statePointOffset; neighbours skip the later-section downgrade.
                beforeRecord.offsetData = offsetData
                beforeRecord.hasAffected = affectedSection == null
                beforeRecord.priority = if (affectedSection != null) QuickEditRecordPriority.Low else QuickEditRecordPriority.HIGH
            }
            if (afterRecord?.recordType == QuickEditRecordType.FREE_CAPTURE){
                afterRecord.offsetData = offsetData
                afterRecord.hasAffected = affectedSection == null
                afterRecord.priority = if (affectedSection != null) QuickEditRecordPriority.Low else QuickEditRecordPriority.HIGH
            }

        }

        return QuickEditClipBean(mutableClipDataList, mutableRecordList)
    }

    /**
     * 查找受影响的区间
     */
    private fun findAffectedSection(clipDataList: List<QuickEditClipData>, t: Double): QuickEditClipSection? {
        // Both ends are inclusive; the previous-section search runs only when no section covers t.
        return clipDataList.filterIsInstance<QuickEditClipSection>().firstOrNull {
            t <= it.timeEndMs && it.timeStartMs <= t
        } ?: findQualifiedPreviousSection(clipDataList, t)
    }

    /**
     * 查找符合条件的前序区间
     */
    private fun findQualifiedPreviousSection(clipDataList: List<QuickEditClipData>, t: Double): QuickEditClipSection? {
        // Candidates are tried nearest end first, and only sections ending strictly before t
        // count.
        return clipDataList.filterIsInstance<QuickEditClipSection>().filter { it.timeEndMs < t }
            .sortedByDescending { it.timeEndMs }
            .firstOrNull { section ->
                isNoSectionOrPointBetween(clipDataList, section.timeEndMs, t)
            }
    }

    /**
     * 查找符合条件的后续区间
     */
    private fun findQualifiedNextSection(clipDataList: List<QuickEditClipData>, t: Double): QuickEditClipSection? {
        return clipDataList.filterIsInstance<QuickEditClipSection>().filter { it.timeStartMs > t }
            .sortedBy { it.timeStartMs }
            .firstOrNull { section ->
                isNoSectionOrPointBetween(clipDataList, t, section.timeStartMs)
            }
    }


    /**
     * 检查区间之间是否有其他区间或点
     */
    private fun isNoSectionOrPointBetween(clipDataList: List<QuickEditClipData>, start: Double, end: Double): Boolean {
        val sectionList = clipDataList.filterIsInstance<QuickEditClipSection>()
        // Key frames block even when they sit exactly on start or end.
        val keyFrames = clipDataList.filterIsInstance<QuickEditKeyFrame>()

        // 检查是否有区间与当前区间重叠
        for (section in sectionList) {
            // Only real overlap blocks, so a section merely touching start or end, including the
            // bounding section itself, does not.
            if (section.timeStartMs < end && section.timeEndMs > start) {
                return false
            }
        }

        // 检查是否有关键帧在当前区间内
        return !keyFrames.any { start <= it.timeStampMs && it.timeStampMs <= end }
    }
}

/*
 * Adds a key frame to a quick-edit clip and returns a new clip bean. The clip data gains the key
 * frame. In the records, the record under the key frame's time is split, and a zero-length
 * KEYFRAME record is inserted. The non-key-frame records between it and its nearest key frame on
 * each side become KEYFRAME_RANGE. run drives the steps in this order: sort, look for a section,
 * split, insert, sort again, retype. Records are retyped by assignment on the record objects, not
 * by copying.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipData
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordPriority
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.utils.RecordTimeMatcher
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.generateUUID

/**
 * ratio and isDewarp go into the new KEYFRAME record, and ratio also into split halves.
 * skipKeyFrameOffsetForLeft makes the left half keep its old offset and hasAffected.
 */
class AddKeyFrameOperation(
    val keyFrame: QuickEditKeyFrame,
    private val ratio: Ratio?,
    private val isDewarp: Boolean,
    private val skipKeyFrameOffsetForLeft: Boolean = false
) : IQuickEditOperation {

    override val uuid: String = generateUUID()
    override val linkedOperations: MutableList<IQuickEditOperation> = mutableListOf()

    /**
     * Adds nothing; defers to the interface's default.
     */
    override fun linkOperation(operation: IQuickEditOperation) {
        super.linkOperation(operation)
    }

    override fun run(input: QuickEditClipBean): QuickEditClipBean {
        // A sorted mutable copy, so splitting and inserting never touch input.recordList itself.
        val newKeyFrameRecordList = with(RecordTimeMatcher) {
            input.recordList.sortedByTimeRules().toMutableList()
        }
        // record
        val newRecord = QuickEditRecord(
            uuid = keyFrame.uuid,
            timeStartMs = keyFrame.timeStampMs,
            timeEndMs = keyFrame.timeStampMs,
            offsetData = keyFrame.offsetData,
            isDewarp = isDewarp,
            ratio = ratio,
            recordType = QuickEditRecordType.KEYFRAME,
            extra = keyFrame.extra
        )

        //keyFrame
        val newClipDataList = input.clipDataList.toMutableList()
        // The new key frame sits exactly at its own time. The half-open key frame test in
        // isNoSectionOrPointBetween excludes it there, so it cannot block the previous-section
        // search below.
        newClipDataList.add(keyFrame)

        // 被视频剪辑影响
        val affectedClip = newClipDataList.findAffectedSection(keyFrame.timeStampMs)

        // 切分record
        splitRecordList(
            timeStamp = keyFrame.timeStampMs,
            newKeyFrameRecordList,
            affectedClip != null
        )

        // insert record
        newKeyFrameRecordList.insertKeyFrameRecord(newRecord)

        // fix keyframe range
        val newKeyFrameRecordListFixRange = with(RecordTimeMatcher) {
            // Sorted again because splitRecordList appends its halves at the end.
            newKeyFrameRecordList.sortedByTimeRules().toMutableList()
        }
        // Strict comparisons keep the new zero-length record (start = end = timestamp) out of both
        // neighbour searches.
        val leftKeyFrameRecord = newKeyFrameRecordListFixRange.lastOrNull {
            it.timeEndMs < keyFrame.timeStampMs && it.recordType == QuickEditRecordType.KEYFRAME
        }
        val rightKeyFrameRecord = newKeyFrameRecordListFixRange.firstOrNull {
            it.timeStartMs > keyFrame.timeStampMs && it.recordType == QuickEditRecordType.KEYFRAME
        }
        if (leftKeyFrameRecord != null) {
            // These are the records lying wholly between the left key frame's end and the new
            // time. For a left key frame ending at 1000 and a new one at 2000, FREE_CAPTURE
            // records 1000–1500 and 1500–2000 both become KEYFRAME_RANGE. If any of them is
            // DEEP_TRACK or VIEWFINDER, none is retyped.
            val keyFrameRange = newKeyFrameRecordList.filter {
                it.timeStartMs >= leftKeyFrameRecord.timeEndMs &&
                        it.timeEndMs <= keyFrame.timeStampMs &&
                        it.recordType != QuickEditRecordType.KEYFRAME
            }
            val viewfinderOrDeepTrackRecord = keyFrameRange.firstOrNull {
                it.recordType == QuickEditRecordType.DEEP_TRACK ||
                        it.recordType == QuickEditRecordType.VIEWFINDER
            }
            if (viewfinderOrDeepTrackRecord == null) {
                keyFrameRange.forEach {
                    it.recordType = QuickEditRecordType.KEYFRAME_RANGE
                }
            }
        }
        // Mirror of the left side, for records between the new time and the right key frame's
        // start.
        if (rightKeyFrameRecord != null) {
            val keyFrameRange = newKeyFrameRecordList.filter {
                it.timeEndMs <= rightKeyFrameRecord.timeStartMs &&
                        it.timeStartMs >= keyFrame.timeStampMs &&
                        it.recordType != QuickEditRecordType.KEYFRAME
            }
            val viewfinderOrDeepTrackRecord = keyFrameRange.firstOrNull {
                it.recordType == QuickEditRecordType.DEEP_TRACK ||
                        it.recordType == QuickEditRecordType.VIEWFINDER
            }
            if (viewfinderOrDeepTrackRecord == null) {
                keyFrameRange.forEach {
                    it.recordType = QuickEditRecordType.KEYFRAME_RANGE
                }
            }
        }
        return QuickEditClipBean(
            newClipDataList,
            newKeyFrameRecordListFixRange
        )
    }

    /**
     * Inserts after the last record that starts strictly earlier, so the new record precedes any
     * record starting at the same time. If none starts earlier, it goes to the front.
     */
    private fun MutableList<QuickEditRecord>.insertKeyFrameRecord(newRecord: QuickEditRecord) {
        // For starts [0, 500, 500, 800] and a new record at 500, indexOfLast gives 0. The record
        // goes in at index 1, ahead of both 500s.
        val insertIndex = this.indexOfLast {
            it.timeStartMs < newRecord.timeStartMs
        }
        if (insertIndex != -1) {
            this.add(insertIndex + 1, newRecord)
        } else {
            this.add(0, newRecord)
        }
    }

    private fun splitRecordList(
        timeStamp: Double,
        recordList: MutableList<QuickEditRecord>,
        hasClipAffected: Boolean
    ) {
        // Which record matches is decided by RecordTimeMatcher. With no match the list is left as
        // it is.
        val record = RecordTimeMatcher.findMatch(timeStamp, recordList)?: return
        var timeStartMs: Double = 0.0
        var timeEndMs: Double = 0.0
        var offsetData: QuickEditRecordOffset?
        var hasAffected: Boolean
        timeStartMs = record.timeStartMs
        timeEndMs = record.timeEndMs
        // The left half takes the key frame's offset only for a FREE_CAPTURE record when
        // skipKeyFrameOffsetForLeft is false. Otherwise it keeps its own.
        offsetData = when {
            // 将左侧的offset设置保持不变，用于左侧的平滑过渡
            skipKeyFrameOffsetForLeft -> {
                record.offsetData
            }

            record.recordType == QuickEditRecordType.FREE_CAPTURE -> {
                keyFrame.offsetData
            }

            else -> {
                record.offsetData
            }
        }

        // Without the skip flag, the left half is marked affected exactly when the split record
        // was FREE_CAPTURE.
        hasAffected = when {
            // 将左侧的hasAffected设置保持不变，用于左侧的平滑过渡
            skipKeyFrameOffsetForLeft -> {
                record.hasAffected
            }

            else -> {
                record.recordType == QuickEditRecordType.FREE_CAPTURE
            }
        }
        // The left half keeps the original uuid and ends at the key frame. A FREE_CAPTURE record
        // also takes this operation's ratio.
        val leftRecord = record.copy(
            timeEndMs = timeStamp,
            timeStartMs = timeStartMs,
            offsetData = offsetData,
            hasAffected = hasAffected,
            ratio = when {
                record.recordType == QuickEditRecordType.FREE_CAPTURE -> {
                    this.ratio
                }

                else -> record.ratio
            }
        )
        // The right half gets a fresh uuid, the key frame's offset and this operation's ratio. It
        // becomes FREE_CAPTURE unless it was KEYFRAME_RANGE. When a clip section is affected, it
        // is marked not affected and its priority drops to Low.
        val rightRecord = record.copy(
            uuid = generateUUID(),
            timeStartMs = timeStamp,
            timeEndMs = timeEndMs,
            offsetData = keyFrame.offsetData,
            hasAffected = !hasClipAffected,
            recordType = when {
                record.recordType == QuickEditRecordType.KEYFRAME_RANGE -> {
                    QuickEditRecordType.KEYFRAME_RANGE
                }

                else -> {
                    QuickEditRecordType.FREE_CAPTURE
                }
            },
            ratio = this.ratio,
            priority = when {
                hasClipAffected -> {
                    QuickEditRecordPriority.Low
                }


                else -> record.priority
            }
        )
        // The halves are appended at the end rather than put back in place; run sorts the list
        // again before it looks for neighbouring key frames.
        recordList.remove(record)
        // Zero-length halves are dropped. A record 1000–2000 split at 1000 leaves only the right
        // half 1000–2000.
        if (leftRecord.timeStartMs != leftRecord.timeEndMs) {
            recordList.add(leftRecord)
        }
        if (rightRecord.timeStartMs != rightRecord.timeEndMs) {
            recordList.add(rightRecord)
        }

    }

    /**
     * A section containing t counts first, with both ends inclusive. Only failing that is an
     * earlier section looked for.
     */
    private fun List<QuickEditClipData>.findAffectedSection(t: Double): QuickEditClipSection? {
        val clip = this.filterIsInstance<QuickEditClipSection>()
        return clip.firstOrNull { t <= it.timeEndMs && it.timeStartMs <= t }
            ?: findQualifiedPreviousSection(this, t)
    }

    /**
     * Sections ending before t are tried nearest first. For sections ending at 300 and 800 and t =
     * 1000, 800 is tried first. It is taken unless a section overlaps, or a key frame lies, in
     * [800, 1000).
     */
    private fun findQualifiedPreviousSection(dataList: List<QuickEditClipData>, t: Double): QuickEditClipSection? {
        val validSections = dataList.filterIsInstance<QuickEditClipSection>()
            .filter { it.timeEndMs < t }
            .sortedByDescending { it.timeEndMs }
        return validSections.firstOrNull { isNoSectionOrPointBetween(dataList, it.timeEndMs, t) }
    }


    private fun isNoSectionOrPointBetween(dataList: List<QuickEditClipData>, start: Double, end: Double): Boolean {
        val sections = dataList.filterIsInstance<QuickEditClipSection>()
        val keyFrame = dataList.filterIsInstance<QuickEditKeyFrame>()
        // The overlap test is strict, but the key frame test is inclusive at start, so a key frame
        // exactly at start counts as between, while one exactly at end does not.
        if (sections.any { it.timeStartMs < end && it.timeEndMs > start }) return false
        if (keyFrame.any { start <= it.timeStampMs && it.timeStampMs < end }) return false
        return true
    }

}

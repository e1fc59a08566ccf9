/*
 * Finds the record whose time span covers a timestamp and picks one when several overlap,
 * according to a priority mode. findMatch gets its candidates from findContainingIntervals, which
 * sorts records by start then end, binary-searches for the first start after t and keeps earlier
 * records whose end is at or after t. In MIDDLE mode a keyframe record wins. Otherwise the result
 * is a zero-length segment (only when allowed) or the earliest or latest segment in sort order.
 */
package com.melsatra.inskmp.business.quickedit.utils

import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType

object RecordTimeMatcher {
    /**
     * 根据时间戳查找头尾相连的记录
     * @param t 时间戳
     */
    fun findMatch(
        t: Double,
        sortedIRecordList: List<QuickEditRecord>,
        priorityMode: PriorityMode = PriorityMode.MIDDLE,
        includeZeroDuration: Boolean = false,
        // 排除以 t 为终点(AFTER)或起点(BEFORE)的记录，只取 t 另一侧相邻的记录
        excludeStartOrEnd: Boolean = false
    ): QuickEditRecord? {
        // Containment is inclusive at both ends, so at t=5 both [0,5] and [5,8] match.
        // excludeStartOrEnd drops [0,5] in AFTER mode or [5,8] in BEFORE mode, and null is
        // returned when nothing remains.
        val matchRecords = findContainingIntervals(sortedIRecordList, t)
            .filterNot { excludeStartOrEnd && (priorityMode == PriorityMode.AFTER && it.timeEndMs == t || priorityMode == PriorityMode.BEFORE && it.timeStartMs == t) }
            .takeIf { it.isNotEmpty() } ?: return null

        val keyframeSections = matchRecords
            .filter { it.recordType == QuickEditRecordType.KEYFRAME }

        // Sorting by start then end makes firstOrNull the earliest segment and lastOrNull the
        // latest.
        val segmentSections = matchRecords
            .filter { it.recordType != QuickEditRecordType.KEYFRAME }
            .filter { includeZeroDuration || it.timeStartMs != it.timeEndMs }
            .sortedByTimeRules()

        // 0时长的区间仅在 includeZeroDuration 时参与匹配
        val zeroDurationSection: QuickEditRecord? = if (includeZeroDuration) {
            // With [0,5], [5,5] and [5,8] at t=5, this is [5,5], which BEFORE and AFTER both
            // prefer over their normal pick.
            segmentSections.firstOrNull { it.timeStartMs == it.timeEndMs }
        } else {
            null
        }

        val matchResult = when (priorityMode) {
            PriorityMode.MIDDLE -> {

                // Keyframes skip the zero-duration filter, so a zero-length keyframe still wins
                // here.
                keyframeSections.firstOrNull()
                    ?: segmentSections.firstOrNull()
            }
            PriorityMode.BEFORE -> {
                zeroDurationSection ?: segmentSections.firstOrNull()
            }
            PriorityMode.AFTER -> {
                // At t=5 with [0,5] and [5,8], AFTER returns [5,8], while BEFORE returns [0,5].
                zeroDurationSection ?: segmentSections.lastOrNull()
            }
        }
        return matchResult
    }

    fun List<QuickEditRecord>.sortedByTimeRules() = this
        .sortedWith(
            compareBy<QuickEditRecord> { it.timeStartMs }
                .thenBy { it.timeEndMs }
        )

    /** 二分查找优化 **/
    private fun findContainingIntervals(records: List<QuickEditRecord>, t: Double): List<QuickEditRecord> {
        val sortRecords = records.sortedByTimeRules()

        // ▼▼▼ 第一阶段：O(log N) 时间找到可能的最后一个候选者的上界 ▼▼▼
        var low = 0
        var high = sortRecords.size
        while (low < high) {
            // For starts [0,3,5,9] and t=5, the loop ends with low=3, just past every start at or
            // before t.
            val mid = (low + high) / 2
            if (sortRecords[mid].timeStartMs <= t) {
                low = mid + 1
            } else {
                high = mid
            }
        }
        // 此刻 low 是第一个 startTime > t 的索引

        // ▼▼▼ 第二阶段：O(M) 从 low 开始向左收集所有包含 t 的区间 ▼▼▼
        val result = mutableListOf<QuickEditRecord>()
        // Walks left from the last record starting at or before t, skipping those
        // ending before t.
        for (i in low - 1 downTo 0) {
            val interval = sortRecords[i]
            // Ends are not ordered, so a short record can sit between longer ones; the loop checks
            // every index below low rather than stopping at the first miss.
            if (interval.timeEndMs >= t) {
                result.add(interval)
            } else {
                // 当前区间的end < t 时跳过该区间
                continue
            }
        }

        // Reversing restores ascending start order after the right-to-left walk.
        return result.reversed()
    }



    //  前一个（Before）区间
    private fun findBeforeSection(t: Double, sections: List<QuickEditRecord>): QuickEditRecord? {
        // Returns the record ending latest at or before t, or null if none does.
        return sections
            .filter { it.timeEndMs <= t }
            .maxByOrNull { it.timeEndMs }
    }

    // 查找后一个（After）区间
    private fun findAfterSection(t: Double, sections: List<QuickEditRecord>): QuickEditRecord? {
        // Returns the record starting earliest at or after t, or null if none does.
        return sections
            .filter { it.timeStartMs >= t }
            .minByOrNull { it.timeStartMs }
    }
}

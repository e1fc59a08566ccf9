/*
 * Holds speed sections as one curve group. Construction tags every passed section with the group
 * id, then runs correction() to correct each section and store a start-sorted copy in sections. It
 * then runs isValid(), which only logs on failure. Validation checks, in order, that the group is
 * non-empty, has no overlaps, is contiguous within a tolerance (snapping starts onto previous
 * ends) and passes each section's gap check. range(), trimGroup() and the interval helpers read
 * the sorted sections, while List calls go to the constructor's list in its original order.
 */
package com.melsatra.inskmp.business.story.data

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.utils.DatetimeUtil
import com.melsatra.inskmp.editsdk.utils.EventIdUtil
import com.melsatra.inskmp.editsdk.vision.ext.endTime
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs

/**
 * The id defaults to createUnionID(); copy() passes an existing id, so the new group matches this
 * one's id in equals().
 */
class KMPCurveSpeedGroup(
    val id: Int = createUnionID(),
    sections: List<SpeedSection>,
) : List<SpeedSection> by sections {
    /**
     * Starts as the delegate list, then correction() replaces it with a sorted list of the same
     * section objects, so edits through either list affect both.
     */
    var sections: List<SpeedSection> = sections

    init {
        LogUtil.i(TAG, "Initializing CurveSpeedGroup with id: $id, sections count: ${sections.size}")
        sections.forEach {
            // Tags the caller's instances in place, so a section passed to two groups keeps the
            // later group's id.
            it.curveGroupId = id
            LogUtil.i(TAG, "Set curveGroupId $id for section ${it.startTime}-${it.endTime}")
        }
        correction()
        // An invalid group is only logged, not thrown, so callers who need to reject it must check
        // isValid() themselves.
        if (!isValid()) {
            val e = IllegalStateException("CurveSpeedGroup is invalid, $this")
            LogUtil.e(TAG, e, "CurveSpeedGroup_isValid, $this")
        }
        LogUtil.i(TAG, "CurveSpeedGroup initialization completed successfully")
    }

    fun correction() {
        LogUtil.i(TAG, "Starting correction for CurveSpeedGroup $id")
        // Works on the delegated list, not on the current sections property
        this.forEach {
            it.correction()
            LogUtil.i(TAG, "Corrected section time range: ${it.startTime}-${it.endTime}")
        }
        this.sections = this.sortedBy { it.startTime }
        LogUtil.i(TAG, "Sections sorted by start time. New order: ${this.sections.joinToString { "${it.startTime}-${it.endTime}" }}")
    }

    fun findIntersect(): Int {
        LogUtil.i(TAG, "Checking for time intersects in sections")
        // Checking neighbours is enough because sections is sorted by start; for an empty list
        // 0..<-1 is empty and -1 is returned.
        for (i in 0..<sections.size - 1) {
            // Sections that touch, one ending exactly where the next starts, do not count as
            // intersecting.
            if (sections[i].endTime > sections[i + 1].startTime) {
                LogUtil.e(
                    TAG,
                    "findIntersect find intersect at $i " +
                        "between ${sections[i].endTime} and ${sections[i + 1].startTime}"
                )
                return i
            }
        }
        LogUtil.i(TAG, "No time intersects found in sections")
        return -1
    }

    fun isSequential(): Boolean {
        if (sections.size <= 1) {
            LogUtil.i(TAG, "Sections are sequential (size <= 1)")
            return true
        }
        for (i in 0..<sections.size - 1) {
            // In isValid any overlap is already rejected by findIntersect before this runs.
            val diff = abs(sections[i].endTime - sections[i + 1].startTime)
            if (diff > TIME_TOLERANCE) {
                LogUtil.e(
                    TAG,
                    "isSequential find not sequential at $i, " +
                        "${sections[i].endTime} != ${sections[i + 1].startTime} " +
                        "(tolerance: $TIME_TOLERANCE)"
                )
                return false
            }
            // Besides checking, this snaps the next start onto the previous end: end 1000.0 and
            // start 1000.005 differ by 0.005, within 0.01, so the start becomes 1000.0. Snaps made
            // before a failing pair are kept.
            sections[i + 1].startTime = sections[i].endTime
            LogUtil.i(TAG, "Adjusted section ${i + 1} start time to ${sections[i].endTime} for continuity")
        }
        LogUtil.i(TAG, "All sections are sequential within tolerance $TIME_TOLERANCE ms")
        return true
    }

    fun isTimeGapValid(): Boolean {
        val valid = sections.all { it.isTimeGapValid }
        if (valid) {
            LogUtil.i(TAG, "All sections have valid time gaps")
        } else {
            LogUtil.e(TAG, "Some sections have invalid time gaps")
        }
        return valid
    }

    fun isValid(): Boolean {
        LogUtil.i(TAG, "Validating CurveSpeedGroup")
        if (sections.isEmpty()) {
            LogUtil.e(TAG, "Validation failed: sections are empty")
            return false
        }
        // isSequential mutates start times, so it runs only after overlaps are ruled out.
        val findIntersect = findIntersect()
        if (findIntersect != -1) {
            LogUtil.e(TAG, "Validation failed: sections intersect at index $findIntersect")
            return false
        }
        if (!isSequential()) {
            LogUtil.e(TAG, "Validation failed: sections are not sequential")
            return false
        }
        if (!isTimeGapValid()) {
            LogUtil.e(TAG, "Validation failed: some sections have invalid time gaps")
            return false
        }
        LogUtil.i(TAG, "Validation passed successfully")
        return true
    }

    fun intersectSectionWith(others: List<SpeedSection>): SpeedSection? {
        if (others.isEmpty()) {
            return null
        }

        LogUtil.i(TAG, "Checking for intersections with ${others.size} other CurveSpeedGroups")
        val range = range()
        val start = range.first
        val end = range.second

        // Only this group's two endpoints are tested, and the first match in the order of others
        // wins.
        val result = others.firstOrNull { section ->
            section.timeInRange(start) || section.timeInRange(end)
        }
        
        if (result != null) {
            LogUtil.i(TAG, "Found intersection with section ${result.startTime}-${result.endTime}")
        } else {
            LogUtil.i(TAG, "No intersections found")
        }
        
        return result
    }

    /**
     * 检查当前组是否需要进行裁剪（即是否有超出指定范围的时间段）
     * @param trimRange 裁剪范围
     * @return 如果需要裁剪返回true，否则返回false
     */
    fun hasTrim(trimRange: Section): Boolean {
        val range = range()
        val start = range.first
        val end = range.second
        // Example: a group spanning 0-5000 with trim range 1000-5000 starts before the trim start,
        // so this returns true.
        return start < trimRange.start || end > trimRange.end
    }

    /**
     * 基于裁剪范围生成新的KMPCurveSpeedGroup
     * @param trimRange 裁剪范围
     * @return 裁剪后的新KMPCurveSpeedGroup
     */
    fun trimGroup(trimRange: Section): KMPCurveSpeedGroup {
        if (sections.isEmpty()) {
            throw IllegalArgumentException("Cannot create group from empty sections")
        }

        if (sections.size == 1) {
            val section = sections.first()
            // Clamps to the overlap of section and trim range: a section 0-4000 trimmed to
            // 1000-5000 becomes 1000-4000.
            val startTime = trimRange.start.coerceAtLeast(section.startTime)
            val endTime = trimRange.end.coerceAtMost(section.endTime)
            return KMPCurveSpeedGroup(
                sections = listOf(
                    section.copy(
                        startTime = startTime,
                        endTime = endTime,
                        startFactor = getFactorBySpeedSection(trimRange.start.coerceAtLeast(section.startTime), section),
                        endFactor = getFactorBySpeedSection(trimRange.end.coerceAtMost(section.endTime), section)
                    )
                )
            )
        } else {
            // The section cut by the trim start. A section beginning exactly at the trim start is
            // skipped here because it is kept whole below.
            val firstSection = sections.lastOrNull { section ->
                section.timeInRange(trimRange.start) && trimRange.start != section.startTime
            }
            val lastSection = sections.firstOrNull { section ->
                section.timeInRange(trimRange.end) && trimRange.end != section.endTime
            }
            val finalSections = mutableListOf<SpeedSection>()
            // Both cuts falling in one section means the trim range lies inside it, so the result
            // is that section cut on both sides.
            if (firstSection != null && firstSection == lastSection) {
                return KMPCurveSpeedGroup(sections = listOf(firstSection.copy().apply {
                    startTime = trimRange.start
                    endTime = trimRange.end
                    // Inside apply, startTime and endTime are the copy's trimmed values, while
                    // firstSection keeps the original bounds that the curve is interpolated over.
                    startFactor = getFactorBySpeedSection(startTime, firstSection)
                    endFactor = getFactorBySpeedSection(endTime, firstSection)
                }))
            }
            // Fully contained sections are added as copies, so building the new group leaves the
            // original instances tagged with this group's id.
            sections.forEach { section ->
                if (section.startTime >= trimRange.start && section.endTime <= trimRange.end) {
                    // With sections 0-1000, 1000-2000, 2000-3000 and trim 500-2500, only 1000-2000
                    // is kept here. 0-1000 is then prepended as 500-1000 and 2000-3000 appended as
                    // 2000-2500.
                    finalSections.add(section.copy())
                }
            }
            if (firstSection != null) {
                finalSections.add(0, firstSection.copy().apply {
                    startTime = trimRange.start
                    startFactor = getFactorBySpeedSection(startTime, firstSection)
                })
            }
            if (lastSection != null) {
                finalSections.add(lastSection.copy().apply {
                    endTime = trimRange.end
                    endFactor = getFactorBySpeedSection(endTime, lastSection)
                })
            }
            return KMPCurveSpeedGroup(sections = finalSections)
        }
    }

    /**
     * 获取当前组的时间范围
     * @return 包含开始和结束时间的Pair
     */
    fun range(): Pair<Double, Double> {
        LogUtil.i(TAG, "Calculating time range")
        if (sections.isEmpty()) {
            throw IllegalArgumentException("fetch range from CurveSpeedSectionGroup,but sections is empty")
        }
        // Relies on sections being sorted; for one section both branches give the same pair.
        val range = if (sections.size == 1) {
            (sections.first().startTime to sections.first().endTime).also {
                LogUtil.i(TAG, "Single section time range: $it")
            }
        } else {
            (sections.first().startTime to sections.last().endTime).also {
                LogUtil.i(TAG, "Multiple sections time range: $it")
            }
        }
        return range
    }

    /**
     * 尝试获取当前组的闭区间
     * @return 包含开始和结束时间的ClosedFloatingPointRange
     */
    fun closedRange(): ClosedFloatingPointRange<Double> {
        return range().let { it.first..it.second }
    }

    /**
     * 尝试获取当前组的开区间
     * @return 包含开始和结束时间的ClosedFloatingPointRange
     */
    fun openRange(): ClosedFloatingPointRange<Double> {
        // Shrinks each end by 1e-6, so 1000.0..2000.0 becomes 1000.000001..1999.999999. A span
        // under 2e-6 yields start above end, which Kotlin treats as an empty range.
        return range().let { it.first + 1e-6..it.second - 1e-6 }
    }

    fun copy(id: Int = this.id): KMPCurveSpeedGroup {
        return KMPCurveSpeedGroup(
            id = id,
            sections = sections.map { it.copy() }
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KMPCurveSpeedGroup) return false
        return id == other.id && sections == other.sections
    }

    override fun hashCode(): Int {
        // Depends on sections, which correction() reassigns, so the hash can change after
        // construction.
        return 31 * id.hashCode() + sections.hashCode()
    }

    override fun toString(): String {
        val builder = StringBuilder()
        // For id 7 with two sections this yields (7,0.0-1000.0)->(7,1000.0-2000.0); with no
        // sections only "(7," is produced.
        builder.append("(${id},")
        sections.forEachIndexed { index, section ->
            builder.append("${section.startTime}-${section.endTime}")
            if (index != sections.size - 1) {
                builder.append(")->(${id},")
            } else {
                builder.append(")")
            }
        }
        val result = builder.toString()
        LogUtil.i(TAG, "Generated toString: $result")
        return result
    }

    companion object {
        private const val TAG = "CurveSpeedGroup"

        /**
         * Largest allowed distance between a section's end and the next start; the log messages
         * treat times as milliseconds.
         */
        private const val TIME_TOLERANCE = 0.01

        fun createUnionID(): Int =
            (DatetimeUtil.nowEpochMilliseconds() / 1000).toInt() + EventIdUtil.getEventId().apply {
                LogUtil.d(TAG, "Generated new union ID: $this")
            }

        fun getFactorBySpeedSection(timeMs: Double, section: SpeedSection): Double {
            // Passes the section's bounds and end factors to KMPCurveSpeedUtil to get the factor
            // at timeMs.
            return KMPCurveSpeedUtil.getFactorAtTimeMs(
                timeMs, section.startTime, section.endTime, section.startFactor, section.endFactor
            )
        }
    }
}

/*
 * Turns user-picked time ranges into a list of widened, merged ranges: each input, taken in order
 * of start, is stretched to at least MIN_DURATION inside 0 to videoLength by expandSegment and
 * then joined with the last kept range when isOverlapping says they overlap. The list is built
 * fresh inside each processSegments call, so nothing is shared between calls.
 */
package com.melsatra.inskmp.business.oneclickfilm.util

import com.melsatra.inskmp.editsdk.clipedit.base.Section

/**
 * 多片段应用工具：扩展短片段（不足最小时长时扩展到最小时长）+ 合并重叠段。
 */
internal class VideoMultiTrimProcessor {

    companion object {
        /** 最小分割时长 */
        private const val MIN_DURATION = 4000.0
    }

    /**
     * 处理多个裁剪片段：扩展短片段 + 合并重叠段。
     *
     * @param videoLength 视频总时长
     * @param segments   用户选择的裁剪片段列表
     * @return 处理后的片段列表（已扩展短片段并合并重叠段）
     */
    fun processSegments(videoLength: Double, segments: List<Section>): List<Section> {
        if (segments.isEmpty()) {
            return emptyList()
        }

        // Sorting by start keeps merged segments ordered; a widened segment may still reach back past the last one.
        val sortedSegments = segments.sortedBy { it.start }
        val mergedSegments = mutableListOf<Section>()

        for (segment in sortedSegments) {
            val expandedSegment = expandSegment(segment, videoLength)
            val lastMergeSegment = mergeWithExistingSegments(expandedSegment, mergedSegments)
            if (lastMergeSegment != null) {
                mergedSegments[mergedSegments.size - 1] = lastMergeSegment
                // 合并后的片段可能向左覆盖更早的片段，继续向前合并
                while (mergedSegments.size > 1) {
                    // The tail is taken off so it is compared against the range before it; if they
                    // do not overlap it is put back unchanged and folding stops.
                    val tail = mergedSegments.removeAt(mergedSegments.size - 1)
                    val folded = mergeWithExistingSegments(tail, mergedSegments)
                    if (folded == null) {
                        mergedSegments.add(tail)
                        break
                    }
                    mergedSegments[mergedSegments.size - 1] = folded
                }
            } else {
                mergedSegments.add(expandedSegment)
            }
        }

        return mergedSegments
    }

    /**
     * 扩展短片段：时长不足最小时长时向两侧扩展，确保至少为最小时长，不超过 videoLength。
     */
    private fun expandSegment(segment: Section, videoLength: Double): Section {
        val duration = segment.duration()

        if (duration >= MIN_DURATION) {
            return segment
        }

        // The shortfall is split evenly across both sides; for 1000 to 2000 with a duration of
        // 1000, needed is 1500, giving -500 to 3500, which the next step shifts to 0 to 4000.
        val needed = (MIN_DURATION - duration) / 2
        var newStart = segment.start - needed
        var newEnd = segment.end + needed

        // 左侧越界，向右侧补
        if (newStart < 0) {
            val deficit = -newStart
            // The end is capped at videoLength, so a video shorter than MIN_DURATION yields a
            // range covering the whole video.
            newEnd = (segment.end + needed + deficit).coerceAtMost(videoLength)
            newStart = 0.0
        }

        // 右侧越界，向左侧补
        if (newEnd > videoLength) {
            val excess = newEnd - videoLength
            // The start is capped at 0 for the same reason.
            newStart = (segment.start - needed - excess).coerceAtLeast(0.0)
            newEnd = videoLength
        }

        return Section(newStart, newEnd)
    }

    /**
     * 合并与已有片段重叠的新片段。
     */
    private fun mergeWithExistingSegments(newSegment: Section, existingSegments: List<Section>): Section? {
        // Null tells the caller to append the segment as a new entry.
        if (existingSegments.isEmpty()) return null

        val lastSegment = existingSegments.last()

        return if (isOverlapping(newSegment, lastSegment)) {
            // 合并：取最小起点、最大终点
            val mergedStart = minOf(newSegment.start, lastSegment.start)
            val mergedEnd = maxOf(newSegment.end, lastSegment.end)
            Section(mergedStart, mergedEnd)
        } else {
            null
        }
    }

    /**
     * 判断两个片段是否重叠。
     */
    private fun isOverlapping(s1: Section, s2: Section): Boolean {
        // Strict comparisons mean ranges that only touch, one ending where the next starts, are
        // kept apart.
        return s1.start < s2.end && s2.start < s1.end
    }
}

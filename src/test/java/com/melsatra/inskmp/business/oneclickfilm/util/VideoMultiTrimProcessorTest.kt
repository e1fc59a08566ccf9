/*
 * Checks VideoMultiTrimProcessor.processSegments, which widens short segments inside the video's
 * length, merges overlapping ones and returns them sorted by start.
 */
package com.melsatra.inskmp.business.oneclickfilm.util

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoMultiTrimProcessorTest {

    @Test
    fun shortSegmentsWidenInsideTheVideoAndOverlapsMerge() {
        val result = VideoMultiTrimProcessor().processSegments(
            16500.0,
            listOf(Section(15000.0, 16000.0), Section(1000.0, 2000.0), Section(3000.0, 9000.0))
        )
        // Each 1000 ms segment becomes 4000 ms about its centre, shifted to stay inside: 1000–2000
        // gives 0–4000 and merges with 3000–9000, while 15000–16000 gives 12500–16500, ending at
        // the video's 16500.
        assertEquals(listOf(Section(0.0, 9000.0), Section(12500.0, 16500.0)), result)
    }

    @Test
    fun aWidenedSegmentMergesWithEveryEarlierSegmentItReaches() {
        // 4600–4700 widens to 2650–6650: it joins 4500–10000 and then reaches back into 0–4000.
        val result = VideoMultiTrimProcessor().processSegments(
            10000.0,
            listOf(Section(0.0, 1000.0), Section(4500.0, 10000.0), Section(4600.0, 4700.0))
        )
        assertEquals(listOf(Section(0.0, 10000.0)), result)
    }

    @Test
    fun touchingSegmentsStaySeparate() {
        val segments = listOf(Section(0.0, 5000.0), Section(5000.0, 10000.0))
        // An end of 5000 meeting a start of 5000 is not treated as an overlap.
        assertEquals(segments, VideoMultiTrimProcessor().processSegments(10000.0, segments))
    }
}

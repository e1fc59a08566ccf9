/*
 * Checks the arithmetic of the performance model: duration stats and the capped recent list in
 * OperationAggregation, FluencyLevel bucket edges, JankMetrics rates and their reset for a new
 * chunk, and TimeTracker stopping a key that is no longer running.
 */
package com.melsatra.inskmp.editsdk.performance.model

import com.melsatra.inskmp.editsdk.performance.util.TimeTracker
import org.junit.Assert.assertEquals
import org.junit.Test

class PerformanceModelTest {

    @Test
    fun operationAggregationKeepsStatsAndTheLastTwentyRecords() {
        val type = OperationType.entries.first()
        val aggregation = OperationAggregation(type)
        (1..25).forEach { aggregation.record(OperationRecord(type, if (it % 2 == 0) "tap" else "", 0L, it * 10L)) }
        // Durations run 10, 20, ... 250, so min is 10, max is 250 and the average is 3250 / 25 =
        // 130; the 12 even runs carry "tap", and the empty trigger source is not counted.
        assertEquals(25, aggregation.count)
        assertEquals(10L, aggregation.minDurationMs)
        assertEquals(250L, aggregation.maxDurationMs)
        assertEquals(130f, aggregation.avgDurationMs)
        assertEquals(mapOf("tap" to 12), aggregation.triggerSourceCounts)
        // Only the last 20 of the 25 records are kept, which are runs 6 to 25, so the oldest one
        // left has 60.
        assertEquals(20, aggregation.recentRecords.size)
        assertEquals(60L, aggregation.recentRecords.first().durationMs)
    }

    @Test
    fun fluencyLevelBoundsAreExclusive() {
        assertEquals(FluencyLevel.EXCELLENT, FluencyLevel.fromFluency(0.95f))
        // 0.9 itself is GOOD, not EXCELLENT, so the EXCELLENT bound lies above 0.9.
        assertEquals(FluencyLevel.GOOD, FluencyLevel.fromFluency(0.9f))
        assertEquals(FluencyLevel.BAD, FluencyLevel.fromFluency(0.3f))
        // NaN lands in BAD as well.
        assertEquals(FluencyLevel.BAD, FluencyLevel.fromFluency(Float.NaN))
    }

    @Test
    fun jankRatesAndResetForTheNextChunk() {
        val metrics = JankMetrics(EditScene.entries.first(), sessionStartTimeMs = 100L)
        metrics.totalSampleCount = 4
        metrics.jankSnapshots.add(JankSnapshot(timestampMs = 120L, renderFps = 12f, fluency = 0.4f))
        metrics.totalJankDurationMs = 50
        metrics.videoDurationMs = 200
        metrics.fluencyDistribution["good"] = 3
        // One snapshot over 4 samples gives 0.25, and 50 jank ms over 200 video ms also gives
        // 0.25.
        assertEquals(0.25f, metrics.jankRate)
        assertEquals(0.25f, metrics.jankDurationRate)

        metrics.resetForNextChunk(500L)
        assertEquals(0f, metrics.jankRate)
        // The reset leaves five fluency buckets, each at zero, instead of an empty map.
        assertEquals(5, metrics.fluencyDistribution.size)
        assertEquals(0, metrics.fluencyDistribution["good"])
        assertEquals(500L, metrics.sessionStartTimeMs)
    }

    @Test
    fun stoppingAKeyThatWasNotStartedGivesZero() {
        val tracker = TimeTracker()
        tracker.start("load")
        tracker.stop("load")
        // The first stop ended "load", so the second stop finds nothing running and returns 0.
        assertEquals(0L, tracker.stop("load"))
    }
}

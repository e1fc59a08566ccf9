/*
 * Tests Record as read through getStatePoint. A time between points gives the later point's
 * values, and a whole-record offset is added, with distance held within 0..1. trim narrows the
 * start and end but keeps the origin span. A clone with ratios set to null equals its source and
 * has the same hash.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import org.junit.Assert.assertEquals
import org.junit.Test

class RecordTest {

    private fun record() = Record.create(IRecord.Type.PIVOTPOINT, intArrayOf(16, 9), "", listOf(
        StatePoint(time = 0.0, yaw = 0f, distance = 0.8f),
        StatePoint(time = 100.0, yaw = 10f, distance = 0.8f),
        StatePoint(time = 200.0, yaw = 20f, distance = 0.8f),
    ), null)

    /**
     * Reads with every optional argument null or false; a null result fails the test through the
     * non-null assertion.
     */
    private fun Record.at(time: Double) = getStatePoint(time, null, false, null, null, null)!!

    @Test
    fun pointsAreReadAtTheirTimeWithTheWholeRecordOffset() {
        val record = record()
        // 150 falls between the points at 100 and 200, and the yaw of 20 is the later point's
        // value, not an interpolated 15.
        assertEquals(20f, record.at(150.0).yaw)
        record.setWholeRecordOffset(StatePointOffset(yawOffset = 5f, distanceOffset = 0.5f))
        val moved = record.at(150.0)
        assertEquals(25f, moved.yaw)
        // the distance stays within 0..1
        assertEquals(1f, moved.distance)
    }

    @Test
    fun trimKeepsThePointsInRangeOrElseTheLastOne() {
        val record = record().apply { trim(50.0, 150.0) }
        assertEquals(50.0 to 150.0, record.getStartTime() to record.getEndTime())
        // After trimming to 50..150, a read at 50 gives the values of the point at 100 (yaw 10),
        // with the time moved to 50.
        assertEquals(10f, record.at(50.0).yaw)
        assertEquals(50.0, record.at(50.0).time, 0.0)

        record.trim(300.0, 400.0)
        // No point lies within 300..400, so the last point, yaw 20, is used.
        assertEquals(20f, record.at(300.0).yaw)
        // the points it came with stay
        assertEquals(0.0 to 200.0, record.getOriginStartTime() to record.getOriginEndTime())
    }

    @Test
    fun aRecordWithoutRatiosEqualsItsClone() {
        val record = record().apply { setRatios(null) }
        val clone = record.clone()
        assertEquals(record, clone)
        assertEquals(record.hashCode(), clone.hashCode())
    }
}

/*
 * Tests MultipleRecord, which joins a main Record with added sub-records. Setting its primary id
 * passes that id to both the main and the added records as their belong-to id. getStatePoint at a
 * time answers from the sub-record whose span covers that time, not from the main record.
 */
package com.melsatra.inskmp.editsdk.vision.entity.record

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import org.junit.Assert.assertEquals
import org.junit.Test

class MultipleRecordTest {

    private fun record() = Record.create(IRecord.Type.VIEWFINDER, intArrayOf(16, 9), "", listOf(StatePoint(time = 0.0)), null)

    @Test
    fun aNewIdIsFollowedByTheMainAndTheSubRecords() {
        val main = record()
        val sub = record()
        val multiple = MultipleRecord(main, extra = null).apply { addRecord(sub) }
        multiple.setPrimaryId("m1")
        assertEquals("m1", main.getBelongToId())
        assertEquals("m1", sub.getBelongToId())
    }

    @Test
    fun aPointIsTakenFromTheSubRecordHoldingTheTime() {
        fun record(vararg points: Pair<Double, Float>) =
            Record.create(IRecord.Type.VIEWFINDER, intArrayOf(16, 9), "", points.map { StatePoint(time = it.first, yaw = it.second) }, null)
        val multiple = MultipleRecord(record(0.0 to 0f, 200.0 to 20f, 400.0 to 40f), extra = null).apply {
            addRecord(record(100.0 to 50f, 200.0 to 60f))
            addRecord(record(300.0 to 70f, 400.0 to 80f))
        }
        // At 150 the sub-record covering 100..200 answers with its point at 200, yaw 60, where the
        // main record alone would give 20; at 350 the one covering 300..400 gives 80.
        assertEquals(60f, multiple.getStatePoint(150.0, null, false, null, null, null)!!.yaw)
        assertEquals(80f, multiple.getStatePoint(350.0, null, false, null, null, null)!!.yaw)
    }
}

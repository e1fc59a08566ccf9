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
}

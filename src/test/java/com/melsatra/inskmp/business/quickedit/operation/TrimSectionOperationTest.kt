/*
 * Checks that TrimSectionOperation, given a section's uuid with its old and new start and end,
 * moves that section's record and the records touching it to the new bounds. The section object
 * itself is updated in place. The output records come back in time order even when the input list
 * is not.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import org.junit.Assert.assertEquals
import org.junit.Test

/** Trimming a quick-edit section moves the section's record end and the neighbouring record's start with it. */
class TrimSectionOperationTest {

    private fun record(start: Double, end: Double) = QuickEditRecord(timeStartMs = start, timeEndMs = end)

    private fun span(r: QuickEditRecord) = r.timeStartMs to r.timeEndMs

    @Test
    fun trimmingTheEndMovesTheNextRecordStartAndALastSectionKeepsItsRecord() {
        val section = QuickEditClipSection(timeStartMs = 0.0, timeEndMs = 3000.0)
        val inSection = record(0.0, 3000.0)
        val next = record(3000.0, 8000.0)
        // The arguments are the section's uuid, its old bounds 0–3000, then its new bounds 0–2000.
        // The input lists the next record first.
        val out = TrimSectionOperation(section.uuid, 0.0, 3000.0, 0.0, 2000.0)
            .run(QuickEditClipBean(listOf(section), listOf(next, inSection)))
        // Shortening the end from 3000 to 2000 moves the next record's start to 2000 as well, so
        // no gap opens between them.
        assertEquals(listOf(0.0 to 2000.0, 2000.0 to 8000.0), out.recordList.map(::span))
        // The section passed in has itself been changed to end at 2000.
        assertEquals(2000.0, section.timeEndMs, 0.0)

        // The last section has no neighbour after it: only its own record is shortened.
        val last = QuickEditClipSection(timeStartMs = 3000.0, timeEndMs = 8000.0)
        val lastRecord = record(3000.0, 8000.0)
        // With no record after it, the span 6000–8000 is left without any record.
        TrimSectionOperation(last.uuid, 3000.0, 8000.0, 3000.0, 6000.0).run(QuickEditClipBean(listOf(last), listOf(lastRecord)))
        // lastRecord is read directly, so the record was changed in place.
        assertEquals(3000.0 to 6000.0, span(lastRecord))
    }

    @Test
    fun trimmingBothEndsAtOnceMovesTheStartToo() {
        val section = QuickEditClipSection(timeStartMs = 1000.0, timeEndMs = 3000.0)
        // The start moves from 1000 to 1500 and the end from 3000 to 4000. The previous record
        // grows to 1500, the section's record becomes 1500–4000, and the next record starts at
        // 4000.
        val out = TrimSectionOperation(section.uuid, 1000.0, 3000.0, 1500.0, 4000.0)
            .run(QuickEditClipBean(listOf(section), listOf(record(0.0, 1000.0), record(1000.0, 3000.0), record(3000.0, 8000.0))))
        assertEquals(listOf(0.0 to 1500.0, 1500.0 to 4000.0, 4000.0 to 8000.0), out.recordList.map(::span))
    }
}

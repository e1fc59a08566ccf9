/*
 * Checks how UpdateRecordTransformOperation writes a transform offset into a clip's records when
 * run on a QuickEditClipBean. The operation is built from a playhead time, the offset, an optional
 * record type, a total length and optional extra text. Each test builds records with the record
 * helper, runs the operation once and then reads the records it passed in, since run changes those
 * same objects. The first test also checks the returned list, which takes the input order second,
 * first and gives back first, second.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordPriority
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.data.QuickStatePointType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class UpdateRecordTransformOperationTest {

    /**
     * One offset with timestamp 200.0 is shared by every test; assertSame then checks that the
     * operation stores this very object on the record.
     */
    private val offset = QuickEditRecordOffset(type = QuickStatePointType.Transform, timeStamp = 200.0)

    /**
     * Builds a record from start to end; the type defaults to FREE_CAPTURE, so only the keyframe
     * and viewfinder cases name one.
     */
    private fun record(start: Double, end: Double, type: QuickEditRecordType = QuickEditRecordType.FREE_CAPTURE) =
        QuickEditRecord(timeStartMs = start, timeEndMs = end, recordType = type)

    @Test
    fun framingChangeLandsOnTheRecordUnderThePlayhead() {
        val first = record(0.0, 500.0)
        val second = record(500.0, 1000.0)
        // Playhead 200 falls inside first (0 to 500) and not second (500 to 1000); no clip
        // sections are given, and the null type leaves first's FREE_CAPTURE type as it was.
        val result = UpdateRecordTransformOperation(200.0, offset, null, 1000.0, null)
            .run(QuickEditClipBean(recordList = listOf(second, first)))

        assertEquals(listOf(first, second), result.recordList)
        assertSame(offset, first.offsetData)
        // With no clip section around the playhead the changed record gets HIGH priority; in the
        // next test a covering section gives Low instead.
        assertEquals(QuickEditRecordPriority.HIGH, first.priority)
        assertEquals(QuickEditRecordType.FREE_CAPTURE, first.recordType)
        assertNull(second.offsetData)
    }

    @Test
    fun aSectionCoveringThePlayheadLowersThePriority() {
        val first = record(0.0, 500.0)
        // The section 100 to 300 contains playhead 200, so the record is expected to get Low
        // priority, and the non-null KEYFRAME type and the "extra" text are both written onto it.
        UpdateRecordTransformOperation(200.0, offset, QuickEditRecordType.KEYFRAME, 1000.0, "extra").run(
            QuickEditClipBean(
                clipDataList = listOf(QuickEditClipSection(timeStartMs = 100.0, timeEndMs = 300.0)),
                recordList = listOf(first)
            )
        )
        assertEquals(QuickEditRecordPriority.Low, first.priority)
        assertEquals(QuickEditRecordType.KEYFRAME, first.recordType)
        assertEquals("extra", first.extra)
    }

    @Test
    fun aKeyframePassesItsFramingToTheFreeRecordsBesideIt() {
        val before = record(0.0, 500.0)
        // A zero-length keyframe at 500 sits exactly on the playhead; before ends and after starts
        // at that same time.
        val keyframe = record(500.0, 500.0, QuickEditRecordType.KEYFRAME)
        val after = record(500.0, 1000.0)
        val viewfinder = record(0.0, 1000.0, QuickEditRecordType.VIEWFINDER)
        UpdateRecordTransformOperation(500.0, offset, null, 1000.0, null)
            .run(QuickEditClipBean(recordList = listOf(before, keyframe, after)))

        assertSame(offset, keyframe.offsetData)
        assertSame(offset, before.offsetData)
        assertSame(offset, after.offsetData)
        // hasAffected marks both neighbouring free records that received the keyframe's offset.
        assertTrue(before.hasAffected && after.hasAffected)
        assertNull(viewfinder.offsetData)
    }
}

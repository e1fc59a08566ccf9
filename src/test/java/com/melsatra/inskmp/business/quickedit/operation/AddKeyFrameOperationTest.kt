/*
 * Checks how adding a key frame reshapes a clip's records. One key frame splits the record it
 * falls in at its time and inserts a zero-length KEYFRAME record there. A second key frame turns
 * the span between the two into a KEYFRAME_RANGE, but a VIEWFINDER record in that span keeps its
 * type. A key frame inside a clip section leaves the record piece to its right at Low priority.
 * Results are compared after sorting, so the operation's own output order is not checked.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditKeyFrame
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordOffset
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordPriority
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecordType
import com.melsatra.inskmp.business.quickedit.data.QuickStatePointType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class AddKeyFrameOperationTest {

    /**
     * The offset is a Transform state point stamped with the key frame's own time.
     */
    private fun keyFrame(at: Double) = QuickEditKeyFrame(
        timeStampMs = at,
        offsetData = QuickEditRecordOffset(type = QuickStatePointType.Transform, timeStamp = at)
    )

    /**
     * Sorting by start and then by end puts a zero-length KEYFRAME before the record starting at
     * the same time (400–400 before 400–1000).
     */
    private fun spans(bean: QuickEditClipBean) =
        bean.recordList.sortedWith(compareBy({ it.timeStartMs }, { it.timeEndMs }))
            .map { Triple(it.timeStartMs, it.timeEndMs, it.recordType) }

    @Test
    fun aKeyFrameSplitsTheRecordAndTwoKeyFramesMarkTheRangeBetween() {
        val first = keyFrame(400.0)
        val free = QuickEditRecord(timeStartMs = 0.0, timeEndMs = 1000.0, recordType = QuickEditRecordType.FREE_CAPTURE)
        // The starting clip has one FREE_CAPTURE record from 0 to 1000 and no clip sections.
        val once = AddKeyFrameOperation(first, null, false).run(QuickEditClipBean(recordList = listOf(free)))

        assertEquals(
            listOf(
                Triple(0.0, 400.0, QuickEditRecordType.FREE_CAPTURE),
                Triple(400.0, 400.0, QuickEditRecordType.KEYFRAME),
                Triple(400.0, 1000.0, QuickEditRecordType.FREE_CAPTURE)
            ),
            spans(once)
        )
        // Every resulting record, both halves included, holds the key frame's own offsetData
        // object rather than a copy.
        once.recordList.forEach { assertSame(first.offsetData, it.offsetData) }
        // The key frame itself is expected as the only entry in clipDataList.
        assertEquals(listOf(first), once.clipDataList)

        // The second key frame at 800 runs on the first result, so the key frame at 400 is already
        // in place.
        val twice = AddKeyFrameOperation(keyFrame(800.0), null, false).run(once)
        // 800 falls inside 400–1000, so that piece splits at 800. The part between the two key
        // frames becomes KEYFRAME_RANGE, and the part after 800 stays FREE_CAPTURE.
        assertEquals(
            listOf(
                Triple(0.0, 400.0, QuickEditRecordType.FREE_CAPTURE),
                Triple(400.0, 400.0, QuickEditRecordType.KEYFRAME),
                Triple(400.0, 800.0, QuickEditRecordType.KEYFRAME_RANGE),
                Triple(800.0, 800.0, QuickEditRecordType.KEYFRAME),
                Triple(800.0, 1000.0, QuickEditRecordType.FREE_CAPTURE)
            ),
            spans(twice)
        )
    }

    @Test
    fun aKeyFrameInsideAClipSectionGivesTheRightPieceLowPriority() {
        val free = QuickEditRecord(timeStartMs = 0.0, timeEndMs = 1000.0, recordType = QuickEditRecordType.FREE_CAPTURE)
        // The clip section 300–600 contains the key frame's time of 400.
        val result = AddKeyFrameOperation(keyFrame(400.0), null, false).run(
            QuickEditClipBean(
                clipDataList = listOf(QuickEditClipSection(timeStartMs = 300.0, timeEndMs = 600.0)),
                recordList = listOf(free)
            )
        )
        // single picks the right half of the split, 400–1000, and fails if there is none or more
        // than one.
        val right = result.recordList.single { it.timeStartMs == 400.0 && it.timeEndMs == 1000.0 }
        // That half overlaps the section's tail, 400–600. It is expected at Low priority with
        // hasAffected false.
        assertEquals(QuickEditRecordPriority.Low, right.priority)
        assertEquals(false, right.hasAffected)
    }

    @Test
    fun aViewfinderStretchIsNotTurnedIntoAKeyFrameRange() {
        // A key frame already sits at 400, and a VIEWFINDER record covers 400–700, between it and
        // the new key frame at 800.
        val records = listOf(
            QuickEditRecord(timeStartMs = 0.0, timeEndMs = 400.0, recordType = QuickEditRecordType.FREE_CAPTURE),
            QuickEditRecord(timeStartMs = 400.0, timeEndMs = 400.0, recordType = QuickEditRecordType.KEYFRAME),
            QuickEditRecord(timeStartMs = 400.0, timeEndMs = 700.0, recordType = QuickEditRecordType.VIEWFINDER),
            QuickEditRecord(timeStartMs = 700.0, timeEndMs = 1000.0, recordType = QuickEditRecordType.FREE_CAPTURE)
        )
        val result = AddKeyFrameOperation(keyFrame(800.0), null, false).run(QuickEditClipBean(recordList = records))
        // Only the type is asserted, but the 400–700 span must also survive unchanged for single
        // to find it.
        assertEquals(QuickEditRecordType.VIEWFINDER, result.recordList.single { it.timeStartMs == 400.0 && it.timeEndMs == 700.0 }.recordType)
    }
}

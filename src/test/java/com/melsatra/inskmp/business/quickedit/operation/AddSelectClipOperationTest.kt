/*
 * Checks selecting the span 200–500 over records 0–300 and 300–1000. The first record is cut at
 * 200, the second at 500, and the selection gets its own record between them. The boundary at 300
 * disappears, so three records are expected, not four.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.QuickEditRecord
import org.junit.Assert.assertEquals
import org.junit.Test

/** Selecting a clip on the quick-edit track gives it its own record between the records it cuts. */
class AddSelectClipOperationTest {

    @Test
    fun aClipOverTwoRecordsCutsBothAndSitsBetweenThemInTimeOrder() {
        val records = listOf(QuickEditRecord(timeStartMs = 0.0, timeEndMs = 300.0), QuickEditRecord(timeStartMs = 300.0, timeEndMs = 1000.0))
        // The clip section is a default one. The 200 and 500 passed with it set the selected span.
        val out = AddSelectClipOperation(QuickEditClipSection(), 200.0, 500.0).run(QuickEditClipBean(recordList = records))
        assertEquals(listOf(0.0 to 200.0, 200.0 to 500.0, 500.0 to 1000.0), out.recordList.map { it.timeStartMs to it.timeEndMs })
        // Index 1 relies on the output being in time order, so it is the 200–500 record, which is
        // tagged CLIP_SELECT.
        assertEquals(ClipSectionType.CLIP_SELECT, out.recordList[1].sectionType)
    }
}

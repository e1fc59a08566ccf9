/*
 * Drives the clip edit module of one 10,000 ms local video through adding, trimming and deleting
 * record sections. After each step it checks the ordered list of sections, each shown as its id
 * and trim range. Each added section gets a one-letter primary id, which lets the sections helper
 * tell added sections from the generated view sections. The test runs under Robolectric.
 */
package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerV2RecordSectionTest {

    // The clip starts as one normal-angle section (the bottom record's view) under a generated id, shown as "view".
    private fun PlayerV2ClipEditModule.sections() =
        getRecordSections().map { (bean, record) -> "${bean.recordId.takeIf { it.length == 1 } ?: "view"} ${record.getTrimStartTime()}-${record.getTrimEndTime()}" }

    /**
     * Every added section uses the same callback arguments and the SELECT_CLIP / SINGLE_TRANSFORM
     * types. Only the id and the start and end times differ.
     */
    private fun PlayerV2ClipEditModule.add(id: String, start: Double, end: Double) = addRecordSection(
        start, end,
        StatePointRecordCallback.createRecordCallbackForApplyer(19, 0.0, 10_000.0, 90f, 0f).apply { setPrimaryId(id) },
        RecordSectionType.SELECT_CLIP, RecordTemplateType.SINGLE_TRANSFORM,
    )

    @Test
    fun sectionsAreAddedMovedAndDeletedThroughTheClipModule() {
        // The module is created with a null first argument and a single 10,000 ms video. Clip 0 is
        // that video's module, and !! fails the test at once if it is absent.
        val clip = PlayerV2EditModule.createPlayerEditModule(null, listOf(localVideo(10_000L))).getClipEditModule(0)!!
        clip.add("A", 2_000.0, 5_000.0)
        clip.add("B", 6_000.0, 10_000.0)
        // Adding A at 2000–5000 and B at 6000–10000 splits the starting 0–10000 view into the gaps
        // around them, 0–2000 and 5000–6000. No view follows B, because B ends at 10000.
        assertEquals(listOf("view 0.0-2000.0", "A 2000.0-5000.0", "view 5000.0-6000.0", "B 6000.0-10000.0"), clip.sections())

        // Moving A over the view between and into B drops that view and cuts B's start back to A's new end.
        clip.trimRecordSection("A", 4_000.0, 7_000.0)
        assertEquals(listOf("view 0.0-2000.0", "A 4000.0-7000.0", "B 7000.0-10000.0"), clip.sections())

        // With needMergeRecord = false, the expected list that follows has nothing covering
        // 2000–7000. No neighbouring section widens into the freed span.
        clip.deleteRecordSection("A", needMergeRecord = false)
        assertEquals(listOf("view 0.0-2000.0", "B 7000.0-10000.0"), clip.sections())
        // Two records remain, matching the two sections listed just above.
        assertEquals(2, clip.getIRecordList().size)
    }
}

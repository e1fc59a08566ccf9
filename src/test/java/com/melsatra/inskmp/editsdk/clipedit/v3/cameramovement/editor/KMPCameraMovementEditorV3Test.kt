/*
 * Tests the add and trim checks of KMPCameraMovementEditorV3 on a faked 360 video clip that ends
 * at 10000 ms. The clip holds a SELECT_CLIP record at 3000..5000 and a NONE record over the whole
 * clip. An add at a given time needs enough length before the clip end or before the next checked
 * record, and must not start inside such a record. A trim must move an edge far enough, keep the
 * minimum length and stay clear of checked records.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test

/** Where a camera movement may be added or trimmed on a 10 s 360 clip holding one selected record at 3..5 s. */
class KMPCameraMovementEditorV3Test {

    private fun record(id: String, start: Double, end: Double) =
        fake(IRecord::class.java, mapOf("getStartTime" to start, "getEndTime" to end, "getPrimaryId" to id))

    private val clip = fake(IKMPCameraMovementDependencyV3::class.java, mapOf(
        "getTrimEnd" to 10_000.0,
        "getWork" to fake(IPairWorkV2::class.java, mapOf("getFileType" to FileType.VR360, "isVideo" to true)),
        "getSupportBasicEdit" to WorkSupportTypeEnum.SUPPORTED,
        "getRecordSections" to listOf(
            RecordSectionEditBean(recordId = "selected", recordSectionType = RecordSectionType.SELECT_CLIP) to record("selected", 3000.0, 5000.0),
            RecordSectionEditBean(recordId = "plain", recordSectionType = RecordSectionType.NONE) to record("plain", 0.0, 10_000.0),
        )))

    /**
     * Conflict checks cover just SELECT_CLIP, so the NONE record spanning 0..10000 does not block
     * here.
     */
    private val editor = KMPCameraMovementEditorV3().apply {
        init(clip, KMPCameraMovementDependencyV3Config(cameraMovementList = emptyList(),
            supportCheckConflictRecordSectionTypes = setOf(RecordSectionType.SELECT_CLIP)))
    }

    /**
     * A movement whose animation spans start..end, with no keyframes or transitions.
     */
    private fun movement(id: String, start: Double, end: Double) = KMPCameraMovement(id,
        KMPCameraMovement.Animation(Ratio(16, 9), start, end, emptyList(), emptyList()), "", StatePoint(), emptyList(),
        KMPCameraMovement.Resource("res", "group", "", "", ""))

    @Test
    fun aMovementNeedsItsMinimumLengthBeforeTheClipEndsAndMustNotMeetACheckedRecord() {
        assertEquals(WorkSupportTypeEnum.SUPPORTED, editor.supportCameraMovement())
        // From 1000 there are 2000 ms before the selected record at 3000.
        assertEquals(KMPCameraMovementSupport.Add.Supported, editor.supportAddCameraMovement(1000.0))
        // From 9600 just 400 ms remain before the clip ends at 10000.
        assertEquals(KMPCameraMovementSupport.Add.LessThanMinDuration, editor.supportAddCameraMovement(9600.0))
        // 4000 lies inside the selected record's 3000..5000.
        assertEquals(KMPCameraMovementSupport.Add.HasConflictRecord, editor.supportAddCameraMovement(4000.0))
        // 2700 leaves just 300 ms before the record at 3000.
        assertEquals(KMPCameraMovementSupport.Add.NoSpaceBeforeExistRecord, editor.supportAddCameraMovement(2700.0))
    }

    @Test
    fun aTrimMustMoveAnEdgeKeepTheMinimumLengthAndStayClearOfCheckedRecords() {
        val move = movement("m", 1000.0, 2000.0)
        // Each edge moves by just 50 ms.
        assertEquals(KMPCameraMovementSupport.Trim.LessThanMinChange, editor.supportTrimCameraMovement(move, Section(1050.0, 2050.0)))
        // The trimmed movement would last 400 ms.
        assertEquals(KMPCameraMovementSupport.Trim.LessThanMinDuration, editor.supportTrimCameraMovement(move, Section(1000.0, 1400.0)))
        // Ending at 3500 runs 500 ms into the selected record.
        assertEquals(KMPCameraMovementSupport.Trim.HasConflictRecord, editor.supportTrimCameraMovement(move, Section(1000.0, 3500.0)))
        // Touching the record's start is allowed.
        assertEquals(KMPCameraMovementSupport.Trim.Supported, editor.supportTrimCameraMovement(move, Section(1000.0, 3000.0)))
    }
}

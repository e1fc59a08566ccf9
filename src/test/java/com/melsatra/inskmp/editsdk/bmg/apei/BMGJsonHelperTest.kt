/*
 * Writes a TrackerSequence to a JSON file with BMGJsonHelper, reads it back and compares each
 * field of the sequence and of its one position. Reading a missing path must give null.
 */
package com.melsatra.inskmp.editsdk.bmg.apei

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class BMGJsonHelperTest {

    @Test
    fun trackedTargetsAreKeptInTheirJsonFileAndReadBack() {
        // A real temporary file gives the writer a path it can write to.
        val path = File.createTempFile("track", ".json").path
        val sequence = TrackerSequence().apply {
            targetId = 7
            startTimestamp = 100
            endTimestamp = 200
            targetName = "person"
            positionOrientations = arrayOf(PositionOrientation(0.25f, 0.5f, 150, floatArrayOf(0f, 0f, 0f, 1f), 90f, null, true))
        }
        assertTrue(BMGJsonHelper.convertTrackerSequenceTojson(path, arrayOf(sequence)))
        val read = BMGJsonHelper.convertJsonPathToTrackerSequence(path)!!.single()
        // List equality compares boxed values including their type, so the ids and timestamps are
        // written as Long literals.
        assertEquals(listOf(7L, 100L, 200L, "person"), listOf(read.targetId, read.startTimestamp, read.endTimestamp, read.targetName))
        val position = read.positionOrientations!!.single()
        assertEquals(listOf(0.25f, 0.5f, 150L, 90f, true), listOf(position.x, position.y, position.timestamp, position.fov, position.validFlag))
        // The quaternion is compared element by element with zero tolerance.
        assertArrayEquals(floatArrayOf(0f, 0f, 0f, 1f), position.quat, 0f)
        // A path that does not exist gives null rather than an empty array.
        assertNull(BMGJsonHelper.convertJsonPathToTrackerSequence("$path.missing"))
    }
}

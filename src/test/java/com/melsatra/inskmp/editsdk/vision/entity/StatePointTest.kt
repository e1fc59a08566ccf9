/*
 * Exercises StatePoint in four ways: building one from a Transform at a given time, a JSON round
 * trip through its kotlinx serializer, whether a clone is independent of its source, and the
 * comparison equalOtherRollPitchYaw, which looks only at the angles.
 */
package com.melsatra.inskmp.editsdk.vision.entity

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.bmg.toStatePoint
import kotlinx.serialization.json.Json
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StatePointTest {

    @Test
    fun transformBecomesAStatePointAtItsTimeAndIsKeptThroughJson() {
        val point = Transform(yaw = 0.5f, pitch = -0.25f, roll = 0.1f, distance = 0.3f, fov = 1.2f, modelAlpha = 0.8f)
            .toStatePoint(1500.0)
        assertEquals(1500.0, point.time, 0.0)
        assertEquals(0.5f, point.yaw)
        assertEquals(0.3f, point.distance)
        // positionValues is set after construction so that the round trip also covers the array
        // field.
        point.positionValues = doubleArrayOf(1.0, 2.0)

        val json = Json.encodeToString(StatePoint.serializer(), point)
        val back = Json.decodeFromString(StatePoint.serializer(), json)
        // positionValues is nulled on both sides so this comparison covers the other fields, and
        // the next assertion checks the array's contents element by element.
        assertEquals(point.copy(positionValues = null), back.copy(positionValues = null))
        assertArrayEquals(doubleArrayOf(1.0, 2.0), back.positionValues, 0.0)
    }

    @Test
    fun cloneOwnsItsPositionValues() {
        val point = StatePoint(time = 10.0, positionValues = doubleArrayOf(3.0))
        val clone = point.clone()
        // Changing the clone's array and yaw must leave the original untouched, so clone cannot
        // share the array with its source.
        clone.positionValues!![0] = 4.0
        clone.yaw = 1f
        assertEquals(3.0, point.positionValues!![0], 0.0)
        assertEquals(0f, point.yaw)
    }

    @Test
    fun rollPitchYawComparisonIgnoresTheRest() {
        val a = StatePoint(fov = 1f, yaw = 0.1f, pitch = 0.2f, roll = 0.3f)
        // The comparison holds although fov and time differ, and fails when roll changes by only
        // 0.01.
        assertTrue(a.equalOtherRollPitchYaw(a.copy(fov = 2f, time = 99.0)))
        assertFalse(a.equalOtherRollPitchYaw(a.copy(roll = 0.31f)))
    }
}

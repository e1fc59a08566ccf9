/*
 * Tests PivotPointState. addLastPoint keeps points sorted by time whatever the order of the calls,
 * and getFirstPoint reads the point in effect at the start time, with the StatePointOffset added.
 * Assigning pointList pads the list with copies that reach the start and end times. The point-time
 * getters report -1 when the state has no points.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import org.junit.Assert.assertEquals
import org.junit.Test

class PivotPointStateTest {

    @Test
    fun pointsAreKeptInTimeOrderAndReadAtTheStartWithTheOffset() {
        val state = PivotPointState()
        state.addLastPoint(StatePoint(time = 2000.0, yaw = 0.5f))
        state.addLastPoint(StatePoint(time = 0.0, yaw = 0.2f))
        state.setStartTime(1500.0)
        state.setStatePointOffset(StatePointOffset(yawOffset = 0.1f, fovOffset = 0.3f))

        // The points were added at 2000 and then at 0, yet they come back as 0 and 2000.
        assertEquals(listOf(0.0, 2000.0), state.pointList.map { it.time })
        // The point in effect at 1500 is the one at 0, moved to 1500 and offset.
        val first = state.getFirstPoint(null)!!
        assertEquals(1500.0, first.time, 0.0)
        // The stored yaw of 0.2 plus the yawOffset of 0.1 gives 0.3; fov comes out equal to the
        // fovOffset of 0.3.
        assertEquals(0.3f, first.yaw, 1e-6f)
        assertEquals(0.3f, first.fov, 1e-6f)
        // The stored point is left as it was.
        assertEquals(0.2f, state.pointList[0].yaw, 0f)
    }

    @Test
    fun assignedPointsArePaddedToTheStartAndEndTimes() {
        val state = PivotPointState()
        state.setStartTime(0.0)
        state.setEndTime(3000.0)
        state.pointList = listOf(StatePoint(time = 1000.0, pitch = 0.1f), StatePoint(time = 2000.0, pitch = 0.4f))
        // The points at 1000 and 2000 gain a copy of the first point at 0 and a copy of the last
        // point at 3000, carrying pitch 0.1 and 0.4.
        assertEquals(listOf(0.0, 1000.0, 2000.0, 3000.0), state.pointList.map { it.time })
        assertEquals(listOf(0.1f, 0.1f, 0.4f, 0.4f), state.pointList.map { it.pitch })
    }

    @Test
    fun pointsAssignedWithoutAStartTimeOrFromTheStateItselfAreKept() {
        val state = PivotPointState()
        state.pointList = listOf(StatePoint(time = 1000.0), StatePoint(time = 2000.0))
        assertEquals(1000.0, state.getStartPointTime(null), 0.0)
        // Assigning back the list the state already holds leaves it unchanged, with no padding
        // added.
        state.pointList = state.pointList
        assertEquals(listOf(1000.0, 2000.0), state.pointList.map { it.time })
    }

    @Test
    fun aStateWithAStartAndEndTimeButNoPointsHasNoPointTimes() {
        val state = PivotPointState()
        state.setStartTime(1500.0)
        state.setEndTime(3000.0)
        // Start and end times alone do not make points, so both getters return -1.
        assertEquals(-1.0, state.getStartPointTime(null), 0.0)
        assertEquals(-1.0, state.getLastPointTime(null), 0.0)
    }
}

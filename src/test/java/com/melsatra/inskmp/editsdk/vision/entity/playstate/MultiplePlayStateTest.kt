/*
 * Checks that a MultiplePlayState given two sub-states and a null main state takes its first point
 * from the sub-state whose point is earliest in time (1000, yaw 0.3), not from the first one in
 * the list.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import org.junit.Assert.assertEquals
import org.junit.Test

class MultiplePlayStateTest {

    @Test
    fun withoutAMainStateTheEarliestSubStateGivesTheFirstPoint() {
        val later = PivotPointState().apply { addLastPoint(StatePoint(time = 3000.0, yaw = 0.9f)) }
        val earliest = PivotPointState().apply { addLastPoint(StatePoint(time = 1000.0, yaw = 0.3f)) }
        val state = MultiplePlayState().apply { setPlayStateList(listOf(later, earliest), null) }
        assertEquals(0.3f, state.getFirstPoint(null)!!.yaw, 0f)
    }
}

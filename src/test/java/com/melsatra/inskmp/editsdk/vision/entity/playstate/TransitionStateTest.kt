/*
 * Checks that TransitionState.getTransformPoint eases every value from the first point to the last
 * along a cosine curve. Halfway through the 2000 span each value sits at its midpoint: fov goes
 * from 1.0 to 2.0, so it reads 1.5.
 */
package com.melsatra.inskmp.editsdk.vision.entity.playstate

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import org.junit.Assert.assertEquals
import org.junit.Test

class TransitionStateTest {

    @Test
    fun transitionEasesFromItsFirstToItsLastPoint() {
        val state = TransitionState()
        state.addLastPoint(StatePoint(time = 0.0, fov = 1.0f, distance = 0.2f, yaw = 0.0f, preRoll = 0.1f))
        state.addLastPoint(StatePoint(time = 2000.0, fov = 2.0f, distance = 0.6f, yaw = 0.4f, preRoll = 0.3f))

        val half = state.getTransformPoint(1000.0, 1000.0, 1000.0, 0.0, null, null, null)
        assertEquals(1000.0, half.time, 0.0)
        assertEquals(1.5f, half.fov, 1e-5f)
        assertEquals(0.4f, half.distance, 1e-5f)
        assertEquals(0.2f, half.preRoll, 1e-5f)
        assertEquals(0.2f, half.yaw, 1e-4f)
        // A quarter of the way the cosine easing has covered (1 - cos(pi / 4)) / 2 of the change.
        val quarter = state.getTransformPoint(500.0, 500.0, 500.0, 0.0, null, null, null)
        // The whole change in fov is 1.0, so the eased share of 0.1464466 is added to the starting
        // 1.0 without scaling.
        assertEquals(1.0f + 0.1464466f, quarter.fov, 1e-5f)
    }
}

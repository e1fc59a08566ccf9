/*
 * Checks the case where both points of a transition share one time. Asking for the point at that
 * time is expected to give the last point's fov and distance.
 */
package com.melsatra.inskmp.business.quickedit.editor.deeptrack

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import org.junit.Assert.assertEquals
import org.junit.Test

class FixedTransitionState2Test {

    @Test
    fun aTransitionWhosePointsShareOneTimeShowsTheEndView() {
        val state = FixedTransitionState2().apply {
            addLastPoint(StatePoint(fov = 90f, distance = 0.5f, time = 1000.0))
            addLastPoint(StatePoint(fov = 120f, distance = 0.8f, time = 1000.0))
        }
        // All three time arguments are 1000, so the span between the two points has zero length.
        val point = state.getTransformPoint(1000.0, 1000.0, 1000.0, 0.0, null, null, null)
        assertEquals(120f, point.fov, 1e-4f)
        assertEquals(0.8f, point.distance, 1e-4f)
    }
}

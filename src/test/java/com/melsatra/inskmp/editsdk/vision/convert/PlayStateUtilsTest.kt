/*
 * Checks that PlayStateUtils.getSmoothStatePointList keeps each point's own modelAlpha when the
 * points lie at different times, here two points 100 apart.
 */
package com.melsatra.inskmp.editsdk.vision.convert

import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import org.junit.Assert.assertEquals
import org.junit.Test

class PlayStateUtilsTest {

    @Test
    fun pointsWithDistinctTimesPassThroughSmoothingWithTheirOwnModelAlpha() {
        val points = listOf(StatePoint(time = 0.0, modelAlpha = 0.2f), StatePoint(time = 100.0, modelAlpha = 0.8f))
        val smooth = PlayStateUtils.getSmoothStatePointList(points)
        assertEquals(listOf(0.2f, 0.8f), smooth.map { it.modelAlpha })
    }
}

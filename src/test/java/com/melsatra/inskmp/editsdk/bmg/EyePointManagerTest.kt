/*
 * Checks EyePointManager along a two-point curve from fov 1, with all other fields 0, to fov 2,
 * with all other fields 1. Values between the points are interpolated linearly by ratio or by fov,
 * and values beyond them take the nearest end point.
 */
package com.melsatra.inskmp.editsdk.bmg

import org.junit.Assert.assertEquals
import org.junit.Test

class EyePointManagerTest {

    private val manager = EyePointManager(
        EyePointConfig(
            listOf(
                EyePoint(fov = 1.0, distance = 0.0, ratio = 0.0, modelAlpha = 0.0),
                EyePoint(fov = 2.0, distance = 1.0, ratio = 1.0, modelAlpha = 1.0),
            )
        )
    )

    @Test
    fun eyePointBetweenTwoPointsIsInterpolatedByRatioOrFov() {
        // Ratio 0.5 lies halfway, so every field is halfway between the two points.
        assertEquals(EyePoint(fov = 1.5, distance = 0.5, ratio = 0.5, modelAlpha = 0.5), manager.getEyePointWithRatio(0.5))
        // Fov 1.25 is a quarter of the way from 1 to 2, giving ratio 0.25.
        assertEquals(0.25, manager.getEyePointWithFov(1.25).ratio, 1e-9)
    }

    @Test
    fun valuesBeyondTheCurveTakeTheNearestEndPoint() {
        // Ratio 3 lies past the end and takes the end point's fov of 2; fov 0.5 lies below the
        // start and takes the start's distance of 0.
        assertEquals(2.0, manager.getEyePointWithRatio(3.0).fov, 0.0)
        assertEquals(0.0, manager.getEyePointWithFov(0.5).distance, 0.0)
    }
}

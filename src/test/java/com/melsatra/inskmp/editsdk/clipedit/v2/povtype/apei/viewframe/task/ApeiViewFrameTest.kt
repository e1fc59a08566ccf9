/*
 * Tests toViewFrameTransform, which reads a view frame array into a Transform. Pitch, yaw, roll
 * and fov are converted from degrees to radians, and the lens value is kept as distance. A null or
 * five-value array yields the default Transform. A failed analysis falls back to a landscape group
 * and an asteroid group, whose frames are found by id.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ApeiViewFrameTest {

    /**
     * Builds the expected radians the same way, as floats, so that tight tolerances hold.
     */
    private fun rad(degrees: Double) = Math.toRadians(degrees).toFloat()

    @Test
    fun viewFrameArrayBecomesATransformInRadians() {
        // pitch, yaw, roll, viewAngle, lens, timestamp
        val transform = doubleArrayOf(10.0, 90.0, -30.0, 60.0, 0.5, 55.0).toViewFrameTransform()
        assertEquals(rad(10.0), transform.pitch, 1e-5f)
        assertEquals(rad(90.0), transform.yaw, 1e-5f)
        assertEquals(rad(-30.0), transform.roll, 1e-5f)
        assertEquals(rad(60.0), transform.fov, 1e-5f)
        assertEquals(0.5f, transform.distance, 1e-6f)
    }

    @Test
    fun missingOrShortArraysGiveTheDefaultTransform() {
        assertEquals(Transform(), (null as DoubleArray?).toViewFrameTransform())
        assertEquals(Transform(), doubleArrayOf(1.0, 2.0, 3.0, 4.0, 5.0).toViewFrameTransform())
    }

    @Test
    fun failedAnalysisFallsBackToOneLandscapeAndOneAsteroidFrame() {
        val result = ApeiViewFrameAnalyzeResult.Error(ErrorReason.UNKNOWN)
        assertEquals(listOf(KMPViewFrameType.LANDSCAPE, KMPViewFrameType.ASTEROID), result.frameGroups.map { it.viewFrameType })
        assertEquals(ViewAspect.ASPECT_9_16, result.findFrameById("fallback_external_9x16")?.viewAspect)
        assertEquals(ViewAspect.ASPECT_1_1, result.findFrameById("fallback_tinyplanet_1x1")?.viewAspect)
        // An unknown id gives null rather than a fallback frame.
        assertNull(result.findFrameById("missing"))
    }
}

/*
 * Checks the built-in view frames that AsteroidFrameUtils makes from a constraint. One is the 9x16
 * asteroid frame, which takes the constraint's default fov and distance and a fixed negative
 * pitch. The other is a default 9x16 focus frame at zero pitch. It also checks that
 * isBuiltinFallbackFrame accepts the ids of these built-in frames and rejects an analysed frame's
 * id.
 */
package com.melsatra.inskmp.business.player.smartcomposition.utils

import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.viewframe.task.KMPViewFrameType
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AsteroidFrameUtilsTest {

    private val tinyPlanet = Constraint(name = "TinyPlanet", defaultFov = 150f, defaultDistance = 1.2f)

    @Test
    fun fallbackAsteroidLooksDownWithTheConstraintsDefaults() {
        val frame = AsteroidFrameUtils.create9x16(tinyPlanet)
        assertEquals(AsteroidFrameUtils.ID_9X16, frame.id)
        assertEquals(KMPViewFrameType.ASTEROID, frame.viewFrameType)
        assertEquals(ViewAspect.ASPECT_9_16, frame.viewAspect)
        // The tolerance is zero, so the pitch must match exactly. Fov and distance below are
        // tinyPlanet's defaultFov 150 and defaultDistance 1.2.
        assertEquals(-1.4959965f, frame.fovs.pitch, 0f)
        assertEquals(150f, frame.fovs.fov, 0f)
        assertEquals(1.2f, frame.fovs.distance, 0f)
        // The panini fovs are expected to equal the plain ones, so both carry the same pitch, fov
        // and distance.
        assertEquals(frame.fovs, frame.fovsPanini)
    }

    @Test
    fun defaultViewFrameIsALevelFocusView() {
        val frame = AsteroidFrameUtils.buildDefaultViewFrame(AsteroidFrameUtils.ID_DEFAULT_9X16, ViewAspect.ASPECT_9_16, tinyPlanet)
        assertEquals(KMPViewFrameType.FOCUS, frame.viewFrameType)
        assertEquals(0f, frame.fovs.pitch, 0f)
        // Both the default-frame id passed in and the 1x1 asteroid's id count as built-in. An
        // analysed frame's id does not.
        assertTrue(AsteroidFrameUtils.isBuiltinFallbackFrame(frame.id))
        assertTrue(AsteroidFrameUtils.isBuiltinFallbackFrame(AsteroidFrameUtils.create1x1(tinyPlanet).id))
        assertFalse(AsteroidFrameUtils.isBuiltinFallbackFrame("apei-frame-1"))
    }
}

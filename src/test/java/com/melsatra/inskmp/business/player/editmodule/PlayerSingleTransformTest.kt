package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A single-transform record (quick edit's free capture) made on a player clip, with the media SDK's own host. */
@RunWith(RobolectricTestRunner::class)
class PlayerSingleTransformTest {

    @Test
    fun aSingleTransformRecordShowsTheAskedViewOverTheBottomRecord() {
        val clip = PlayerV2EditModule.createPlayerEditModule(null, listOf(localVideo(10_000L))).getClipEditModule(0)!!
        val asked = Transform(yaw = 0.5f, pitch = -0.2f, distance = 0.3f, fov = 1.4f)
        val view = Transform(yaw = 0.1f, distance = 0.3f, fov = 1.4f)

        val record = clip.createSingleTransformRecordCallback(asked, "free-1", viewAngleTransform = view)

        assertEquals("free-1", record.getPrimaryId())
        assertEquals(19, record.getSavedState().type)
        // The player hands the bottom record's point (the view the record was made from).
        val point = record.getStatePoint(2_000.0, null, false, null, null, StatePoint(1.4f, 0.3f, 2_000.0, yaw = 0.1f))!!
        assertEquals(0.5f, point.yaw, 1e-5f)
        assertEquals(-0.2f, point.pitch, 1e-5f)
        assertEquals(1.4f, point.fov, 1e-5f)
        assertEquals(0.3f, point.distance, 1e-5f)
    }
}

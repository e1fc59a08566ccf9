package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerV2EditModuleTest {

    @Test
    fun videoTrimGoesThroughTheClipModuleAndCarriesIntoACopy() {
        val work = localVideo(10_000L)
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(work))
        val clip = module.getClipEditModule(0)!!
        assertFalse(clip.hasTrimmed())

        clip.setTrimRange(Section(1_000.0, 7_000.0))
        assertTrue(clip.hasTrimmed())
        assertEquals(Section(1_000.0, 7_000.0), module.copy().getClipEditModule(0)!!.getTrimRange())
    }
}

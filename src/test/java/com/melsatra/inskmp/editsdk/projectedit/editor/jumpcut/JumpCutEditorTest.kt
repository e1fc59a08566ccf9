package com.melsatra.inskmp.editsdk.projectedit.editor.jumpcut

import com.melsatra.inskmp.business.localPhoto
import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.player.editmodule.PlayerV2EditModule
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The jump cut through the player's edit module, which hands itself to its jump cut editor. */
@RunWith(RobolectricTestRunner::class)
class JumpCutEditorTest {

    @Test
    fun aJumpCutTurnsTheVideoIntoOneTrimmedClipPerSection() {
        val video = localVideo(10_000L)
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(video))
        assertTrue(module.supportJumpCut())
        val sections = listOf(Section(1_000.0, 3_000.0), Section(5_000.0, 8_000.0))

        module.setJumpCut(sections, 0)
        assertEquals(sections, module.editMetaDataListValue.map { it.getTrimRange() })
        assertEquals(listOf(video, video), module.editMetaDataListValue.map { it.work })
        assertEquals(sections, module.getJumpCutList())
    }

    @Test
    fun onlyAProjectStartingWithAVideoSupportsItAndEveryCopyComesFromTheSourceClip() {
        val video = localVideo(10_000L)
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(localPhoto(), video))
        assertFalse(module.supportJumpCut())

        // The source clip moves right as copies go in before it; the photo is dropped with it.
        module.setJumpCut(listOf(Section(0.0, 2_000.0), Section(4_000.0, 6_000.0)), 1)
        assertEquals(listOf(video, video), module.editMetaDataListValue.map { it.work })
    }
}

/*
 * Drives QuickEditFilmClipManager, initialised with a KMPQuickEditFilmModule and three clips,
 * through selecting, removing and moving clips by index, and checks the clip order and the
 * selected clip after each step.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The film page's clip strip: selection follows removals and moves of the film's clips. */
class QuickEditFilmClipManagerTest {

    /**
     * The clip ids are a, b and c, with media and work ids derived from them; only the ids are
     * checked.
     */
    private fun clip(id: String) = FilmClipEditBean(id, "m-$id", "w-$id")

    private fun QuickEditFilmClipManager.ids() = clips.value.map { it.id }

    @Test
    fun removingAndMovingClipsKeepsTheSelectionOnAClipThatIsStillThere() {
        val manager = QuickEditFilmClipManager().apply { init(KMPQuickEditFilmModule(), listOf(clip("a"), clip("b"), clip("c"))) }
        assertEquals("a", manager.currentSelectedClip.value?.id)

        // b at index 1 is selected and then removed, and the selection moves to c, which now sits
        // at index 1.
        manager.selectClip(1)
        manager.removeClip(1)
        assertEquals(listOf("a", "c"), manager.ids())
        assertEquals("c", manager.currentSelectedClip.value?.id)

        // The selection stays at index 1 instead of following c, so after the move it points at a.
        manager.moveClip(0, 1)
        assertEquals(listOf("c", "a"), manager.ids())
        assertEquals("a", manager.currentSelectedClip.value?.id)
        assertEquals(1, manager.getIndexByClipId("a"))

        // Removing both clips empties the list; the selection becomes null and the size flow reads
        // 0.
        manager.removeClip(1)
        manager.removeClip(0)
        assertNull(manager.currentSelectedClip.value)
        assertEquals(0, manager.clipsSize.value)
    }
}

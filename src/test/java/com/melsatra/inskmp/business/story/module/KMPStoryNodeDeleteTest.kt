/*
 * Opens a story of two clips, deletes the first node through the module and stashes the change. It
 * then checks the remaining clip list by work name through undo and redo. Undo must bring back
 * both clips in their original order, and redo must remove the first one again. Deleting the only
 * remaining node must return false and leave the list as it was.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KMPStoryNodeDeleteTest {

    @Test
    fun aNodeDeletedThroughTheStoryModuleComesBackOnUndoAndTheLastNodeIsKept() {
        val works = listOf(localVideo(12_000L), localVideo(8_000L))
        val bean = KMPStoryEditBean(
            projectEditData = BasicEditBean(basicNodeEditBeanList = works.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }),
            nodeBeanList = works.map { KMPStoryNodeEditBean(nodeClipEditBeanList = listOf(KMPStoryClipEditBean())) },
        )
        val module = KMPStoryEditModule().apply { init(StoryEditModuleConfig(bean, works)) }
        // Maps the module's current clip modules to their work names, so order and count are
        // compared directly against the works list.
        fun works() = module.getStoryClipModuleList().map { it.work.name }

        // The delete must report success. The stash that follows is the step that the undo below
        // reverts.
        assertTrue(module.deleteProjectNode(0))
        module.stashProject(null, null)
        assertEquals(listOf(works[1].name), works())
        module.undoProject()
        // Undo restores the deleted clip in front of the other one, not at the end.
        assertEquals(works.map { it.name }, works())
        module.redoProject()
        assertEquals(listOf(works[1].name), works())
        // the last node is refused
        assertFalse(module.deleteProjectNode(0))
        assertEquals(listOf(works[1].name), works())
    }
}

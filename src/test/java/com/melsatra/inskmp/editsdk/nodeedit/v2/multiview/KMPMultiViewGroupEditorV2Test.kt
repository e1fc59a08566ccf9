/*
 * Adds a split multi-view group through KMPMultiViewGroupEditorV2 on a one-clip project's node and
 * checks the clips and section it writes, the trigger source the project reports, and that a
 * project restored from the saved bean finds the group again. It then removes the group by time
 * range. The editor changes the node it was given in init, so each check reads that node directly.
 */
package com.melsatra.inskmp.editsdk.nodeedit.v2.multiview

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Picture-in-picture windows grouped on a project's node, kept in its bean and told to the project. */
class KMPMultiViewGroupEditorV2Test {

    private val pairWork = fake(IPairWorkV2::class.java)

    /**
     * Builds a clip on the shared fake pair work with the given id and trim section; the main clip
     * and the group windows are all made this way.
     */
    private fun clip(id: String, start: Double, end: Double) = BasicClipEditMetaData(KMPRecordCallbackCreator()).apply {
        init(BasicClipEditBean(id = id, trim = Section(start, end)), pairWork)
    }

    @Test
    fun aGroupAddsItsWindowsAndSectionToTheNodeAndIsFoundAgainFromTheSavedBean() {
        val project = BasicEditMetaData.create()
        project.editMetaDataListValue = listOf(clip("main", 0.0, 10_000.0))
        // A project of one clip gives exactly one node; single() fails the test otherwise.
        val node = project.nodeEditMetaDataListValue.single()
        val told = ArrayList<ProjectTriggerSource>()
        project.observeNode(object : IProjectEditObserver {
            override fun onTriggerSourceLinkEnd(firstTriggerSource: ProjectTriggerSource, allTriggerSource: Array<ProjectTriggerSource>) {
                told += allTriggerSource
            }
        })
        val editor = KMPMultiViewGroupEditorV2().apply { init(node) }
        val type = MultiViewType.MULTI_VIEW_TYPE_SPLIT
        // The split group's two windows share the section 1000 to 3000, which becomes the node's
        // only multi-view section.
        editor.addMultiViewGroup(type.value, MultiViewGroup(listOf(clip("w1", 1000.0, 3000.0), clip("w2", 1000.0, 3000.0)), type))
        // The windows go after the node's existing clip.
        assertEquals(listOf("main", "w1", "w2"), node.clipEditMetaDataListValue.map { it.id })
        assertEquals(listOf(1000.0 to 3000.0), node.multiViewSectionListValue.map { it.start to it.end })
        // The observer receives the add trigger source with 0 as its first value; this node is the
        // project's only one.
        assertTrue(ProjectTriggerSource(0, KMPMultiViewGroupEditorV2.EDIT_TRIGGER_SOURCE_ADD_MULTIVIEW_GROUP) in told)

        // A project restored from the saved bean finds the same group from its tracks and sections.
        val restored = BasicEditMetaData.create().apply {
            // init rebuilds a project from the bean the first project wrote, using the same fake
            // pair work and a fresh record callback creator.
            init(project.editBean, listOf(pairWork), listOf(KMPRecordCallbackCreator()))
        }
        // A fresh editor on the restored node finds the group from its tracks and sections alone;
        // nothing is carried over from the first editor.
        val found = KMPMultiViewGroupEditorV2().apply { init(restored.nodeEditMetaDataListValue.single()) }.multiViewGroups.single()
        assertEquals(listOf("w1", "w2"), found.windows.map { it.id })
        assertEquals(type, found.type)

        // Removing by a range inside the group drops its windows and section; a range outside changes nothing.
        editor.removeMultiViewGroup(0.0, 500.0)
        // The range 0 to 500 ends before the group's section starts at 1000, so all three clips
        // stay.
        assertEquals(3, node.clipEditMetaDataListValue.size)
        // The range 1500 to 2500 lies inside 1000 to 3000, so both windows and the section go.
        editor.removeMultiViewGroup(1500.0, 2500.0)
        assertEquals(listOf("main"), node.clipEditMetaDataListValue.map { it.id })
        assertTrue(node.multiViewSectionListValue.isEmpty())
        assertTrue(editor.multiViewGroups.isEmpty())
    }
}

/*
 * Covers the story edit module's project history and the story copy. The first two tests change
 * trims through setProjectTrimStart and setProjectTrimEnd, follow each change with stashProject,
 * and then walk back with undoProject and forward with redoProject. Each stash is expected to
 * become one undo step. The first test also saves the module's bean and reopens it in a new module
 * with the same works. The third test checks that deepCopyWithNewIds gives the copy new record and
 * clip ids while the source bean keeps its own.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.data.deepCopyWithNewIds
import com.melsatra.inskmp.business.story.editor.redoundo.operation.NodeOperation
import com.melsatra.inskmp.business.story.editor.redoundo.operation.ProjectOperationState
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KMPStoryEditModuleTest {

    @Test
    fun aStoryClipTrimmedThroughTheModuleIsUndoneRedoneSavedAndReopened() {
        val works = listOf(localVideo(12_000L), localVideo(8_000L))
        // Each work gets one project node with one track and one story node with one clip, so
        // project nodes, story nodes and works line up by index.
        val bean = KMPStoryEditBean(
            projectEditData = BasicEditBean(basicNodeEditBeanList = works.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }),
            nodeBeanList = works.map { KMPStoryNodeEditBean(nodeClipEditBeanList = listOf(KMPStoryClipEditBean())) },
        )
        val module = KMPStoryEditModule().apply { init(StoryEditModuleConfig(bean, works)) }
        // Reads the module's current trim of the node at that index, so every call reflects the
        // latest edit, undo or redo.
        fun trim(index: Int) = Section(module.getTrimStart(index), module.getTrimEnd(index))

        // The end is set first on the 8 s clip, giving 0–6 000 ms. The operation names the same
        // node index that is being trimmed.
        module.setProjectTrimEnd(1, 6_000.0, NodeOperation(ProjectOperationState.NODE_TRIM, 1))
        module.stashProject(null, null)
        module.setProjectTrimStart(1, 1_000.0, NodeOperation(ProjectOperationState.NODE_TRIM, 1))
        module.stashProject(null, null)
        assertEquals(Section(1_000.0, 6_000.0), trim(1))
        // The first undo drops only the later trim start change and leaves the end at 6 000.
        module.undoProject()
        assertEquals(Section(0.0, 6_000.0), trim(1))
        // The second undo returns the clip to its full untrimmed 0–8 000 ms.
        module.undoProject()
        assertEquals(Section(0.0, 8_000.0), trim(1))
        // Two redos have to replay both stashed steps in order, so both ends return.
        module.redoProject()
        module.redoProject()
        assertEquals(Section(1_000.0, 6_000.0), trim(1))

        // Reopens from getEditBean with the same works list, so the trims have to survive the save
        // and reload.
        val reopened = KMPStoryEditModule().apply { init(StoryEditModuleConfig(module.getEditBean(), works)) }
        assertEquals(2, reopened.getStoryClipEditModuleSize())
        // Clip 0 was never trimmed and reads back its video's full 12 000 ms.
        assertEquals(Section(0.0, 12_000.0), Section(reopened.getTrimStart(0), reopened.getTrimEnd(0)))
        assertEquals(Section(1_000.0, 6_000.0), Section(reopened.getTrimStart(1), reopened.getTrimEnd(1)))
    }

    @Test
    fun aTrimStartAndATrimEndSetThroughTheModuleOnUntrimmedClipsBothReadBackUndoAndRedo() {
        // Three videos of 7, 11 and 5 s. The edits touch nodes 1 and 2 only, and each node gets
        // one kind of trim.
        val works = listOf(localVideo(7_000L), localVideo(11_000L), localVideo(5_000L))
        val bean = KMPStoryEditBean(
            projectEditData = BasicEditBean(basicNodeEditBeanList = works.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }),
            nodeBeanList = works.map { KMPStoryNodeEditBean(nodeClipEditBeanList = listOf(KMPStoryClipEditBean())) },
        )
        val module = KMPStoryEditModule().apply { init(StoryEditModuleConfig(bean, works)) }
        // Reads nodes 1 and 2 only. Node 0 is left untouched.
        fun trims() = listOf(1, 2).map { Section(module.getTrimStart(it), module.getTrimEnd(it)) }

        module.setProjectTrimStart(1, 2_500.0, NodeOperation(ProjectOperationState.NODE_TRIM, 1))
        module.stashProject(null, null)
        module.setProjectTrimEnd(2, 3_200.0, NodeOperation(ProjectOperationState.NODE_TRIM, 2))
        module.stashProject(null, null)
        // Each untouched end keeps the video's full length: 11 000 ms on node 1 and 5 000 ms on
        // node 2.
        assertEquals(listOf(Section(2_500.0, 11_000.0), Section(0.0, 3_200.0)), trims())
        module.undoProject()
        module.undoProject()
        // Two undos, one per stashed step, restore both nodes to their full lengths.
        assertEquals(listOf(Section(0.0, 11_000.0), Section(0.0, 5_000.0)), trims())
        module.redoProject()
        module.redoProject()
        assertEquals(listOf(Section(2_500.0, 11_000.0), Section(0.0, 3_200.0)), trims())
    }

    @Test
    fun aStoryCopiedWithNewIdsLeavesTheSourceClipRecordAndSpeedSectionIds() {
        // The record, the clip and the speed section each get a fixed id so the copy can be told
        // apart from the source.
        val record = Record(mRatios = null, mConstraintName = null, originPointList = emptyList(), mPrimaryId = "r1")
        val bean = KMPStoryEditBean(
            projectEditData = BasicEditBean(basicNodeEditBeanList = listOf(BasicNodeEditBean(tracks = listOf(
                BasicClipEditBean(id = "c1", speedSectionList = mutableListOf(SpeedSection(id = 7, type = 0))))))),
            nodeBeanList = listOf(KMPStoryNodeEditBean(nodeClipEditBeanList = listOf(KMPStoryClipEditBean(recordEditData = RecordEditBean(hashMapOf(0 to listOf(record))))))),
        )

        // The copy is taken from the same bean that is checked afterwards, so any change the copy
        // makes to the source would show up here.
        val copy = bean.deepCopyWithNewIds()
        val sourceClip = bean.projectEditData.basicClipEditBeanList.single()
        // The speed section id is a number, so it is put into a string template to compare all
        // three source ids in one list.
        assertEquals(listOf("r1", "c1", "7"), listOf(record.getPrimaryId(), sourceClip.id, "${sourceClip.speedSectionList.single().id}"))
        // The copy's record is reached at the same path as the source record: first node, first
        // clip, pov key 0, single record.
        assertNotEquals("r1", copy.nodeBeanList.single().nodeClipEditBeanList.single().recordEditData.povRecordMap[0]!!.single().getPrimaryId())
        assertNotEquals("c1", copy.projectEditData.basicClipEditBeanList.single().id)
    }
}

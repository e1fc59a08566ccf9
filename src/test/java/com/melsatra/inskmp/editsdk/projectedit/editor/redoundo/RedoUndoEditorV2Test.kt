/*
 * Tests drive RedoUndoEditorV2 on a project whose copy() builds a fresh BasicEditMetaData
 * overridden with the current data, and the history works from those copies. Edits go in through
 * processTasks under a tag. A stash then closes the pending tasks into one step named by its
 * second argument, and append folds them into the step already applied. undo and redo return a
 * RedoUndoResult holding that name and the tags of the step's tasks, or null when nothing is left.
 * Each test follows the same order: processTasks first, then stash, append or clear.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Project edits undone and redone through RedoUndoEditorV2, on a project's BasicEditMetaData. */
class RedoUndoEditorV2Test {

    /** A project as the edit modules hand it in: its data, and a copy of it for the history. */
    private class Project(val data: BasicEditMetaData = BasicEditMetaData.create()) :
        IRedoUndoEditorV2Dependency, IEditMetaData by data {
        /**
         * The new Project is overridden with this project's data, so the copy holds the state as
         * it is now.
         */
        override fun copy(): IEditDataCopy = Project().also { it.data.override(data) }
    }

    private val project = Project()
    /**
     * init must run before any other call on the editor.
     */
    private val editor = RedoUndoEditorV2().apply { init(project, RedoUndoConfig()) }

    /**
     * Sets the ratio to w:9. The tag defaults to w, so a later RedoUndoResult lists w among its
     * tags.
     */
    private fun setRatio(w: Int, tag: Any? = w) =
        editor.processTasks(null, tag) { it.editMetaData!!.ratioValue = Ratio(w, 9) }

    @Test
    fun anEditIsUndoneAndRedoneWithItsTags() {
        setRatio(16)
        editor.stash(null, "first")
        setRatio(4)
        editor.stash(null, "second")
        assertEquals(Ratio(4, 9), project.ratioValue)

        // Undo returns the step's name and the tags of its tasks: "second" and [4].
        assertEquals(RedoUndoResult("second", listOf(4)), editor.undo())
        assertEquals(Ratio(16, 9), project.ratioValue)
        assertEquals(RedoUndoResult("first", listOf(16)), editor.undo())
        // Undoing the first step returns the ratio of a fresh BasicEditMetaData, which is
        // Ratio.INVALID.
        assertEquals(Ratio.INVALID, project.ratioValue)
        assertFalse(editor.canUndo())
        // With nothing left to undo, undo returns null.
        assertNull(editor.undo())

        assertEquals(RedoUndoResult("first", listOf(16)), editor.redo())
        assertEquals(Ratio(16, 9), project.ratioValue)
        // A new step drops the redo branch.
        setRatio(21)
        // Stashing a new step after an undo drops the step that redo could have restored.
        editor.stash(null, "third")
        assertFalse(editor.canRedo())
        editor.undo()
        // The undo goes back to 16:9, so the dropped 4:9 step never returns.
        assertEquals(Ratio(16, 9), project.ratioValue)
    }

    @Test
    fun theHistoryKeepsThirtyStepsAndFoldsTheOldestIntoTheBaseline() {
        // Thirty-one steps are made, one more than the history holds.
        for (w in 1..31) {
            setRatio(w)
            editor.stash(null, w)
        }
        var undone = 0
        while (editor.canUndo()) {
            editor.undo()
            undone++
        }
        // Only 30 of the 31 steps can be undone.
        assertEquals(30, undone)
        // Undo stops at 1:9, not at INVALID, because the oldest step became the baseline.
        assertEquals(Ratio(1, 9), project.ratioValue)
    }

    @Test
    fun appendMergesIntoTheAppliedStepAndPendingTasksAreClearedByTag() {
        setRatio(16)
        editor.stash(null, "first")
        // The dolby change stays pending under the tag bgm because no stash follows it.
        editor.processTasks(null, "bgm") { it.editMetaData!!.dolbyEnabledValue = true }
        assertTrue(editor.hasUnStashedTask(null, "bgm"))
        // clear removes only the pending tasks under the tag bgm.
        editor.clear(null, "bgm")
        assertFalse(editor.hasUnStashedTask(null, "bgm"))
        setRatio(4)
        // append adds the pending 4:9 edit to the step "first" instead of making a new step.
        editor.append(null)
        // The appended edit belongs to the first step: one undo takes both away.
        editor.undo()
        // One undo removes both the 16:9 and the 4:9 edits.
        assertEquals(Ratio.INVALID, project.ratioValue)
        assertFalse(editor.canUndo())
        editor.redo()
        // One redo reapplies both, ending on 4:9.
        assertEquals(Ratio(4, 9), project.ratioValue)
    }
}

/*
 * Opens quick edit on a single 6000 work with a fake draft dependency and drives the preview view
 * model. A cut section is first added to the current module's first edit data, and then
 * addSection, refreshSection or deleteSection is called with its uuid. After each call the film
 * view model's clips are polled with eventually. The section coordinator, reached through the
 * parent view model, reports whether the film is in original mode.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.business.quickedit.data.ClipSectionType
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.eventually
import com.melsatra.inskmp.business.quickedit.initQuickEditSdk
import com.melsatra.inskmp.business.quickedit.openQuickEdit
import com.melsatra.inskmp.business.quickedit.utils.EditModuleExtensions.firstEditData
import com.melsatra.inskmp.business.quickedit.video
import com.melsatra.inskmp.business.quickedit.viewmodel.AddOriginalReason
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.work.v2.getName
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.IQuickEditDraftDependency
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** A section cut on the preview page goes to the film page as a clip, follows its trims, and leaves it when deleted. */
@OptIn(ExperimentalCoroutinesApi::class)
class KMPQuickEditPreviewViewModelTest {

    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        initQuickEditSdk()
    }

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun aSectionCutOnThePreviewBecomesAFilmClipThatFollowsItsTrimAndLeavesWithIt() = runBlocking {
        // The fake draft dependency only has to be there; no test in this class waits on a save.
        val film = openQuickEdit(mapOf("w1" to video("w1", 6000)), 6000.0, fake(IQuickEditDraftDependency::class.java))
        val preview = film.previewViewModel
        val cut = QuickEditClipSection(ClipSectionType.CLIP_SELECT, 1000.0, 3000.0)
        // The cut is registered on the module's edit data first, because addSection below is given
        // only its uuid.
        preview.currentModule!!.firstEditData()!!.addSelectClipSection(cut)

        preview.addSection(cut.uuid)
        eventually { film.clipDataManager.clips.value.size == 1 }
        // The film clip takes the section's uuid as its id and its 1000 to 3000 span as its trim.
        assertEquals(listOf(cut.uuid), film.clipDataManager.clips.value.map { it.id })
        assertEquals(Section(1000.0, 3000.0), film.getCurClipTrimSection())

        // Trimmed again on the preview: the film clip follows and stays on its work.
        preview.currentModule!!.firstEditData()!!.trimClipSection(cut.uuid, 1500.0, 3000.0)
        // refreshSection passes the new 1500 to 3000 trim on to the film clip with the same uuid.
        preview.refreshSection(cut.uuid)
        eventually { film.getCurClipTrimSection() == Section(1500.0, 3000.0) }
        // The clip's edit module still points at w1's work, whose name is w1.insv.
        assertEquals("w1.insv", film.editModule.getFilmClipEditModule(0)!!.work.getName())

        preview.deleteSection(cut.uuid)
        eventually { film.clipDataManager.clips.value.isEmpty() }
    }

    @Test
    fun selectingTheSelectedMaterialIsANoOpAndAnUnknownOneClearsTheSelection() = runBlocking {
        val preview = openQuickEdit(mapOf("w1" to video("w1", 6000)), 6000.0, fake(IQuickEditDraftDependency::class.java)).previewViewModel
        // selectMaterial returns false for the material already selected, and true when the
        // selection changes, here to nothing because the id is unknown.
        assertFalse(preview.selectMaterial(preview.currentMaterial.value!!.id))
        assertTrue(preview.selectMaterial("gone"))
        assertNull(preview.currentMaterial.value)
        // With no material selected there is no current module either.
        assertNull(preview.currentModule)
    }

    @Test
    fun theWholeOriginalFillsAnEmptyFilmAndGivesWayToTheFirstCutSection() = runBlocking {
        val film = openQuickEdit(mapOf("w1" to video("w1", 6000)), 6000.0, fake(IQuickEditDraftDependency::class.java))
        val preview = film.previewViewModel
        val sections = film.quickEditViewModel.sectionCoordinator
        // FilmDeleteAll is the reason given for restoring the original, and the film then holds
        // one clip spanning 0 to 6000.
        preview.addOriginalSection(AddOriginalReason.FilmDeleteAll)
        eventually { film.clipDataManager.clips.value.size == 1 }
        assertTrue(sections.isOriginalMode.value)
        assertEquals(Section(0.0, 6000.0), film.getCurClipTrimSection())

        val cut = QuickEditClipSection(ClipSectionType.CLIP_SELECT, 1000.0, 3000.0)
        preview.currentModule!!.firstEditData()!!.addSelectClipSection(cut)
        // The first cut replaces the original: the film holds only the cut, original mode ends and
        // canAddOriginal turns false.
        preview.addSection(cut.uuid)
        eventually { film.clipDataManager.clips.value.map { it.id } == listOf(cut.uuid) }
        assertFalse(sections.isOriginalMode.value)
        assertFalse(sections.canAddOriginal())
    }
}

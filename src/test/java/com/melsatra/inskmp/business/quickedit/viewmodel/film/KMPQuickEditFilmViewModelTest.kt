/*
 * Runs the film, preview, draft and parent quick-edit view models together against the test SDK
 * from initQuickEditSdk and a host that serves two fake video works. Two tests open w1 with
 * openQuickEdit, add w2 through addMaterials and wait for the draft host's saveQuickProject before
 * checking. The other two build a saved project by hand, wire the four view models directly, call
 * initFilmProject and wait for the isFilmFinish init state before reading clips. Results are
 * awaited with queue polls, eventually or withTimeout rather than read at once.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickAlbumSelectResult
import com.melsatra.inskmp.business.quickedit.eventually
import com.melsatra.inskmp.business.quickedit.initQuickEditSdk
import com.melsatra.inskmp.business.quickedit.openQuickEdit
import com.melsatra.inskmp.business.quickedit.quickEditHost
import com.melsatra.inskmp.business.quickedit.video
import com.melsatra.inskmp.business.quickedit.viewmodel.IProjectFeatureProvider
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.QuickFragmentType
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.IQuickEditDraftDependency
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.KMPQuickEditDraftViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.preview.KMPQuickEditPreviewViewModel
import com.melsatra.inskmp.business.quickedit.wholeClip
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.initEditSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Quick edit opened on a work from the player page, a second work added on the film page, and the draft saved. */
@OptIn(ExperimentalCoroutinesApi::class)
class KMPQuickEditFilmViewModelTest {

    /**
     * Two fake works, w1 of 6000 and w2 of 4000; openQuickEdit opens w1 with length 6000.0 to
     * match.
     */
    private val works = mapOf("w1" to video("w1", 6000), "w2" to video("w2", 4000))

    @Before
    fun setUp() {
        // Main is unconfined so view-model coroutines on Main start eagerly; initQuickEditSdk
        // prepares the SDK that every test here relies on.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        initQuickEditSdk()
    }

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun aWorkAddedOnTheFilmPageBecomesAFilmClipAndAPreviewMaterialAndTheDraftSavesBoth() = runBlocking {
        val saved = LinkedBlockingQueue<QuickProject>()
        val film = openQuickEdit(works, 6000.0, object : IQuickEditDraftDependency {
            override fun saveQuickProject(quickProject: QuickProject) { saved.add(quickProject) }
        })
        val preview = film.previewViewModel
        // Opening on w1 makes it the preview page's current material before anything is added.
        assertEquals("w1", preview.currentMaterial.value?.workId)

        // The added work arrives as an album result that wraps w2 as one whole 4000.0 clip.
        film.addMaterials(listOf(QuickAlbumSelectResult(work = works.getValue("w2"), basicEditBean = wholeClip(4000.0))))

        // The film page saves first, then hands the turn to the preview page.
        val project = saved.poll(10, TimeUnit.SECONDS)!!
        // The film holds only w2 while the preview lists both works, so opening on w1 gave the
        // preview a material but no film clip.
        assertEquals(listOf("w2"), film.clipDataManager.clips.value.map { it.workId })
        assertEquals(listOf("w2"), project.filmEditBean.filmClipEditBeans.map { it.workId })
        assertEquals(listOf("w1", "w2"), project.previewProject.previewMaterials.map { it.workId })
        assertEquals(listOf("w1", "w2"), preview.materialUIList.value.map { it.workId })
    }

    @Test
    fun aSavedFilmReopensWithItsClipIdsTakenFromTheirTrims() = runBlocking {
        val project = QuickProject.create("w1", "p1").apply {
            // The basic edit clip has the id stale and a 1000 to 4000 trim, the film clip c1 has
            // the same trim, and the reopened film is expected to use c1 as the clip's id.
            filmEditBean.basicEditBean = wholeClip(6000.0).apply { basicClipEditBeanList.single().apply { id = "stale"; trim = Section(1000.0, 4000.0) } }
            filmEditBean.filmClipEditBeans += FilmClipEditBean("c1", "m1", "w1", trimSectionEditBean = TrimSectionEditBean("c1", 1000.0, 4000.0))
        }
        // The host built from works can supply w1 for the saved clip.
        val quickEdit = KMPQuickEditViewModel().apply { init(quickEditHost(works), project) }
        val draft = KMPQuickEditDraftViewModel(null, quickEdit)
        // The view models are wired by hand: preview and film share the same parent and draft, and
        // film is also given the preview.
        val film = KMPQuickEditFilmViewModel(null, quickEdit, KMPQuickEditPreviewViewModel(null, quickEdit, draft), draft)
        film.initFilmProject()
        // initFilmProject finishes asynchronously; awaitInit suspends until the init state reports
        // isFilmFinish, bounded to ten seconds.
        withTimeout(10000) { quickEdit.awaitInit { it.isFilmFinish } }

        assertEquals(listOf("c1"), film.clipDataManager.clips.value.map { it.id })
        assertEquals("c1", film.editModule.getEditBean().basicEditBean.basicClipEditBeanList.single().id)
        // The current clip's trim is the 1000 to 4000 section from the saved draft.
        assertEquals(Section(1000.0, 4000.0), film.getCurClipTrimSection())
    }

    @Test
    fun aFilmClipWhoseWorkTheHostHasNotCachedIsLoadedFromItsKey() = runBlocking {
        // The work loader keeps the work dependency it first sees, so the SDK is started with one.
        initEditSdk(sdk = mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(), "getDashBoardRepository" to fake(IDashboardRepository::class.java),
            "getFloralBorderBusinessDataByFilter" to FloralBorderFilterData()))
        val project = QuickProject.create("w1", "p1").apply {
            // Here, unlike the test above, the basic clip's id already matches c1 and the trim
            // covers the whole 0 to 6000.
            filmEditBean.basicEditBean = wholeClip(6000.0).apply { basicClipEditBeanList.single().id = "c1" }
            filmEditBean.filmClipEditBeans += FilmClipEditBean("c1", "m1", "w1", trimSectionEditBean = TrimSectionEditBean("c1", 0.0, 6000.0))
        }
        // The only answer configured on this fake host is an invalid work of length 0, so w1 has
        // to come from the work loader by its key.
        val host = fake(IProjectFeatureProvider::class.java, mapOf("getInvalidWork" to video("invalid", 0)))
        val quickEdit = KMPQuickEditViewModel().apply { init(host, project) }
        val draft = KMPQuickEditDraftViewModel(null, quickEdit)
        val film = KMPQuickEditFilmViewModel(null, quickEdit, KMPQuickEditPreviewViewModel(null, quickEdit, draft), draft)
        film.initFilmProject()
        withTimeout(10000) { quickEdit.awaitInit { it.isFilmFinish } }

        // Only the clip id is checked: the reopened film keeps c1.
        assertEquals(listOf("c1"), film.clipDataManager.clips.value.map { it.id })
    }

    @Test
    fun deletingTheLastClipOnTheFilmPageBringsTheWholeOriginalBack() = runBlocking {
        val saved = LinkedBlockingQueue<QuickProject>()
        val film = openQuickEdit(works, 6000.0, object : IQuickEditDraftDependency {
            override fun saveQuickProject(quickProject: QuickProject) { saved.add(quickProject) }
        })
        film.quickEditViewModel.setCurrentFragmentType(QuickFragmentType.FILM)
        film.addMaterials(listOf(QuickAlbumSelectResult(work = works.getValue("w2"), basicEditBean = wholeClip(4000.0))))
        // Waiting for the first save means the w2 clip is in place before it is deleted.
        saved.poll(10, TimeUnit.SECONDS)!!

        // w2 is the only film clip at this point; eventually polls until the film has fallen back
        // to a single w1 clip.
        film.deleteCurSelectedClip()
        eventually { film.clipDataManager.clips.value.map { it.workId } == listOf("w1") }
        // The restored clip covers the whole 0 to 6000 of w1, and the section coordinator reports
        // original mode.
        assertEquals(Section(0.0, 6000.0), film.getCurClipTrimSection())
        assertTrue(film.quickEditViewModel.sectionCoordinator.isOriginalMode.value)
    }
}

/*
 * Drives KMPQuickEditDraftViewModel by hand through one save round. triggerSaveOrderEvent sets the
 * page order, each page marks itself ready, advanceSaveOrder moves the turn on, and the host's
 * saveQuickProject finally receives the project. A queue collects whatever the host is handed. The
 * final save may arrive after markFilmSaveReady returns, so the last check waits for it with a
 * timeout rather than a plain poll.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.draft

import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.QuickFragmentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A quick-edit draft save: the page in front saves first, and the project goes to the host once film and preview are ready. */
@OptIn(ExperimentalCoroutinesApi::class)
class KMPQuickEditDraftViewModelTest {

    /**
     * Main becomes an unconfined test dispatcher so coroutines the draft view model starts on Main
     * run eagerly.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun theProjectIsSavedOnceFilmAndPreviewAreReadyInTheOrderTheCurrentPageStarts() {
        // The parent view model only needs a project here; its init is never called in this test.
        val quickEdit = KMPQuickEditViewModel().apply { quickProject = QuickProject.create("w1", "p1") }
        val saved = LinkedBlockingQueue<QuickProject>()
        // A LinkedBlockingQueue allows both an immediate poll and a poll that waits with a
        // timeout.
        val host = object : IQuickEditDraftDependency {
            override fun saveQuickProject(quickProject: QuickProject) { saved.add(quickProject) }
        }
        val draft = KMPQuickEditDraftViewModel(null, quickEdit).apply { init(host) }

        // PREVIEW is the page in front, so it is first in the order and FILM is second.
        draft.triggerSaveOrderEvent(QuickFragmentType.PREVIEW)
        assertEquals(listOf(QuickFragmentType.PREVIEW, QuickFragmentType.FILM), draft.quickSaveOrderEvent.value?.order)
        // Triggering a save order already flags that a draft exists.
        assertTrue(draft.hasDraft.value)
        draft.markPreviewSaveReady()
        draft.advanceSaveOrder()
        // Once preview is ready and the order has advanced, the index points at FILM, at 1, and
        // nothing has reached the host yet.
        assertEquals(1, draft.quickSaveOrderEvent.value?.currentIndex)
        assertNull(saved.poll())

        draft.markFilmSaveReady()
        // Once film is ready too, the project is handed over; if it never arrives, the five-second
        // poll returns null and the next assertion fails.
        val project = saved.poll(5, TimeUnit.SECONDS)
        assertSame(quickEdit.quickProject, project)
        // By the time it reaches the host, the project's fileName must consist of exactly eight
        // digits.
        assertTrue(project!!.fileName.matches(Regex("\\d{8}")))
    }
}

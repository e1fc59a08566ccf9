/*
 * Opens a project built in memory with KMPQuickEditViewModel.init and a faked
 * IProjectFeatureProvider host, then reads the view model's state straight away: its init flag,
 * its film project, its section coordinator and its provider.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject
import com.melsatra.inskmp.fake
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Opening a saved quick-edit project: its film clips become the sections the film and preview pages share. */
@OptIn(ExperimentalCoroutinesApi::class)
class KMPQuickEditViewModelTest {

    /**
     * Main becomes an unconfined test dispatcher, so coroutines the view model starts on Main run
     * eagerly and the assertions can follow init without waiting.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Puts the real Main dispatcher back so the swap does not carry over into other test classes.
     */
    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun aProjectsFilmClipsBecomeItsSectionsOnceTheProjectIsOpened() = runBlocking {
        val project = QuickProject.create("w1", "p1").apply {
            filmEditBean.filmClipEditBeans.addAll(listOf(FilmClipEditBean("c1", "m1", "w1"), FilmClipEditBean("c2", "m1", "w1")))
        }
        val host = fake(IProjectFeatureProvider::class.java)
        val quickEdit = KMPQuickEditViewModel()
        quickEdit.init(host, project)

        // The project init flag is checked right after init returns, with no waiting.
        assertTrue(quickEdit.initState.value.isProjectFinish)
        assertSame(project.filmEditBean, quickEdit.getFilmProject())
        // The section ids follow the film clip ids in their list order, c1 then c2.
        assertEquals(listOf("c1", "c2"), quickEdit.sectionCoordinator.list().map { it.id })
        // The host given to init is kept as provider, as the same instance.
        assertSame(host, quickEdit.provider)
    }
}

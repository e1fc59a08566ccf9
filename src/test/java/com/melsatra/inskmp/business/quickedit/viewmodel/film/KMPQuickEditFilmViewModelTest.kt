package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickAlbumSelectResult
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickEditProjectConfig
import com.melsatra.inskmp.business.quickedit.data.bean.config.QuickProjectEditBeanParam
import com.melsatra.inskmp.business.quickedit.initQuickEditSdk
import com.melsatra.inskmp.business.quickedit.quickEditHost
import com.melsatra.inskmp.business.quickedit.video
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.IQuickEditDraftDependency
import com.melsatra.inskmp.business.quickedit.viewmodel.draft.KMPQuickEditDraftViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.preview.KMPQuickEditPreviewViewModel
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Quick edit opened on a work from the player page, a second work added on the film page, and the draft saved. */
@OptIn(ExperimentalCoroutinesApi::class)
class KMPQuickEditFilmViewModelTest {

    private val works = mapOf("w1" to video("w1", 6000), "w2" to video("w2", 4000))

    private fun edit(durationMs: Double) =
        BasicEditBean(basicNodeEditBeanList = listOf(BasicNodeEditBean(tracks = listOf(BasicClipEditBean(duration = durationMs, trim = Section(0.0, durationMs))))))

    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        initQuickEditSdk()
    }

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun aWorkAddedOnTheFilmPageBecomesAFilmClipAndAPreviewMaterialAndTheDraftSavesBoth() = runBlocking {
        val quickEdit = KMPQuickEditViewModel()
        quickEdit.init(quickEditHost(works), QuickProject.create("w1", "p1"),
            QuickEditProjectConfig("c1", QuickProjectEditBeanParam(edit(6000.0), bottomPovType = null), marks = emptyList()))
        val draft = KMPQuickEditDraftViewModel(null, quickEdit)
        val saved = LinkedBlockingQueue<QuickProject>()
        draft.init(object : IQuickEditDraftDependency {
            override fun saveQuickProject(quickProject: QuickProject) { saved.add(quickProject) }
        })
        val preview = KMPQuickEditPreviewViewModel(null, quickEdit, draft)
        val film = KMPQuickEditFilmViewModel(null, quickEdit, preview, draft)
        preview.initPreviewProject()
        film.initFilmProject()
        withTimeout(10000) { quickEdit.awaitInit { it.isPreviewFinish && it.isFilmFinish } }
        assertEquals("w1", preview.currentMaterial.value?.workId)

        film.addMaterials(listOf(QuickAlbumSelectResult(work = works.getValue("w2"), basicEditBean = edit(4000.0))))

        // The film page saves first, then hands the turn to the preview page.
        val project = saved.poll(10, TimeUnit.SECONDS)!!
        assertEquals(listOf("w2"), film.clipDataManager.clips.value.map { it.workId })
        assertEquals(listOf("w2"), project.filmEditBean.filmClipEditBeans.map { it.workId })
        assertEquals(listOf("w1", "w2"), project.previewProject.previewMaterials.map { it.workId })
        assertEquals(listOf("w1", "w2"), preview.materialUIList.value.map { it.workId })
    }
}

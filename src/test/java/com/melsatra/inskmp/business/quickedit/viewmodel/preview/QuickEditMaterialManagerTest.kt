/*
 * Builds one PreviewMaterial with two PreviewEditBeans, one carrying a highlight with filterId 7
 * and one without, and lets QuickEditMaterialManager turn them into preview edit modules. The
 * manager is created from an initialised parent view model and the material, and its init is
 * called before any module is read. selectPreviewEdit chooses a module by highlight filter id, and
 * flushCurrentPreviewEdit writes the selected module's edits back into the material's beans.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.preview

import com.melsatra.inskmp.business.quickedit.data.bean.PreviewClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewMaterial
import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject
import com.melsatra.inskmp.business.quickedit.initQuickEditSdk
import com.melsatra.inskmp.business.quickedit.quickEditHost
import com.melsatra.inskmp.business.quickedit.video
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.wholeClip
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.HighlightSource
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** A material from a draft: one preview module for the original clip and one per highlight, and edits flushed back into the draft. */
@OptIn(ExperimentalCoroutinesApi::class)
class QuickEditMaterialManagerTest {

    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        initQuickEditSdk()
    }

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    /**
     * Each bean id is b followed by the highlight's filterId, giving b7 for the highlight and
     * bnull without one; both beans use a whole 6000.0 clip of w1 and one clip edit that carries
     * the highlight.
     */
    private fun previewBean(highlight: KMPHighlightSection?) = PreviewEditBean("b${highlight?.filterId}", "w1", "m1",
        wholeClip(6000.0),
        listOf(PreviewClipEditBean(workId = "w1", highlightSection = highlight)))

    @Test
    fun aDraftMaterialGetsAModulePerHighlightAndTheSelectedOneIsFlushedBack() = runBlocking {
        val highlight = KMPHighlightSection("h", HighlightSource.UNKNOWN, trimSection = Section(1000.0, 3000.0), index = 0, filterId = 7)
        // The highlight bean comes first in the material's list, which the flush check and the
        // fallback at the end depend on.
        val material = PreviewMaterial("m1", "w1", mutableListOf(previewBean(highlight), previewBean(null)))
        val quickEdit = KMPQuickEditViewModel()
        quickEdit.init(quickEditHost(mapOf("w1" to video("w1", 6000))), QuickProject.create("w1", "p1"))
        val manager = QuickEditMaterialManager(quickEdit, material)
        manager.init()

        // Two beans give two modules.
        assertEquals(2, manager.getAllEditModules().size)
        // The first module, which is also the current one after init, is a different object from
        // the module for highlight 7.
        val original = manager.getFirstPreviewEditModule()!!
        assertSame(original, manager.getCurrentPreviewEditModule())
        assertNotSame(original, manager.getHighlightEditModule(7))

        // Selecting filter 7 makes its highlight module current.
        manager.selectPreviewEdit(7)
        val selected = manager.getCurrentPreviewEditModule()!!
        assertSame(manager.getHighlightEditModule(7), selected)
        selected.dolbyEnabledValue = true
        // The flush writes the Dolby flag into previewEditBeans[0], the bean that carries
        // highlight 7.
        manager.flushCurrentPreviewEdit()
        assertTrue(material.previewEditBeans[0].basicEditBean.isDolbyEnabled)

        // An unknown highlight falls back to the first bean of the material.
        manager.selectPreviewEdit(99)
        // Filter 99 matches no highlight, and the current module is still the filter-7 module,
        // which belongs to the material's first bean.
        assertSame(selected, manager.getCurrentPreviewEditModule())
    }
}

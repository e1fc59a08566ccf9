/*
 * Installs an IINSEditDependency built with java.lang.reflect.Proxy into INSKMPEditSDKMgr so that
 * every reportEvent call is captured in a list. KMPQuickReportViewModel then reports one page
 * switch for a two-clip project. The proxy's handler answers false for methods that return a
 * primitive boolean and null for all others, so reportEvent is the only call with an effect.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.QuickProject
import com.melsatra.inskmp.business.quickedit.viewmodel.IProjectFeatureProvider
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.fake
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy

/** The quick-edit page reports a page switch to the host's analytics with the project's section count. */
@OptIn(ExperimentalCoroutinesApi::class)
class KMPQuickReportViewModelTest {

    /**
     * Each captured event is stored as its name paired with its parameter map, in call order.
     */
    private val reported = ArrayList<Pair<String, Map<*, *>>>()

    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // The proxy becomes the SDK's dependency for every call made during the test.
        INSKMPEditSDKMgr.init(IINSEditDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IINSEditDependency::class.java)) { _, m, args ->
            if (m.name == "reportEvent") reported += args[0] as String to args[1] as Map<*, *>
            // Unboxing null into a primitive boolean return would throw, hence false for those
            // methods.
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        }))
    }

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun aPageSwitchIsReportedWithTheSectionCountAndWhereTheUserCameFrom() = runBlocking {
        val quickEdit = KMPQuickEditViewModel()
        quickEdit.init(fake(IProjectFeatureProvider::class.java), QuickProject.create("w1", "p1").apply {
            filmEditBean.filmClipEditBeans.addAll(listOf(FilmClipEditBean("c1", "m1", "w1"), FilmClipEditBean("c2", "m1", "w1")))
        })
        // The enterFrom value album and the isGuide and isEdit flags should come back in the
        // reported parameters.
        KMPQuickReportViewModel(null, quickEdit, enterFrom = "album").reportSwitchPage(isGuide = true, isEdit = true)

        // single fails unless exactly one event was reported.
        val (name, params) = reported.single()
        assertEquals("app_click_switch_button_framing", name)
        // The two film clips give clip_number 2, and isEdit arrives as the string true in
        // clip_status while is_guide stays a Boolean.
        assertEquals(2, params["clip_number"])
        assertEquals("B", params["switch_framing_page"])
        assertEquals(true, params["is_guide"])
        assertEquals("true", params["clip_status"])
        assertEquals("album", params["enter_from"])
    }
}

/*
 * Parses a one-click film template from its item JSON and rule JSON into the template the film
 * applies. startParse is run under runBlocking with a path layout and two project sections of 4 s
 * and 5 s. Main is replaced with an unconfined test dispatcher around each test. A ugc item keeps
 * its fixed slots, while a common one has no slots but keeps the timestamp filter. An item that
 * fails to parse yields id -1, type common and no cut scenes.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.ProjectInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

/** A one-click film template (its item and rule files) read into the template the film applies. */
@OptIn(ExperimentalCoroutinesApi::class)
@Suppress("DEPRECATION")
class EnhancedTemplateParserTest {

    /**
     * Resource paths are built from the res/ root, the packageId and the fxFileName, giving
     * res/p1/a.videofx.
     */
    private val pathInfo = TemplatePathInfo("Android", "/", "res/", "font/", "cache/")

    /** Two fixed 4 s and 5 s slots, a filter from 1 s to 3 s, and a 0.8 s transition after the first slot. */
    private val rules = """{"fixedClipNum":2,"templateRatio":"9_16",
        "rules":[{"rule":"fixedClip","applyToClipIndex":0,"startTimeInMS":0,"endTimeInMS":4000},
                 {"rule":"fixedClip","applyToClipIndex":1,"startTimeInMS":4000,"endTimeInMS":9000},
                 {"rule":"timestamp","startTimeInMS":1000,"durationMS":2000,"effects":[{"type":"videoFilter","items":[{"packageId":"p1","fxFileName":"a.videofx"}]}]}],
        "transition":{"rule":"order","effects":[{"type":"transition","applyToClipIndex":0,"effect":{"packageId":"t1","fxFileName":"x.trans","durationMS":800}}]}}"""

    /**
     * unknown_field shows that extra keys in the item do not stop parsing.
     */
    private fun item(type: String) = """{"id":42,"name":"Trip","new_template_type":"$type","sticker_list":[{"id":5,"sticker_url":"s/5.zip"}],"unknown_field":1}"""

    /**
     * runBlocking waits for startParse. The section list gives the film's 4000 ms and 5000 ms
     * parts.
     */
    private fun parse(item: String) = runBlocking { EnhancedTemplateParser().startParse(item, rules, pathInfo, ProjectInfo(sectionList = listOf(4000.0, 5000.0))) }

    /**
     * Swaps Main for an unconfined test dispatcher, so anything dispatched to Main runs at once on
     * the test thread.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Restores the real Main after each test, so the swap does not leak into other tests.
     */
    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun aUgcTemplateGivesItsSlotsEffectsTransitionsAndStickers() {
        val template = parse(item("ugc"))

        assertEquals(42L, template.templateId)
        assertEquals("ugc", template.templateType)
        assertEquals(2, template.fixedClipNumber)
        // Slot times come straight from the two fixedClip rules.
        assertEquals(listOf(0.0 to 4000.0, 4000.0 to 9000.0), template.fixedClipInfos!!.map { it.startTimeInMS to it.endTimeInMS })
        val filter = template.meisheEffectParams.meisheFilterEffectList.single()
        assertEquals("res/p1/a.videofx", filter.resourcePath)
        // The timestamp rule starts at 1000 and lasts 2000, so it ends at 3000.
        assertEquals(1000.0 to 3000.0, filter.startMediaTime to filter.endMediaTime)
        val (clipIndex, cut) = template.cutScenes!!.single()
        assertEquals(0, clipIndex)
        // The order transition on clip 0 becomes a MeisheCutScene carrying its 800 ms duration.
        assertEquals("res/t1/x.trans" to 800, (cut as MeisheCutScene).resourcePath to cut.duration)
        assertEquals(listOf("s/5.zip"), template.stickerList!!.map { it.sticker_url })
    }

    @Test
    fun aCommonTemplateHasNoFixedSlotsAndAnUnreadableOneIsTheEmptyCommonTemplate() {
        val common = parse(item("common"))
        // A common template has no fixed slots, yet it still carries the timestamp filter.
        assertNull(common.fixedClipInfos)
        assertEquals(1, common.meisheEffectParams.meisheFilterEffectList.size)

        // An id given as a string makes the item unreadable, and the result falls back to id -1,
        // type common and no cut scenes.
        val broken = parse("""{"id":"not a number"}""")
        assertEquals(-1L to "common", broken.templateId to broken.templateType)
        assertNull(broken.cutScenes)
    }
}

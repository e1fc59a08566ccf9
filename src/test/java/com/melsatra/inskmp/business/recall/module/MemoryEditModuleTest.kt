/*
 * Tests that a trim set through a memory edit module survives a save and a reopen. The module is
 * built from two local videos and the second clip is trimmed. getEditBean writes the trim into the
 * bean, and a new module built from that bean reads it back.
 */
package com.melsatra.inskmp.business.recall.module

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmNodeEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemoryEditModuleTest {

    @Test
    fun aMemoryClipTrimmedThroughTheMemoryModulesIsSavedAndReopened() {
        val works = listOf(localVideo(12_000L), localVideo(8_000L))
        val bean = KMPOneClickFilmEditBean.create(
            BasicEditBean(basicNodeEditBeanList = works.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }),
            works.map { KMPOneClickFilmNodeEditBean(clipBeanList = listOf(KMPOneClickFilmClipEditBean())) },
        )
        val module = MemoryEditModule().apply { init(MemoryEditModuleConfig(bean, works)) }

        module.getMainClipEditModule(1)!!.setTrimRange(Section(1_000.0, 4_000.0))

        val saved = module.getEditBean()
        // The trim is stored as the trimSection of the second node's only clip bean.
        assertEquals(Section(1_000.0, 4_000.0), saved.nodeBeanList[1].clipBeanList.single().trimSection)

        val reopened = MemoryEditModule().apply { init(MemoryEditModuleConfig(saved, works)) }
        assertEquals(2, reopened.getNodeEditMetaDataListValue().size)
        // The untouched first clip reopens spanning its whole 12 000 ms work.
        assertEquals(Section(0.0, 12_000.0), reopened.getMainClipEditModule(0)!!.getTrimRange())
        assertEquals(Section(1_000.0, 4_000.0), reopened.getMainClipEditModule(1)!!.getTrimRange())
    }
}

/*
 * Builds a quick-edit film module from a saved film of two nodes. Each node holds one 6000 ms clip
 * with its own trim, and the two film clips use the same ids, c0 and c1. The test reads a trim
 * through the module, changes clip 0's trim, moves clip 0 after clip 1, and checks that both the
 * clip order and the trim follow the move. setUp starts the edit SDK before each test with the
 * SDK's record callback creator and a fake dashboard repository.
 */
package com.melsatra.inskmp.business.quickedit.module.film

import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.FilmEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** A quick-edit film built from two works through its module, as the film page opens a saved film. */
class KMPQuickEditFilmModuleTest {

    /** A 6 s 360 video as the host hands it in: neutral answers where the test names none. */
    private val video: IPairWorkV2 = fakeWork(mapOf("getName" to "VID_3.insv", "getDurationInMs" to 6000L, "getFileType" to FileType.VR360,
        "getWidthResolution" to 5760, "getHeightResolution" to 2880, "getExpectedPanoRatio" to null, "isValid" to true))

    @Before
    fun setUp() = INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(),
        "getDashBoardRepository" to fake(IDashboardRepository::class.java)), ""))

    @Test
    fun filmClipsTakeTheirTrimsFromTheSavedFilmAndFollowAMove() {
        // Node 0's clip is trimmed to 0–2000 and node 1's to 1000–5000. Both clips are 6000 ms
        // long.
        val nodes = listOf(Section(0.0, 2000.0), Section(1000.0, 5000.0)).mapIndexed { i, trim ->
            BasicNodeEditBean(tracks = listOf(BasicClipEditBean(id = "c$i", duration = 6000.0, trim = trim)))
        }
        val film = FilmEditBean("film", "project", BasicEditBean(basicNodeEditBeanList = nodes),
            mutableListOf(FilmClipEditBean("c0", "m0", "w0"), FilmClipEditBean("c1", "m1", "w1")))
        // The same 6 s video backs both works, and the config's third value is null.
        val module = KMPQuickEditFilmModule().apply { init(KMPFilmEditModuleConfig(film, listOf(video, video), null)) }

        // Index 1 reads node 1's saved trim of 1000–5000, so the module takes its trims from the
        // saved film.
        assertEquals(Section(1000.0, 5000.0), module.getClipTrimSection(1))
        module.setClipTrimSection(0, Section(500.0, 1500.0))
        // Moving index 0 to index 1 swaps the two clips.
        module.moveClip(0, 1)
        assertEquals(listOf("c1", "c0"), module.getEditBean().filmClipEditBeans.map { it.id })
        // c0's new trim of 500–1500 now shows at index 1, so the trim travels with the clip rather
        // than staying with the position.
        assertEquals(Section(500.0, 1500.0), module.getClipTrimSection(1))
    }
}

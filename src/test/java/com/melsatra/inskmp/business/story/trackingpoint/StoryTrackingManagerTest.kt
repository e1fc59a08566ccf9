/*
 * The first test swaps the edit SDK's global dependency for a java.lang.reflect.Proxy. The proxy
 * captures reportEvent calls and forwards all other calls to the previous dependency. The test
 * then reports an export click for a two-clip story and checks the single event's name and
 * parameters. The real dependency is put back in a finally block. The second test checks how
 * getEnterFromReportSource combines the project's createdBy value with an entrance mode.
 */
package com.melsatra.inskmp.business.story.trackingpoint

import com.melsatra.inskmp.business.localPhoto
import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.module.KMPStoryEditModule
import com.melsatra.inskmp.business.story.module.StoryEditModuleConfig
import com.melsatra.inskmp.business.story.trackingpoint.StoryCreateValueReportSource.DRAFT_BOX
import com.melsatra.inskmp.business.story.trackingpoint.StoryCreateValueReportSource.MEDIA_PLAYER_RECOMMEND
import com.melsatra.inskmp.business.story.trackingpoint.StoryCreateValueReportSource.MEDIA_PLAYER_RECOMMEND_FILTER
import com.melsatra.inskmp.business.story.trackingpoint.StoryCreateValueReportSource.TEMPLATE
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.work.v2.name
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class StoryTrackingManagerTest {

    @Test
    fun theExportClickIsReportedWithTheStoryProjectsClipsAndWhereItCameFrom() {
        val works = listOf(localVideo(12_000L), localPhoto())
        val bean = KMPStoryEditBean(
            createdBy = 26,
            projectEditData = BasicEditBean(basicNodeEditBeanList = works.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }),
            nodeBeanList = works.map { KMPStoryNodeEditBean(nodeClipEditBeanList = listOf(KMPStoryClipEditBean())) },
        )
        val module = KMPStoryEditModule().apply { init(StoryEditModuleConfig(bean, works)) }

        // The current dependency is kept so the proxy can forward calls to it and the finally
        // block can restore it.
        val host = INSKMPEditSDKMgr.dependency
        val reported = ArrayList<Pair<String, Map<*, *>>>()
        // args is null for methods without parameters, so it is replaced with an empty array
        // before forwarding. A reportEvent call is only recorded, as its event name and its
        // parameter map.
        INSKMPEditSDKMgr.init(IINSEditDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IINSEditDependency::class.java)) { _, m, args ->
            if (m.name == "reportEvent") reported += args[0] as String to args[1] as Map<*, *> else m.invoke(host, *(args ?: emptyArray()))
        }))
        // The finally block restores the global dependency even if reporting throws, so later
        // tests in the same process do not keep the proxy.
        try {
            StoryTrackingManager.reportClickExportButtonEvent(
                module, StoryTrackingManager.ENTRANCE_MODE_DRAFT, "export-1",
                MeisheReportData(), TransitionReportData("", ""), DashBoardReportData(hasDashBoardGlobalApplySuccess = false), StyleFilterReportData(),
            )
        } finally {
            INSKMPEditSDKMgr.init(host)
        }

        // single() also asserts that exactly one event was reported.
        val (name, params) = reported.single()
        assertEquals("app_click_export_button_project", name)
        assertEquals(module.getUUID(), params["project_id"])
        assertEquals("draftbox", params["enter_from"])
        assertEquals("kids", params["memory_type"])
        // The story has one video and one photo, and picture_video is expected as [1, 1].
        assertEquals(2, params["clip_count"])
        assertEquals(listOf(1, 1), params["picture_video"])
        assertEquals(works.map { it.name }, params["file_id_list"])
        // The 12 000 ms video is reported as a duration of 12.0 seconds, as a Float.
        assertEquals(12.0f, (params["clip_duration_list"] as List<*>)[0])
    }

    @Test
    fun anEntranceModeOverridesTheProjectsSourceAndAClipRecommendationCountsOnlyFromTheMediaPlayerRecommendation() {
        // The draft entrance mode wins over createdBy 1.
        assertEquals(DRAFT_BOX, StoryTrackingManager.getEnterFromReportSource(1, StoryTrackingManager.ENTRANCE_MODE_DRAFT))
        // With no entrance mode, createdBy 1 gives the template source.
        assertEquals(TEMPLATE, StoryTrackingManager.getEnterFromReportSource(1, null))
        assertEquals(MEDIA_PLAYER_RECOMMEND_FILTER, StoryTrackingManager.getEnterFromReportSource(34, StoryTrackingManager.ENTRANCE_MODE_CLIP_COLOR_FILTERS))
        // The color-filter mode does not count with createdBy 1, which falls back to the template
        // source.
        assertEquals(TEMPLATE, StoryTrackingManager.getEnterFromReportSource(1, StoryTrackingManager.ENTRANCE_MODE_CLIP_COLOR_FILTERS))
        // An entrance mode that is not matched, 99, leaves createdBy 34 with its plain
        // recommendation source.
        assertEquals(MEDIA_PLAYER_RECOMMEND, StoryTrackingManager.getEnterFromReportSource(34, 99))
    }
}

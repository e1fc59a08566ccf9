/*
 * Opens a story edit module on one 10 s clip, sets a plain 2x speed section on it and then adds a
 * curve speed group of two curve sections. It moves the clip's trim start twice and reads back the
 * clip's speed sections as start/end pairs after each move. A trim that leaves the group inside
 * the clip must keep each section exactly once. A trim that passes the group's end must drop the
 * whole group and leave the plain section alone.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.story.data.KMPCurveSpeedGroup
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A curve speed group added to a story clip beside a plain speed section, then the clip trimmed. */
@RunWith(RobolectricTestRunner::class)
class KMPStoryCurveSpeedTest {

    @Test
    fun aTrimKeepsACurveGroupOnceWhileInsideDropsItOnceOutsideAndKeepsThePlainSection() {
        val works = listOf(localVideo(10_000L))
        val bean = KMPStoryEditBean(
            projectEditData = BasicEditBean(basicNodeEditBeanList = listOf(BasicNodeEditBean(tracks = listOf(BasicClipEditBean())))),
            nodeBeanList = listOf(KMPStoryNodeEditBean(nodeClipEditBeanList = listOf(KMPStoryClipEditBean()))),
        )
        val module = KMPStoryEditModule().apply { init(StoryEditModuleConfig(bean, works)) }
        val clip = module.getClipEditModule(0)!!
        // The plain section is set before the group is added, so the group has to join an existing
        // list rather than replace it.
        clip.setSpeedSections(listOf(SpeedSection.createNormalSpeedSection(startTime = 6_000.0, endTime = 8_000.0, speed = 2.0)))
        // The two curve sections meet at 2 000 ms, where the first has endFactor 2.0 and the
        // second has startFactor 2.0.
        clip.addCurveSpeedGroup(KMPCurveSpeedGroup(sections = listOf(
            SpeedSection(type = SpeedSection.TYPE_CURVE, startTime = 1_000.0, endTime = 2_000.0, speed = 1.0, endFactor = 2.0),
            SpeedSection(type = SpeedSection.TYPE_CURVE, startTime = 2_000.0, endTime = 3_000.0, speed = 1.0, startFactor = 2.0),
        )))
        // Reads whatever list the clip holds at call time, so each call after a trim sees the
        // updated sections in the order the clip keeps them.
        fun sections() = clip.speedSectionListValue.map { it.getStartTime() to it.getEndTime() }

        // A trim start of 500 ms lies before the group's 1 000 ms start, so nothing is cut and no
        // section may be duplicated.
        module.setTrimStart(0, 500.0)
        assertEquals(listOf(1_000.0 to 2_000.0, 2_000.0 to 3_000.0, 6_000.0 to 8_000.0), sections())

        // The group now lies wholly before the trim, so it is gone; the plain section stays.
        module.setTrimStart(0, 4_000.0)
        // The remaining section keeps its media times of 6 000–8 000 ms and is not shifted by the
        // 4 000 ms trim.
        assertEquals(listOf(6_000.0 to 8_000.0), sections())
    }
}

package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.interpolator.KMPPlayStateInterpolatorEnum
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KMPStoryPlayStateInterpolatorTest {

    @Test
    fun aPivotPointAddedThroughTheStoryModuleSplitsTheClipsInterpolatedSpanAndBothPartsKeepItsInterpolator() {
        val works = listOf(localVideo(12_000L))
        val bean = KMPStoryEditBean(
            projectEditData = BasicEditBean(basicNodeEditBeanList = works.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }),
            nodeBeanList = works.map { KMPStoryNodeEditBean(nodeClipEditBeanList = listOf(KMPStoryClipEditBean())) },
        )
        // Opens one 12 s clip with needResetDefaultData set. It gives the clip pivot-point records
        // at 1 000 and 5 000 ms and sets one interpolator for all of the clip's spans. It then
        // replaces the records with a list that has an extra pivot at 2 000 ms, which splits the 1
        // 000–5 000 ms span in two. Both parts must report the interpolator that the whole span
        // had.
        val module = KMPStoryEditModule().apply { init(StoryEditModuleConfig(bean, works, needResetDefaultData = true)) }
        val clip = module.getStoryClipEditModule(0)!!
        // Builds a pivot-point record for a 16:9 ratio with a single state point at the given
        // time, fov 90 and distance 0.5.
        fun pivot(time: Double) = Record.create(IRecord.Type.PIVOTPOINT, intArrayOf(16, 9), "", listOf(StatePoint(time = time, fov = 90f, distance = 0.5f)), null)
        module.setProjectIRecords(0, listOf(pivot(1_000.0), pivot(5_000.0)))
        // Sets one interpolator for every span of clip 0.
        module.setAllPlayStateInterpolator(KMPPlayStateInterpolatorEnum.SLOW_IN_SLOW_OUT, 0)
        // 1 500 ms falls in the span between the pivots at 1 000 and 5 000 ms.
        assertEquals(KMPPlayStateInterpolatorEnum.SLOW_IN_SLOW_OUT, clip.getPlayStateInterpolatorByTimeStamp(1_500.0))

        // The new list keeps the two earlier pivots and adds one at 2 000 ms.
        module.setProjectIRecords(0, listOf(pivot(1_000.0), pivot(2_000.0), pivot(5_000.0)))
        // 1 500 ms now falls in the 1 000–2 000 ms part.
        assertEquals(KMPPlayStateInterpolatorEnum.SLOW_IN_SLOW_OUT, clip.getPlayStateInterpolatorByTimeStamp(1_500.0))
        // 4 000 ms falls in the 2 000–5 000 ms part.
        assertEquals(KMPPlayStateInterpolatorEnum.SLOW_IN_SLOW_OUT, clip.getPlayStateInterpolatorByTimeStamp(4_000.0))
    }
}

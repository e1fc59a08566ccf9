/*
 * Builds a saved story whose one clip carries a stabilisation saved state in its bottom list, and
 * opens it in the story module. It checks that this state comes back as the clip's single bottom
 * record callback. It then adds a key frame through addProjectKeyFrame at 2 000 ms. The key frame
 * must be the clip's only record of saved-state type 30. Evaluated at 2 000 ms on top of the
 * bottom record's point, it must give the requested yaw, pitch, fov and distance.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A key frame added through the story module on a saved story, over the clip's stabilisation (bottom) record. */
@RunWith(RobolectricTestRunner::class)
class KMPStoryKeyFrameTest {

    @Test
    fun aKeyFrameAddedThroughTheStoryModuleIsAKeyFrameRecordOnTheClip() {
        val works = listOf(localVideo(10_000L))
        // The bottom record as the stabilisation editor saves it: default view, stab type 1.
        val stab = RecordCallbackUtils.getStabRecordCallbackSavedState(0.0, 10_000.0, 1.0f, 0.2f, 1, intArrayOf(16, 9), false)
        val bean = KMPStoryEditBean(
            projectEditData = BasicEditBean(basicNodeEditBeanList = listOf(BasicNodeEditBean(tracks = listOf(BasicClipEditBean(bottomSavedStateList = listOf(stab)))))),
            nodeBeanList = listOf(KMPStoryNodeEditBean(nodeClipEditBeanList = listOf(KMPStoryClipEditBean()))),
        )
        val module = KMPStoryEditModule().apply { init(StoryEditModuleConfig(bean, works)) }
        val clip = module.getClipEditModule(0)!!
        // single() also asserts that the one saved state becomes exactly one bottom callback.
        val bottom = clip.bottomRecordCallbackListValue.single()
        // The stab type 1 passed to the saved state reads back as extraInfo "1".
        assertEquals("1", bottom.getSavedState().extraInfo)

        // The result is cast to RecordCallback so the test can read its saved state and evaluate
        // it at a time.
        val record = module.addProjectKeyFrame(0, Transform(yaw = 0.5f, pitch = -0.2f, fov = 1.2f, distance = 0.4f), 2_000.0, intArrayOf(16, 9)) as RecordCallback

        assertEquals(30, record.getSavedState().type)
        // Filtering by type 30 and comparing ids shows the clip holds exactly one such record, and
        // that it is the one returned by the module.
        assertEquals(listOf(record.getPrimaryId()), clip.recordCallbackListValue.filter { it.getSavedState().type == 30 }.map { it.getPrimaryId() })
        // Played over the bottom record's point, the key frame shows the asked view.
        val point = record.getStatePoint(2_000.0, null, false, null, null, bottom.getStatePoint(2_000.0, null, false, null, null, null))!!
        // The float components are compared with a 1e-5 tolerance.
        assertEquals(0.5f, point.yaw, 1e-5f)
        assertEquals(-0.2f, point.pitch, 1e-5f)
        assertEquals(1.2f, point.fov, 1e-5f)
        assertEquals(0.4f, point.distance, 1e-5f)
    }
}

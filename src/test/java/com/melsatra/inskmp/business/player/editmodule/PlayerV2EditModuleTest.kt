/*
 * Checks PlayerV2EditModule over one local 10 s video. A trim set on its clip module shows in
 * hasTrimmed and is carried into the module's copy. copyAndVerifyId on the clip bean gives each
 * saved state a new permanent id without changing the source bean.
 */
package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerV2EditModuleTest {

    @Test
    fun videoTrimGoesThroughTheClipModuleAndCarriesIntoACopy() {
        val work = localVideo(10_000L)
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(work))
        // Index 0 is the clip for the only work passed in.
        val clip = module.getClipEditModule(0)!!
        // A new clip counts as untrimmed.
        assertFalse(clip.hasTrimmed())

        clip.setTrimRange(Section(1_000.0, 7_000.0))
        assertTrue(clip.hasTrimmed())
        // The copy's clip reports the same trim of 1000 to 7000 ms.
        assertEquals(Section(1_000.0, 7_000.0), module.copy().getClipEditModule(0)!!.getTrimRange())
    }

    @Test
    fun aClipBeanCopiedWithNewIdsLeavesTheSourceRecordsAndSavedStatesAlone() {
        val record = Record(mRatios = null, mConstraintName = null, originPointList = emptyList())
        val state = SavedState(IRecord.CombinationType.NO_MULTIPLE, "s1", null, 0, 19, 0.0, 1000.0, 0.0, 1000.0, 1f, 0.5f, true, true, "", isDewarp = false)
        val bean = PlayerClipEditBean(recordEditBean = RecordEditBean(hashMapOf(0 to listOf(record)), hashMapOf(0 to listOf(state))))

        val copy = bean.copyAndVerifyId()
        // The source's record list still holds the same instance, and its saved state keeps s1.
        assertSame(record, bean.recordEditBean.povRecordMap[0]!!.single())
        assertEquals("s1", bean.recordEditBean.povSavedStateMap[0]!!.single().permanentId)
        // Only the copy gets a new id, so the copy and the source do not share saved-state
        // objects.
        assertNotEquals("s1", copy.recordEditBean.povSavedStateMap[0]!!.single().permanentId)
    }
}

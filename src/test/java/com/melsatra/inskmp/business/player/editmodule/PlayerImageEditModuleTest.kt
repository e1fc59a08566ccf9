/*
 * Checks PlayerImageEditModule over a local photo. A colour edit made on its clip module is kept
 * in the bean from getEditBean, a module opened from that bean has it, and resetAllImageEdits
 * clears it. The second test checks that copyAndVerifyId on the photo clip bean gives each saved
 * state a new permanent id, while the source bean keeps its record and saved state as they were.
 */
package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.localPhoto
import com.melsatra.inskmp.business.player.bean.PlayerImageClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerImageEditModuleTest {

    @Test
    fun photoColourEditGoesThroughTheClipModuleIsSavedAndReset() {
        val work = localPhoto()
        // A null bean opens a new module over the work.
        val module = PlayerImageEditModule.createImageEditModule(null, work)
        module.getClipEditModule()!!.adjustColorParams = AdjustColorParams().apply { setContrastFilter(40) }

        // The saved bean carries the edit into a module opened from it.
        val reopened = PlayerImageEditModule.createImageEditModule(module.getEditBean(), work)
        assertEquals(40, reopened.getClipEditModule()!!.adjustColorParams.getContrastFilter())

        module.resetAllImageEdits()
        // Reset brings contrast back to 0 on the same module.
        assertEquals(0, module.getClipEditModule()!!.adjustColorParams.getContrastFilter())
    }

    @Test
    fun aPhotoBeanCopiedWithNewIdsLeavesTheSourceRecordsAndSavedStatesAlone() {
        val record = Record(mRatios = null, mConstraintName = null, originPointList = emptyList())
        // Only the permanent id s1 is checked; the other values are fixed and unchecked.
        val state = SavedState(IRecord.CombinationType.NO_MULTIPLE, "s1", null, 0, 40, 0.0, 1000.0, 0.0, 1000.0, 1f, 0.5f, true, true, "", isDewarp = false)
        val bean = PlayerImageClipEditBean(recordEditBean = RecordEditBean(hashMapOf(0 to listOf(record)), hashMapOf(0 to listOf(state))))

        val copy = bean.copyAndVerifyId()
        // The source's record list still holds the same instance, and its saved state keeps s1.
        assertSame(record, bean.recordEditBean.povRecordMap[0]!!.single())
        assertEquals("s1", bean.recordEditBean.povSavedStateMap[0]!!.single().permanentId)
        // The copy's saved state has a new id while the source keeps s1, so the two beans hold
        // separate saved-state objects.
        assertNotEquals("s1", copy.recordEditBean.povSavedStateMap[0]!!.single().permanentId)
    }
}

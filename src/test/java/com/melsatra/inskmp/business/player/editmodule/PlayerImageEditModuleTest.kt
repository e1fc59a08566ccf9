package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.localPhoto
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerImageEditModuleTest {

    @Test
    fun photoColourEditGoesThroughTheClipModuleIsSavedAndReset() {
        val work = localPhoto()
        val module = PlayerImageEditModule.createImageEditModule(null, work)
        module.getClipEditModule()!!.adjustColorParams = AdjustColorParams().apply { setContrastFilter(40) }

        // The saved bean carries the edit into a module opened from it.
        val reopened = PlayerImageEditModule.createImageEditModule(module.getEditBean(), work)
        assertEquals(40, reopened.getClipEditModule()!!.adjustColorParams.getContrastFilter())

        module.resetAllImageEdits()
        assertEquals(0, module.getClipEditModule()!!.adjustColorParams.getContrastFilter())
    }
}

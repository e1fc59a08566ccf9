package com.melsatra.inskmp.business.player.editmodule

import android.graphics.Bitmap
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.workkit.datasource.LocalWorkDataSource
import com.melsatra.sdk.media.InstaMediaSDK
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayerImageEditModuleTest {

    @Test
    fun photoColourEditGoesThroughTheClipModuleIsSavedAndReset() {
        InstaMediaSDK.init(RuntimeEnvironment.getApplication())
        val dir = kotlin.io.path.createTempDirectory("player").toFile()
        File(dir, "IMG_20260101_120000_00_001.jpg").outputStream().use {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val work = LocalWorkDataSource(listOf(dir.path)).search(null).workList.single()

        val module = PlayerImageEditModule.createImageEditModule(null, work)
        module.getClipEditModule()!!.adjustColorParams = AdjustColorParams().apply { setContrastFilter(40) }
        // The saved bean carries the edit into a module opened from it.
        val reopened = PlayerImageEditModule.createImageEditModule(module.getEditBean(), work)
        assertEquals(40, reopened.getClipEditModule()!!.adjustColorParams.getContrastFilter())

        module.resetAllImageEdits()
        assertEquals(0, module.getClipEditModule()!!.adjustColorParams.getContrastFilter())
    }
}

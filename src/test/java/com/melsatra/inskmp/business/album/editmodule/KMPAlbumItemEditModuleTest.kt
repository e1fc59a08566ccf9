/*
 * Checks that an album edit module built from two local videos keeps a clip trim through its edit
 * bean. It also checks that resetClip cuts the module back to one clip covering the whole first
 * video.
 */
package com.melsatra.inskmp.business.album.editmodule

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KMPAlbumItemEditModuleTest {

    @Test
    fun albumClipsAreTrimmedSavedAndResetToTheFirstWholeClip() {
        val first = localVideo(12_000L)
        val second = localVideo(8_000L)
        val module = KMPAlbumItemEditModule.createAlbumEditModule(null, listOf(first, second))
        module.getClipEditModule(0)!!.setTrimRange(Section(2_000.0, 5_000.0))

        // Reopening from getEditBean restores both clips and the first clip's 2 to 5 s trim.
        val reopened = KMPAlbumItemEditModule.createAlbumEditModule(module.getEditBean(), listOf(first, second))
        assertEquals(2, reopened.editMetaDataListValue.size)
        assertEquals(Section(2_000.0, 5_000.0), reopened.getClipEditModule(0)!!.getTrimRange())

        module.resetClip()
        assertEquals(1, module.editMetaDataListValue.size)
        assertEquals(Section(0.0, 12_000.0), module.getClipEditModule(0)!!.getTrimRange())
    }
}

/*
 * Tests the style filter editor of a 360 photo opened in PlayerImageEditModule, with the host
 * returning one filter for any name. The filter is picked by name, then given intensity 0.4 and a
 * rejected -1. That very filter and 0.4 then appear in the exported clip params. Reopening from
 * the saved edit bean gives back the filter, the intensity and the filter's group 3. A photo of
 * 12000x6000 pixels is refused for performance.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.stylefilter

import com.melsatra.inskmp.business.player.editmodule.PlayerImageEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.mediaSdkHost
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A style filter picked by name on a 360 photo the player's image module opened. */
@RunWith(RobolectricTestRunner::class)
class KMPStyleFilterEditorV2Test {

    /**
     * A style with a settable group, so that the clip's styleFilterGroup can be checked against
     * it.
     */
    private class Style(override val filterName: String, override var group: Int) : StyleFilter() {
        override val assetPath: String? = null
        override val imageResId: Int? = null
        override val key = filterName
        override val defaultStrength = 0.5f
        override val groupName: String? = null
    }

    /**
     * The height is half the width: 6000 gives 18 MP and 12000 gives 72 MP, the size the
     * performance check refuses.
     */
    private fun photo(pixels: Int) = fakeWork(mapOf("getName" to "IMG_1.insp", "isPhoto" to true, "getFileType" to FileType.VR360,
        "getWidthDimension" to pixels, "getHeightDimension" to pixels / 2, "getExpectedPanoRatio" to null))

    @Test
    fun aFilterPickedByNameTakesItsGroupAndReachesTheExportAndTheSavedBean() {
        val warm = Style("warm", 3)
        mediaSdkHost("getStyleFilterByName" to { warm })
        val work = photo(6000)
        val module = PlayerImageEditModule.createImageEditModule(null, work)
        val clip = module.getClipEditModule()!!
        assertEquals(WorkSupportTypeEnum.SUPPORTED, clip.supportStyleFilter())
        assertFalse(clip.supportTiltShiftFilter())
        clip.setStyleFilterByName("warm")
        clip.setStyleFilterIntensity(0.4f)
        clip.setStyleFilterIntensity(-1f) // a negative intensity is dropped
        val params = module.toProjectExportStream().nodeStreamParamsList.single().clipStreamParams!!
        // assertSame: the exported filter is the host's own instance.
        assertSame(warm, params.styleFilter)
        assertEquals(0.4f, params.styleFilterIntensity, 0f)

        val reopened = PlayerImageEditModule.createImageEditModule(module.getEditBean(), work).getClipEditModule()!!
        // Group 3 comes from the filter itself; no setter is called for it.
        assertEquals(listOf(warm, 0.4f, 3), listOf(reopened.styleFilterValue, reopened.styleFilterIntensityValue, reopened.styleFilterGroup))
        // A photo of 72 MP or more is too heavy to filter.
        assertEquals(WorkSupportTypeEnum.UNSUPPORTED_FOR_PERFORMANCE,
            PlayerImageEditModule.createImageEditModule(null, photo(12000)).getClipEditModule()!!.supportStyleFilter())
    }
}

/*
 * Tests that a photo's film grain in PlayerImageEditModule follows its style filter. The faked
 * host builds grain from whatever style it is given and names a default style. That lets the test
 * set a style, override the grain directly, export, reopen the saved edit bean and reset all
 * edits. Setting a style makes the clip ask the host for matching grain, and a grain set apart
 * survives both the export and the reopening. The reset brings back the original style, while the
 * grain comes from the host's default style.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.grainfilter

import com.melsatra.inskmp.business.player.editmodule.PlayerImageEditModule
import com.melsatra.inskmp.editsdk.clipedit.mediaSdkHost
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The film grain of a photo in the player's image module, as it follows the style filter. */
@RunWith(RobolectricTestRunner::class)
class KMPGrainFilterEditorTest {

    /**
     * A bare style whose key is its name; the host fake reads only filterName from it.
     */
    private class Style(override val filterName: String) : StyleFilter() {
        override val assetPath: String? = null
        override val imageResId: Int? = null
        override val key = filterName
        override val defaultStrength = 0.5f
        override val groupName: String? = null
    }

    /** A host whose grain for a style is that style's grain asset, stamped with the shot's time; the default style is "mono". */
    private fun host() = mediaSdkHost(
        "getGrainFilterData" to { a -> (a[0] as StyleFilter?)?.let { GrainFilterData(true, false, "${a[1]}", "grain/${it.filterName}") } },
        "getStyleFilterToDefaultEditData" to { Style("mono") })

    @Test
    fun grainFollowsEachStyleChangeCanBeSetApartAndResetsToTheDefaultStyles() {
        host()
        val work = fakeWork(mapOf("getName" to "IMG_1.insp", "isPhoto" to true, "getFileType" to FileType.VR360,
            "getCreationTime" to 1234L, "getExpectedPanoRatio" to null))
        val module = PlayerImageEditModule.createImageEditModule(null, work)
        val clip = module.getClipEditModule()!!
        clip.setStyleFilter(Style("film"), 1)
        // The host built this from the style "film" and from the work's creation time 1234, turned
        // into text.
        assertEquals(GrainFilterData(true, false, "1234", "grain/film"), clip.grainFilterDataValue)

        val own = GrainFilterData(true, true, "1234", "grain/own")
        clip.setGrainFilterData(own)
        assertEquals(own, module.toProjectExportStream().nodeStreamParamsList.single().clipStreamParams!!.grainFilterData)
        assertEquals(own, PlayerImageEditModule.createImageEditModule(module.getEditBean(), work).getClipEditModule()!!.grainFilterDataValue)

        module.resetAllImageEdits()
        assertEquals(StyleFilterOriginal.getInstance(), clip.styleFilterValue)
        assertEquals("grain/mono", clip.grainFilterDataValue?.assetPath)
    }
}

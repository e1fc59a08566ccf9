/*
 * Checks the render size that the image player's size helper writes into a clip's render info for
 * a cropped image. renderSize builds the info with the named filters, fakes the image and play
 * params, runs the helper, and then reads width and height back from that same info object.
 */
package com.melsatra.insta360.basemedia.ui.player.image

import com.melsatra.arvbmg.previewer.ClipRenderInfo
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.fake
import com.melsatra.insta360.basemedia.ui.player.utils.ImagePlayerViewExtUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageRenderSizeTest {

    /** The render size a cropped image of [width]x[height] gets, with the given filters. */
    private fun renderSize(width: Int, height: Int, crop: Transform2DCropParams, vararg filters: String): Pair<Int, Int> {
        val info = ClipRenderInfo().apply {
            setFilterInfos(filters.map { name -> ClipRenderInfo.FilterInfo().apply { setFilterName(name) } }.toTypedArray())
        }
        val image = fake(IImageParams::class.java, mapOf("getTransform2DCropParams" to crop,
            "getWidthResolution" to width, "getHeightResolution" to height))
        // Turns on sizing by the image crop, which is the path these cases exercise.
        val play = fake(IPlayImageParams::class.java, mapOf("getApplyRenderSizeByImageCrop" to true))
        ImagePlayerViewExtUtils.disposeRenderSize(info, image, play)
        return info.renderWidth to info.renderHeight
    }

    private fun cropped() = Transform2DCropParams().apply { cropRectInfo.right = 0.5 }

    @Test
    fun aCroppedImageRendersWithinTheShortAndLongSideLimits() {
        // The 3000x8000 image comes back as 2160x5760: both sides are scaled by 0.72, so the 3:8
        // shape is kept. The 2000x8000 case keeps its 1:4 shape, and the 8000x2000 case is the
        // mirror of it.
        assertEquals(2160 to 5760, renderSize(3000, 8000, cropped()))
        assertEquals(1536 to 6144, renderSize(2000, 8000, cropped()))
        assertEquals(6144 to 1536, renderSize(8000, 2000, cropped()))
        // The cartoon filter halves the unfiltered result, from 2160x5760 to 1080x2880.
        assertEquals(1080 to 2880, renderSize(3000, 8000, cropped(), "cartoon_filter"))
        // With no crop, the render size is left alone.
        assertEquals(0 to 0, renderSize(3000, 8000, Transform2DCropParams.EMPTY))
    }
}

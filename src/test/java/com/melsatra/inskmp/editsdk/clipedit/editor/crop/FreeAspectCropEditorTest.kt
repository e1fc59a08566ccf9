/*
 * Tests FreeAspectCropEditor.restoreCropInfoFromParams, which rebuilds the on-screen crop
 * rectangle and the crop info from saved parameters. The restore helper fixes a 2000x1000 image in
 * a 1000x1000 view with no margin, no translation, scale 1 and no rotation. Only the ratio and the
 * stored crop width vary between the cases.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.SizeF
import org.junit.Assert.assertEquals
import org.junit.Test

class FreeAspectCropEditorTest {

    private fun restore(ratio: Ratio?, cropRectWidth: Float) = FreeAspectCropEditor.restoreCropInfoFromParams(
        minMargin = EdgeInsetsF(0f), viewSize = SizeF(1000f, 1000f), imgSize = SizeF(2000f, 1000f),
        translate = PointF(), cropRatio = ratio, cropRectWidth = cropRectWidth, scale = 1f, rotate = 0f, rotateStandard = 0
    )

    @Test
    fun withoutRatioTheCropIsTheWholeFittedImage() {
        val (info, crop) = restore(null, 0f)
        // Fitting 2000x1000 into 1000x1000 halves it to 1000x500, centred so that it spans y 250
        // to 750.
        assertEquals(RectF(0f, 250f, 1000f, 750f), crop)
        assertEquals(1f, info.scale, 0f)
        assertEquals(0f, info.rotate, 0f)
    }

    @Test
    fun storedCropWidthIsScaledIntoTheViewWithItsRatio() {
        val (_, crop) = restore(Ratio(1, 1), 1000f)
        // The image is shown at half size, so 1000 image pixels take 500 view pixels, square.
        assertEquals(500f, crop.width(), 1e-3f)
        assertEquals(500f, crop.height(), 1e-3f)
    }
}

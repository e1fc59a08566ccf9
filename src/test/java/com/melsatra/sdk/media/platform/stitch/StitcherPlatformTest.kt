/*
 * Checks that cropOptimizeFinishFileIfNeed, for a VR360 file, rewrites a portrait JPEG in place as
 * landscape even though its name ends in .jpeg rather than .jpg. A 32x64 image comes back 64x32 at
 * the same path.
 */
package com.melsatra.sdk.media.platform.stitch

import android.graphics.BitmapFactory
import com.melsatra.inskmp.editsdk.work.type.FileType
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StitcherPlatformTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun aPortraitJpegNotNamedDotJpgIsRearrangedInPlace() {
        val file = File(folder.root, "IMG_20260101_120000_00_001.jpeg")
        // The image is all black; only its size matters.
        ImageIO.write(BufferedImage(32, 64, BufferedImage.TYPE_INT_RGB), "jpg", file)
        StitcherPlatform().cropOptimizeFinishFileIfNeed(FileType.VR360, file.path)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        assertEquals(64 to 32, bounds.outWidth to bounds.outHeight)
    }
}

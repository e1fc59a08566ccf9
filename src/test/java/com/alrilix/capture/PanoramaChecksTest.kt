/*
 * Exercises the two panorama checks on files built in a temporary folder: checkPanoramaVisible on
 * solid-colour JPEGs of given sizes, and isEquirectangularJpeg on short files carrying GPano XMP
 * text in attribute and element form.
 */
package com.alrilix.capture

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PanoramaChecksTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Every pixel gets the same colour, so the image is either uniformly visible or uniformly
     * black.
     */
    private fun jpeg(width: Int, height: Int, rgb: Int): File {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until height) for (x in 0 until width) image.setRGB(x, y, rgb)
        return folder.newFile().also { ImageIO.write(image, "jpg", it) }
    }

    @Test
    fun exportedPanoramaMustBeVisibleAndTwoToOne() {
        assertTrue(checkPanoramaVisible(jpeg(1024, 512, 0x285AA0)))
        assertFalse(checkPanoramaVisible(jpeg(1024, 512, 0)))
        // Square images throw, and so does a 2:1 image of only 256 by 128, so the ratio alone does
        // not let an image pass.
        assertThrows(IllegalStateException::class.java) { checkPanoramaVisible(jpeg(1024, 1024, 0xFFFFFF)) }
        assertThrows(IllegalStateException::class.java) { checkPanoramaVisible(jpeg(256, 128, 0xFFFFFF)) }
    }

    @Test
    fun equirectangularTagIsFoundInEitherXmpForm() {
        // Each file opens with the JPEG start marker FF D8 and then holds little more than the
        // given text, with no real image data.
        fun file(text: String) = folder.newFile().apply { writeBytes(byteArrayOf(-1, -40, 0, 7) + text.toByteArray()) }
        assertTrue(isEquirectangularJpeg(file("<x GPano:ProjectionType=\"equirectangular\"/>")))
        assertTrue(isEquirectangularJpeg(file("<GPano:ProjectionType>equirectangular</GPano:ProjectionType>")))
        assertFalse(isEquirectangularJpeg(file("<GPano:ProjectionType>cylindrical</GPano:ProjectionType>")))
    }
}

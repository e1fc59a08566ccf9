/*
 * Checks the camera album against camera storage in a temporary folder. Listing caps the result at
 * 100, sorts names newest first and skips a photo that has the wrong size even though its name
 * sorts highest. Picking a photo gives a local copy with the camera's bytes. A repeat pick reuses
 * that copy, and an unknown name throws.
 */
package com.alrilix.capture

import com.melsatra.sdk.camera.cameraStorage
import com.melsatra.sdk.media.withCamera
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraAlbumTest {
    @get:Rule val folder = TemporaryFolder()

    private fun jpeg(file: File, width: Int, height: Int) {
        // Writes a real JPEG of the given size, with one coloured pixel on black.
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0x204080) }, "jpg", file)
    }

    @Test
    fun albumListsOnlyTheCameraPanoramasNewestNameFirstAtMostAHundred() {
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        // Makes 101 correctly sized photos; for example, i = 7 gives
        // IMG_20260102_000007_00_007.jpg.
        for (i in 1..101) jpeg(File(storage, "IMG_20260102_%06d_00_%03d.jpg".format(i, i)), 1024, 512)
        // This 640x480 file has the highest name, yet the first listed name below is the 101 file,
        // so it must be left out.
        jpeg(File(storage, "IMG_20260103_000000_00_999.jpg"), 640, 480)
        // Each name is the last path segment of the work's first main URL.
        val names = withCamera { queryPanoramas() }.map { it.mainUrls.first().substringAfterLast('/') }
        // 101 candidates are cut to 100, and with the newest first the 001 file is the one
        // dropped.
        assertEquals(100, names.size)
        assertEquals("IMG_20260102_000101_00_101.jpg", names.first())
        assertEquals(names.sortedDescending(), names)
    }

    @Test
    fun thePickedPanoramaIsDownloadedOnceAndAnUnknownNameIsRefused() {
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        val name = "IMG_20260101_120000_00_001.jpg"
        withCamera {
            val original = File(storage, name).readBytes()
            // The pair is the local copy and the camera-side work of the same photo.
            val (local, camera) = createPanoramaWorks({}, setOf(name))
            assertTrue(local.isLocalFile && camera.isCameraFile)
            assertArrayEquals(original, File(local.mainUrls.single()).readBytes())
            // A second export of the same photo reuses the local copy instead of downloading again.
            File(storage, name).appendBytes(ByteArray(16))
            val ready = mutableListOf<List<String>>()
            // The callback collects the ready local paths; one photo gives one list holding one
            // path.
            createPanoramaWorks({ ready += it }, setOf(name))
            // The camera file has grown by 16 bytes, so matching the original bytes shows that no
            // second download happened.
            assertArrayEquals(original, File(ready.single().single()).readBytes())
            // An unknown name fails with IllegalStateException instead of returning nothing.
            assertTrue(runCatching { createPanoramaWorks({}, setOf("IMG_none.jpg")) }.exceptionOrNull() is IllegalStateException)
        }
    }
}

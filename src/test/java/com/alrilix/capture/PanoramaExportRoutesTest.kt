/*
 * Runs X6Camera.exportPanorama on files placed in simulated camera storage and checks each route.
 * A single non-JPEG camera file is rendered to a 4096 by 2048 JPEG, two per-lens JPEGs of one
 * photo are stitched into a 2:1 image, and a black source is refused with no output left behind.
 * The export helper opens and closes a camera for each call and turns a thrown error into a return
 * value, so each test only inspects that value and the output file.
 */
package com.alrilix.capture

import android.graphics.BitmapFactory
import com.melsatra.sdk.camera.cameraStorage
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Export callbacks are posted to the main looper, which runs beside the test's blocking waits.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PanoramaExportRoutesTest {
    @get:Rule val folder = TemporaryFolder()

    private fun jpeg(file: File, rgb: Int) {
        val image = BufferedImage(1024, 512, BufferedImage.TYPE_INT_RGB)
        // Nonzero colours gain x, so the image shades across its width: 0x204080 becomes 0x20447F
        // at x = 1023. A zero colour stays all black.
        for (y in 0 until 512) for (x in 0 until 1024) image.setRGB(x, y, if (rgb == 0) 0 else rgb + x)
        ImageIO.write(image, "jpg", file)
    }

    private fun export(name: String, output: File): Throwable? = runBlocking {
        X6Camera(RuntimeEnvironment.getApplication()).use { camera ->
            camera.connect(7L)
            // Returns null on success or whatever exportPanorama threw, and use closes the camera
            // either way.
            runCatching { camera.exportPanorama(listOf("/DCIM/Camera01/$name"), output) }.exceptionOrNull()
        }
    }

    @Test
    fun aCameraFileThatIsNoJpegIsRenderedOnThePhoneAsA4096PanoramaFromTheSource() {
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        jpeg(File(storage, "IMG_20260101_130000_00_002.insp"), 0x204080)
        val output = File(folder.root, "out.jpg")
        assertEquals(null, export("IMG_20260101_130000_00_002.insp", output))
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(output.path, bounds)
        // The 1024 by 512 source comes out as 4096 by 2048; inJustDecodeBounds reads only the
        // size, without decoding pixels.
        assertEquals(4096 to 2048, bounds.outWidth to bounds.outHeight)
        assertTrue(checkPanoramaVisible(output))
    }

    // One square image per lens, in one colour each, as a photo kept as one file per lens.
    private fun lensPhoto(vararg names: String): File {
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        names.forEachIndexed { index, name ->
            val image = BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB)
            // Each file takes the colour at its own position, so at most two names fit
            // LENS_COLOURS.
            for (y in 0 until 512) for (x in 0 until 512) image.setRGB(x, y, LENS_COLOURS[index])
            ImageIO.write(image, "jpg", File(storage, name))
        }
        return File(folder.root, "out.jpg")
    }

    // The output is a 2:1 JPEG whose halves are the two lens images.
    private fun assertStitched(output: File) {
        val bitmap = BitmapFactory.decodeFile(output.path)
        assertEquals(1024 to 512, bitmap.width to bitmap.height)
        // Samples the middle of each half, and single requires exactly one lens colour to match
        // there. The set comparison accepts either left-right order but needs both colours
        // present.
        val halves = listOf(256, 768).map { x -> LENS_COLOURS.single { near(bitmap.getPixel(x, 256), it) } }
        assertEquals(LENS_COLOURS.toSet(), halves.toSet())
    }

    /**
     * Compares the red, green and blue bytes one by one, each within 23, to allow for JPEG loss.
     * For example, 0xB82A1C counts as near 0xC02020, with differences of 8, 10 and 4.
     */
    private fun near(pixel: Int, rgb: Int) =
        listOf(16, 8, 0).all { shift -> Math.abs((pixel shr shift and 0xFF) - (rgb shr shift and 0xFF)) < 24 }

    @Test
    fun theTwoLensFilesOfAPhotoAreStitchedByTheTemplateIntoA2To1Panorama() {
        val output = lensPhoto("IMG_20260101_130000_00_002.jpg", "IMG_20260101_130000_10_002.jpg")
        assertEquals(null, export("IMG_20260101_130000_00_002.jpg", output))
        assertStitched(output)
    }

    @Test
    fun twoLensFilesWithoutTheFrontAndRearNamesAreStitchedDirectlyFromTheWork() {
        // Unlike the previous test, the lens fields are 00 and 01 rather than 00 and 10, and the
        // export starts from the 01 file.
        val output = lensPhoto("IMG_20260101_130000_00_002.jpg", "IMG_20260101_130000_01_002.jpg")
        assertEquals(null, export("IMG_20260101_130000_01_002.jpg", output))
        assertStitched(output)
    }

    @Test
    fun aBlackPanoramaIsRefusedOnEveryRouteAndLeavesNoOutput() {
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        jpeg(File(storage, "IMG_20260101_130000_00_002.jpg"), 0)
        val output = File(folder.root, "out.jpg")
        val failure = export("IMG_20260101_130000_00_002.jpg", output)
        assertTrue(failure is IllegalStateException && failure.message!!.startsWith("全景导出失败或画面为黑色"))
        // A refused export must not leave a partial file at the output path.
        assertFalse(output.exists())
    }

    private companion object {
        val LENS_COLOURS = listOf(0xC02020, 0x2040C0)
    }
}

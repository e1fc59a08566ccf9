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
        for (y in 0 until 512) for (x in 0 until 1024) image.setRGB(x, y, if (rgb == 0) 0 else rgb + x)
        ImageIO.write(image, "jpg", file)
    }

    private fun export(name: String, output: File): Throwable? = runBlocking {
        X6Camera(RuntimeEnvironment.getApplication()).use { camera ->
            camera.connect(7L)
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
        assertEquals(4096 to 2048, bounds.outWidth to bounds.outHeight)
        assertTrue(checkPanoramaVisible(output))
    }

    @Test
    fun aBlackPanoramaIsRefusedOnEveryRouteAndLeavesNoOutput() {
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        jpeg(File(storage, "IMG_20260101_130000_00_002.jpg"), 0)
        val output = File(folder.root, "out.jpg")
        val failure = export("IMG_20260101_130000_00_002.jpg", output)
        assertTrue(failure is IllegalStateException && failure.message!!.startsWith("全景导出失败或画面为黑色"))
        assertFalse(output.exists())
    }
}

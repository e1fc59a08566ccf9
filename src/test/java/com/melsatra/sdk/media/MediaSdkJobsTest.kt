/*
 * Runs the media SDK's work, export and stitch jobs against the camera that cameraStorage
 * prepares, each test inside withCamera. A camera work is listed, loaded, downloaded and then
 * found among local works. Export refuses an unloaded work and an empty target path before writing
 * an image at the asked size. Stitching two fisheye JPEGs gives a 2:1 image, while a one-file work
 * is refused.
 */
package com.melsatra.sdk.media

import android.graphics.BitmapFactory
import com.melsatra.sdk.camera.cameraStorage
import com.melsatra.sdk.common.exception.StitchSeparatedFisheyeParamsException
import com.melsatra.sdk.common.exception.TargetPathEmptyException
import com.melsatra.sdk.common.exception.WorkNotLoadExtraDataException
import com.melsatra.sdk.media.api.export.ExporterManager
import com.melsatra.sdk.media.api.export.IExportCallback
import com.melsatra.sdk.media.api.params.ImageExportParams
import com.melsatra.sdk.media.api.stitch.StitchManager
import com.melsatra.sdk.media.api.stitch.TemplateBlenderParams
import com.melsatra.sdk.media.api.work.WorkManager
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Export callbacks are posted to the main looper, which runs beside the test's blocking waits.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MediaSdkJobsTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Fills each row with values rising by one per column from rgb, so the image is not one flat
     * colour.
     */
    private fun jpeg(file: File, width: Int, height: Int, rgb: Int) = file.also {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until height) for (x in 0 until width) image.setRGB(x, y, rgb + x)
        ImageIO.write(image, "jpg", it)
    }

    @Test
    fun cameraWorksAreListedLoadedDownloadedAndThenListedAsLocalWorks() {
        // A 1024x512 image, 2:1, which the work below reports as a panorama.
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        withCamera {
            val work = WorkManager.getAllCameraWorks().getOrThrow().single()
            assertTrue(work.isCameraFile && work.isPanoramaFile && work.mainUrls.single().endsWith("IMG_20260101_120000_00_001.jpg"))
            // loadExtraData reports success, and the work then shows its extra data as loaded.
            assertTrue(work.loadExtraData() && work.isExtraDataLoaded())
            val paths = work.download().getOrThrow()
            assertTrue(File(paths.single()).readBytes().contentEquals(File(storage, "IMG_20260101_120000_00_001.jpg").readBytes()))
            // After the download the same file name is the single local work. Only names are
            // compared, because the local path differs from the camera URL.
            assertEquals(work.mainUrls.single().substringAfterLast('/'), WorkManager.getAllLocalWorks().single().mainUrls.single().substringAfterLast('/'))
        }
    }

    /**
     * Blocks until the callback reports, then gives null on success, the failure's throwable, or
     * an IllegalStateException on cancel. No report within 30 s fails the test by timeout.
     */
    private fun export(params: ImageExportParams): Throwable? = runBlocking {
        val done = CompletableDeferred<Throwable?>()
        ExporterManager.exportImage(params, object : IExportCallback {
            override fun onStart(id: Int) = Unit
            override fun onSuccess() { done.complete(null) }
            override fun onFail(throwable: Throwable) { done.complete(throwable) }
            override fun onCancel() { done.complete(IllegalStateException("cancelled")) }
        })
        withTimeout(30_000) { done.await() }
    }

    @Test
    fun aLoadedWorkIsExportedAtTheAskedSizeAndAnUnloadedOneIsRefused() {
        cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        withCamera {
            val work = WorkManager.getAllCameraWorks().getOrThrow().single()
            val output = File(folder.root, "export/out.jpg")
            val params = ImageExportParams(work).apply { width = 800; height = 400; targetPath = output.path }
            // The extra data is not loaded yet, so the export is refused.
            assertTrue(export(params) is WorkNotLoadExtraDataException)
            assertTrue(work.loadExtraData())
            // With the data loaded, an empty target path is still refused.
            assertTrue(export(ImageExportParams(work).apply { targetPath = "" }) is TargetPathEmptyException)
            assertEquals(null, export(params))
            // inJustDecodeBounds reads only the width and height of the written JPEG.
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(output.path, bounds)
            assertEquals(800 to 400, bounds.outWidth to bounds.outHeight)
        }
    }

    @Test
    fun twoFisheyesAreStitchedIntoATwoToOneImageAndAOneFileWorkIsRefused() {
        cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        // Two 512x512 JPEGs with different base colours, named as front and rear.
        val front = jpeg(File(folder.root, "IMG_00_front.jpg"), 512, 512, 0x204080)
        val rear = jpeg(File(folder.root, "IMG_10_rear.jpg"), 512, 512, 0x804020)
        val output = File(folder.root, "stitched/pano.jpg")
        withCamera {
            StitchManager.stitchSeparatedFisheye(TemplateBlenderParams(front.path, rear.path, output.path)).getOrThrow()
            val work = WorkManager.getAllCameraWorks().getOrThrow().single()
            // A work made of a single JPEG cannot be stitched as separated fisheyes. The 2 suffix
            // keeps the first output untouched.
            assertTrue(StitchManager.stitchSeparatedFisheye(work, output.path + "2").exceptionOrNull() is StitchSeparatedFisheyeParamsException)
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(output.path, bounds)
        // Only the 2:1 shape is checked: the width must be twice the height.
        assertEquals(bounds.outHeight * 2, bounds.outWidth)
    }
}

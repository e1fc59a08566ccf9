package com.melsatra.sdk.media

import android.graphics.BitmapFactory
import com.melsatra.sdk.camera.InstaCameraSDK
import com.melsatra.sdk.camera.api.CameraDevice
import com.melsatra.sdk.camera.cameraStorage
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.common.exception.StitchSeparatedFisheyeParamsException
import com.melsatra.sdk.media.api.stitch.StitchManager
import com.melsatra.sdk.media.api.stitch.TemplateBlenderParams
import com.melsatra.sdk.media.api.work.WorkManager
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaSdkJobsTest {
    @get:Rule val folder = TemporaryFolder()

    private fun jpeg(file: File, width: Int, height: Int, rgb: Int) = file.also {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until height) for (x in 0 until width) image.setRGB(x, y, rgb + x)
        ImageIO.write(image, "jpg", it)
    }

    private fun <T> withCamera(block: suspend () -> T): T = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        InstaCameraSDK.init(app)
        InstaMediaSDK.init(app)
        val device = CameraDevice.get(ConnectType.WIFI)
        try {
            device.connect(7L).getOrThrow()
            block()
        } finally {
            device.release()
        }
    }

    @Test
    fun cameraWorksAreListedLoadedDownloadedAndThenListedAsLocalWorks() {
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        withCamera {
            val work = WorkManager.getAllCameraWorks().getOrThrow().single()
            assertTrue(work.isCameraFile && work.isPanoramaFile && work.mainUrls.single().endsWith("IMG_20260101_120000_00_001.jpg"))
            assertTrue(work.loadExtraData() && work.isExtraDataLoaded())
            val paths = work.download().getOrThrow()
            assertTrue(File(paths.single()).readBytes().contentEquals(File(storage, "IMG_20260101_120000_00_001.jpg").readBytes()))
            assertEquals(work.mainUrls.single().substringAfterLast('/'), WorkManager.getAllLocalWorks().single().mainUrls.single().substringAfterLast('/'))
        }
    }

    @Test
    fun twoFisheyesAreStitchedIntoATwoToOneImageAndAOneFileWorkIsRefused() {
        cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        val front = jpeg(File(folder.root, "IMG_00_front.jpg"), 512, 512, 0x204080)
        val rear = jpeg(File(folder.root, "IMG_10_rear.jpg"), 512, 512, 0x804020)
        val output = File(folder.root, "stitched/pano.jpg")
        withCamera {
            StitchManager.stitchSeparatedFisheye(TemplateBlenderParams(front.path, rear.path, output.path)).getOrThrow()
            val work = WorkManager.getAllCameraWorks().getOrThrow().single()
            assertTrue(StitchManager.stitchSeparatedFisheye(work, output.path + "2").exceptionOrNull() is StitchSeparatedFisheyeParamsException)
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(output.path, bounds)
        assertEquals(bounds.outHeight * 2, bounds.outWidth)
    }
}

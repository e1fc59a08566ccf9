/*
 * Tests capture through the SDK's Wi-Fi CameraDevice against simulated storage.
 * captureAndAwaitPhoto triggers a shot and waits on a CompletableDeferred that
 * PhotoCaptureListener completes with the new file paths. The first test checks the new file, the
 * file list and the battery level, and the second empties the storage of JPEGs so the wait fails.
 * The third drives the listener directly.
 */
package com.alrilix.capture

import com.melsatra.sdk.camera.InstaCameraSDK
import com.melsatra.sdk.camera.api.CameraDevice
import com.melsatra.sdk.camera.cameraStorage
import com.melsatra.sdk.camera.core.model.ConnectType
import com.melsatra.sdk.camera.core.model.FunctionMode
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TakePhotoTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun takingAPhotoReturnsTheNewFileOnTheCamera() = runBlocking {
        val storage = cameraStorage(folder.root, state = mapOf("wifiMode" to "AP", "battery" to "50"))
        InstaCameraSDK.init(RuntimeEnvironment.getApplication())
        val device = CameraDevice.get(ConnectType.WIFI)
        try {
            device.connect(7L).getOrThrow()
            val mode = FunctionMode.PHOTO_NORMAL
            // The same deferred goes to the listener, which completes it, and to the wait, which
            // awaits it.
            val result = CompletableDeferred<List<String>>()
            // withTimeout keeps a lost callback from holding the test for more than ten seconds.
            val paths = withTimeout(10_000) {
                captureAndAwaitPhoto(device.capture, mode, PhotoCaptureListener(mode, result), result)
            }
            val name = paths.single().substringAfterLast('/')
            assertNotEquals("IMG_20260101_120000_00_001.jpg", name)
            // The new file's name differs from the preset image's name, yet its bytes match that
            // image, so the shot is a copy of it.
            assertTrue(File(storage, name).readBytes().contentEquals(File(storage, "IMG_20260101_120000_00_001.jpg").readBytes()))
            assertTrue(device.fetchFileList().getOrThrow().contains(paths.single()))
            // The battery state started at 50, and one shot leaves it at 49.
            assertEquals(49, device.system.fetchBatteryData().getOrThrow().level)
        } finally {
            // release runs in finally, whatever the test's outcome.
            device.release()
        }
    }

    @Test
    fun aCaptureWithNoImageToShootFailsTheWait() = runBlocking {
        val storage = cameraStorage(folder.root, state = mapOf("wifiMode" to "AP"))
        InstaCameraSDK.init(RuntimeEnvironment.getApplication())
        val device = CameraDevice.get(ConnectType.WIFI)
        try {
            device.connect(7L).getOrThrow()
            // Deleting every JPEG after connecting leaves nothing to shoot.
            storage.listFiles { f -> f.extension == "jpg" }!!.forEach { it.delete() }
            val mode = FunctionMode.PHOTO_NORMAL
            val result = CompletableDeferred<List<String>>()
            val failure = runCatching {
                withTimeout(10_000) { captureAndAwaitPhoto(device.capture, mode, PhotoCaptureListener(mode, result), result) }
            }.exceptionOrNull()
            assertTrue(failure is IllegalStateException)
        } finally {
            device.release()
        }
    }

    @Test
    fun photoListenerIgnoresOtherModesAndRejectsAnEmptyResult() {
        val result = CompletableDeferred<List<String>>()
        val listener = PhotoCaptureListener(FunctionMode.PHOTO_NORMAL, result)
        listener.onCaptureFinish(FunctionMode.VIDEO_NORMAL, listOf("/DCIM/v.mp4"))
        // A finish reported for another mode leaves the deferred still active.
        assertTrue(result.isActive)
        listener.onCaptureFinish(FunctionMode.PHOTO_NORMAL, emptyList())
        // An empty path list completes the deferred exceptionally with IllegalStateException
        // instead of a value.
        assertTrue(result.isCompleted && result.getCompletionExceptionOrNull() is IllegalStateException)
    }
}

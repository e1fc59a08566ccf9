/*
 * Runs runCameraActionBlock for X6CaptureActivity with a connected camera and checks that the
 * resulting panorama is handed back. The activity must finish with RESULT_OK, and its result URI
 * must name the panoramas authority and carry a display name built from the shot. The single file
 * stored under filesDir/panoramas must match the camera file byte for byte.
 */
package com.alrilix.capture

import android.app.Activity
import com.melsatra.sdk.camera.cameraStorage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The capture screen's coroutines and the export callbacks run on the main looper, beside the test.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PanoramaHandBackTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun aTakenPhotoIsExportedAndHandedBackToThePage() {
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        val activity = runBlocking(Dispatchers.Main) {
            val activity = Robolectric.buildActivity(X6CaptureActivity::class.java).setup().get()
            X6Camera(activity.application).use { camera ->
                camera.connect(7L)
                // Passes runBlocking's main-thread scope, and runBlocking returns only after the
                // coroutines started in it finish.
                runCameraActionBlock(false, activity, camera, this)
            }
            activity
        }
        val shot = activity.pendingShot!!.single().substringAfterLast('/')
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val uri = shadowOf(activity).resultIntent.data!!
        assertEquals("com.alrilix.capture.panoramas", uri.authority)
        // The display name is the shot's base name with a camera-shot- prefix and .jpg, so
        // IMG_a.jpg gives camera-shot-IMG_a.jpg.
        assertEquals("camera-shot-${shot.substringBeforeLast('.')}.jpg", uri.getQueryParameter("displayName"))
        val panorama = File(activity.filesDir, "panoramas").listFiles()!!.single()
        // Identical bytes mean the camera's JPEG was stored unchanged.
        assertArrayEquals(File(storage, shot).readBytes(), panorama.readBytes())
        assertTrue(checkPanoramaVisible(panorama))
    }
}

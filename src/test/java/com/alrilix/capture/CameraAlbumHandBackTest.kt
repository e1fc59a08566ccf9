/*
 * Runs the camera album pick end to end under Robolectric, using camera storage in a temporary
 * folder that holds two photos. The camera action block shows a list dialog. The test picks row 0
 * and confirms it. It then checks that the activity returns RESULT_OK naming the newer photo and
 * that a byte-identical copy landed in filesDir/panoramas.
 */
package com.alrilix.capture

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.ListView
import com.melsatra.sdk.camera.cameraStorage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The capture screen's coroutines and dialogs run on the main looper, beside the test.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class CameraAlbumHandBackTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun aPanoramaPickedFromTheCameraAlbumIsHandedBackToThePage() {
        val storage = cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        val newest = File(storage, "IMG_20260102_120000_00_002.jpg")
        // Copying the existing 001 photo under a later name gives two entries with identical
        // bytes, and the copy's name sorts first.
        File(storage, "IMG_20260101_120000_00_001.jpg").copyTo(newest)
        val (activity, camera) = runBlocking(Dispatchers.Main) {
            val activity = Robolectric.buildActivity(X6CaptureActivity::class.java).setup().get()
            // The activity and camera are built on the main thread, and the camera is connected
            // before the action starts.
            activity to X6Camera(activity.application).also { it.connect(7L) }
        }
        val action = CoroutineScope(Dispatchers.Main).async { runCameraActionBlock(true, activity, camera, this) }
        var dialog: AlertDialog? = null
        // Busy-waits from the test thread until a dialog shows. It stops early if the action
        // completes without one, and the dialog!! below then fails.
        while (dialog == null && !action.isCompleted) dialog = ShadowDialog.getLatestDialog() as AlertDialog?
        runBlocking(Dispatchers.Main) {
            val list = shadowOf(dialog!!).view as ListView
            assertEquals(2, list.adapter.count)
            // Row 0 is expected to be the newest name, the 002 copy, which the result intent is
            // checked for below.
            list.performItemClick(null, 0, 0)
            dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Awaiting the action lets it finish handing the photo back before the camera is
            // closed.
            action.await()
            camera.close()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("camera-album-IMG_20260102_120000_00_002.jpg", shadowOf(activity).resultIntent.data!!.getQueryParameter("displayName"))
        // single() also proves that exactly one file was saved.
        assertArrayEquals(newest.readBytes(), File(activity.filesDir, "panoramas").listFiles()!!.single().readBytes())
    }
}

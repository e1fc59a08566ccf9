/*
 * Checks that a connected X6Camera streams its live preview into an InstaCapturePlayerView shown
 * as an activity's content. Setup runs on the main thread, and the status callback pushes each
 * stage text with its opened flag into a queue. The test thread drains that queue until a stage
 * carries a non-null flag, then checks the stage order and that the flag is true. Finally it
 * closes the camera and destroys the player on the main thread.
 */
package com.alrilix.capture

import android.app.Activity
import com.melsatra.sdk.camera.cameraStorage
import com.melsatra.sdk.media.player.preview.InstaCapturePlayerView
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The player's callbacks are posted to the main looper, which runs beside the test's waits.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LivePreviewTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun previewShowsTheCameraStreamInTheCapturePlayer() {
        cameraStorage(folder.root, 1024, 512, mapOf("wifiMode" to "AP"))
        val statuses = LinkedBlockingQueue<Pair<String, Boolean?>>()
        val (camera, player) = runBlocking(Dispatchers.Main) {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val camera = X6Camera(activity.application)
            camera.connect(7L)
            val player = InstaCapturePlayerView(activity)
            activity.setContentView(player)
            // A null opened flag marks an intermediate stage; the last stage carries the result.
            camera.startPreview(player) { stage, opened -> statuses += stage to opened }
            camera to player
        }
        val seen = mutableListOf<Pair<String, Boolean?>>()
        // Each poll waits up to ten seconds, and a timeout gives null and breaks out, so a stalled
        // preview fails the assertions below instead of hanging.
        while (seen.lastOrNull()?.second == null) seen += statuses.poll(10, TimeUnit.SECONDS) ?: break
        assertEquals(listOf("相机已开流，正在启动播放器", "播放器已就绪，正在等待第一帧", "实时预览"), seen.map { it.first })
        assertEquals(true, seen.last().second)
        runBlocking(Dispatchers.Main) { camera.close(); player.destroy() }
    }
}

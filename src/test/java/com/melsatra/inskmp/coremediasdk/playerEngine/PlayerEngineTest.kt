/*
 * Drives PlayerEngine under Robolectric through a full local-video session, with the main looper
 * advanced by hand. It checks state callbacks, progress reports, and the position after pause,
 * seek and playing to the end. localVideo(6000) supplies a 6 s source. Idling the paused main
 * looper for a span also moves its clock on, so idleFor(1500 ms) stands for 1.5 s of playback. A
 * second test prepares with a surface id whose low 32 bits are zero.
 */
package com.melsatra.inskmp.coremediasdk.playerEngine

import android.os.Looper
import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.coremediasdk.renderSession.RenderImageLayoutValue
import com.melsatra.inskmp.coremediasdk.renderSession.RenderModelType
import com.melsatra.inskmp.editsdk.work.asset.AssetInfo
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerEngineTest {

    @Suppress("DEPRECATION")
    @Test
    fun aLocalVideoPreparesPlaysPausesSeeksAndCompletes() {
        val looper = shadowOf(Looper.getMainLooper())
        val states = mutableListOf<Int>()
        val progress = mutableListOf<Double>()
        val engine = PlayerEngine()
        // Collects the new state from each callback, in order.
        engine.setOnPlayerStateChanged { _, newState -> states += newState }
        // A progress listener with an interval argument of 10 that records every reported
        // position.
        engine.setOnPlayerProgressChanged({ progress += it }, 10)
        engine.setSources(localVideo(6000).urls)
        engine.setSurface(1, 1920, 960)
        engine.setRenderModelConfig(RenderModelConfig(RenderModelType.Type.PLANE, RenderModelType.ContentMode.Contain,
            RenderImageLayoutValue.NORMAL_OR_HORIZONTAL_MERGED, AssetInfo()))

        assertTrue(engine.prepare())
        // The duration is read only after idling, so the posted preparation has run.
        looper.idle()
        assertEquals(6000.0, engine.getDuration(), 0.0)
        assertTrue(engine.play())
        looper.idleFor(Duration.ofMillis(1500))
        // The progress timer ticks on a worker thread and hands each position to the main thread.
        for (i in 0 until 200) {
            looper.idle()
            if (progress.lastOrNull() == 1500.0) break
            Thread.sleep(10)
        }
        assertEquals(1500.0, progress.last(), 0.0)
        assertTrue(engine.pause())
        looper.idleFor(Duration.ofMillis(1000))
        assertFalse(engine.isPlaying())
        // The position stays at 1500 through 1 s of looper time while paused.
        assertEquals(1500.0, engine.getPlayPosition(), 0.0)
        engine.seek(4000.0)
        // The seek counts as in progress until the main looper runs it.
        assertTrue(engine.isSeeking())
        looper.idle()
        assertFalse(engine.isSeeking())
        assertEquals(4000.0, engine.getPlayPosition(), 0.0)
        engine.setAudioVolume(0.3f)
        assertEquals(0.3f, engine.getAudioVolume(), 0f)
        assertTrue(engine.play())
        // 4000 + 2500 = 6500 passes the 6000 ms end, so the position stops at the duration.
        looper.idleFor(Duration.ofMillis(2500))
        assertEquals(6000.0, engine.getPlayPosition(), 0.0)
        assertEquals(listOf(1, 2, 3, 2, 4), states)
        engine.release()
    }

    @Suppress("DEPRECATION")
    @Test
    fun aSurfaceIdWhoseLow32BitsAreZeroStillPrepares() {
        val engine = PlayerEngine()
        engine.setSources(localVideo(6000).urls)
        // 1L shl 32 is 4294967296; cutting it to 32 bits would give 0, yet prepare must still
        // succeed.
        engine.setSurface(1L shl 32, 1920, 960)
        engine.setRenderModelConfig(RenderModelConfig(RenderModelType.Type.PLANE, RenderModelType.ContentMode.Contain,
            RenderImageLayoutValue.NORMAL_OR_HORIZONTAL_MERGED, AssetInfo()))
        assertTrue(engine.prepare())
        engine.release()
    }
}

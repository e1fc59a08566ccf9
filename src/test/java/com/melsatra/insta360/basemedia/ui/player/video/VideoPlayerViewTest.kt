/*
 * Drives the video player view under Robolectric: play's early failure codes, the play, pause and
 * seek cycle with its listener events, a photo work, restoring a camera transform, screen capture
 * retries, and frame detection. Local works are built through the edit SDK from temp files, with
 * the platform metadata reader shadowed so the video reports a fixed length and size. Tests idle
 * the main looper until the view reports prepared. Several cases swap the view's private render
 * object and flags by reflection to reach states that would otherwise need a working renderer.
 */
package com.melsatra.insta360.basemedia.ui.player.video

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.melsatra.arvbmg.previewer.BMGPreviewerSessionRender
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup
import com.melsatra.graphicpath.render.engine.Transform
import com.melsatra.insbase.nativeref.NativeObjectRef
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.workkit.IINSEditWorkDependency
import com.melsatra.inskmp.workkit.PairWorkFactory
import com.melsatra.insta360.basemedia.ui.player.listener.IDetectResultListener
import com.melsatra.insta360.basemedia.ui.player.listener.IFlatDetectResultListener
import com.melsatra.insta360.basemedia.ui.player.listener.IVideoPlayerViewListener
import com.melsatra.onestream.pipeline.ICameraPreviewScreenCaptureCallback
import java.io.File
import java.time.Duration
import kotlin.io.path.createTempDirectory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoPlayerViewTest {

    /**
     * A lifecycle fixed in RESUMED that ignores observers, so the view sees an active owner
     * without any lifecycle events being delivered.
     */
    private val resumed = object : Lifecycle() {
        override fun addObserver(observer: LifecycleObserver) {}
        override fun removeObserver(observer: LifecycleObserver) {}
        override val currentState = State.RESUMED
    }

    @Test
    fun playTellsWhyItCannotStartWithoutAWorkParamsOrALifecycle() {
        val failures = mutableListOf<Int>()
        val view = VideoPlayerView(RuntimeEnvironment.getApplication())
        view.setBasePlayerViewListener(object : IVideoPlayerViewListener {
            override fun onFail(exceptionType: Int, customMessage: String?, exMessage: String?) {
                failures += exceptionType
            }
        })
        val project = SimpleProjectParams().apply { videoParamsList = listOf(fake(IVideoParams::class.java)) }

        // A project with no videos is reported as -10009.
        view.play(SimpleProjectParams(), SimplePlayVideoParams())
        // Null play params are reported as -10010.
        view.play(project, null)
        // Videos and params but no lifecycle yet are reported as -10011.
        view.play(project, SimplePlayVideoParams())
        view.setLifecycle(resumed)
        // With a lifecycle set, an empty project still fails with -10009. The first call also got
        // -10009 without a lifecycle, so the empty-project check comes before the lifecycle check.
        view.play(SimpleProjectParams(), SimplePlayVideoParams())

        assertEquals(listOf(-10009, -10010, -10011, -10009), failures)
        // None of the failed calls may leave the view prepared.
        assertFalse(view.isPrepared)
    }

    @Test
    fun aWorkPlaysPausesAndSeeksAndItsListenersAreTold() {
        val videoParams = localVideo()

        val told = mutableListOf<String>()
        val view = VideoPlayerView(RuntimeEnvironment.getApplication())
        view.setLifecycle(resumed)
        val listener = object : IVideoPlayerViewListener {
            override fun onFail(exceptionType: Int, customMessage: String?, exMessage: String?) { told += "fail $exceptionType" }
            override fun onLoadingFinish() { told += "loaded" }
            override fun onPlayStateChanged(isPlaying: Boolean) { told += if (isPlaying) "playing" else "paused" }
            override fun onSeekComplete() { told += "seeked" }
        }
        // The same listener object serves as the base listener and as a video listener.
        view.setBasePlayerViewListener(listener)
        view.addVideoPlayerViewListener(listener)

        // Preparation already reports one playing state before loading finishes; these are the
        // first two entries of the expected list.
        playUntilPrepared(view, videoParams, told)
        view.resume()
        // Idling the main looper runs the posted state callbacks before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.isPlaying)
        view.pause()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(view.isPlaying)
        view.seekTo(1000.0)
        shadowOf(Looper.getMainLooper()).idle()
        // After preparation, resume, pause and seek each add exactly one event.
        assertEquals(listOf("playing", "loaded", "playing", "paused", "seeked"), told)
    }

    @Test
    fun aPhotoWorkWithNoDurationPreparesReadsDurationZeroAndTellsItsFirstFrame() {
        val tmp = System.getProperty("java.io.tmpdir")
        // Sets up the edit SDK with fakes and the temp directory before a local work is created
        // from a file.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getWorkDependency" to fake(IINSEditWorkDependency::class.java, text = tmp)), tmp))
        val file = File(createTempDirectory("photo").toFile(), "IMG_20260101_120000_00_001.jpg").apply {
            // A real 1200x600 JPEG, so the work is built from an image that can be decoded.
            outputStream().use { Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val videoParams = SimpleVideoParams(PairWorkFactory.createLocalWork(arrayOf(file.path)), null)

        val told = mutableListOf<String>()
        val view = VideoPlayerView(RuntimeEnvironment.getApplication())
        view.setLifecycle(resumed)
        view.setBasePlayerViewListener(object : IVideoPlayerViewListener {
            override fun onFail(exceptionType: Int, customMessage: String?, exMessage: String?) { told += "fail $exceptionType" }
            override fun onLoadingFinish() { told += "loaded" }
            override fun onFirstFrameRender() { told += "first frame" }
        })

        playUntilPrepared(view, videoParams, told)
        view.resume()
        // The first frame arrives after preparation, so idling continues until it has been
        // reported.
        idleUntil { "first frame" in told }
        assertEquals(listOf("loaded", "first frame"), told)
        // A photo has no duration, so both the total duration and the position read 0.0.
        assertEquals(0.0, view.videoTotalDuration, 0.0)
        assertEquals(0.0, view.videoCurrentPosition, 0.0)
    }

    @Test
    fun playRestoringACameraTransformWithoutPreloadedTimeConverterPrepares() {
        val told = mutableListOf<String>()
        val view = VideoPlayerView(RuntimeEnvironment.getApplication())
        view.setLifecycle(resumed)
        view.setBasePlayerViewListener(object : IVideoPlayerViewListener {
            override fun onFail(exceptionType: Int, customMessage: String?, exMessage: String?) { told += "fail $exceptionType" }
        })
        val playParams = SimplePlayVideoParams().apply {
            // The time converter is not preloaded when params are set, while a camera transform is
            // also to be restored. The view has to prepare with both settings combined.
            setPreloadTimeConverterOnSetParams(false)
            setRestoreCameraTransform(Transform(30f, 10f, 0f, 1f, 90f))
        }

        view.play(localVideo(), playParams)
        idleUntil { view.isPrepared }
        // Any failure codes collected become the assertion message.
        assertTrue(told.toString(), view.isPrepared)
    }

    @Test
    fun screenCaptureRetriedAfterAModelUpdateKeepsItsCropRect() {
        val rects = mutableListOf<FloatArray?>()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Attached, so that the view's delayed retry runs.
        val view = VideoPlayerView(activity).also { activity.setContentView(it) }
        // Replaces the renderer by reflection with a subclass that only records the crop rect of
        // each capture request, using null for the overload that takes no rect.
        setField(view, "mRender", object : BMGPreviewerSessionRender(null, 0, null, null, null) {
            override fun startScreenCapture(width: Int, height: Int, outputPath: String?, callback: ICameraPreviewScreenCaptureCallback?, notify: Boolean) { rects += null }
            override fun startScreenCapture(width: Int, height: Int, rect: FloatArray?, outputPath: String?, callback: ICameraPreviewScreenCaptureCallback?, notify: Boolean) { rects += rect }
        })
        // Marks the render as initialized and prepared, the state in which screenCapture is
        // tested.
        setField(view, "mIsRenderInit", true)
        setField(view, "mIsRenderPrepared", true)

        val crop = floatArrayOf(0f, 0f, 0.5f, 0.5f)
        view.screenCapture(100, 100, crop, "out.jpg", false, null)
        // Set after the first request to the state that follows a model update, so the delayed
        // retry sees it.
        setField(view, "mOnRenderBeforeCountAfterModelUpdate", 3L)
        // Runs the delayed messages due within the next 100 ms, including the view's retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        assertEquals(1, rects.size)
        // Exactly one capture happened, and it used the rect overload with the original crop
        // values.
        assertArrayEquals(crop, rects[0], 0f)
    }

    @Test
    fun detectionAbortedWhilePlayingFreesTheFrameItGrabbed() {
        val view = VideoPlayerView(RuntimeEnvironment.getApplication())
        view.setLifecycle(resumed)
        val playParams = SimplePlayVideoParams().apply {
            // Two model paths each for ROI and flat detection, so both detection routes are
            // configured.
            setDetectModelPath(arrayOf("roi", "roi"))
            setFlatDetectModelPath(arrayOf("flat", "flat"))
        }
        playUntilPrepared(view, localVideo().apply { constraintRatio = intArrayOf(16, 9) }, emptyList(), playParams)
        view.resume()
        shadowOf(Looper.getMainLooper()).idle()
        val groups = mutableListOf<VideoSampleGroup>()
        // Swapped in after preparation: it reports itself playing, hands out a new sample group on
        // each grab, and keeps every group it hands out.
        setField(view, "mRender", object : BMGPreviewerSessionRender(null, 0, null, null, null) {
            override fun isPlaying() = true
            override fun getCurrentPreviewVideoSampleGroupSync(width: Int, height: Int, screenRecordMode: Boolean) =
                VideoSampleGroup(NativeObjectRef.newNativeRef()).also { groups += it }
        })

        // The private detection routines are called directly through reflection, with listeners
        // that do nothing.
        VideoPlayerView::class.java.getDeclaredMethod("realRoiDetectInner", IDetectResultListener::class.java)
            .apply { isAccessible = true }.invoke(view, IDetectResultListener { _, _ -> })
        VideoPlayerView::class.java.getDeclaredMethod("realFlatDetectInner", IFlatDetectResultListener::class.java)
            .apply { isAccessible = true }.invoke(view, IFlatDetectResultListener { _, _ -> })

        assertEquals(2, groups.size)
        // Each detection grabbed one frame, and every grabbed frame must be freed once the
        // detection is abandoned during playback.
        assertTrue(groups.all { it.isFreed })
    }

    /** A 4 s 1920x960 video, as the platform's metadata reader tells it. */
    private fun localVideo(): SimpleVideoParams {
        val tmp = System.getProperty("java.io.tmpdir")
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getWorkDependency" to fake(IINSEditWorkDependency::class.java, text = tmp)), tmp))
        // 1 KB of zeros as filler content. The length and size the view sees come from the
        // metadata entries added below for this path.
        val file = File(createTempDirectory("video").toFile(), "VID_20260101_120000_00_001.mp4").apply { writeBytes(ByteArray(1024)) }
        val source = DataSource.toDataSource(file.path)
        // A duration of 4000 ms, video present, and 1920x960: the values the shadowed reader will
        // return for this file.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960")
        return SimpleVideoParams(PairWorkFactory.createLocalWork(arrayOf(file.path)), null)
    }

    private fun setField(target: Any, name: String, value: Any?) {
        // Looks only at fields declared on VideoPlayerView itself, so each name must be one of its
        // own fields. isAccessible allows private ones to be set.
        VideoPlayerView::class.java.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    }

    private fun playUntilPrepared(view: VideoPlayerView, videoParams: SimpleVideoParams, told: List<String>, playParams: SimplePlayVideoParams = SimplePlayVideoParams()) {
        view.play(videoParams, playParams)
        // The work's extra data loads on a worker thread, which hands back to the main thread.
        idleUntil { view.isPrepared }
        // told is used only as the assertion message.
        assertTrue(told.toString(), view.isPrepared)
    }

    private fun idleUntil(done: () -> Boolean) {
        // Runs at most 200 rounds, each idling the main looper and then sleeping 10 ms. It returns
        // without failing if done never holds, so callers assert afterwards.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(10)
        }
    }
}

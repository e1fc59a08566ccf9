/*
 * Walks a CapturePlayerView through play without params, setup, a short stream of preview frames
 * with frame extraction, and release, logging every listener call in order. Playing without params
 * only reports a failure. Once params are set, play creates the pipeline and the test feeds frames
 * into it. Frames are skipped until a key frame arrives, and the log is checked after idling the
 * main looper.
 */
package com.melsatra.insta360.basemedia.ui.player.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import com.melsatra.insta360.basemedia.ui.player.listener.IBasePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.listener.ICapturePlayerViewListener;
import com.melsatra.insta360.basemedia.ui.player.params.PlayerFrameTrack;
import com.melsatra.onestream.OneStreamPipeline;
import com.melsatra.sdk.camera.api.preview.PreviewStreamFrame;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CapturePlayerViewTest {

    /**
     * Produces real JPEG bytes of the given size, so the frames fed to the pipeline are decodable
     * images.
     */
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void aPlayingPreviewRendersTheStreamFromItsFirstKeyFrameAndTellsItsListeners() {
        List<String> told = new ArrayList<>();
        CapturePlayerView view = new CapturePlayerView(RuntimeEnvironment.getApplication());
        view.setBasePlayerViewListener(new IBasePlayerViewListener() {
            @Override
            public void onFail(int exceptionType, String customMessage, String exMessage) {
                told.add("fail " + exMessage);
            }

            @Override
            public void onLoadingFinish() {
                told.add("loaded");
            }
        });
        view.setCapturePlayerViewListener(new ICapturePlayerViewListener() {
            @Override
            public void onFirstFrameRender() {
                told.add("first");
            }

            @Override
            public void onFrameRenderStarted() {
                told.add("started");
            }

            @Override
            public void onFrameRendered() {
                told.add("rendered");
            }

            @Override
            public void onFrameRender(double currentPosition) {
            }

            @Override
            public void onSkipNotKeyFrame() {
                told.add("skipped");
            }

            @Override
            public void onUpdateHistogram(int[] data) {
            }

            @Override
            public void onUpdateRotateDegree(int rotate, boolean isNeedCompatic) {
            }

            @Override
            public void onReleaseCameraPipeline() {
                told.add("released");
            }

            @Override
            public void destroyResources(PlayerFrameTrack track) {
            }

            @Override
            public boolean isPanoLive() {
                return false;
            }
        });
        // No pipeline exists before a successful play.
        assertNull(view.getPipeline());
        view.play();
        assertTrue(told.toString(), told.contains("fail params are not set"));

        SimpleCaptureParams params = new SimpleCaptureParams();
        params.setWidth(320);
        params.setHeight(160);
        params.setFps(30);
        // The capture is 320 by 160 at 30 fps, and the play params are left at their defaults.
        view.setParams(params, new SimplePlayCaptureParams());
        view.play();
        assertFalse(view.isLoading());
        assertTrue(view.isPlaying());
        assertNotNull(view.getPipeline());

        List<int[]> extracted = new ArrayList<>();
        // Extraction asks for 64 by 32, and the callback is expected to report that width rather
        // than the stream's 640.
        OneStreamPipeline.RecordParam record = new OneStreamPipeline.RecordParam();
        record.width = 64;
        record.height = 32;
        // Each extracted frame logs its width, its height, and whether any data came with it.
        assertTrue(view.startExtractMediaFrame(record, (data, width, height, ts) -> extracted.add(new int[] {width, height, data.length > 0 ? 1 : 0})));

        byte[] image = jpeg(640, 320);
        // The first frame is not a key frame, so it is skipped. The key frame at 20 brings the
        // first render, and the later non-key frame at 53 renders as well.
        view.getPipeline().onStreamData(new PreviewStreamFrame(image, 640, 320, 10, false));
        view.getPipeline().onStreamData(new PreviewStreamFrame(image, 640, 320, 20, true));
        view.getPipeline().onStreamData(new PreviewStreamFrame(image, 640, 320, 53, false));
        // Idling the main looper runs anything the pipeline posted there before the log is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // "started" and "loaded" come before any frame is handled. After them, one frame is
        // skipped and two are rendered.
        assertEquals(List.of("fail params are not set", "started", "loaded", "skipped", "first", "rendered", "rendered"), told);
        // Only the two rendered frames are extracted; the skipped one is not.
        assertEquals(2, extracted.size());
        assertEquals(64, extracted.get(0)[0]);

        // Destroying drops the pipeline and tells the listener that it was released.
        view.destroyResources(true);
        assertNull(view.getPipeline());
        assertTrue(told.contains("released"));
    }
}

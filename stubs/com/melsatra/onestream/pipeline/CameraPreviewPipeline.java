package com.melsatra.onestream.pipeline;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsatra.sdk.camera.api.preview.PreviewStreamFrame;

/**
 * Stand-in for the engine's camera preview pipeline (the native decoder and renderer are not
 * rebuilt). It takes the camera's stream frames while started, waits for a key frame before it
 * decodes (telling each frame it skips), decodes each frame's image and renders it at the asked
 * render size, and hands the rendered frame on; a frame that does not decode is told as an error.
 */
public class CameraPreviewPipeline implements ICameraPreviewPipeline {

    /** What the pipeline tells of the frames it renders. */
    public interface Callback {
        void onFrameRendered(Bitmap frame, long timestampMs);

        void onSkipNotKeyFrame();

        void onRenderError(String desc);
    }

    private final Callback mCallback;
    private volatile boolean mStarted;
    private volatile boolean mHasKeyFrame;
    private volatile int mRenderWidth;
    private volatile int mRenderHeight;

    public CameraPreviewPipeline(Callback callback) {
        mCallback = callback;
    }

    /** A non-positive size renders each frame at its own size. */
    public void setRenderSize(int width, int height) {
        mRenderWidth = width;
        mRenderHeight = height;
    }

    public void start() {
        mHasKeyFrame = false;
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public void onStreamData(PreviewStreamFrame frame) {
        if (!mStarted) {
            return;
        }
        if (!mHasKeyFrame && !frame.isKeyFrame()) {
            mCallback.onSkipNotKeyFrame();
            return;
        }
        mHasKeyFrame = true;
        Bitmap decoded = BitmapFactory.decodeByteArray(frame.getData(), 0, frame.getData().length);
        if (decoded == null) {
            mCallback.onRenderError("frame at " + frame.getTimestampMs() + " ms does not decode");
            return;
        }
        int width = mRenderWidth > 0 ? mRenderWidth : decoded.getWidth();
        int height = mRenderHeight > 0 ? mRenderHeight : decoded.getHeight();
        Bitmap rendered = width == decoded.getWidth() && height == decoded.getHeight()
                ? decoded : Bitmap.createScaledBitmap(decoded, width, height, true);
        mCallback.onFrameRendered(rendered, frame.getTimestampMs());
    }
}

// Stand-in for the engine's exported frame (the native engine is not rebuilt): a frame holds its image and source time in Java; one the engine handed by reference holds none.
package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * A frame the engine exported (a thumbnail or a video frame).
 */
public class FrameExporterSample extends BMGNativeObjectRef {
    private final android.graphics.Bitmap mImage;
    private final double mSrcTsMs;

    public FrameExporterSample(long nativeRef) {
        super(nativeRef, "FrameExporterSample");
        mImage = null;
        mSrcTsMs = 0;
    }

    /** A frame decoded in Java: its image and source time (ms). */
    public FrameExporterSample(android.graphics.Bitmap image, double srcTsMs) {
        super(newNativeRef(), "FrameExporterSample");
        mImage = image;
        mSrcTsMs = srcTsMs;
    }

    /** The frame's source time in ms. */
    public double getSrcTsMs() {
        return mSrcTsMs;
    }

    public int getWidth() {
        return mImage == null ? 0 : mImage.getWidth();
    }

    public int getHeight() {
        return mImage == null ? 0 : mImage.getHeight();
    }

    /** Copies the frame into a bitmap of its size; false when it could not. */
    public boolean copyToBitmap(android.graphics.Bitmap bitmap) {
        if (mImage == null || bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            return false;
        }
        int[] pixels = new int[getWidth() * getHeight()];
        mImage.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        bitmap.setPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return true;
    }
}

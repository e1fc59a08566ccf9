package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * A frame the engine exported (a thumbnail or a video frame).
 */
public class FrameExporterSample extends BMGNativeObjectRef {
    public FrameExporterSample(long nativeRef) {
        super(nativeRef, "FrameExporterSample");
    }

    /** The frame's source time in ms. */
    public native double getSrcTsMs();

    public native int getWidth();

    public native int getHeight();

    /** Copies the frame into a bitmap of its size; false when it could not. */
    public native boolean copyToBitmap(android.graphics.Bitmap bitmap);
}

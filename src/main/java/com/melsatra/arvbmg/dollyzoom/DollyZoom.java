package com.melsatra.arvbmg.dollyzoom;

/**
 * The renderer's dolly zoom (the camera moves while the fov keeps the subject's size): what it
 * tells while it sets up and runs.
 */
public class DollyZoom {
    public interface IDollzoomInitCallback {
        void onInitResult(int errorCode);
    }

    public interface IDollyzoomRectCallback {
        /** The subject's rect in the render (x, y, width, height, 0..1) at a step of the zoom. */
        void onRect(float[] rect);
    }
}

package com.melsatra.insta360.basemedia.ui.player.listener;

/**
 * Called when a screen capture ends, whether it succeeded or failed.
 */
public interface IScreenCaptureBitmapListener {
    /**
     * 截屏结果回调
     * @param captureResult 0 > captureResult 失败
     */
    void onScreenCaptureBitmapFinish(int captureResult);
}

package com.melsatra.onestream.pipeline;

/**
 * Told when a screen capture of the camera preview is written (code 0) or failed.
 */
public interface ICameraPreviewScreenCaptureCallback {
    void onCameraPreviewScreenCaptureNotify(int code, String path);
}

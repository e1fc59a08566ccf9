package com.melsatra.onestream.pipeline;

/**
 * Told how a recording or live stream of the camera pipeline goes.
 */
public interface ICameraLivePipline {
    void onCameraLiveStop();

    void onCameraLiveNotify(int event, int param1, int param2, String param3, String param4);
}

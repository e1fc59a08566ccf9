package com.melsatra.insta360.basemedia.ui.player.capture;

/**
 * Told each frame extracted from the live preview while an extraction runs: the frame encoded as
 * an image of the extraction's size, and its time.
 */
public interface IMediaFrameCallback {
    void onMediaFrame(byte[] data, int width, int height, long timestampMs);
}

package com.melsatra.arvbmg.common;

/**
 * A time to sample an animation at: source and media times in milliseconds and the clip index.
 */
public class TimePosition {
    public double srcTimeMs;
    public double mediaTimeMs;
    public double srcRepeatTimeMs;
    public int clipIndex;

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public void setMediaTimeMs(double mediaTimeMs) {
        this.mediaTimeMs = mediaTimeMs;
    }
}

package com.melsatra.arvbmg.previewer;

/**
 * Where the previewer's playback stands: the media clock time, and the clip and source time it
 * shows there (milliseconds).
 */
public class PlaybackProgress {
    private final double clockTime;
    private final int clipIndex;
    private final double clipSrcTime;

    public PlaybackProgress(double clockTime, int clipIndex, double clipSrcTime) {
        this.clockTime = clockTime;
        this.clipIndex = clipIndex;
        this.clipSrcTime = clipSrcTime;
    }

    public double getClockTime() {
        return clockTime;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public double getClipSrcTime() {
        return clipSrcTime;
    }
}

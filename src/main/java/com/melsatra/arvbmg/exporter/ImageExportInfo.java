package com.melsatra.arvbmg.exporter;

/**
 * The settings of a still-image export (a frame of a video or an image), handed to the engine.
 */
public class ImageExportInfo {
    public final String[] urls;
    public final int width;
    public final int height;
    public final boolean softwareDecode;
    public final boolean extraFlag0;
    public final boolean extraFlag1;
    public final int extraValue;
    public final boolean extraFlag2;
    public final boolean extraFlag3;
    public final long[] extraInfoPos;
    /** 1 for a still image; videos take theirs from their render type. */
    public final int inputType;
    public final int outputType;
    public final int videoTrackCount;
    public final boolean videoTrackReverse;
    public final boolean extraFlag4;
    private long mNetworkRate;
    private long mIOBufferSize;
    private double mFps;
    private int mMediaCodecDequeueOutputTimeoutMs;

    public ImageExportInfo(String[] urls, int width, int height, boolean softwareDecode, boolean extraFlag0,
                           boolean extraFlag1, int extraValue, boolean extraFlag2, boolean extraFlag3,
                           long[] extraInfoPos, int inputType, int outputType, int videoTrackCount,
                           boolean videoTrackReverse, boolean extraFlag4) {
        this.urls = urls;
        this.width = width;
        this.height = height;
        this.softwareDecode = softwareDecode;
        this.extraFlag0 = extraFlag0;
        this.extraFlag1 = extraFlag1;
        this.extraValue = extraValue;
        this.extraFlag2 = extraFlag2;
        this.extraFlag3 = extraFlag3;
        this.extraInfoPos = extraInfoPos;
        this.inputType = inputType;
        this.outputType = outputType;
        this.videoTrackCount = videoTrackCount;
        this.videoTrackReverse = videoTrackReverse;
        this.extraFlag4 = extraFlag4;
    }

    /** Limits the read speed (bytes per second) and the read-ahead size of network sources. */
    public void setNetworkRateAndIOBufferSize(long networkRate, long ioBufferSize) {
        mNetworkRate = networkRate;
        mIOBufferSize = ioBufferSize;
    }

    public void setFps(double fps) {
        mFps = fps;
    }

    public void setMediaCodecDequeueOutputTimeoutMs(int timeoutMs) {
        mMediaCodecDequeueOutputTimeoutMs = timeoutMs;
    }
}

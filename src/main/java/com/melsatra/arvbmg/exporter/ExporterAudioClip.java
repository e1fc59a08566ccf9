package com.melsatra.arvbmg.exporter;

/**
 * An audio track mixed into an export: the part of the file at url from srcInTimeMs lasting
 * srcDurationMs (0: to its end), placed at startTimeInVideo, at the given volume, looped or not.
 */
public class ExporterAudioClip {
    public final String url;
    public final float volume;
    public final boolean loopPlay;
    public final long startTimeInVideo;
    public final long srcDurationMs;
    public final long srcInTimeMs;

    public ExporterAudioClip(String url, float volume, boolean loopPlay, long startTimeInVideo, long srcDurationMs, long srcInTimeMs) {
        this.url = url;
        this.volume = volume;
        this.loopPlay = loopPlay;
        this.startTimeInVideo = startTimeInVideo;
        this.srcDurationMs = srcDurationMs;
        this.srcInTimeMs = srcInTimeMs;
    }
}

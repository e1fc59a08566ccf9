package com.melsatra.graphicpath.insmedia.previewer2;

/**
 * A background music clip: the part [startSrcTimeMs, endSrcTimeMs] of the track at url (of
 * totalSrcDurationMs), placed at positionInMediaTimeMs, with its volume and fades.
 */
public class BgmClipBuildConfig {
    public String url;
    public double totalSrcDurationMs;
    public double startSrcTimeMs;
    public double endSrcTimeMs;
    public double positionInMediaTimeMs;
    public double volume = 1.0;
    public double afadeInDurationMs;
    public double afadeOutDurationMs;

    public BgmClipBuildConfig(String url, double totalSrcDurationMs, double startSrcTimeMs, double endSrcTimeMs, double positionInMediaTimeMs) {
        this.url = url;
        this.totalSrcDurationMs = totalSrcDurationMs;
        this.startSrcTimeMs = startSrcTimeMs;
        this.endSrcTimeMs = endSrcTimeMs;
        this.positionInMediaTimeMs = positionInMediaTimeMs;
    }
}

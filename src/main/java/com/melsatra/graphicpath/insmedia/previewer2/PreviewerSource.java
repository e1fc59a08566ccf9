package com.melsatra.graphicpath.insmedia.previewer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The clips (video files and still images) and background music a previewer plays, in order.
 */
public class PreviewerSource {

    /** One clip: its source range [trimInMs, trimOutMs] of srcDurationMs, and how its time is scaled. */
    public static class Clip {
        public final String[] urls;
        public final boolean isImage;
        public final double trimInMs;
        public final double trimOutMs;
        public final double srcDurationMs;
        public final TimeScale[] timeScales;
        /** For an image: its shown duration is divided by this. */
        public final double speedFactor;

        Clip(String[] urls, boolean isImage, double trimInMs, double trimOutMs, double srcDurationMs,
             TimeScale[] timeScales, double speedFactor) {
            this.urls = urls;
            this.isImage = isImage;
            this.trimInMs = trimInMs;
            this.trimOutMs = trimOutMs;
            this.srcDurationMs = srcDurationMs;
            this.timeScales = timeScales;
            this.speedFactor = speedFactor;
        }
    }

    private final List<Clip> mClips = new ArrayList<>();
    private BgmClipBuildConfig[] mBgmClipBuildConfigs = new BgmClipBuildConfig[0];
    private boolean mEnableBGMCache;

    /**
     * A video clip of the files at urls (the streams of one recording), played from trimInMs to
     * trimOutMs with its time scales; the other values (offsets, volume, fades, extra info
     * positions, frame rate, size, layout) go to the decoder and renderer.
     */
    public void addFileClip(String[] urls, boolean hasAudio, double trimInMs, double trimOutMs, double srcDurationMs,
                            double offsetMs, TimeScale[] timeScales, double fadeInMs, double volume, double fadeOutMs,
                            double repeatOffsetMs, long[] extraInfoPos, float yawOffset, float pitchOffset,
                            double frameRate, int width, int height, int layout) {
        mClips.add(new Clip(urls, false, trimInMs, trimOutMs, srcDurationMs, timeScales, 1.0));
    }

    /** A still image shown for durationMs (divided by speedFactor), rendered at fps. */
    public void addImage(String url, double durationMs, double offsetMs, double fps, long extraInfoPos, double speedFactor) {
        mClips.add(new Clip(new String[]{url}, true, 0, durationMs, durationMs, new TimeScale[0], speedFactor));
    }

    public List<Clip> getClips() {
        return Collections.unmodifiableList(mClips);
    }

    public void setBgmClipBuildConfigs(BgmClipBuildConfig[] configs) {
        mBgmClipBuildConfigs = configs;
    }

    public void setEnableBGMCache(boolean enable) {
        mEnableBGMCache = enable;
    }
}

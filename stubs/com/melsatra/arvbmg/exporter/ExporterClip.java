package com.melsatra.arvbmg.exporter;

/**
 * Stand-in for the engine's exporter clip (the native exporter is not rebuilt): what one clip of
 * an export is made of, a video's files, range and time scales or an image shown for a duration.
 */
public class ExporterClip {

    /** A section of the clip's source time (ms) exported at a factor; exportTimescale picks how. */
    public static class ExporterTimeScale {
        public double startTimeMs;
        public double endTimeMs;
        public double factor;
        public boolean motionBlur;
        public int exportTimescale;
    }

    public final String[] paths;
    public final boolean isVideo;
    public final double trimStartMs;
    public final double trimEndMs;
    public final ExporterTimeScale[] timeScales;
    public final long motionBlurNum;
    public final int timescaleMode;
    public boolean hasAudio;
    public float videoFps;
    public int audioMode;
    public int audioTrackCount;
    public boolean enableAudioTrack;
    public float audioVolume = 1f;

    private ExporterClip(String[] paths, boolean isVideo, double trimStartMs, double trimEndMs,
                         ExporterTimeScale[] timeScales, long motionBlurNum, int timescaleMode) {
        this.paths = paths;
        this.isVideo = isVideo;
        this.trimStartMs = trimStartMs;
        this.trimEndMs = trimEndMs;
        this.timeScales = timeScales;
        this.motionBlurNum = motionBlurNum;
        this.timescaleMode = timescaleMode;
    }

    /**
     * A video clip of the files' range [trimStartMs, trimEndMs]. The engine's further options (the
     * flags and values after timescaleMode up to videoFps, and the one after it) are taken and not
     * kept by the stand-in.
     */
    /**
     * Whether the clip's export needs frames inserted: [0] original frames, where a section (or the
     * clip at factor 1) gives fewer source frames a second than the export has (a factor stretches
     * source time, so a section gives srcFps / factor); [1] rendered frames, where a section blurs
     * motion. Null sections count as none.
     */
    public static boolean[] checkClipFrameInsert(double srcFps, double exportFps, ExporterTimeScale[] timeScales) {
        boolean original = srcFps < exportFps;
        boolean render = false;
        for (ExporterTimeScale scale : timeScales == null ? new ExporterTimeScale[0] : timeScales) {
            original |= scale.factor > 0 && srcFps / scale.factor < exportFps;
            render |= scale.motionBlur;
        }
        return new boolean[]{original, render};
    }

    public static ExporterClip createExporterVideoClip(String[] paths, double trimStartMs, double trimEndMs,
                                                       ExporterTimeScale[] timeScales, long motionBlurNum,
                                                       boolean hasAudio, boolean option1, int timescaleMode,
                                                       long previewTrimStart, boolean option2, float value1,
                                                       float value2, float videoFps, boolean option3, int audioMode,
                                                       int audioTrackCount, boolean enableAudioTrack) {
        ExporterClip clip = new ExporterClip(paths, true, trimStartMs, trimEndMs,
                timeScales, motionBlurNum, timescaleMode);
        clip.hasAudio = hasAudio;
        clip.videoFps = videoFps;
        clip.audioMode = audioMode;
        clip.audioTrackCount = audioTrackCount;
        clip.enableAudioTrack = enableAudioTrack;
        return clip;
    }

    /** An image shown for durationMs. */
    public static ExporterClip createExporterImageClip(String path, double durationMs, long motionBlurNum, int timescaleMode) {
        return new ExporterClip(new String[] {path}, false, 0, durationMs, null, motionBlurNum, timescaleMode);
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }
}

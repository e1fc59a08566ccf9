package com.melsatra.arvbmg.previewer;

/**
 * The engine's playback session of a previewer source.
 */
public class BMGPreviewerSession {

    /** What playback does at the end of the play range. */
    public enum EndBehaviour {
        LOOP,
        PAUSE_ON_LAST_FRAME,
        PAUSE_ON_FIRST_FRAME
    }

    /** A reload: the media range to play, and the media time to seek to after it. */
    public static class ReloadOptions {
        public double playStartMs;
        public double playEndMs;
        public double forceSeekMediaTimeMs;
    }

    /** The media range [startMs, endMs] to play. */
    public static class PlayRange {
        public final double startMs;
        public final double endMs;

        public PlayRange(double startMs, double endMs) {
            this.startMs = startMs;
            this.endMs = endMs;
        }
    }
}

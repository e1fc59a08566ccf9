package com.melsatra.graphicpath.insmedia.previewer2;

/**
 * Tracks the previewer's playback; handed to the session render. Its global config (how often to sample,
 * and how many consecutive frames to track after a hit) applies to every tracker.
 */
public class PwPlaybackTracker {

    public static class PwPlaybackTrackerGlobalConfig {
        public int samplingRate;
        public int consecutiveTrackCountAfterHit;
    }

    private static PwPlaybackTrackerGlobalConfig sGlobalConfig = new PwPlaybackTrackerGlobalConfig();

    public static void setGlobalConfig(PwPlaybackTrackerGlobalConfig config) {
        sGlobalConfig = config;
    }

    public static PwPlaybackTrackerGlobalConfig getGlobalConfig() {
        return sGlobalConfig;
    }
}

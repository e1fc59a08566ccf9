package com.melsatra.arvbmg.previewer;

/**
 * The playback side of the previewer's tracking: what the session measured of its playback.
 */
public class PlayBackTracking {
    /** A snapshot of the playback tracking, taken from the session render. */
    public static class PlayBackTrackingData {
    }
}

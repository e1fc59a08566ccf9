package com.melsatra.algorithm;

/**
 * The single-target tracker's setup and its per-frame results.
 */
public class SingleTargetTrackInfo {
    /** One frame's result of the single-target tracker. */
    public static class TrackResult {
    }
}

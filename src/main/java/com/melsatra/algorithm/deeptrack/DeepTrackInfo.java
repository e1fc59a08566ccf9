package com.melsatra.algorithm.deeptrack;

/**
 * The deep tracker's setup and its per-frame results.
 */
public class DeepTrackInfo {
    /** One frame's result of the deep tracker. */
    public static class DeepTrackResult {
    }
}

package com.melsatra.arvbmg.previewer;

/**
 * The render side of the previewer's tracking: what the session render measured of its frames.
 */
public class RenderTracking {
    /** A snapshot of the render tracking, taken from the session render. */
    public static class RenderTrackingData {
    }
}

package com.melsatra.algorithm;

/**
 * The automatic panorama cut filter of the algorithm engine.
 */
public class AutoPanoCutFilter {
    /** The resources a trim with the filter takes. */
    public static class AutoPanoCutFilterResKit {
    }
}

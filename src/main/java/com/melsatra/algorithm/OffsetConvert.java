package com.melsatra.algorithm;

/**
 * The algorithm engine's conversions between lens offset strings.
 */
public class OffsetConvert {
    /** The offset of the two lenses' images blended into one, from each image's offset (empty if they don't merge). */
    public static native String mergeSubOffset(String offset1, String offset2);
}

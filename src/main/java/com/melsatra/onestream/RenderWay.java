package com.melsatra.onestream;

/**
 * How the stream pipeline lays out the frames it records: the planar frame as it is, or the two
 * fisheye images stitched into a planar (2:1) frame.
 */
public enum RenderWay {
    PlanarKeep,
    DualFishEyeStitchingPlanar
}

package com.melsatra.graphicpath.render.util;

/**
 * The stitcher's precomputed map data for one clip and output size, reused by later renders of it.
 */
public class StitcherMapDataCache {
}

package com.melsatra.arvbmg.underwater;

/**
 * Stand-in for the engine's underwater style result (the native library is not rebuilt): the style
 * data it was generated from.
 */
public class RecentStyleResult {

    public final byte[] styleData;

    public RecentStyleResult(byte[] styleData) {
        this.styleData = styleData;
    }
}

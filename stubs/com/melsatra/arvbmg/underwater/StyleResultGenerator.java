package com.melsatra.arvbmg.underwater;

/**
 * Stand-in for the engine's underwater style generator (the native library is not rebuilt): a
 * result holding the style file's bytes; null when there are none.
 */
public class StyleResultGenerator {

    public static RecentStyleResult generateResultWithBuffer(byte[] styleBuffer, Object lastResult) {
        if (styleBuffer == null || styleBuffer.length == 0) {
            return null;
        }
        return new RecentStyleResult(styleBuffer.clone());
    }
}

package com.melsatra.arvbmg.util;

import com.melsatra.arvbmg.previewer.BMGPreviewerSource;

/**
 * Stand-in for the engine's previewer helpers (the native previewer is not rebuilt): the source a
 * previewer plays is the built description itself.
 */
public class PreviewerUtil {

    public static BMGPreviewerSource getPreviewerSource(BMGPreviewerSource source) {
        return source;
    }
}

// Stand-in for the engine's stitcher cache builder (the native engine is not rebuilt): the CPU-drawing stand-in needs no map data, so a clip of a usable size gets an empty cache and one without a size none.
package com.melsatra.arvbmg.previewer;

import com.melsatra.graphicpath.render.util.StitcherMapDataCache;

/**
 * Builds the stitcher's map data for a clip's render at a source size ahead of playback.
 */
public class StitcherCacheGenerator {
    /** The map data of the clip named name (width x height, multi-track or not) rendered as info sets up, for the stream index. */
    public static StitcherMapDataCache generatorCacheWithClipRenderInfo(ClipRenderInfo info, String name, int width, int height,
                                                                      boolean isMultiPlayFormat, int streamIndex) {
        return info != null && width > 0 && height > 0 ? new StitcherMapDataCache() : null;
    }
}

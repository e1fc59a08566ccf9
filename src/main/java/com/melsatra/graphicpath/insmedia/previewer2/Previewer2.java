package com.melsatra.graphicpath.insmedia.previewer2;

/**
 * The engine's earlier previewer; its source positions are still handed around.
 */
public class Previewer2 {
    /** A clip and the source time in it (and its progress time and repeat offset). */
    public static class SrcPosition {
        public int clipIndex;
        public double clipSrcTimeMs;
        public double clipSrcProgressTimeMs;
        public double repeatMediaTimeOffsetMs;
    }
}

package com.melsatra.graphicpath.render.filter;

/**
 * A filter drawn by Java GL code (see NativeGLFilterAdapter), and the textures it is given.
 */
public class NativeGLFilter {
    public static class TextureInfo {
        public int id;
        public int width;
        public int height;
        public int bitDepth;
        public int colorSpace;
    }
}

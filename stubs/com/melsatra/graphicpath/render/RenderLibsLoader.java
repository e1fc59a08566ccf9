// Stand-in for the engine's graphicpath library loader (the native engine is not rebuilt): it asks NativeLibsLoader, which loads nothing.
package com.melsatra.graphicpath.render;

import com.melsatra.insbase.NativeLibsLoader;

/**
 * Loads the graphicpath native library once (with the base library first).
 */
public final class RenderLibsLoader {
    private static Boolean sLoaded;

    private RenderLibsLoader() {
    }

    public static synchronized void load() {
        if (sLoaded == null) {
            NativeLibsLoader.load();
            sLoaded = NativeLibsLoader.loadLibrary("graphicpath");
        }
    }
}

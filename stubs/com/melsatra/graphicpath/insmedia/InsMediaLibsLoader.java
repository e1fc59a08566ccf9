// Stand-in for the engine's insmedia library loader (the native engine is not rebuilt): it asks NativeLibsLoader, which loads nothing.
package com.melsatra.graphicpath.insmedia;

import com.melsatra.insbase.NativeLibsLoader;

/**
 * Loads the insmedia native library once (with the base library first).
 */
public final class InsMediaLibsLoader {
    private static Boolean sLoaded;

    private InsMediaLibsLoader() {
    }

    public static synchronized void load() {
        if (sLoaded == null) {
            NativeLibsLoader.load();
            sLoaded = NativeLibsLoader.loadLibrary("insmedia");
        }
    }
}

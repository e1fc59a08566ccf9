// Stand-in for the engine's arvbmg library loader (the native engine is not rebuilt): it asks NativeLibsLoader, which loads nothing.
package com.melsatra.arvbmg.util;

import com.melsatra.insbase.NativeLibsLoader;

/**
 * Loads the arvbmg native library once (with the base library first).
 */
public final class ARVBMGLibsLoader {
    private static Boolean sLoaded;

    private ARVBMGLibsLoader() {
    }

    public static synchronized void load() {
        if (sLoaded == null) {
            NativeLibsLoader.load();
            sLoaded = NativeLibsLoader.loadLibrary("arvbmg");
        }
    }
}

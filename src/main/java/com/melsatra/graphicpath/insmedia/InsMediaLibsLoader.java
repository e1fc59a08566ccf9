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

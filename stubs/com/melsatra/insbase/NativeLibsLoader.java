// Stand-in for the engine's native library loader (the native engine is not rebuilt): no library is installed, so nothing is loaded.
package com.melsatra.insbase;

import android.util.Log;

/**
 * Loads the engine's base native library once. The library is not installed, so the Java side runs
 * alone and isLoaded() reports false.
 */
public final class NativeLibsLoader {
    private static Boolean sLoaded;

    private NativeLibsLoader() {
    }

    public static synchronized void load() {
        if (sLoaded == null) {
            sLoaded = loadLibrary("insbase");
        }
    }

    public static synchronized boolean isLoaded() {
        load();
        return sLoaded;
    }

    /** Loads one native library by name: none is installed, so false (and a log line). */
    public static boolean loadLibrary(String name) {
        Log.w("NativeLibsLoader", "native library " + name + " not installed");
        return false;
    }
}

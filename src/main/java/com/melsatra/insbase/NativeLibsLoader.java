package com.melsatra.insbase;

import android.util.Log;

/**
 * Loads the engine's base native library once. Where the library is not installed, the Java side
 * still runs and isLoaded() reports false.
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

    /** Loads one native library by name; false (and a log line) where it is not installed. */
    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("NativeLibsLoader", "native library " + name + " not loaded: " + e.getMessage());
            return false;
        }
    }
}

/*
 * Returns the string from its private native method unchanged.
 */
package com.melsatra.arvbmg.apei.debug;

public class SnpeDebugUtils {
    public static String getSnpeLibraryVersion() {
        return nativeGetSnpeLibraryVersion();
    }

    private static native String nativeGetSnpeLibraryVersion();
}

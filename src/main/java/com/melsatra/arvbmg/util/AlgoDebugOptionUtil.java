/*
 * Static pass-throughs to native code, one taking a debug option JSON string and one switching on
 * trace events; the static block calls ARVBMGLibsLoader.load() once, when the class first
 * initializes.
 */
package com.melsatra.arvbmg.util;

public class AlgoDebugOptionUtil {

    static {
        ARVBMGLibsLoader.load();
    }

    public static void SetDebugOptionJsonStr(String jsonStr) {
        nativeSetDebugOptionStr(jsonStr);
    }

    public static void OpenPerfettoSystemTraceEvent() {
        nativeOpenPerfettoSystemTraceEvent();
    }

    private static native void nativeSetDebugOptionStr(String jsonStr);
    private static native void nativeOpenPerfettoSystemTraceEvent();
}

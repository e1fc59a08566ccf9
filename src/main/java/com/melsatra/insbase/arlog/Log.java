/*
 * Static forwarders: each level passes the tag and the message unchanged to the android.util.Log
 * call of the same level.
 */
package com.melsatra.insbase.arlog;

/**
 * The engine's log, written to android.util.Log.
 */
public final class Log {
    /**
     * The private constructor means only the static calls are used.
     */
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}

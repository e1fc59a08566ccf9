package com.melsatra.arvbmg.util;

import android.os.SystemClock;

/**
 * The clock the engine stamps frames with: time since boot, sleep included.
 */
public final class SystemClockUtil {
    private SystemClockUtil() {
    }

    public static long elapsedRealtimeNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }
}

package com.melsatra.insbase;

import android.content.Context;

/**
 * Holds the application context for the engine's Java side.
 */
public final class InsBase {
    private static Context sContext;

    private InsBase() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}

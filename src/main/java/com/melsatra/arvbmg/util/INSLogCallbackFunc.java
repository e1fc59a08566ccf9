package com.melsatra.arvbmg.util;

/**
 * Receives the engine's log lines (see INSLogCallbackRegister).
 */
public interface INSLogCallbackFunc {
    void onLog(int logLevel, String msg);
}

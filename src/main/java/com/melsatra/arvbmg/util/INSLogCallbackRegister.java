/*
 * Eagerly created singleton that holds one log listener and an optional Handler. Registering also
 * tells native code, and logCallback hands each level and message to the listener.
 */
package com.melsatra.arvbmg.util;

import android.os.Handler;

public class INSLogCallbackRegister {

    private static final INSLogCallbackRegister INSTANCE = new INSLogCallbackRegister();

    private INSLogCallbackFunc callbackFunc;
    private Handler handler;

    private INSLogCallbackRegister() {
    }

    public static INSLogCallbackRegister getInstance() {
        return INSTANCE;
    }

    public void registerLogCallBack(INSLogCallbackFunc cb, Handler handler) {
        // Takes effect only while the listener or the Handler is still unset, so it can add a
        // Handler after the one-argument overload.
        if (callbackFunc == null || this.handler == null) {
            callbackFunc = cb;
            this.handler = handler;
            nativeRegisterLogCallBack();
        }
    }

    public void registerLogCallBack(INSLogCallbackFunc cb) {
        // Ignored once any listener is stored, even one registered with a Handler.
        if (callbackFunc == null) {
            callbackFunc = cb;
            nativeRegisterLogCallBack();
        }
    }

    public void logCallback(int logLevel, String msg) {
        if (callbackFunc != null) {
            if (handler != null) {
                // With a Handler, delivery happens later on that Handler's thread; without one, it
                // runs at once on the caller's thread.
                handler.post(() -> callbackFunc.onLog(logLevel, msg));
            } else {
                callbackFunc.onLog(logLevel, msg);
            }
        }
    }

    private native void nativeRegisterLogCallBack();
}

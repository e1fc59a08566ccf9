/*
 * Eagerly created singleton holding at most one NPU load listener. Setting or clearing the
 * listener also informs native code, and npuLoadCallback forwards progress synchronously on the
 * calling thread.
 */
package com.melsatra.arvbmg.util;

public class NpuLoadCallbackRegister {

    private static final NpuLoadCallbackRegister INSTANCE = new NpuLoadCallbackRegister();

    private NpuLoadCallbackFunc callbackFunc;

    private NpuLoadCallbackRegister() {
    }

    public static NpuLoadCallbackRegister getInstance() {
        return INSTANCE;
    }

    public void setNpuLoadCallback(NpuLoadCallbackFunc cb) {
        // Passing null behaves exactly like clearNpuLoadCallback.
        callbackFunc = cb;
        if (cb != null) {
            nativeSetNpuLoadCallback();
        } else {
            nativeClearNpuLoadCallback();
        }
    }

    public void clearNpuLoadCallback() {
        callbackFunc = null;
        nativeClearNpuLoadCallback();
    }

    public void npuLoadCallback(int percentage, String msg) {
        // Reports that arrive while no listener is set are dropped without error.
        if (callbackFunc != null) {
            callbackFunc.onNpuLoad(percentage, msg);
        }
    }

    private native void nativeSetNpuLoadCallback();

    private native void nativeClearNpuLoadCallback();

}

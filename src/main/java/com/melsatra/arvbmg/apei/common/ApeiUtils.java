/*
 * Static native entry points. The Java side holds no state.
 */
package com.melsatra.arvbmg.apei.common;

public class ApeiUtils {

     public static native boolean apeiOptimized(String root, int timeoutMs);

     public static native String getApeiInferInfo();
}

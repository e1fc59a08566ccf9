package com.melsatra.arvbmg.amobile2;

/**
 * Stand-in for the engine's native EGL / AHardwareBuffer probe (the native engine is not rebuilt).
 * It answers for a plain GLES 3 device: 8-bit RGBA hardware buffers up to 4096 pixels a side, no
 * 10-bit or HDR EGL surfaces. The third argument of isSupportHardwareBuffer does not change the answer.
 */
public final class HardwareBufferUtil {
    static final int MAX_SIDE = 4096;

    private HardwareBufferUtil() {
    }

    public static boolean isSupportHardwareBuffer(int width, int height, boolean flag, int bitDepth) {
        return bitDepth == 8 && width > 0 && height > 0 && width <= MAX_SIDE && height <= MAX_SIDE;
    }

    public static boolean isEGLSupport10bit() {
        return false;
    }

    public static boolean IsEGLSupportHDR() {
        return false;
    }
}

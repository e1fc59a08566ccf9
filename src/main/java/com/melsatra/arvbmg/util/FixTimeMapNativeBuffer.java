package com.melsatra.arvbmg.util;

import com.melsatra.insbase.nativeref.NativeBuffer;

/**
 * The time map ranges of a work, read by the engine from its time map buffer.
 */
public class FixTimeMapNativeBuffer {
    static {
        ARVBMGLibsLoader.load();
    }

    private final NativeBuffer mNativeBuffer;

    public FixTimeMapNativeBuffer(NativeBuffer nativeBuffer) {
        mNativeBuffer = nativeBuffer;
    }

    /** One mapped range: source times, and the source times before the map was fixed (ms). */
    public static class TimeMapRange {
        public double startSrcTimeMs;
        public double endSrcTimeMs;
        public double originalStartSrcTimeMs;
        public double originalEndSrcTimeMs;
    }

    public int getTimeMapRangeCount() {
        return nativeGetTimeMapRangeCount(mNativeBuffer);
    }

    /** The range at index (0 to getTimeMapRangeCount() - 1), a new object on each call. */
    public TimeMapRange getTimeMapRangeStartMs(int index) {
        return nativeGetTimeMapRange(mNativeBuffer, index);
    }

    public void free() {
        mNativeBuffer.free();
    }

    private static native int nativeGetTimeMapRangeCount(NativeBuffer buffer);

    private static native TimeMapRange nativeGetTimeMapRange(NativeBuffer buffer, int index);
}

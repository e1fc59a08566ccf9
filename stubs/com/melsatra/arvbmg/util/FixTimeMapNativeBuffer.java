// Stand-in for the engine's time map reader (the native engine is not rebuilt): the buffer is read as ranges of four little-endian doubles (start, end, original start, original end, in ms).
package com.melsatra.arvbmg.util;

import com.melsatra.insbase.nativeref.NativeBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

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
        return mNativeBuffer == null ? 0 : (int) (mNativeBuffer.size() / 32);
    }

    /** The range at index (0 to getTimeMapRangeCount() - 1), a new object on each call. */
    public TimeMapRange getTimeMapRangeStartMs(int index) {
        ByteBuffer bytes = ByteBuffer.wrap(mNativeBuffer.get(index * 32, 32, new byte[32], 0)).order(ByteOrder.LITTLE_ENDIAN);
        TimeMapRange range = new TimeMapRange();
        range.startSrcTimeMs = bytes.getDouble();
        range.endSrcTimeMs = bytes.getDouble();
        range.originalStartSrcTimeMs = bytes.getDouble();
        range.originalEndSrcTimeMs = bytes.getDouble();
        return range;
    }

    public void free() {
        mNativeBuffer.free();
    }
}

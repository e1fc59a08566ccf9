/*
 * Wraps a native time-map buffer so that range reads pass through unchanged except the last one.
 * The last range's end is recomputed so that the source durations of all ranges sum to the
 * duration given at construction.
 */
package com.melsatra.insta360.basemedia.model.wrapper;

import com.melsatra.arvbmg.util.FixTimeMapNativeBuffer;
import com.melsatra.insbase.nativeref.NativeBuffer;

public class FixTimeMapNativeBufferWrapper extends FixTimeMapNativeBuffer {

    /**
     * Target total source duration in ms; the last range absorbs whatever the earlier ranges leave
     * over.
     */
    private double mFinalDurationMs;

    public FixTimeMapNativeBufferWrapper(NativeBuffer nativeBuffer, double finalDurationMs) {
        super(nativeBuffer);
        mFinalDurationMs = finalDurationMs;
    }

    /**
     * Each read of the last range re-sums all earlier ranges. Example: earlier ranges of 1000 and
     * 2000 ms with finalDurationMs 5000 give the last range a length of 2000 ms past its start.
     * The original end is moved by the same length from the original start.
     */
    @Override
    public TimeMapRange getTimeMapRangeStartMs(int index) {
        // The last range is stretched so that all ranges add up to the final duration
        if (index == getTimeMapRangeCount() - 1) {
            double baseMs = 0;
            for (int i = 0; i < getTimeMapRangeCount() - 1; i++) {
                TimeMapRange timeMapRange = super.getTimeMapRangeStartMs(i);
                baseMs += (timeMapRange.endSrcTimeMs - timeMapRange.startSrcTimeMs);
            }
            TimeMapRange timeMapRange = super.getTimeMapRangeStartMs(index);
            timeMapRange.endSrcTimeMs = timeMapRange.startSrcTimeMs + mFinalDurationMs - baseMs;
            timeMapRange.originalEndSrcTimeMs = timeMapRange.originalStartSrcTimeMs + mFinalDurationMs - baseMs;
            return timeMapRange;
        } else {
            return super.getTimeMapRangeStartMs(index);
        }
    }
}

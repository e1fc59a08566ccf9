package com.melsatra.graphicpath.insmedia.common;

/**
 * A frame index with its time in milliseconds.
 */
public class IdxTimed {
    private final int mIndex;
    private final double mTimeMs;

    public IdxTimed(int index, double timeMs) {
        mIndex = index;
        mTimeMs = timeMs;
    }

    public int index() {
        return mIndex;
    }

    public double timeMs() {
        return mTimeMs;
    }
}

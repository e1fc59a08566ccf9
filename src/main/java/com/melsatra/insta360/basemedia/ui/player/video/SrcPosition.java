/*
 * Mutable value made of an index and a position, plus two extra times that the two-argument
 * constructor sets to 0. Equality and hashing cover all four fields. It therefore works as a map
 * key or set element only while its public fields are not changed during storage.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

import java.util.Objects;

public class SrcPosition {
    public int mIndex;
    public double mPosition;

    public double mFrameSrcTime;
    public double mRepeatMediaTimeMs;

    public SrcPosition(int mIndex, double mPosition) {
        this(mIndex, mPosition, 0, 0);
    }

    public SrcPosition(int mIndex, double mPosition, double mFrameSrcTime, double mRepeatMediaTimeMs) {
        this.mIndex = mIndex;
        this.mPosition = mPosition;
        this.mFrameSrcTime = mFrameSrcTime;
        this.mRepeatMediaTimeMs = mRepeatMediaTimeMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SrcPosition that = (SrcPosition) o;
        boolean result = true;
        if (mIndex != that.mIndex) result = false;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.mPosition, mPosition) != 0) result = false;
        if (Double.compare(that.mFrameSrcTime, mFrameSrcTime) != 0) result = false;
        if (Double.compare(that.mRepeatMediaTimeMs, mRepeatMediaTimeMs) != 0) result = false;
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mIndex, mPosition, mFrameSrcTime, mRepeatMediaTimeMs);
    }
}

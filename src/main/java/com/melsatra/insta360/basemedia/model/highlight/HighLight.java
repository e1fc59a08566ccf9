/*
 * Holds a version number and a list of Double ranges in final fields. The list is stored and
 * returned as the same reference that was passed in.
 */
package com.melsatra.insta360.basemedia.model.highlight;

import android.util.Range;

import java.util.List;

public class HighLight {
    private final int mVersion;
    private final List<Range<Double>> mRanges;

    public HighLight(int version, List<Range<Double>> ranges) {
        this.mVersion = version;
        this.mRanges = ranges;
    }

    public List<Range<Double>> getRanges() {
        return mRanges;
    }

    public int getVersion() {
        return mVersion;
    }
}

package com.melsatra.graphicpath.render.source;

/**
 * A span of media time given by its start and its length.
 */
public class TimeRange {
    private final double begin;
    private final double length;

    public TimeRange(double begin, double length) {
        this.begin = begin;
        this.length = length;
    }

    public double Begin() {
        return begin;
    }

    public double Length() {
        return length;
    }
}

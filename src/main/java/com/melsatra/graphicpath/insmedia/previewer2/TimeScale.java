package com.melsatra.graphicpath.insmedia.previewer2;

/**
 * A source-time range [scaleStartTimeMs, scaleEndTimeMs) of a clip played at factor media ms per
 * source ms (the inverse of the speed: speed 2 is factor 0.5). A curve range goes from beginFactor
 * to endFactor across the range; repeated frames are filled up to repeatToFps.
 */
public class TimeScale {
    public double scaleStartTimeMs;
    public double scaleEndTimeMs;
    public double factor;
    public double repeatToFps;
    public boolean keyFrameOnly;
    /** -1 marks the curve factors as unset: the range plays at factor throughout. */
    public double beginFactor = -1;
    public double endFactor = -1;

    public TimeScale(double scaleStartTimeMs, double scaleEndTimeMs, double factor, double repeatToFps, boolean keyFrameOnly) {
        this.scaleStartTimeMs = scaleStartTimeMs;
        this.scaleEndTimeMs = scaleEndTimeMs;
        this.factor = factor;
        this.repeatToFps = repeatToFps;
        this.keyFrameOnly = keyFrameOnly;
    }

    public void setFactor(double beginFactor, double endFactor) {
        this.beginFactor = beginFactor;
        this.endFactor = endFactor;
    }
}

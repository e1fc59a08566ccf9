package com.melsatra.graphicpath.render.filter;

/**
 * Stand-in for the engine's roll scale calculator (the native renderer is not rebuilt): the scale a
 * content of the given aspect (width / height) needs, rotated by the roll, to still cover its frame.
 */
public class TransRollAngleCalculator {

    private float mContentAspect = 1f;

    public void setContentAspect(float contentAspect) {
        mContentAspect = contentAspect;
    }

    public float getCalculatedScaleRate(float rollDegree) {
        double rad = Math.toRadians(Math.abs(rollDegree));
        double aspect = mContentAspect > 0 ? mContentAspect : 1;
        return (float) (Math.abs(Math.cos(rad)) + Math.abs(Math.sin(rad)) * Math.max(aspect, 1 / aspect));
    }
}

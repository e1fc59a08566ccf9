package com.melsatra.arvbmg.render.lottie.data.bezierdata;

/** Stand-in for the engine's lottie reader (not rebuilt): a point property (x, y) at a frame. */
public class PointBezierData {
    private final float[] point;

    public PointBezierData(float[] point) {
        this.point = point;
    }

    public float[] getPoint() {
        return point;
    }
}

package com.melsatra.arvbmg.render.lottie.data.bezierdata;

/** Stand-in for the engine's lottie reader (not rebuilt): a scale property at a frame, 1 = 100%. */
public class ScaleBezierData {
    private final float xScale;
    private final float yScale;

    public ScaleBezierData(float xScale, float yScale) {
        this.xScale = xScale;
        this.yScale = yScale;
    }

    public float getXScale() {
        return xScale;
    }

    public float getYScale() {
        return yScale;
    }
}

package com.melsatra.arvbmg.render.lottie.data;

/** Stand-in for the engine's lottie reader (not rebuilt): a number property's value at a frame. */
public class FloatBezierData {
    private final float value;

    public FloatBezierData(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}

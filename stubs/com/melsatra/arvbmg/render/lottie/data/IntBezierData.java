package com.melsatra.arvbmg.render.lottie.data;

/** Stand-in for the engine's lottie reader (not rebuilt): a whole-number property's value at a frame. */
public class IntBezierData {
    private final int value;

    public IntBezierData(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

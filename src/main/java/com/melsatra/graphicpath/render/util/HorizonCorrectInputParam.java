package com.melsatra.graphicpath.render.util;

/**
 * The input of a flat video's horizon correction: its size, the largest angle to correct, and its
 * render aspect ratio.
 */
public class HorizonCorrectInputParam {
    public final int width;
    public final int height;
    public final float maxAngleCorrect;
    public float renderAspect;

    public HorizonCorrectInputParam(int width, int height, float maxAngleCorrect, float renderAspect) {
        this.width = width;
        this.height = height;
        this.maxAngleCorrect = maxAngleCorrect;
        this.renderAspect = renderAspect;
    }
}

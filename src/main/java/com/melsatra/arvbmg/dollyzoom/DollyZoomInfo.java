package com.melsatra.arvbmg.dollyzoom;

/**
 * What a dolly zoom starts from: the subject's rect (x, y, width, height, 0..1 of the render) and
 * the model the subject is found with.
 */
public class DollyZoomInfo {
    public float[] subjectRect;
    public String modelPath;
}

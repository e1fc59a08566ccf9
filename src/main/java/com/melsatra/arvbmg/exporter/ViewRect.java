package com.melsatra.arvbmg.exporter;

/**
 * The visible rectangle of a frame, given to the engine: its offset and size in pixels.
 */
public class ViewRect {
    public int cropX;
    public int cropY;
    public int cropWidth;
    public int cropHeight;
}

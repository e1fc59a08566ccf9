package com.melsatra.arvbmg.exporter;

/**
 * The visible rectangle of a frame, given to the engine.
 */
public class ViewRect {
}

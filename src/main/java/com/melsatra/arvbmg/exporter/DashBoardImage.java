package com.melsatra.arvbmg.exporter;

/**
 * A dashboard overlay image of a frame, given to the engine.
 */
public class DashBoardImage {
}

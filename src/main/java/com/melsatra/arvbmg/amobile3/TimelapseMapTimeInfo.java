package com.melsatra.arvbmg.amobile3;

/**
 * How a recorded timelapse maps recording time to media time, reported by the engine.
 */
public class TimelapseMapTimeInfo {
}

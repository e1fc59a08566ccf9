package com.melsatra.arvbmg.previewer;

/**
 * The times of one rendered frame: its clip, its source time, its source progress and its media
 * time (ms).
 */
public class FramePtsInfo {
    public int clipindex;
    public double srcTime;
    public double srcProgressTime;
    public double mediaTime;
}

package com.melsatra.arvbmg.common;

/**
 * A frame position: its index, its time and its time in the clip's source, in milliseconds.
 */
public class BMGIndexTimed {
    public int index;
    public double timeMs;
    public double clipSrcTime;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getClipSrcTime() {
        return clipSrcTime;
    }

    public void setClipSrcTime(double clipSrcTime) {
        this.clipSrcTime = clipSrcTime;
    }
}

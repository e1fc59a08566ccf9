/*
 * Mutable holder for a crop rectangle, given as x, y, width and height floats, that applies
 * between a start and an end time.
 */
package com.melsatra.insta360.basemedia.ui.player.params;

public class CropViewRect {
    /**
     * Every field defaults to zero and no setter checks its value, so an end before the start or a
     * negative size is stored as given.
     */
    private double mStartTime;
    private double mEndTime;
    private float mCropX;
    private float mCropY;
    private float mCropWidth;
    private float mCropHeight;

    public double getStartTime() {
        return mStartTime;
    }

    public void setStartTime(double startTime) {
        this.mStartTime = startTime;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public void setEndTime(double endTime) {
        this.mEndTime = endTime;
    }

    public float getCropX() {
        return mCropX;
    }

    public void setCropX(float cropX) {
        this.mCropX = cropX;
    }

    public float getCropY() {
        return mCropY;
    }

    public void setCropY(float cropY) {
        this.mCropY = cropY;
    }

    public float getCropWidth() {
        return mCropWidth;
    }

    public void setCropWidth(float cropWidth) {
        this.mCropWidth = cropWidth;
    }

    public float getCropHeight() {
        return mCropHeight;
    }

    public void setCropHeight(float cropHeight) {
        this.mCropHeight = cropHeight;
    }

}

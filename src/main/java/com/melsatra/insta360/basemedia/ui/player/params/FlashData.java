/*
 * Describes one flash effect segment: a type, a start and end time, three visibility switches and
 * a list of per-frame entries. The switches cover the body-on, body-behind and background layers.
 * Each FlashFrameData pairs a time with a ScreenInfo, which holds a screen ratio and a Transform,
 * and with a rectangle array.
 */
package com.melsatra.insta360.basemedia.ui.player.params;

import com.melsatra.graphicpath.render.engine.Transform;

import java.util.ArrayList;
import java.util.List;

public class FlashData {

    private int mType;
    private double mStartTime;
    private double mEndTime;

    /**
     * All three layers are shown unless a setter turns one off.
     */
    private boolean mIsShowBodyOn = true;
    private boolean mIsShowBodyBehind = true;
    private boolean mIsShowBackground = true;

    /**
     * Starts as an empty list, so a new instance has no frames rather than null.
     */
    private List<FlashFrameData> mFlashFrameDataList = new ArrayList<>();

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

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

    public boolean isShowBodyOn() {
        return mIsShowBodyOn;
    }

    public void setShowBodyOn(boolean showBodyOn) {
        this.mIsShowBodyOn = showBodyOn;
    }

    public boolean isShowBodyBehind() {
        return mIsShowBodyBehind;
    }

    public void setShowBodyBehind(boolean showBodyBehind) {
        this.mIsShowBodyBehind = showBodyBehind;
    }

    public boolean isShowBackground() {
        return mIsShowBackground;
    }

    public void setShowBackground(boolean showBackground) {
        this.mIsShowBackground = showBackground;
    }

    public List<FlashFrameData> getFlashFrameDataList() {
        // Returns the stored list itself, so a caller's changes alter this object. The setter
        // likewise keeps the given list and can replace it with null.
        return mFlashFrameDataList;
    }

    public void setFlashFrameDataList(List<FlashFrameData> flashFrameDataList) {
        this.mFlashFrameDataList = flashFrameDataList;
    }

    public static class FlashFrameData {
        private double mTime;
        private ScreenInfo mScreenInfo;
        private float[] mRect;

        public double getTime() {
            return mTime;
        }

        public void setTime(double time) {
            this.mTime = time;
        }

        public ScreenInfo getScreenInfo() {
            return mScreenInfo;
        }

        public void setScreenInfo(ScreenInfo screenInfo) {
            this.mScreenInfo = screenInfo;
        }

        public float[] getRect() {
            return mRect;
        }

        public void setRect(float[] rect) {
            this.mRect = rect;
        }
    }

    /**
     * Plain holder with public fields and no defaults, so both fields stay null until assigned.
     */
    public static class ScreenInfo {
        public int[] screenRatio;
        public Transform transform;
    }
}

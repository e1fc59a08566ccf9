/*
 * Holds the settings for playing a live preview as plain mutable fields, each with one getter and
 * one setter. Nothing is checked or derived, so a caller reads back exactly what it last set.
 */
package com.melsatra.insta360.basemedia.ui.player.capture;

/**
 * How a live preview is played: its render model, which gestures it takes, whether it is
 * stabilized, how it is decoded, and an extra surface it renders to.
 */
public class SimplePlayCaptureParams {
    /**
     * Starts at 0 until set, and any int is stored as given with no range check.
     */
    private int mRenderModelType;
    /**
     * All four gesture switches start true, so a preview takes every gesture unless a caller turns
     * one off. The class does not tie this general switch to the three specific ones; each is
     * stored and read on its own.
     */
    private boolean mGestureEnabled = true;
    private boolean mGestureHorizontalEnabled = true;
    private boolean mGestureVerticalEnabled = true;
    private boolean mGestureZoomEnabled = true;
    /**
     * This flag and the three after it start false, so each stays off until a caller sets it.
     */
    private boolean mStabilizeEnabled;
    private boolean mCopyVideoHwaccel;
    private boolean mVideoHwaccelEnabled;
    private boolean mOnlyStitchSurfaceRender;
    /**
     * Null until set. The getter returns the same reference the setter stored, so later changes to
     * that object are seen through this holder.
     */
    private CameraRenderSurfaceInfo mCameraRenderSurfaceInfo;

    public int getRenderModelType() {
        return mRenderModelType;
    }

    public void setRenderModelType(int renderModelType) {
        mRenderModelType = renderModelType;
    }

    public boolean isGestureEnabled() {
        return mGestureEnabled;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        mGestureEnabled = gestureEnabled;
    }

    public boolean isGestureHorizontalEnabled() {
        return mGestureHorizontalEnabled;
    }

    public void setGestureHorizontalEnabled(boolean gestureHorizontalEnabled) {
        mGestureHorizontalEnabled = gestureHorizontalEnabled;
    }

    public boolean isGestureVerticalEnabled() {
        return mGestureVerticalEnabled;
    }

    public void setGestureVerticalEnabled(boolean gestureVerticalEnabled) {
        mGestureVerticalEnabled = gestureVerticalEnabled;
    }

    public boolean isGestureZoomEnabled() {
        return mGestureZoomEnabled;
    }

    public void setGestureZoomEnabled(boolean gestureZoomEnabled) {
        mGestureZoomEnabled = gestureZoomEnabled;
    }

    public boolean isStabilizeEnabled() {
        return mStabilizeEnabled;
    }

    public void setStabilizeEnabled(boolean stabilizeEnabled) {
        mStabilizeEnabled = stabilizeEnabled;
    }

    public boolean isCopyVideoHwaccel() {
        return mCopyVideoHwaccel;
    }

    public void setCopyVideoHwaccel(boolean copyVideoHwaccel) {
        mCopyVideoHwaccel = copyVideoHwaccel;
    }

    public boolean isVideoHwaccelEnabled() {
        return mVideoHwaccelEnabled;
    }

    public void setVideoHwaccelEnabled(boolean videoHwaccelEnabled) {
        mVideoHwaccelEnabled = videoHwaccelEnabled;
    }

    public boolean isOnlyStitchSurfaceRender() {
        return mOnlyStitchSurfaceRender;
    }

    public void setOnlyStitchSurfaceRender(boolean onlyStitchSurfaceRender) {
        mOnlyStitchSurfaceRender = onlyStitchSurfaceRender;
    }

    public CameraRenderSurfaceInfo getCameraRenderSurfaceInfo() {
        return mCameraRenderSurfaceInfo;
    }

    /**
     * Stores the reference as is, null included, replacing any earlier surface info.
     */
    public void setCameraRenderSurfaceInfo(CameraRenderSurfaceInfo cameraRenderSurfaceInfo) {
        mCameraRenderSurfaceInfo = cameraRenderSurfaceInfo;
    }
}

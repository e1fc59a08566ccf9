package com.melsatra.algorithm;

/**
 * One frame's result of the staple tracker: the tracked rect (left, top, right, bottom, normalized),
 * the view's fov and smoothed/unsmoothed rotations, and the source time in ms.
 */
public class StapleTrackResult {
    private final int mFrameNo;
    private final double mSrcTime;
    private final float mFov;
    private final float[] mRect;
    private final float[] mSmoothQuat;
    private final float[] mUnsmoothQuat;
    private final float[] mUnsmoothBottonMiddlePosition;

    public StapleTrackResult(int frameNo, double srcTime, float fov, float[] rect, float[] smoothQuat,
                             float[] unsmoothQuat, float[] unsmoothBottonMiddlePosition) {
        mFrameNo = frameNo;
        mSrcTime = srcTime;
        mFov = fov;
        mRect = rect;
        mSmoothQuat = smoothQuat;
        mUnsmoothQuat = unsmoothQuat;
        mUnsmoothBottonMiddlePosition = unsmoothBottonMiddlePosition;
    }

    public int getFrameNo() {
        return mFrameNo;
    }

    public double getSrcTime() {
        return mSrcTime;
    }

    public float getFov() {
        return mFov;
    }

    public float[] getRect() {
        return mRect;
    }

    public float[] getSmoothQuat() {
        return mSmoothQuat;
    }

    public float[] getUnsmoothQuat() {
        return mUnsmoothQuat;
    }

    public float[] getUnsmoothBottonMiddlePosition() {
        return mUnsmoothBottonMiddlePosition;
    }
}

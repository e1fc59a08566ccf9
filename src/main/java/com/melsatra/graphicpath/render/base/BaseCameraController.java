package com.melsatra.graphicpath.render.base;

/**
 * The virtual camera of a clip's render: its default facing, whether it follows the clip's inner
 * direction, and the base rotation (a quaternion x, y, z, w) it looks from.
 */
public class BaseCameraController {
    private int mDefaultFacing;
    private boolean mInnerDirectional;
    private final float[] mBaseRotation = {0f, 0f, 0f, 1f};

    public void setDefaultFacing(int defaultFacing) {
        mDefaultFacing = defaultFacing;
    }

    public int getDefaultFacing() {
        return mDefaultFacing;
    }

    public void enableInnerDirectional(boolean enable) {
        mInnerDirectional = enable;
    }

    public boolean isInnerDirectional() {
        return mInnerDirectional;
    }

    public void setBaseRotation(float x, float y, float z, float w) {
        mBaseRotation[0] = x;
        mBaseRotation[1] = y;
        mBaseRotation[2] = z;
        mBaseRotation[3] = w;
    }

    public float[] getBaseRotation() {
        return mBaseRotation.clone();
    }
}

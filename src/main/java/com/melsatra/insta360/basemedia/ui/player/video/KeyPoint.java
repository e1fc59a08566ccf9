/*
 * Plain mutable holder of three public floats (mFov, mDistance, mModelAlpha), whose toString lists
 * all three by name.
 */
package com.melsatra.insta360.basemedia.ui.player.video;

public class KeyPoint {
    public float mFov;
    public float mDistance;
    public float mModelAlpha;

    @Override
    public String toString() {
        return "KeyPoint{" +
                "mFov=" + mFov +
                ", mDistance=" + mDistance +
                ", mModelAlpha=" + mModelAlpha +
                '}';
    }
}

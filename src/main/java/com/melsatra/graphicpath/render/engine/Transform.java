/*
 * Holds one camera pose as six plain floats with getters and setters. The shorter constructors
 * chain into the six-argument one, filling in roll 0 and alpha 1. toFloatArray packs the fields in
 * a fixed order.
 */
package com.melsatra.graphicpath.render.engine;

/**
 * A camera pose of the render engine: yaw, pitch and roll (radians), distance, vertical fov
 * (radians) and the model's alpha (1 = opaque, the default).
 */
public class Transform {
    private float mYaw;
    private float mPitch;
    private float mRoll;
    private float mDistance;
    private float mFov;
    /**
     * Starts at 1 so that a pose made with the no-argument constructor is opaque.
     */
    private float mModelAlpha = 1f;

    /**
     * Leaves yaw, pitch, roll, distance and fov at 0, so fov stays 0 until setFov is called.
     */
    public Transform() {
    }

    /** A pose without roll. */
    public Transform(float yaw, float pitch, float distance, float fov) {
        // For example, (1.2, 0.3, 2, 1.5) gives roll 0 and modelAlpha 1 through the chained
        // constructors.
        this(yaw, pitch, 0f, distance, fov);
    }

    public Transform(float yaw, float pitch, float roll, float distance, float fov) {
        this(yaw, pitch, roll, distance, fov, 1f);
    }

    /**
     * Values are stored as given, with no clamping or wrapping of the angles.
     */
    public Transform(float yaw, float pitch, float roll, float distance, float fov, float modelAlpha) {
        mYaw = yaw;
        mPitch = pitch;
        mRoll = roll;
        mDistance = distance;
        mFov = fov;
        mModelAlpha = modelAlpha;
    }

    public float getYaw() {
        return mYaw;
    }

    public void setYaw(float yaw) {
        mYaw = yaw;
    }

    public float getPitch() {
        return mPitch;
    }

    public void setPitch(float pitch) {
        mPitch = pitch;
    }

    public float getRoll() {
        return mRoll;
    }

    public void setRoll(float roll) {
        mRoll = roll;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    public float getFov() {
        return mFov;
    }

    public void setFov(float fov) {
        mFov = fov;
    }

    public float getModelAlpha() {
        return mModelAlpha;
    }

    public void setModelAlpha(float modelAlpha) {
        mModelAlpha = modelAlpha;
    }

    /** {yaw, pitch, roll, distance, fov, modelAlpha}. */
    public float[] toFloatArray() {
        // Index 0 is yaw and index 5 is alpha. A new array is built on each call, so writing to it
        // does not change this pose.
        return new float[] {mYaw, mPitch, mRoll, mDistance, mFov, mModelAlpha};
    }

    @Override
    public String toString() {
        return "Transform{yaw=" + mYaw + ", pitch=" + mPitch + ", roll=" + mRoll + ", distance=" + mDistance
                + ", fov=" + mFov + ", modelAlpha=" + mModelAlpha + "}";
    }
}

package com.melsatra.arvbmg.common;

/**
 * The camera (or object) pose an animation gives at a time: angles and fov in radians, the
 * distance, and the rotation as a quaternion (x, y, z, w).
 */
public class ModelState {
    /** What the state holds (see the edit SDK's ModelStateType). */
    public int valueType;
    public double timestampMs;
    public float yaw;
    public float pitch;
    public float preRoll;
    public float fov;
    public float distance;
    public double[] quat = {0, 0, 0, 1};
    public double[] rect;
    public float[] floatRect;
    public float modelAlpha;
    public String extraInfo;
}

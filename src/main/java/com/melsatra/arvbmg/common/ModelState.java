package com.melsatra.arvbmg.common;

/**
 * The camera (or object) pose an animation gives at a time: angles and fov in radians, the
 * distance, and the rotation as a quaternion (x, y, z, w).
 */
public class ModelState {
    public float yaw;
    public float pitch;
    public float preRoll;
    public float fov;
    public float distance;
    public double[] quat = {0, 0, 0, 1};
}

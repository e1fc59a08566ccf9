package com.melsatra.arvbmg.transition;

/**
 * Stand-in for the engine's transition camera state (not rebuilt): angles and horizontal fov in
 * degrees, the distance in the older (Rajawali) scale.
 */
public class TransState {
    public float distance;
    public double fov;
    public double yaw;
    public double pitch;
    public double roll;
}

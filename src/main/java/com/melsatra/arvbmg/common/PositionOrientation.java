package com.melsatra.arvbmg.common;

/**
 * A tracked target's place in one frame: its normalized centre, the frame's smoothed quaternion,
 * fov and bounding rect ([xmin, ymin, xmax, ymax]).
 */
public class PositionOrientation {
    public float x;
    public float y;
    public long timestamp;
    public float[] quat;
    public float fov;
    public float[] rect;
    public boolean validFlag;
}

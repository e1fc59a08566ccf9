package com.melsatra.algorithm;

import java.util.List;

/**
 * The algorithm engine's smoothing of camera key points (time, fov, distance and angles) into a
 * curve, and of float and quaternion series in place.
 */
public class SmoothPoints {
    private final long nativePtr;

    /** config: the engine's smoothing config (null for its default). */
    public SmoothPoints(String config, List<Point> points) {
        nativePtr = nativeCreate(config, points.toArray(new Point[0]));
    }

    private static native long nativeCreate(String config, Point[] points);

    /** Smooths dataList in place over windows of wnd values, keeping its first and last value. */
    public static native void averageSmoothKeepBothEnd(float[] dataList, int wnd);

    /** Smooths dataList in place with a moving average over wnd values. */
    public static native void movingAverageSmooth(float[] dataList, int wnd);

    /** Smooths the quaternions in place over windows of wnd items. */
    public static native void smoothQuaternion(List<InsQuat> dataList, int wnd);

    /** Builds the curve through the points; constraint keeps it within the points' range. */
    public void prepare(boolean constraint) {
        nativePrepare(nativePtr, constraint);
    }

    /** The curve's point at time (remap: time is first mapped onto the smoothed timeline). */
    public Point getPoint(double time, boolean remap) {
        return nativeGetPoint(nativePtr, time, remap);
    }

    private static native void nativePrepare(long ptr, boolean constraint);

    private static native Point nativeGetPoint(long ptr, double time, boolean remap);

    public static class Point {
        public double time;
        public float fov;
        public float distance;
        public float yaw;
        public float pitch;
        public float roll;
        public float preRoll;

        public Point(double time, float fov, float distance, float yaw, float pitch, float roll, float preRoll) {
            this.time = time;
            this.fov = fov;
            this.distance = distance;
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
            this.preRoll = preRoll;
        }
    }

    public static class InsQuat {
        public float x;
        public float y;
        public float z;
        public float w;

        public InsQuat(float x, float y, float z, float w) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.w = w;
        }
    }
}

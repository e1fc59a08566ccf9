// Stand-in for the engine's key-point smoothing (the native engine is not rebuilt): moving averages over windows, and a curve through the points linearly interpolated in time.
package com.melsatra.algorithm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The algorithm engine's smoothing of camera key points (time, fov, distance and angles) into a
 * curve, and of float and quaternion series in place.
 */
public class SmoothPoints {
    private final List<Point> mPoints;

    /** config: the engine's smoothing config (null for its default). */
    public SmoothPoints(String config, List<Point> points) {
        mPoints = new ArrayList<>(points);
    }

    /** Smooths dataList in place over windows of wnd values, keeping its first and last value. */
    public static void averageSmoothKeepBothEnd(float[] dataList, int wnd) {
        float[] source = dataList.clone();
        for (int i = 0; i < source.length; i++) {
            int half = Math.min(wnd / 2, Math.min(i, source.length - 1 - i));
            dataList[i] = average(source, i - half, i + half);
        }
    }

    /** Smooths dataList in place with a moving average over wnd values. */
    public static void movingAverageSmooth(float[] dataList, int wnd) {
        float[] source = dataList.clone();
        for (int i = 0; i < source.length; i++) {
            dataList[i] = average(source, Math.max(0, i - wnd / 2), Math.min(source.length - 1, i + wnd / 2));
        }
    }

    /** Smooths the quaternions in place over windows of wnd items. */
    public static void smoothQuaternion(List<InsQuat> dataList, int wnd) {
        List<InsQuat> source = new ArrayList<>(dataList);
        for (int i = 0; i < source.size(); i++) {
            InsQuat ref = source.get(i);
            float x = 0, y = 0, z = 0, w = 0;
            for (int j = Math.max(0, i - wnd / 2); j <= Math.min(source.size() - 1, i + wnd / 2); j++) {
                InsQuat q = source.get(j);
                // q and -q are one rotation: add each on the side of the centre one
                float sign = q.x * ref.x + q.y * ref.y + q.z * ref.z + q.w * ref.w < 0 ? -1 : 1;
                x += sign * q.x;
                y += sign * q.y;
                z += sign * q.z;
                w += sign * q.w;
            }
            float norm = (float) Math.sqrt(x * x + y * y + z * z + w * w);
            dataList.set(i, norm == 0 ? ref : new InsQuat(x / norm, y / norm, z / norm, w / norm));
        }
    }

    private static float average(float[] values, int from, int to) {
        float sum = 0;
        for (int i = from; i <= to; i++) {
            sum += values[i];
        }
        return sum / (to - from + 1);
    }

    /** Builds the curve through the points; constraint keeps it within the points' range. */
    public void prepare(boolean constraint) {
        mPoints.sort(Comparator.comparingDouble(p -> p.time));
    }

    /** The curve's point at time (remap: time is first mapped onto the smoothed timeline). */
    public Point getPoint(double time, boolean remap) {
        if (mPoints.isEmpty()) {
            return null;
        }
        Point before = mPoints.get(0);
        if (time <= before.time) {
            return before;
        }
        for (Point after : mPoints) {
            if (after.time >= time) {
                float t = (float) ((time - before.time) / (after.time - before.time));
                return new Point(time, lerp(before.fov, after.fov, t), lerp(before.distance, after.distance, t),
                        lerp(before.yaw, after.yaw, t), lerp(before.pitch, after.pitch, t),
                        lerp(before.roll, after.roll, t), lerp(before.preRoll, after.preRoll, t));
            }
            before = after;
        }
        return before;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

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

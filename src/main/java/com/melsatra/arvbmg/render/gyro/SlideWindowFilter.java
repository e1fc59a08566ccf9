package com.melsatra.arvbmg.render.gyro;

import java.util.ArrayDeque;

/**
 * Smooths a stream of view rotations (x, y, z, w) over a sliding time window: each new rotation
 * is replaced by the mean of the rotations of the last WINDOW_MS, unless it turned further than
 * smoothMaxAngleLimit (degrees) from that mean, which restarts the window at it.
 */
public class SlideWindowFilter {
    private static final long WINDOW_MS = 300;

    private final SlideWindowFilterInfo mInfo;
    private final ArrayDeque<double[]> mWindow = new ArrayDeque<>();

    public SlideWindowFilter(SlideWindowFilterInfo info) {
        mInfo = info;
    }

    /** Replaces quat (x, y, z, w) at timeMs with its smoothed value. */
    public void getSmoothQuat(long timeMs, double[] quat) {
        while (!mWindow.isEmpty() && timeMs - (long) mWindow.peekFirst()[4] > WINDOW_MS) {
            mWindow.pollFirst();
        }
        double[] mean = new double[4];
        for (double[] q : mWindow) {
            double sign = q[0] * quat[0] + q[1] * quat[1] + q[2] * quat[2] + q[3] * quat[3] < 0 ? -1 : 1;
            for (int i = 0; i < 4; i++) {
                mean[i] += sign * q[i];
            }
        }
        mWindow.addLast(new double[]{quat[0], quat[1], quat[2], quat[3], timeMs});
        for (int i = 0; i < 4; i++) {
            mean[i] += quat[i];
        }
        double norm = Math.sqrt(mean[0] * mean[0] + mean[1] * mean[1] + mean[2] * mean[2] + mean[3] * mean[3]);
        double qNorm = Math.sqrt(quat[0] * quat[0] + quat[1] * quat[1] + quat[2] * quat[2] + quat[3] * quat[3]);
        double dot = Math.abs(mean[0] * quat[0] + mean[1] * quat[1] + mean[2] * quat[2] + mean[3] * quat[3]) / (norm * qNorm);
        if (Math.toDegrees(2 * Math.acos(Math.min(1, dot))) > mInfo.smoothMaxAngleLimit) {
            mWindow.clear();
            mWindow.addLast(new double[]{quat[0], quat[1], quat[2], quat[3], timeMs});
            return;
        }
        for (int i = 0; i < 4; i++) {
            quat[i] = mean[i] / norm;
        }
    }

    public void free() {
        mWindow.clear();
    }

    /** The limit (degrees) past which a turn is followed at once, and the clip's lens offset and stabilization type. */
    public static class SlideWindowFilterInfo {
        public float smoothMaxAngleLimit;
        public String offset;
        public int stabType;
    }
}

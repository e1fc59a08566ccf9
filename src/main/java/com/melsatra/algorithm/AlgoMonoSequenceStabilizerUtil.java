package com.melsatra.algorithm;

/**
 * Types of the algorithm engine's phone-video (single lens) sequence stabilizer.
 */
public class AlgoMonoSequenceStabilizerUtil {
    /** One gyro sample: rotation rates, accelerations and its time in ms. */
    public static class MonoGyroData {
        public double gyroX;
        public double gyroY;
        public double gyroZ;
        public double accelX;
        public double accelY;
        public double accelZ;
        public double timestampMs;
    }
}

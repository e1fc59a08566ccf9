package com.melsatra.arvbmg.util;

/**
 * Time arithmetic of speed-changed (time-scaled) clips, in milliseconds.
 */
public final class TimeScaleUtil {
    /** Times closer than this are taken as equal. */
    static final double EPSILON = 1e-6;

    private TimeScaleUtil() {
    }

    /** a >= b, within EPSILON. */
    public static boolean greateEqual(double a, double b) {
        return a > b - EPSILON;
    }

    /** a < b, by more than EPSILON. */
    public static boolean less(double a, double b) {
        return a < b - EPSILON;
    }

    /**
     * Source frames per exported frame (sourceFps / exportFps): a time scale of factor f repeats
     * each source frame f / this times. -1 where either rate is not positive.
     */
    public static double exporterFpsScaleCalculate(double sourceFps, double exportFps) {
        if (sourceFps <= 0 || exportFps <= 0) {
            return -1;
        }
        return sourceFps / exportFps;
    }

    /**
     * The media duration of the source span [startSrcTimeMs, endSrcTimeMs] whose duration factor
     * goes linearly from startFactor to endFactor: the span times the mean factor.
     */
    public static double computeMediaDuration(double startSrcTimeMs, double endSrcTimeMs, double startFactor, double endFactor) {
        return (endSrcTimeMs - startSrcTimeMs) * (startFactor + endFactor) / 2.0;
    }
}

package com.melsatra.arvbmg.util;

import com.melsatra.insbase.joml.Quaternionf;

/**
 * The stabilizer's rotation helpers.
 */
public class INSStabilityUtils {
    /**
     * The angle between two rotations in right angles (1 = 90°): twice the arccos of their
     * absolute dot product (so q and -q count as one rotation).
     */
    public static float getStabilityDiffQuat(Quaternionf q1, Quaternionf q2) {
        double n1 = Math.sqrt(q1.x * q1.x + q1.y * q1.y + q1.z * q1.z + q1.w * q1.w);
        double n2 = Math.sqrt(q2.x * q2.x + q2.y * q2.y + q2.z * q2.z + q2.w * q2.w);
        double dot = Math.abs(q1.x * q2.x + q1.y * q2.y + q1.z * q2.z + q1.w * q2.w) / (n1 * n2);
        return (float) (2 * Math.acos(Math.min(1, dot)) / (Math.PI / 2));
    }
}

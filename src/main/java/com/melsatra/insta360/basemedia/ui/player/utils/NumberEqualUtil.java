/*
 * Compares doubles with an absolute tolerance of 1e-6, so values closer than that count as equal
 * in all three checks.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

public class NumberEqualUtil {

    /**
     * 0.1 + 0.2 versus 0.3 differ by about 5.5e-17 and count as equal; 1.0 versus 1.000002 differ
     * by 2e-6 and do not.
     */
    private static final double DOUBLE_MIN = 1e-6;

    /**
     * 数值是否小于等于
     */
    public static boolean isLessOrEqual(double a, double b){
        // The a == b test also covers equal infinities, where a - b would be NaN and the tolerance
        // check would fail.
        return a == b || a < b || Math.abs(a - b) < DOUBLE_MIN;
    }

    /**
     * 数值是否大于等于
     */
    public static boolean isGreaterOrEqual(double a, double b){
        return a == b || a > b || Math.abs(a - b) < DOUBLE_MIN;
    }

    /**
     * 数值是否相等
     */
    public static boolean isNumEqual(double a, double b){
        return a == b || Math.abs(a - b) < DOUBLE_MIN;
    }
}

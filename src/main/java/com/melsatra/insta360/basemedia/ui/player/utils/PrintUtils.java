/*
 * String helpers that render float arrays and RectF bounds as comma-separated text for logs.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import android.graphics.RectF;

import java.util.StringJoiner;

public class PrintUtils {

    /**
     * An empty array gives an empty string; for example, {1f, 2.5f} gives "1.0,2.5".
     */
    public static String joinFloatArr(float[] arr) {
        StringJoiner sj = new StringJoiner(",");
        for (float f : arr) {
            sj.add(Float.toString(f));
        }
        return sj.toString();
    }

    public static String rectFToString(RectF rectF) {
        return "[" + rectF.left + "," + rectF.top + "," + rectF.right + "," + rectF.bottom + "]";
    }

}

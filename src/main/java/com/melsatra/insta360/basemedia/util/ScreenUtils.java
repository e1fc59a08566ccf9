/*
 * Converts between dp, sp and pixels using the application's display metrics from MediaModule. It
 * also reads the screen size and navigation bar height through a given Context.
 */
package com.melsatra.insta360.basemedia.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

import com.melsatra.insta360.basemedia.MediaModule;

public class ScreenUtils {

    /**
     * dp转px
     */
    public static int dp2px(float dpValue) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, MediaModule.getApplication().getResources().getDisplayMetrics());
        // The cast truncates: at density 2.75, 10 dp is 27.5 and becomes 27 px. A non-positive
        // result, as for 0 or negative input, returns the input truncated instead.
        return (int) ((px > 0.0F) ? px : dpValue);
    }

    /**
     * px转dp
     */
    public static int px2dp(float pxValue) {
        float scale = MediaModule.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest value: 100 px at
        // density 2.75 is 36.36, plus 0.5 is 36.86, so 36 dp.
        float dp = scale > 0.0F ? pxValue / scale + 0.5F : pxValue;
        return (int) dp;
    }

    /**
     * sp转px
     */
    public static int sp2px(float spValue) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, MediaModule.getApplication().getResources().getDisplayMetrics());
        // Same as dp2px, but TypedValue applies the user's font scale as well.
        return (int) ((px > 0.0F) ? px : spValue);
    }

    public static float screenDensity() {
        return MediaModule.getApplication().getResources().getDisplayMetrics().density;
    }

    /**
     * Euclid's algorithm by remainders: (12, 18) steps through (18, 12), (12, 6) and (6, 0), then
     * returns 6; a y of 0 returns x directly.
     */
    public static int getGreatestCommonDivisor(int x, int y) {
        while (true) {
            int z = y;
            y = x;
            if (z == 0) {
                return y;
            }
            x = z;
            y %= z;
        }
    }

    public static final Point getScreenSize(Context context) {
        final Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize reports the whole display, not reduced by system bars.
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static final int getScreenWidth(Context context) {
        return getScreenSize(context).x;
    }

    public static final int getScreenHeight(Context context) {
        return getScreenSize(context).y;
    }

    public static int getNavBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier yields 0 when the platform has no such dimen, so 0 is returned.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}

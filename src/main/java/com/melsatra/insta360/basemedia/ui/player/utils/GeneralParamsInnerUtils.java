/*
 * Helpers for screen ratio and rotation. They reduce a width:height ratio to lowest terms, decide
 * from IRotateParams whether the content or the screen ratio counts as rotated, and compute an
 * aspect ratio that swaps width and height for quarter-turn rotations.
 */
package com.melsatra.insta360.basemedia.ui.player.utils;

import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils;
import com.melsatra.insta360.basemedia.log.MediaLogger;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IRotateParams;
import com.melsatra.insta360.basemedia.util.ScreenUtils;

import java.util.Arrays;

public class GeneralParamsInnerUtils {

    private static final MediaLogger sLogger = MediaLogger.getLogger(GeneralParamsInnerUtils.class);

    private static boolean sHasLoggerT = false;

    public static int[] getSimplifiedScreenRatio(int[] screenRatio) {
        // A null or too-short array gives null, and the [-1, -1] form is returned as the same
        // array instance.
        if (screenRatio == null || screenRatio.length < 2) {
            return null;
        }
        // screenRatio format like [-1, -1]
        if (Arrays.equals(screenRatio, new int[]{-1, -1})) {
            return screenRatio;
        }
        // Any zero component short-circuits to 1:1 before a divisor is computed, so ScreenUtils is
        // never asked for a divisor involving zero.
        if (screenRatio[0] == 0 || screenRatio[1] == 0) {
            return new int[]{1, 1};
        }
        int[] simplifiedScreenRatio = new int[2];
        // Each component is divided by this divisor; if it is 120 for [1920, 1080], the result is
        // [16, 9], and the change is logged only when the divisor is not 1.
        int gtd = ScreenUtils.getGreatestCommonDivisor(screenRatio[0], screenRatio[1]);
        simplifiedScreenRatio[0] = screenRatio[0] / gtd;
        simplifiedScreenRatio[1] = screenRatio[1] / gtd;
        if (gtd != 1) {
            sLogger.d("setScreenRatio, screenRatio is simplified from " + Arrays.toString(screenRatio) + " to " + Arrays.toString(simplifiedScreenRatio));
        }

        return simplifiedScreenRatio;
    }

    public static boolean isRotateContent(IRotateParams rotateParams) {
        // True only for rotations that are not multiples of 180 (90, 270, -90) while content
        // rotation is enabled; 0 and 180 count as unrotated.
        return rotateParams.getRotateDegreeContent() % 180 != 0 && rotateParams.isRotateContentEnabled();
    }

    /**
     * is Rotated or not
     */
    public static boolean isRotated2(IRotateParams rotateParams) {
        return rotateParams.isRotateScreenRatioEnabled() && GeneralParamsUtils.switchWidthAndHeight(rotateParams.isRotateScreenRatioEnabled(), rotateParams.getRotateDegree());
    }



    /**
     * Returns 0 if either dimension is 0; otherwise width/height, inverted for rotations not
     * divisible by 180, e.g. 1920x1080 at 90 gives 0.5625 instead of about 1.78.
     */
    public static float getRotatedAspectRatioIfNeeded(float videoWidth, float videoHeight, int rotation) {
        float aspectRatio = 0;
        if (videoWidth != 0 && videoHeight != 0) {
            aspectRatio = videoWidth / videoHeight;
            if (rotation % 180 != 0) {
                aspectRatio = videoHeight / videoWidth;
            }
        }
        return aspectRatio;
    }
}

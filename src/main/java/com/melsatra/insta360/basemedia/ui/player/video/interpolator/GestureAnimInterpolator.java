/*
 * Symmetric quartic ease-in-out: 8t^4 below 0.5, then 1 - 8(t-1)^4, so t = 0.5 gives 0.5 from both
 * sides; inputs outside [0,1] pass through unchanged.
 */
package com.melsatra.insta360.basemedia.ui.player.video.interpolator;

import android.view.animation.Interpolator;

public class GestureAnimInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        if (input >= 0 && input < 0.5) {
            return (float) (8 * Math.pow(input, 4));
        }
        if (input >= 0.5 && input <= 1) {
            return (float) (1 + -8 * Math.pow(input - 1, 4));
        }
        return input;
    }
}

// Stand-in for the engine's FlyOutEarth animation (the native engine is not rebuilt): see the Animation stand-in.
package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;

/**
 * The native FLY_OUT_EARTH animation.
 */
public class FlyOutEarthAnimation extends Animation {
    public FlyOutEarthAnimation() {
        super(AnimationFactory.AnimationType.FLY_OUT_EARTH.getType(), AnimationFactory.AnimationType.FLY_OUT_EARTH.getName());
    }
}

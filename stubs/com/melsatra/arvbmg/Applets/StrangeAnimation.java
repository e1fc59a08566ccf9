// Stand-in for the engine's Strange animation (the native engine is not rebuilt): see the Animation stand-in.
package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;

/**
 * The native STRANGE animation.
 */
public class StrangeAnimation extends Animation {
    public StrangeAnimation() {
        super(AnimationFactory.AnimationType.STRANGE.getType(), AnimationFactory.AnimationType.STRANGE.getName());
    }
}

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

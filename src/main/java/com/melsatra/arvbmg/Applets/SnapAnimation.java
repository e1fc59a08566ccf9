package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;

/**
 * The native SNAP animation.
 */
public class SnapAnimation extends Animation {
    public SnapAnimation() {
        super(AnimationFactory.AnimationType.SNAP.getType(), AnimationFactory.AnimationType.SNAP.getName());
    }
}

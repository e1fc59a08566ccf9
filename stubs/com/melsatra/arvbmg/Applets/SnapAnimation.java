// Stand-in for the engine's Snap animation (the native engine is not rebuilt): see the Animation stand-in.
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

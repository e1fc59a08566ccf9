// Stand-in for the engine's AutoFind animation (the native engine is not rebuilt): see the Animation stand-in.
package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;

/**
 * The native AUTO_FIND animation.
 */
public class AutoFindAnimation extends Animation {
    public AutoFindAnimation() {
        super(AnimationFactory.AnimationType.AUTO_FIND.getType(), AnimationFactory.AnimationType.AUTO_FIND.getName());
    }
}

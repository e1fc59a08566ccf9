// Stand-in for the engine's MoveScene animation (the native engine is not rebuilt): see the Animation stand-in.
package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;

/**
 * The native MOVESCENE animation.
 */
public class MoveSceneAnimation extends Animation {
    public MoveSceneAnimation() {
        super(AnimationFactory.AnimationType.MOVESCENE.getType(), AnimationFactory.AnimationType.MOVESCENE.getName());
    }
}

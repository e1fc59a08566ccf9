// Stand-in for the engine's TimeShift4 animation (the native engine is not rebuilt): see the Animation stand-in.
package com.melsatra.arvbmg.timeshift;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;

/**
 * The native TIMESHIFT4 animation.
 */
public class TimeShiftAnimation4 extends Animation {
    public TimeShiftAnimation4() {
        super(AnimationFactory.AnimationType.TIMESHIFT4.getType(), AnimationFactory.AnimationType.TIMESHIFT4.getName());
    }
}

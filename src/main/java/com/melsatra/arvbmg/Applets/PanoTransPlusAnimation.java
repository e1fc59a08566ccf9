package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;

/**
 * The native PANO_TRANS_PLUS animation: a transition that also moves an object on the sphere.
 */
public class PanoTransPlusAnimation extends Animation {
    public PanoTransPlusAnimation() {
        super(AnimationFactory.AnimationType.PANO_TRANS_PLUS.getType(), AnimationFactory.AnimationType.PANO_TRANS_PLUS.getName());
    }

    /** The state of the moving object at a time. */
    public static class ObjectState {
        public float rollRadians;
        public float yawRadians;
        public float pitchRadians;
    }
}

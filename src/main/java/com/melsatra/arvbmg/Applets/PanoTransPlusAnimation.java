package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;
import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.common.TimePosition;

/**
 * The native PANO_TRANS_PLUS animation: a transition that also moves an object on the sphere.
 */
public class PanoTransPlusAnimation extends Animation {
    public PanoTransPlusAnimation() {
        super(AnimationFactory.AnimationType.PANO_TRANS_PLUS.getType(), AnimationFactory.AnimationType.PANO_TRANS_PLUS.getName());
    }

    /** Reads the animation's JSON file; gives the engine's error code (0 when it reads). */
    public native int InitWithJson(String jsonPath, boolean isFile);

    public native void setStartTimeStampMs(double startTimeStampMs);

    public native void setEndTimeStampMs(double endTimeStampMs);

    /** Whether the fov is vertical, and the view's width / height. */
    public native void setYFov(boolean isYFov, double widthHeightRatio);

    /** The cameras the animation starts and ends at, one a clip. */
    public native void setEndPointConstraint(EndPointConstraint[] endPointConstraints);

    public ModelState getCameraState(TimePosition timePosition) {
        return nativeGetModelState(timePosition, false, 1);
    }

    public ObjectState getObjectState(TimePosition timePosition) {
        ModelState state = nativeGetModelState(timePosition, false, 2);
        ObjectState objectState = new ObjectState();
        objectState.rollRadians = state.preRoll;
        objectState.yawRadians = state.yaw;
        objectState.pitchRadians = state.pitch;
        return objectState;
    }

    /** The object's state on the outgoing clip, while the cut scene carries it. */
    public native ObjectState getCutsceneObjectState(TimePosition timePosition);

    /** A clip's own camera, which the animation starts from (outgoing clip) or ends at (incoming). */
    public static class EndPointConstraint {
        public ModelState originalModelStateBeforePanoTransPlusAnimation;
        public int clipIndex;
    }

    /** The state of the moving object at a time. */
    public static class ObjectState {
        public float rollRadians;
        public float yawRadians;
        public float pitchRadians;
    }
}

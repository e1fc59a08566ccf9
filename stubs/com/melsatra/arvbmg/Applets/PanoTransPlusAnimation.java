// Stand-in for the engine's pano-trans-plus cut scene (the native engine is not rebuilt): the camera and the object move linearly from the outgoing clip's camera to the incoming clip's over the cut scene's time.
package com.melsatra.arvbmg.Applets;

import com.melsatra.arvbmg.common.Animation;
import com.melsatra.arvbmg.common.AnimationFactory;
import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.common.TimePosition;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The native PANO_TRANS_PLUS animation: a transition that also moves an object on the sphere.
 */
public class PanoTransPlusAnimation extends Animation {
    private double mStartTimeStampMs;
    private double mEndTimeStampMs;
    private EndPointConstraint[] mEndPointConstraints = new EndPointConstraint[0];

    public PanoTransPlusAnimation() {
        super(AnimationFactory.AnimationType.PANO_TRANS_PLUS.getType(), AnimationFactory.AnimationType.PANO_TRANS_PLUS.getName());
    }

    /** Reads the animation's JSON file; gives the engine's error code (0 when it reads). */
    public int InitWithJson(String jsonPath, boolean isFile) {
        try {
            new JSONObject(isFile ? new String(Files.readAllBytes(Paths.get(jsonPath)), StandardCharsets.UTF_8) : jsonPath);
            return 0;
        } catch (IOException | JSONException | RuntimeException e) {
            return -1;
        }
    }

    public void setStartTimeStampMs(double startTimeStampMs) {
        mStartTimeStampMs = startTimeStampMs;
    }

    public void setEndTimeStampMs(double endTimeStampMs) {
        mEndTimeStampMs = endTimeStampMs;
    }

    /** Whether the fov is vertical, and the view's width / height (the stand-in keeps each clip's own fov). */
    public void setYFov(boolean isYFov, double widthHeightRatio) {
    }

    /** The cameras the animation starts and ends at, one a clip. */
    public void setEndPointConstraint(EndPointConstraint[] endPointConstraints) {
        mEndPointConstraints = endPointConstraints;
    }

    /** The camera (type 1) or object (type 2) between the outgoing and incoming clips' cameras at the time. */
    @Override
    protected ModelState nativeGetModelState(TimePosition timePosition, boolean wrapVU, int type) {
        ModelState state = super.nativeGetModelState(timePosition, wrapVU, type);
        if (mEndPointConstraints == null || mEndPointConstraints.length < 2) {
            return state;
        }
        ModelState from = mEndPointConstraints[0].originalModelStateBeforePanoTransPlusAnimation;
        ModelState to = mEndPointConstraints[1].originalModelStateBeforePanoTransPlusAnimation;
        double span = mEndTimeStampMs - mStartTimeStampMs;
        float t = (float) (span <= 0 ? 1 : Math.max(0, Math.min(1, (timePosition.mediaTimeMs - mStartTimeStampMs) / span)));
        state.yaw = from.yaw + (to.yaw - from.yaw) * t;
        state.pitch = from.pitch + (to.pitch - from.pitch) * t;
        state.preRoll = from.preRoll + (to.preRoll - from.preRoll) * t;
        state.fov = from.fov + (to.fov - from.fov) * t;
        state.distance = from.distance + (to.distance - from.distance) * t;
        return state;
    }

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
    public ObjectState getCutsceneObjectState(TimePosition timePosition) {
        ObjectState objectState = new ObjectState();
        if (mEndPointConstraints != null && mEndPointConstraints.length > 0) {
            ModelState outgoing = mEndPointConstraints[0].originalModelStateBeforePanoTransPlusAnimation;
            objectState.rollRadians = outgoing.preRoll;
            objectState.yawRadians = outgoing.yaw;
            objectState.pitchRadians = outgoing.pitch;
        }
        return objectState;
    }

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

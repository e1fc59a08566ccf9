// Stand-in for the engine's camera animations (the native engine is not rebuilt): an animation without parameters the stand-in holds gives the camera at rest (no turn) at the asked time.
package com.melsatra.arvbmg.common;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * A native camera animation of one AnimationFactory.AnimationType; it gives the pose at a time.
 */
public class Animation extends BMGNativeObjectRef {
    public Animation(int type, String name) {
        super(nativeCreate(type), name);
    }

    /** Releases the native animation (the same as free()). */
    public void release() {
        free();
    }

    public ModelState getModelState(TimePosition timePosition) {
        return nativeGetModelState(timePosition, false, 1);
    }

    /** The pose of the camera (type 1) or of the object (type 2) at a time. */
    protected ModelState nativeGetModelState(TimePosition timePosition, boolean wrapVU, int type) {
        ModelState state = new ModelState();
        state.valueType = type;
        state.timestampMs = timePosition.mediaTimeMs;
        return state;
    }

    private static long nativeCreate(int type) {
        return newNativeRef();
    }
}

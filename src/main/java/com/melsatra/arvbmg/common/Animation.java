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

    public native ModelState getModelState(TimePosition timePosition);

    /** The pose of the camera (type 1) or of the object (type 2) at a time. */
    protected native ModelState nativeGetModelState(TimePosition timePosition, boolean wrapVU, int type);

    private static native long nativeCreate(int type);
}

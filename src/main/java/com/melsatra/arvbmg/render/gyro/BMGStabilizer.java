package com.melsatra.arvbmg.render.gyro;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.insbase.joml.Quaternionf;

/**
 * Handle to a native stabilizer.
 */
public class BMGStabilizer extends BMGNativeObjectRef {
    public BMGStabilizer(long nativeObj) {
        super(nativeObj, "BMGStabilizer");
    }

    public native void setStabType(int stabType);

    public native void updateStabType(int stabType);

    /** Loads the gyro data the stabilizer works from; 0 on success. */
    public native int startLoadDataBase();

    /** Loads the gyro data and what the stabilizer computes from it; 0 on success. */
    public native int startLoadData();

    /** Sets the stabilizer's custom flag under key. */
    public native void setCustomData(String key, boolean enable);

    public native boolean getCustomData(String key);

    public native boolean hasCustomData(String key);

    /** The orientation that holds the view still at ptsInMs. */
    public native Quaternionf getStillQuaternion(double ptsInMs);
}

package com.melsatra.arvbmg.render.gyro;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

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
}

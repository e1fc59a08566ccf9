// Stand-in for the engine's stabilizer (the native engine is not rebuilt): it keeps its type and custom flags; the stand-in camera records no gyro data, so there is nothing to load and the still orientation is the identity.
package com.melsatra.arvbmg.render.gyro;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.insbase.joml.Quaternionf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handle to a native stabilizer.
 */
public class BMGStabilizer extends BMGNativeObjectRef {
    private final Map<String, Boolean> mCustomData = new ConcurrentHashMap<>();
    private int mStabType;

    public BMGStabilizer(long nativeObj) {
        super(nativeObj, "BMGStabilizer");
    }

    public void setStabType(int stabType) {
        mStabType = stabType;
    }

    public void updateStabType(int stabType) {
        mStabType = stabType;
    }

    /** Loads the gyro data the stabilizer works from; 0 on success. */
    public int startLoadDataBase() {
        return 0;
    }

    /** Loads the gyro data and what the stabilizer computes from it; 0 on success. */
    public int startLoadData() {
        return 0;
    }

    /** Sets the stabilizer's custom flag under key. */
    public void setCustomData(String key, boolean enable) {
        mCustomData.put(key, enable);
    }

    public boolean getCustomData(String key) {
        return Boolean.TRUE.equals(mCustomData.get(key));
    }

    public boolean hasCustomData(String key) {
        return mCustomData.containsKey(key);
    }

    /** The orientation that holds the view still at ptsInMs. */
    public Quaternionf getStillQuaternion(double ptsInMs) {
        return new Quaternionf();
    }
}

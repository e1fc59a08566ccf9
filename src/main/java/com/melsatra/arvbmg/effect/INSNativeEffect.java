/*
 * Wraps one native effect handle made by INSEffectEngine.createEffectWithType. Each public method
 * passes its arguments unchanged to a matching native method, so all checks and effect state live
 * on the native side. The handle is marked for manual freeing, so whoever holds this object
 * decides when the native effect is released.
 */
package com.melsatra.arvbmg.effect;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * Effect - 处理单个特效
 */
class INSNativeEffect extends BMGNativeObjectRef implements INSIEffect {

    INSNativeEffect(long nativeRef) {
        super(nativeRef, "INSNativeEffect");
        setRequireFreeManually();
    }

    @Override
    public int updateEffectWithConfig(String configJson, boolean isFullUpdate) {
        return nativeUpdateEffectWithConfig(configJson, isFullUpdate);
    }

    @Override
    public int updateEffectTimeWithStartTime(double currentRenderStartTime, double currentRenderDuration) {
        return nativeUpdateEffectTimeWithStartTime(currentRenderStartTime, currentRenderDuration);
    }

    @Override
    public int updateResourceRootPath(String resourceRootPath) {
        return nativeUpdateResourceRootPath(resourceRootPath);
    }

    @Override
    public String getEffectName() {
        return nativeGetEffectName();
    }

    @Override
    public long getEffectId() {
        return nativeGetEffectId();
    }

    @Override
    public int setParameterWithKey(String paramKey, Object paramValue) {
        // The value goes to native code as an untyped Object, with no Java-side check of its type,
        // so an INSFilterParamValue's raw value can be passed straight through.
        return nativeSetParameterWithKey(paramKey, paramValue);
    }

    @Override
    public INSEffectConfig getEffectConfig() {
        // This config is built by native code, not by INSEffectConfig.fromJsonString, so which
        // fields are filled depends on the native side.
        return nativeGetEffectConfig();
    }

    @Override
    public String getEffectJsonConfig() {
        return nativeGetEffectJsonConfig();
    }

    private native long nativeGetEffectId();
    private native String nativeGetEffectName();
    private native int nativeUpdateEffectWithConfig(String configJson, boolean isFullUpdate);
    private native int nativeUpdateEffectTimeWithStartTime(double currentRenderStartTime, double currentRenderDuration);
    private native int nativeUpdateResourceRootPath(String resourceRootPath);
    private native int nativeSetParameterWithKey(String paramName, Object paramValue);
    private native INSEffectConfig nativeGetEffectConfig();
    private native String nativeGetEffectJsonConfig();
}

/*
 * Lazily creates one process-wide effect engine around a native wrapper and hands it out through
 * INSIEffectEngine. Creation and destruction both lock the class object, so they cannot
 * interleave. Each effect the engine creates is a separate native object wrapped as
 * INSNativeEffect.
 */
package com.melsatra.arvbmg.effect;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * Effect Engine - 引擎单例
 * 总结：createEffectWithType, setRuntimeParametersWithConfig, getLastErrorCode
 */
final class INSEffectEngine extends BMGNativeObjectRef implements INSIEffectEngine {

    private static INSEffectEngine sInstance;

    private INSEffectEngine(long nativeRef) {
        super(nativeRef, "INSEffectEngine");
        setRequireFreeManually();
    }

    static INSIEffectEngine sharedInstanceInternal() {
        synchronized (INSEffectEngine.class) {
            if (sInstance == null) {
                long nativeWrap = nativeCreateNativeWrap();
                // A zero handle means native creation failed. The method returns null and leaves
                // sInstance null, so a later call tries again.
                if (nativeWrap == 0) return null;
                sInstance = new INSEffectEngine(nativeWrap);
            }
            return sInstance;
        }
    }

    static synchronized void destroyInstanceInternal() {
        if (sInstance == null) return;
        // Clearing sInstance after free makes the next sharedInstanceInternal build a new native
        // wrapper.
        sInstance.free();
        sInstance = null;
    }

    @Override
    public int setRuntimeParametersWithConfig(String config) {
        return nativeSetRuntimeParametersWithConfig(config);
    }

    @Override
    public INSIEffect createEffectWithType(INSEffectType effectType, String effectName, String resourceRootPath, boolean isPackageResource) {
        // A null type returns null before any native call; a zero handle from native also gives
        // null.
        if (effectType == null) return null;
        long engine = nativeCreateEffectWithType(effectType.value(), effectName, resourceRootPath, isPackageResource);
        if (engine == 0) return null;
        // Each successful call wraps a new native handle in a new object that is also freed
        // manually.
        return new INSNativeEffect(engine);
    }

    @Override
    public int getLastErrorCode() {
        return nativeGetLastErrorCode();
    }

    private static native long nativeCreateNativeWrap();

    private native long nativeCreateEffectWithType(int effectType, String effectName, String resourceRootPath, boolean isPackageResource);

    private native int nativeSetRuntimeParametersWithConfig(String configJson);

    private native int nativeGetLastErrorCode();
}

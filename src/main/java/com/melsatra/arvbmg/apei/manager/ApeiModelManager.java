/*
 * Keeps one process-wide wrapper around a native model manager. Native code loads, unloads and
 * checks models by type and reports which variant was loaded. Every Load, Unload and Check call
 * sends ApeiModelType as its ordinal. Reordering that enum's constants therefore changes the ints
 * native code receives.
 */
package com.melsatra.arvbmg.apei.manager;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;
import com.melsatra.insbase.arlog.Log;

public class ApeiModelManager extends BMGNativeObjectRef {

    /**
     * Holder-class idiom: the JVM's class initialization builds INSTANCE once, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final ApeiModelManager INSTANCE = new ApeiModelManager();
    }

    public static final ApeiModelManager getInstance() {
        return ApeiModelManager.SingletonHolder.INSTANCE;
    }

    private static native long nativeCreateObject();

    private native int nativeLoad(int type, String root, String modelPathOnnx, String modelPathSnpe,
                                  String nnapiCachePath, String stabCachePath, String modelCachePath, int modelVariant);

    private native int nativeLoadModels(int type, ModelIDPath[] modelIDPaths, String cachePath, String stabCachePath, int modelVariant);

    private native boolean nativeUnload(int type);

    private native boolean nativeCheck(int type);

    private native int nativeGetLoadModelVariant();

    private ApeiModelManager() {
        this(nativeCreateObject());
    }

    private ApeiModelManager(long peer) {
        super(peer, "ApeiModelManager");
    }

    private ApeiModelManager(long peer, String id) {
        super(peer, id);
    }

    /**
     * Times the native load with wall-clock milliseconds and logs the elapsed time under
     * "ApeiModelManager" before returning the native result unchanged.
     */
    public int Load(ApeiModelType type, String root, String onnx_path, String snpe_path, String nnapi_path,
                    String stab_cache_path, String model_cache_path, int modelVariant) {
        long time = System.currentTimeMillis();
        int r = nativeLoad(type.ordinal(), root, onnx_path, snpe_path, nnapi_path, stab_cache_path, model_cache_path, modelVariant);
        long time2 = System.currentTimeMillis();
        Log.i("ApeiModelManager", "BestView init cost = " + (time2 - time) + " ms");
        return r;
    }

    /**
     * Passes empty strings for both cache paths.
     */
    public int Load(ApeiModelType type, ModelIDPath[] modelIDPaths, int modelVariant) {
        return nativeLoadModels(type.ordinal(), modelIDPaths, "", "", modelVariant);
    }

    /**
     * The public order is (stabCachePath, modelCachePath). nativeLoadModels expects (cachePath,
     * stabCachePath), so the two are swapped on the way in.
     */
    public int Load(ApeiModelType type, ModelIDPath[] modelIDPaths, String stabCachePath, String modelCachePath, int modelVariant) {
        return nativeLoadModels(type.ordinal(), modelIDPaths, modelCachePath, stabCachePath, modelVariant);
    }

    public boolean Unload(ApeiModelType type) {
        return nativeUnload(type.ordinal());
    }

    public boolean Check(ApeiModelType type) {
        return nativeCheck(type.ordinal());
    }

    public int GetLoadModelVariant() {
        return nativeGetLoadModelVariant();
    }
}

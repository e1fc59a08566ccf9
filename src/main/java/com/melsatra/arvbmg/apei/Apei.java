/*
 * Wraps one native object so Java can parse video assets into a cache, check in-camera data,
 * cancel, save results and query cache paths and details. The constructors get a native handle,
 * either from nativeCreateObject or from the caller, and pass it to BMGNativeObjectRef with a tag.
 * Each public method passes its arguments unchanged to a private native method of the same name
 * with a native prefix and returns that method's result as is. The Java side keeps only the
 * callback field.
 */
package com.melsatra.arvbmg.apei;

import com.melsatra.arvbmg.render.NewStabilization.BMGRuntimeStabilization;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.graphicpath.render.source.VideoAsset;
import com.melsatra.insbase.nativeref.NativeBuffer;

public class Apei extends BMGNativeObjectRef {
    /**
     * Takes an existing handle and tag as given, so the caller decides which native object this
     * wrapper refers to.
     */
    public Apei(long id, String id2) {
        super(id, id2);
    }

    private static native long nativeCreateObject();

    /**
     * Progress is reported as a ratio, and cancellation has its own notice. The shown Java code
     * never calls either method.
     */
    interface IProcessCallback {
        void onProgress(double ratio);

        void onCancel();
    }

    /**
     * Package-private, and in the shown code it is written only by setCallback.
     */
    IProcessCallback callback;

    /**
     * Creates a fresh native object and tags it "apei" through the one-argument constructor.
     */
    public Apei() {
        this(nativeCreateObject());
    }

    public Apei(long id) {
        super(id, "apei");
    }

    /**
     * A null argument is ignored, so once set, a callback can be replaced but never cleared
     * through this method.
     */
    public void setCallback(IProcessCallback aCallback) {
        if (aCallback != null) {
            callback = aCallback;
        }
    }

    @Deprecated
    public int parseVideoAsset(VideoAsset video, BMGRuntimeStabilization stabilization2) {
        return nativeParseVideoAsset(video, stabilization2);
    }

    /**
     * Forwards the buffer, stabilization, panorama ratio, time step, end time and in-camera bin
     * path unchanged. The int result is the native return value.
     */
    public int parseVideoAssetWithBuffer(NativeBuffer buffer,
                                         BMGRuntimeStabilization stabilization2, float aPanoramaRatio,
                                         int timeStampPer, int endTimeStamp, String aInCameraBinPath) {
        return nativeParseVideoAssetWithBuffer(buffer, stabilization2,
                aPanoramaRatio, timeStampPer, endTimeStamp, aInCameraBinPath);
    }

    /**
     * Forwards to native code and returns its boolean as is.
     */
    public boolean checkApeiFrontInCameraValid(NativeBuffer buffer, float aPanoramaRatio,
                                               int timeStamp) {
        return nativeCheckApeiFrontInCameraValid(buffer, aPanoramaRatio, timeStamp);
    }

    public int cancel() {
        return nativeCancel();
    }

    /**
     * Unlike the parse call, the panorama ratio here is an int and the last flag is a boolean.
     * Both are passed unchanged.
     */
    public int saveVideoAssetParseResult(String apeiStageCachePath, int aPanoramaRatio, int timeStampPer, boolean aInCameraBinPath) {
        return nativeSaveVideoAssetParseResult(apeiStageCachePath, aPanoramaRatio, timeStampPer, aInCameraBinPath);
    }


    public double fetchVideoAssetParsePerformanceData() {
        return nativeFetchVideoAssetParsePerformanceData();
    }

    /**
     * Takes the same three arguments as getApeiCachePath. This method returns the native cache
     * details string, and that one returns a path string.
     */
    public String getApeiCacheInfos(String cachePath, double aApeiStandardThreshold, double aApeiLightThreshold) {
        return nativeGetApeiCacheInfos(cachePath, aApeiStandardThreshold, aApeiLightThreshold);
    }

    public String getApeiCachePath(String cachePath, double aApeiStandardThreshold, double aApeiLightThreshold) {
        return nativeGetApeiCachePath(cachePath, aApeiStandardThreshold, aApeiLightThreshold);
    }

    private native int nativeParseVideoAsset(VideoAsset video, BMGRuntimeStabilization stabilization2);

    private native int nativeParseVideoAssetWithBuffer(NativeBuffer buffer,
                                                       BMGRuntimeStabilization stabilization2,
                                                       float aPanoramaRatio,
                                                       int timeStampPer,
                                                       int endTimeStamp,
                                                       String aInCameraBinPath);

    private native boolean nativeCheckApeiFrontInCameraValid(NativeBuffer buffer, float aPanoramaRatio,
                                                             int timeStamp);

    private native int nativeCancel();


    private native int nativeSaveVideoAssetParseResult(String apeiStageCachePath,
                                                       int aPanoramaRatio,
                                                       int timeStampPer, boolean aInCameraBinPath);

    private native double nativeFetchVideoAssetParsePerformanceData();

    private native String nativeGetApeiCacheInfos(String cachePath, double aApeiStandardThreshold, double aApeiLightThreshold);

    private native String nativeGetApeiCachePath(String apeiStageCachePath, double aApeiStandardThreshold, double aApeiLightThreshold);
}

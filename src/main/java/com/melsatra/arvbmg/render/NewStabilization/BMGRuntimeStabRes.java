package com.melsatra.arvbmg.render.NewStabilization;

import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * The native result a runtime stabilizer is built from, with its file cache.
 */
public class BMGRuntimeStabRes extends NativeObjectRef {
    private StabResInfo mStabResInfo;

    public BMGRuntimeStabRes() {
        super(0, "BMGRuntimeStabRes");
    }

    public BMGRuntimeStabRes(long warpPtr) {
        super(warpPtr, "BMGRuntimeStabRes");
    }

    public BMGRuntimeStabRes(String fileCachePath, double videoStartTimeMs, double videoEndTimeMs) {
        this(nativeCreateObject(fileCachePath, videoStartTimeMs, videoEndTimeMs));
        mStabResInfo = new StabResInfo(fileCachePath, videoStartTimeMs, videoEndTimeMs);
    }

    public static class StabResInfo {
        public String fileCachePath;
        public double videoStartTimeMs;
        public double videoEndTimeMs;

        public StabResInfo(String fileCachePath, double videoStartTimeMs, double videoEndTimeMs) {
            this.fileCachePath = fileCachePath;
            this.videoStartTimeMs = videoStartTimeMs;
            this.videoEndTimeMs = videoEndTimeMs;
        }
    }

    public enum LoadError {
        SUCCESS(0),
        NOT_EXIST(1),
        EXPIRED(2),
        ERROR_UNKNOWN(3);

        private final int value;

        LoadError(int value) {
            this.value = value;
        }

        public int getValue(int unused) {
            return value;
        }
    }

    public enum SaveResult {
        SUCCESS(0),
        NOT_EXIST(1),
        EXPIRED(2),
        BROKEN(3),
        ERROR_UNKNOWN(4);

        public final int value;

        SaveResult(int value) {
            this.value = value;
        }
    }

    public static Boolean checkCache(String fileCachePath) {
        return nativeCheckCache(fileCachePath);
    }

    /** Codes other than 0 to 3 give ERROR_UNKNOWN. */
    public static SaveResult getSaveResultOfInt(int id) {
        for (SaveResult result : SaveResult.values()) {
            if (result.value == id) return result;
        }
        return SaveResult.ERROR_UNKNOWN;
    }

    /** Codes other than 0 to 2 give ERROR_UNKNOWN. */
    public LoadError getLoadErrorOfInt(int id) {
        for (LoadError error : LoadError.values()) {
            if (error.value == id) return error;
        }
        return LoadError.ERROR_UNKNOWN;
    }

    public LoadError loadCache() {
        return getLoadErrorOfInt(nativeLoadCache());
    }

    public SaveResult saveData(String fileCachePath) {
        return getSaveResultOfInt(nativeSaveData(fileCachePath));
    }

    public long getMemoryByte() {
        return nativeGetMemoryByte();
    }

    public StabResInfo getStabResInfo() {
        return mStabResInfo;
    }

    public void setStabResInfo(StabResInfo stabResInfo) {
        mStabResInfo = stabResInfo;
    }

    public static native long nativeCreateObject();

    public static native long nativeCreateObject(String fileCachePath, double videoStartTimeMs, double videoEndTimeMs);

    public static native boolean nativeCheckCache(String fileCachePath);

    public native int nativeLoadCache();

    public native int nativeSaveData(String fileCachePath);

    public native long nativeGetMemoryByte();
}

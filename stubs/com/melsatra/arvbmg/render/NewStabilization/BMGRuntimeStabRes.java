// Stand-in for the engine's runtime stabilization result (the native engine is not rebuilt): its file cache holds the video range it was made for; the stand-in computes no warp data, so it holds no memory.
package com.melsatra.arvbmg.render.NewStabilization;

import com.melsatra.insbase.nativeref.NativeObjectRef;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

    public static long nativeCreateObject() {
        return newNativeRef();
    }

    public static long nativeCreateObject(String fileCachePath, double videoStartTimeMs, double videoEndTimeMs) {
        return newNativeRef();
    }

    public static boolean nativeCheckCache(String fileCachePath) {
        return fileCachePath != null && new File(fileCachePath).isFile();
    }

    /** 0 when the cache file holds this result's video range, 1 when there is none, 2 when it is of another range. */
    public int nativeLoadCache() {
        if (mStabResInfo == null || !nativeCheckCache(mStabResInfo.fileCachePath)) {
            return LoadError.NOT_EXIST.value;
        }
        try {
            String range = new String(Files.readAllBytes(new File(mStabResInfo.fileCachePath).toPath()), StandardCharsets.UTF_8);
            return range.equals(mStabResInfo.videoStartTimeMs + "," + mStabResInfo.videoEndTimeMs) ? 0 : LoadError.EXPIRED.value;
        } catch (IOException e) {
            return LoadError.ERROR_UNKNOWN.value;
        }
    }

    public int nativeSaveData(String fileCachePath) {
        if (mStabResInfo == null || fileCachePath == null) {
            return SaveResult.NOT_EXIST.value;
        }
        try {
            Files.write(new File(fileCachePath).toPath(), (mStabResInfo.videoStartTimeMs + "," + mStabResInfo.videoEndTimeMs).getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return SaveResult.ERROR_UNKNOWN.value;
        }
    }

    public long nativeGetMemoryByte() {
        return 0;
    }
}

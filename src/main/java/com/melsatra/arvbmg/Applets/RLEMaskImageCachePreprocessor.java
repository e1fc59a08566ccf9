/*
 * Runs a native mask-image cache preprocessing step until it succeeds once per instance, either
 * synchronously or on a new thread with the result posted to the main looper.
 */
package com.melsatra.arvbmg.Applets;

import android.os.Handler;
import android.os.Looper;

public class RLEMaskImageCachePreprocessor {
    public interface Completion {
        void onComplete(int code);
    }

    public static class Configuration {
        public String cacheImageDir;
        public String sourceVideoPath;
        public String rleJsonPath;
        public long totalFrames = 0;
        public String infoFilename;
        public int maskTargetShortSide = 720;
    }

    public static final int ERROR_PREPROCESSING = -10000;

    private final Configuration config;
    /**
     * Both flags are guarded by this object's monitor. preprocessing blocks a second concurrent
     * run, and preprocessed short-circuits later ones with 0.
     */
    private boolean preprocessing;
    private boolean preprocessed;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RLEMaskImageCachePreprocessor(Configuration config) {
        if (config == null) {
            throw new IllegalArgumentException("config == null");
        }
        this.config = config;
    }

    public synchronized boolean isPreprocessed() {
        return preprocessed;
    }

    public int preprocess() {
        synchronized (this) {
            if (preprocessed) {
                return 0;
            }
            if (preprocessing) {
                return ERROR_PREPROCESSING;
            }
            preprocessing = true;
        }
        // The native call runs outside the lock, so isPreprocessed is not blocked, and a
        // concurrent caller gets ERROR_PREPROCESSING in the meantime. Only code 0 marks success,
        // so after a failure the next call retries.
        int code = nativePreprocess(config.cacheImageDir, config.sourceVideoPath, config.rleJsonPath,
                config.totalFrames, config.infoFilename, config.maskTargetShortSide);
        synchronized (this) {
            preprocessing = false;
            preprocessed = code == 0;
            return code;
        }
    }

    public void preprocessWithCompletion(Completion completion) {
        // Each call starts its own thread. The completion, if any, runs on the main thread with
        // the same code that preprocess returned.
        new Thread(() -> {
            int code = preprocess();
            if (completion != null) {
                mainHandler.post(() -> completion.onComplete(code));
            }
        }, "RLEMaskImageCachePreprocessor").start();
    }

    private static native int nativePreprocess(String cacheImageDir, String sourceVideoPath, String rleJsonPath,
                                               long totalFrames, String infoFilename, int maskTargetShortSide);
}

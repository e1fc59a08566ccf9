package com.melsatra.algorithm.analyzeAlgo.base;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * Runs one analysis of the algorithm engine from its config, on the engine's own thread, and
 * reports to the callbacks.
 */
public class AnalyzeRunner extends BMGNativeObjectRef {
    private final AnalyzeRunnerCallbacks mCallbacks;

    public AnalyzeRunner(AnalyzeConfigBase config, AnalyzeRunnerCallbacks callbacks) {
        super(nativeCreate(config), "AnalyzeRunner");
        mCallbacks = callbacks;
    }

    /** Starts the analysis; returns at once. */
    public void runAsync() {
        nativeRunAsync(getNativeRef(), mCallbacks);
    }

    /** Asks the analysis to stop; the callbacks then get onCancel. */
    public void cancelAsync() {
        nativeCancelAsync(getNativeRef());
    }

    private static native long nativeCreate(AnalyzeConfigBase config);

    private static native void nativeRunAsync(long ref, AnalyzeRunnerCallbacks callbacks);

    private static native void nativeCancelAsync(long ref);
}

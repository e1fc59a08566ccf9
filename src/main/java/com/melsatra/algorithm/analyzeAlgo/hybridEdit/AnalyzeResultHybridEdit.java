package com.melsatra.algorithm.analyzeAlgo.hybridEdit;

import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeResultBase;

/**
 * The result of a hybrid-edit analysis.
 */
public class AnalyzeResultHybridEdit extends AnalyzeResultBase {
    private AnalyzeResultHybridEdit(long ptr, String name) {
        super(ptr, name);
    }

    public HybridEditResult getResult() {
        return nativeGetResult();
    }

    private native HybridEditResult nativeGetResult();
}

// Stand-in for the engine's hybrid-edit analysis result (the native engine is not rebuilt): holds the result the stand-in runner computed.
package com.melsatra.algorithm.analyzeAlgo.hybridEdit;

import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeResultBase;

/**
 * The result of a hybrid-edit analysis.
 */
public class AnalyzeResultHybridEdit extends AnalyzeResultBase {
    private final HybridEditResult mResult;

    public AnalyzeResultHybridEdit(HybridEditResult result) {
        super(0, "AnalyzeResultHybridEdit");
        mResult = result;
    }

    public HybridEditResult getResult() {
        return mResult;
    }
}

/*
 * Wraps a native result handle; the private constructor means no Java code outside this class
 * builds it. getResult asks native code for the result on every call, with nothing cached in Java.
 */
package com.melsatra.arvbmg.apei.viewframe;

import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeResultBase;

public class AnalyzeResultApeiViewFrame extends AnalyzeResultBase {

    private AnalyzeResultApeiViewFrame(long nativePtr, String resultName) {
        super(nativePtr, resultName);
    }

    public ApeiViewFrameResult getResult() {
        return nativeGetResult();
    }

    @SuppressWarnings("JniMissingFunction")
    private native ApeiViewFrameResult nativeGetResult();

}

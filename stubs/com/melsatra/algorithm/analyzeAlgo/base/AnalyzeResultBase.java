// Stand-in for the engine's analysis result handle (the native engine is not rebuilt).
package com.melsatra.algorithm.analyzeAlgo.base;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * A native analysis result.
 */
public class AnalyzeResultBase extends BMGNativeObjectRef {
    public AnalyzeResultBase(long nativeRef, String name) {
        super(nativeRef, name);
    }
}

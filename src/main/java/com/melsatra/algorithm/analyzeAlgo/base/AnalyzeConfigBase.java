package com.melsatra.algorithm.analyzeAlgo.base;

import com.melsatra.algorithm.analyzeAlgo.AnalyzeAlgoType;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * A native analysis config, tagged with the algorithm it configures.
 */
public class AnalyzeConfigBase extends BMGNativeObjectRef {
    private final AnalyzeAlgoType mType;

    public AnalyzeConfigBase(long nativeRef, String name, AnalyzeAlgoType type) {
        super(nativeRef, name);
        mType = type;
    }

    public AnalyzeAlgoType getType() {
        return mType;
    }
}

// Stand-in for the engine's analysis config handle (the native engine is not rebuilt): a handle number and the algorithm it configures.
package com.melsatra.algorithm.analyzeAlgo.base;

import com.melsatra.algorithm.analyzeAlgo.AnalyzeAlgoType;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A native analysis config, tagged with the algorithm it configures.
 */
public class AnalyzeConfigBase extends BMGNativeObjectRef {
    private static final AtomicLong sNextHandle = new AtomicLong(1);
    private final AnalyzeAlgoType mType;

    public AnalyzeConfigBase(long nativeRef, String name, AnalyzeAlgoType type) {
        super(nativeRef, name);
        mType = type;
    }

    public AnalyzeAlgoType getType() {
        return mType;
    }

    /** A new handle for an engine object made on this side. */
    protected static long newHandle() {
        return sNextHandle.getAndIncrement();
    }
}

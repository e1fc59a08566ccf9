package com.melsatra.algorithm.analyzeAlgo.apei.pack;

import com.melsatra.algorithm.analyzeAlgo.AnalyzeAlgoType;
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeConfigBase;
import com.melsatra.arvbmg.render.gyro.BMGStabilizer;
import com.melsatra.graphicpath.render.source.Asset;

/**
 * The config of a packed analysis: its algorithm, its parameters as JSON, its assets and their
 * stabilizers, and the callback the engine asks for more.
 */
public class PackConfig extends AnalyzeConfigBase {
    public PackConfig(AnalyzeAlgoType type) {
        this(type, null);
    }

    public PackConfig(AnalyzeAlgoType type, PackConfigCallback callback) {
        super(nativeCreate(type.value, callback), "PackConfig", type);
    }

    public void setParamsPackJson(String json) {
        nativeSetParamsPackJson(getNativeRef(), json);
    }

    public void setMultiAsset(Asset[] assets) {
        nativeSetMultiAsset(getNativeRef(), assets);
    }

    public void setMultiStab(BMGStabilizer[] stabilizers) {
        nativeSetMultiStab(getNativeRef(), stabilizers);
    }

    private static native long nativeCreate(int type, PackConfigCallback callback);

    private static native void nativeSetParamsPackJson(long ref, String json);

    private static native void nativeSetMultiAsset(long ref, Asset[] assets);

    private static native void nativeSetMultiStab(long ref, BMGStabilizer[] stabilizers);
}

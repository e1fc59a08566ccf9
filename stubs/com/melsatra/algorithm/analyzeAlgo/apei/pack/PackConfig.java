// Stand-in for the engine's packed analysis config (the native engine is not rebuilt): its parameters, assets and stabilizers kept in fields.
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
    private final PackConfigCallback mCallback;
    private String mParamsPackJson;
    private Asset[] mAssets;
    private BMGStabilizer[] mStabilizers;

    public PackConfig(AnalyzeAlgoType type) {
        this(type, null);
    }

    public PackConfig(AnalyzeAlgoType type, PackConfigCallback callback) {
        super(newHandle(), "PackConfig", type);
        mCallback = callback;
    }

    public void setParamsPackJson(String json) {
        mParamsPackJson = json;
    }

    public void setMultiAsset(Asset[] assets) {
        mAssets = assets;
    }

    public void setMultiStab(BMGStabilizer[] stabilizers) {
        mStabilizers = stabilizers;
    }

    public String getParamsPackJson() {
        return mParamsPackJson;
    }

    public Asset[] getMultiAsset() {
        return mAssets;
    }
}

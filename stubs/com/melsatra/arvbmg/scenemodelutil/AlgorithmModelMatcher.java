package com.melsatra.arvbmg.scenemodelutil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's table of algorithm models (the native engine is not rebuilt). The
 * stand-in engine bundles no model files, so no algorithm has a model: each lookup gives an empty
 * list, and callers load nothing.
 */
public final class AlgorithmModelMatcher {
    private AlgorithmModelMatcher() {
    }

    /** A model file of the engine, by name. */
    public static class ModelFile {
        public String name;
    }

    /** The models of one algorithm step: its id and its MNN and SNPE model files. */
    public static class ModelInfo {
        public int modelID;
        public ModelFile mnnModel;
        public ModelFile snpeModel;
    }

    public static List<ModelInfo> getModelInfo(int algorithmId) {
        return new ArrayList<>();
    }
}

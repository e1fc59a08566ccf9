package com.melsatra.algorithm;

import com.melsatra.arvbmg.scenemodelutil.ModelIDPath;

/**
 * The algorithm engine's AI conversion of a raw (DNG) photo into a finished image.
 */
public class AlgoAIRaw {
    /** The kind of model the conversion runs. */
    public enum RAWMODELTYPE {
        RAW
    }

    public static class AIRawParam {
        public ModelIDPath[] modelIDPathList;
        public String lutPath;
        public RAWMODELTYPE modelType;
    }

    /** Converts dngPath into outputPath; 0 on success, else the engine's error code. */
    public int startAIRaw2(String dngPath, String outputPath, AIRawParam param) {
        return nativeStartAIRaw2(dngPath, outputPath, param.modelIDPathList, param.lutPath, param.modelType.ordinal());
    }

    private static native int nativeStartAIRaw2(String dngPath, String outputPath, ModelIDPath[] models, String lutPath,
                                                int modelType);
}

package com.melsatra.algorithm.analyzeAlgo.base;

/**
 * Why an analysis failed: the engine's error code and its description.
 */
public class AnalyzeError {
    public int code;
    public String desc;

    public AnalyzeError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "AnalyzeError{code=" + code + ", desc=" + desc + "}";
    }
}

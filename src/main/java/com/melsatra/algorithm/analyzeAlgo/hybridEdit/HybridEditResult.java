/*
 * Output of a hybrid edit run: result bytes, music output directory and performance JSON.
 */
package com.melsatra.algorithm.analyzeAlgo.hybridEdit;

public class HybridEditResult {
    public byte[] backendResultPbBytes;
    public String musicResultOutputDir;
    public String performanceJson;
}

package com.melsatra.algorithm.analyzeAlgo.apei.pack;

/**
 * Parameters of the asset an analysis reads, handed to the engine with its config.
 */
public class AnalyseAssetParams {
}

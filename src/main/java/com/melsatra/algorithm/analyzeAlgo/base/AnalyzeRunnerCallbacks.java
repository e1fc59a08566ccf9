package com.melsatra.algorithm.analyzeAlgo.base;

/**
 * What an AnalyzeRunner reports: progress, then one of success, cancel or error; and the run's
 * performance figures as JSON.
 */
public interface AnalyzeRunnerCallbacks {
    void onProgress(double progress);

    void onSuccess(AnalyzeResultBase result);

    void onCancel(AnalyzeResultBase result);

    void onError(AnalyzeError error);

    void onPerformanceJson(String jsonStr);
}

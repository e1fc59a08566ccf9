package com.melsatra.algorithm.analyzeAlgo.apei.pack;

/**
 * The app's answer to a pack config request: an error code (0: success), its JSON and a
 * description.
 */
public class PackCallbackResult {
    public int errorCode;
    public String resultJson;
    public String description;

    public PackCallbackResult(int errorCode, String resultJson, String description) {
        this.errorCode = errorCode;
        this.resultJson = resultJson;
        this.description = description;
    }
}

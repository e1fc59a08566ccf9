package com.melsatra.algorithm.analyzeAlgo.apei.pack;

/**
 * Data the app hands the engine for a data id: its response type, the bytes and an error code
 * (0: success).
 */
public class PackDataFetchResult {
    public int responseType;
    public byte[] data;
    public int errorCode;

    public PackDataFetchResult(int responseType, byte[] data, int errorCode) {
        this.responseType = responseType;
        this.data = data;
        this.errorCode = errorCode;
    }
}

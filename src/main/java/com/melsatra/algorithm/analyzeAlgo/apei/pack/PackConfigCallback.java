package com.melsatra.algorithm.analyzeAlgo.apei.pack;

/**
 * Requests the engine makes of the app while a packed analysis runs.
 */
public interface PackConfigCallback {
    PackCallbackResult onCallback(int requestType, String payloadJson);

    boolean requestCallbackID(int requestType, int obj1, double obj2);

    /** The data for dataIdStr, or null if the app has none. */
    PackDataFetchResult onFetchData(String dataIdStr);
}

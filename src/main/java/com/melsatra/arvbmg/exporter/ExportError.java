package com.melsatra.arvbmg.exporter;

/**
 * Why an export failed: the engine's error domain, its code and its description.
 */
public class ExportError {
    private final String mDomain;
    private final int mErrorCode;
    private final String mDesc;

    public ExportError(String domain, int errorCode, String desc) {
        mDomain = domain;
        mErrorCode = errorCode;
        mDesc = desc;
    }

    public String getDomain() {
        return mDomain;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getDesc() {
        return mDesc;
    }
}

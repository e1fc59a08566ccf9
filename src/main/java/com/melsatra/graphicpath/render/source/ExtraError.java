package com.melsatra.graphicpath.render.source;

/**
 * What parsing an asset's extra data gave: whether it succeeded and, if not, the engine's error.
 */
public class ExtraError {
    public boolean parseResult;
    public int errorCode;
    public String errorDomain;
    public String errorMsg;

    public ExtraError(boolean parseResult, int errorCode, String errorDomain, String errorMsg) {
        this.parseResult = parseResult;
        this.errorCode = errorCode;
        this.errorDomain = errorDomain;
        this.errorMsg = errorMsg;
    }
}

/*
 * Holds a result file path and a performance JSON string.
 */
package com.melsatra.arvbmg.apei.frontend;

public class ApeiFrontendResult {
    public String resultPbPath;
    public String performanceJson;
}

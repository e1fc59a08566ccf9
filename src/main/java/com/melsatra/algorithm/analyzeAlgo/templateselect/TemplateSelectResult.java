/*
 * Template-selection output: performance JSON plus the backend result, as a file path or as bytes.
 */
package com.melsatra.algorithm.analyzeAlgo.templateselect;

public class TemplateSelectResult {
    public String performanceJson;
    public String backendResultPbFilePath;
    public byte[] backendResultPbBytes;
}

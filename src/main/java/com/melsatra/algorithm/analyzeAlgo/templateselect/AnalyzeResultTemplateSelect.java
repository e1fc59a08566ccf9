/*
 * Wraps a native analysis result handle; getResult goes into native code on every call and returns
 * whatever TemplateSelectResult native code builds.
 */
package com.melsatra.algorithm.analyzeAlgo.templateselect;

import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeResultBase;

public class AnalyzeResultTemplateSelect extends AnalyzeResultBase {

    private AnalyzeResultTemplateSelect(long nativeRef, String nativeName) {
        super(nativeRef, nativeName);
    }

    public TemplateSelectResult getResult() {
        return nativeGetResult();
    }

    private native TemplateSelectResult nativeGetResult();
}

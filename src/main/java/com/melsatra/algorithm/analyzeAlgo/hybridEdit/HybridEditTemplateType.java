/*
 * Template kinds, each carrying the int code used in place of the constant.
 */
package com.melsatra.algorithm.analyzeAlgo.hybridEdit;

public enum HybridEditTemplateType {
    Common(0),
    Beat(1),
    UGC(2);

    public final int value;

    HybridEditTemplateType(int value) {
        this.value = value;
    }
}

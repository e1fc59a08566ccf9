/*
 * Holds the settings for the native APEI_VIEW_FRAME analysis. The constructor creates a native
 * handle and registers it under this class's simple name and that algorithm type. setConfig stores
 * the Java object first and then passes the same object to native code, so getConfig returns it
 * even if the native call throws.
 */
package com.melsatra.arvbmg.apei.viewframe;

import com.melsatra.algorithm.analyzeAlgo.AnalyzeAlgoType;
import com.melsatra.algorithm.analyzeAlgo.base.AnalyzeConfigBase;

public class AnalyzeConfigApeiViewFrame extends AnalyzeConfigBase {

    private ApeiViewFrameConfig config;

    public AnalyzeConfigApeiViewFrame() {
        super(nativeCreate(), AnalyzeConfigApeiViewFrame.class.getSimpleName(), AnalyzeAlgoType.APEI_VIEW_FRAME);
    }

    public ApeiViewFrameConfig getConfig() {
        return config;
    }

    public void setConfig(ApeiViewFrameConfig config) {
        this.config = config;
        nativeSetConfig(config);
    }

    @SuppressWarnings("JniMissingFunction")
    private static native long nativeCreate();

    @SuppressWarnings("JniMissingFunction")
    private native void nativeSetConfig(ApeiViewFrameConfig config);

}

/*
 * Native filter configuration sized by targetWidth and targetHeight. setDetectorParam attaches a
 * BeautyFilterDetectorParam and throws IllegalArgumentException for null before any native call.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.render.FilterConfig.IFilterConfig;

public class BeautyFilterConfig extends IFilterConfig {

    private static native long createNativeWrap(int targetWidth, int targetHeight);

    public BeautyFilterConfig(int targetWidth, int targetHeight) {
        super(createNativeWrap(targetWidth, targetHeight), "BeautyFilterConfig");
    }

    public void setDetectorParam(BeautyFilterDetectorParam detectorParam) {
        if (detectorParam == null) {
            throw new IllegalArgumentException("param cannot be null");
        }
        nativeSetDetectorParam(detectorParam);
    }

    private native void nativeSetDetectorParam(BeautyFilterDetectorParam detectorParam);
}

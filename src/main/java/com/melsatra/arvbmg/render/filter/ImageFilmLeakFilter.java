/*
 * Thin wrapper around a native film-leak filter. It uses the same forwarding pattern as the
 * film-grain wrapper and adds setTime, which passes a float time to native code. No argument is
 * checked or stored in Java.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

/**
 * Each setter below is a one-line pass-through. Call order and validation are decided entirely by
 * the native object.
 */
public class ImageFilmLeakFilter extends BMGFilterObject {

    private static native long createNativeWrap();

    public ImageFilmLeakFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "ImageFilmLeakFilter", renderLifecycle);
    }

    /**
     * The value is passed as a float, so a double time from a caller loses precision at the call
     * site before it reaches native code.
     */
    public void setTime(float time) {
        nativeSetTime(time);
    }

    public void setNumberEnable(boolean enable) {
        nativeSetNumberEnable(enable);
    }

    public void setTimeStamp(String timestamp) {
        nativeSetTimeStamp(timestamp);
    }

    public void setNumberAssetPath(String numberAssetPath) {
        nativeSetNumberAssetPath(numberAssetPath);
    }

    public void setCropInfo(double x, double y, double width, double height) {
        nativeSetCropInfo(x, y, width, height);
    }

    public void setFlipInfo(boolean flipX, boolean flipY) {
        nativeSetFlipInfo(flipX, flipY);
    }

    private native void nativeSetTime(float time);

    private native void nativeSetNumberEnable(boolean enable);

    private native void nativeSetTimeStamp(String timestamp);

    private native void nativeSetNumberAssetPath(String numberAssetPath);

    private native void nativeSetCropInfo(double x, double y, double width, double height);

    private native void nativeSetFlipInfo(boolean flipX, boolean flipY);

}

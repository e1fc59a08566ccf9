/*
 * Thin wrapper around a native floral-border filter. The asset path, floral type, crop rectangle
 * and flip flags are each forwarded unchanged to matching native methods.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class ImageFloralBorderFilter extends BMGFilterObject {

    private static native long createNativeWrap();

    public ImageFloralBorderFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "ImageFloralBorderFilter", renderLifecycle);
    }

    public void setAssetPath(String assetPath) {
        nativeSetAssetPath(assetPath);
    }

    /**
     * floralType is forwarded as a raw int, with no range check in Java.
     */
    public void setFloralType(int floralType) {
        nativeSetFloralType(floralType);
    }

    public void setCropInfo(double x, double y, double width, double height) {
        nativeSetCropInfo(x, y, width, height);
    }

    public void setFlipInfo(boolean flipX, boolean flipY) {
        nativeSetFlipInfo(flipX, flipY);
    }

    private native void nativeSetAssetPath(String assetPath);

    private native void nativeSetFloralType(int floralType);

    private native void nativeSetCropInfo(double x, double y, double width, double height);

    private native void nativeSetFlipInfo(boolean flipX, boolean flipY);
}

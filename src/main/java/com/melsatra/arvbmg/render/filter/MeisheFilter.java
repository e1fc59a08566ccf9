/*
 * Forwards the GL lifecycle and draw callbacks of a native filter adapter to an optional listener.
 * Each call is tagged with the MEISHE caller type and the opaque object set through setParam.
 * Before drawing, every input texture is stamped with the configured bit depth and color space,
 * which default to 8 and 3. With no listener, drawing falls back to the adapter's own
 * implementation.
 */
package com.melsatra.arvbmg.render.filter;

import com.melsatra.graphicpath.render.filter.NativeGLFilter;
import com.melsatra.graphicpath.render.filter.NativeGLFilterAdapter;

public class MeisheFilter extends NativeGLFilterAdapter {
    private NativeGlListner mFilterListener;
    private int mBitDepth = 8;
    private int mColorSpace = 3;
    private Object mObject;

    public MeisheFilter() {
        super("MeisheFilter");
    }

    @Override
    protected void onInitGLResource() {
        if (mFilterListener != null) {
            mFilterListener.onCreateGlResource(NativeGlListner.CallerType.MEISHE, mObject);
        }
    }

    @Override
    protected void onDestroyGLResource() {
        if (mFilterListener != null) {
            mFilterListener.onDestoryGlResource(NativeGlListner.CallerType.MEISHE, mObject);
            // Dropping the listener here means later draws take the super path until
            // setFilterListener is called again.
            mFilterListener=null;
        }

    }

    @Override
    protected int onDrawToTexture(NativeGLFilter.TextureInfo[] imageInfo) {
        if (mFilterListener != null) {
            if (imageInfo != null) {
                for (NativeGLFilter.TextureInfo textureInfo : imageInfo) {
                    // This writes into the caller's TextureInfo objects themselves, so the new
                    // values stay visible after the call.
                    textureInfo.bitDepth = mBitDepth;
                    textureInfo.colorSpace = mColorSpace;
                }
            }
            return mFilterListener.onDrawToTexture(imageInfo, NativeGlListner.CallerType.MEISHE, mObject);
        }
        return super.onDrawToTexture(imageInfo);
    }

    public void setFilterListener(NativeGlListner listener) {
        this.mFilterListener = listener;
    }

    public void setBitDepth(int bitDepth) {
        this.mBitDepth = bitDepth;
    }

    public int getBitDepth() {
        return mBitDepth;
    }

    public void setColorSpace(int colorSpace) {
        this.mColorSpace = colorSpace;
    }

    public int getColorSpace() {
        return mColorSpace;
    }

    public void setParam(Object object) {
        this.mObject = object;
    }

    public Object getParam() {
        return mObject;
    }

}

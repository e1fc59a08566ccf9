package com.melsatra.graphicpath.render.rendermodel;

import com.melsatra.graphicpath.render.RenderLibsLoader;

/**
 * The kind of render model (projection) a clip is drawn with, and the lens offset it is drawn
 * for; the engine checks the pair and knows the camera facing it starts with.
 */
public class RenderModelType {
    static {
        RenderLibsLoader.load();
    }

    private int mType;
    private final String mOffset;

    public RenderModelType(int type) {
        this(type, null);
    }

    public RenderModelType(int type, String offset) {
        mType = type;
        mOffset = offset;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    /** 0 where the engine can draw this type with this offset, else its error code. */
    public int isValid() {
        return nativeIsValid(mType, mOffset);
    }

    public int getDefaultFacing() {
        return nativeGetDefaultFacing(mType, mOffset);
    }

    private static native int nativeIsValid(int type, String offset);

    private static native int nativeGetDefaultFacing(int type, String offset);
}

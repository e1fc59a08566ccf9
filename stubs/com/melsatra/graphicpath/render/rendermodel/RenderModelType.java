// Stand-in for the render engine's render model check (the native renderer is not rebuilt). The
// stand-in renderer draws every model type; it needs an offset it can read: none (a flat image) or
// one that starts with a lens count of 1 or 2 ("2_..."), and it starts facing the first lens.
package com.melsatra.graphicpath.render.rendermodel;

/**
 * The kind of render model (projection) a clip is drawn with, and the lens offset it is drawn
 * for; the engine checks the pair and knows the camera facing it starts with.
 */
public class RenderModelType {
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
        if (mType < 0) return -1;
        if (mOffset == null || mOffset.isEmpty()) return 0;
        return mOffset.startsWith("1_") || mOffset.startsWith("2_") ? 0 : -2;
    }

    public int getDefaultFacing() {
        return 0;
    }
}

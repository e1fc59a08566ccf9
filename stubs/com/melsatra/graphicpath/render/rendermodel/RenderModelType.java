// Stand-in for the engine's render model type check (the native engine is not rebuilt): the plane model draws any clip, the lens models need a lens offset; every model starts facing the main lens (0).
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
        // Stand-in (the native engine is not rebuilt): the plane model (20) draws any clip; the
        // other models draw the lenses' projection, which needs a lens offset (numbers joined by '_').
        if (mType == 20 || (mOffset != null && mOffset.matches("-?\\d+(\\.\\d+)?(_-?\\d+(\\.\\d+)?)+"))) {
            return 0;
        }
        return -1;
    }

    public int getDefaultFacing() {
        // The stand-in camera's offsets list the main lens first, and the plane model has one view.
        return 0;
    }
}

// Stand-in for the render engine's render model handle (the native engine is not rebuilt).
package com.melsatra.graphicpath.render.rendermodel;

import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * Handle to a native render model: the node of a render graph that draws a clip.
 */
public class RenderModel extends NativeObjectRef {
    static {
        RenderLibsLoader.load();
    }

    public RenderModel(long nativeRef, String name) {
        super(nativeRef, name);
    }
}

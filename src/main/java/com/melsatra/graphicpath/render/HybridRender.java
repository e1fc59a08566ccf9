package com.melsatra.graphicpath.render;

import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * Handle to the render engine's hybrid renderer (what a graphic view draws with).
 */
public class HybridRender extends NativeObjectRef {
    static {
        RenderLibsLoader.load();
    }

    public HybridRender(long nativeRef) {
        super(nativeRef, "HybridRender");
    }
}

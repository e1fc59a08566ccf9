package com.melsatra.graphicpath.render.source;

import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * Handle to a native media asset (an image or a video the engine has opened).
 */
public class Asset extends NativeObjectRef {
    static {
        RenderLibsLoader.load();
    }

    public Asset(long nativePtr) {
        super(nativePtr, "Asset");
    }

    public native boolean hasMetadata(String tag);
}

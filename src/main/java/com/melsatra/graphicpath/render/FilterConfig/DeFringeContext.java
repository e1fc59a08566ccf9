package com.melsatra.graphicpath.render.FilterConfig;

import com.melsatra.graphicpath.render.RenderLibsLoader;
import com.melsatra.insbase.nativeref.NativeObjectRef;

/**
 * The purple-fringe removal model of a camera, loaded for one frame size (optionally downsampled),
 * shared by the renders that use it.
 */
public class DeFringeContext extends NativeObjectRef {
    static {
        RenderLibsLoader.load();
    }

    public DeFringeContext(int width, int height, boolean downSampling, String cameraType, String modelPath) {
        super(nativeCreate(width, height, downSampling, cameraType, modelPath), "DeFringeContext");
    }

    /** Forgets what the model learned from the frames so far. */
    public native void resetDefringeRecord();

    private static native long nativeCreate(int width, int height, boolean downSampling, String cameraType, String modelPath);
}

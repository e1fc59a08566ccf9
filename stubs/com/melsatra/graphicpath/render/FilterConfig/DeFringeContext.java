// Stand-in for the render engine's purple-fringe model (the native engine is not rebuilt): a handle; the stand-in renderer removes no fringe, so its model learns nothing from frames.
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
    public void resetDefringeRecord() {
        // Nothing learned from frames, nothing to forget.
    }

    private static long nativeCreate(int width, int height, boolean downSampling, String cameraType, String modelPath) {
        return newNativeRef();
    }
}

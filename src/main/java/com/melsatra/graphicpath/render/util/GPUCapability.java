package com.melsatra.graphicpath.render.util;

import com.melsatra.graphicpath.render.RenderLibsLoader;

/**
 * Limits of the device's GPU as the renderer sees them (0: the largest texture size; 65533: whether
 * the render environment is valid).
 */
public class GPUCapability {
    static {
        RenderLibsLoader.load();
    }

    public static native int queryGPULimit(int limit);
}

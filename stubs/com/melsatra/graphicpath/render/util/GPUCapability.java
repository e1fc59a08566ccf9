// Stand-in for the render engine's GPU limit query (the native renderer is not rebuilt). The
// stand-in renderer draws into bitmaps in software: its environment is always valid and it takes
// textures up to 16384 pixels a side; it claims no other GPU feature.
package com.melsatra.graphicpath.render.util;

/**
 * Limits of the device's GPU as the renderer sees them (0: the largest texture size; 65533: whether
 * the render environment is valid).
 */
public class GPUCapability {
    private static final int MAX_TEXTURE_SIZE = 16384;

    public static int queryGPULimit(int limit) {
        switch (limit) {
            case 0:
                return MAX_TEXTURE_SIZE;
            case 65533:
                return 1;
            default:
                return 0;
        }
    }
}

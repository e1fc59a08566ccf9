package com.melsatra.graphicpath.render.util;

/**
 * Limits of the device's GPU as the renderer sees them (0: the largest texture size; 65533: whether
 * the render environment is valid; 65534: whether the GPU feature the player copies frames
 * without is there). Stand-in (the native renderer is not rebuilt): the stand-in renderer draws on
 * the CPU, so its environment is valid, its textures are bitmaps of up to MAX_TEXTURE_SIZE a side
 * (the largest side GLES devices take), and it has no GPU feature; other limits are unknown (0).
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

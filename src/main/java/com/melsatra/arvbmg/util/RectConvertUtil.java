package com.melsatra.arvbmg.util;

/**
 * Moves a screen rect seen through one camera (orientation quaternion w, x, y, z, aspect, fov in
 * radians, distance) to where the same content shows through another camera.
 */
public final class RectConvertUtil {
    static {
        ARVBMGLibsLoader.load();
    }

    private RectConvertUtil() {
    }

    public static native float[] convertRects(float[] rect, float[] beforeQuat, float beforeAspect, float beforeFov,
                                              float beforeDistance, float[] currentQuat, float currentFov,
                                              float currentAspect, float currentDistance);
}

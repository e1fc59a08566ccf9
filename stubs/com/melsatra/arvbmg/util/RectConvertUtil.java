// Stand-in for the engine's rect conversion (the native engine is not rebuilt): each corner is turned into a view direction through one pinhole camera and projected through the other.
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

    /**
     * The rect (left, top, right, bottom, in 0..1 of the view) as the current camera shows it. The
     * stand-in draws through a pinhole at the sphere's centre, so the distances are not used.
     */
    public static float[] convertRects(float[] rect, float[] beforeQuat, float beforeAspect, float beforeFov,
                                       float beforeDistance, float[] currentQuat, float currentFov,
                                       float currentAspect, float currentDistance) {
        float[] out = rect.clone();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            float u = i % 2 == 0 ? rect[0] : rect[2];
            float v = i < 2 ? rect[1] : rect[3];
            double ty = Math.tan(beforeFov / 2);
            double[] dir = rotate(beforeQuat, false, new double[]{(2 * u - 1) * ty * beforeAspect, (1 - 2 * v) * ty, -1});
            double[] cam = rotate(currentQuat, true, dir);
            double cy = Math.tan(currentFov / 2);
            double z = Math.max(-cam[2], 1e-6);
            float x = (float) ((cam[0] / z / (cy * currentAspect) + 1) / 2);
            float y = (float) ((1 - cam[1] / z / cy) / 2);
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        out[0] = minX;
        out[1] = minY;
        out[2] = maxX;
        out[3] = maxY;
        return out;
    }

    // Rotates v by the quaternion (w, x, y, z), or by its inverse.
    private static double[] rotate(float[] q, boolean inverse, double[] v) {
        double w = q[0], x = inverse ? -q[1] : q[1], y = inverse ? -q[2] : q[2], z = inverse ? -q[3] : q[3];
        double tx = 2 * (y * v[2] - z * v[1]), ty = 2 * (z * v[0] - x * v[2]), tz = 2 * (x * v[1] - y * v[0]);
        return new double[]{v[0] + w * tx + y * tz - z * ty, v[1] + w * ty + z * tx - x * tz, v[2] + w * tz + x * ty - y * tx};
    }
}

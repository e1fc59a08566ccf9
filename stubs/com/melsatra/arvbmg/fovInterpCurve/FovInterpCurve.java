// Stand-in for the renderer's fov curve (the native engine is not rebuilt): the real fov a camera shows is worked out for a camera set back from the sphere's centre, and the curve's eye points are interpolated linearly by it.
package com.melsatra.arvbmg.fovInterpCurve;

import com.melsatra.arvbmg.util.EyePointManager;

import java.util.ArrayList;

/**
 * The renderer's fov curve: how the camera's fov, distance and model alpha move together as the
 * real (seen) fov changes, from the curve's config.
 */
public class FovInterpCurve {
    private final FovInterpCurveConfig mFovInterpCurveConfig;
    private final long nativePtr;

    public FovInterpCurve(FovInterpCurveConfig config) {
        mFovInterpCurveConfig = config;
        nativePtr = com.melsatra.insbase.nativeref.NativeObjectRef.newNativeRef();
    }

    public FovInterpCurveConfig getmFovInterpCurveConfig() {
        return mFovInterpCurveConfig;
    }

    /** The model alpha of the curve's eye points at the camera's y fov (the eye points' fov is in degrees). */
    public double getModelAlphaYFovRad(double yCameraFovRad, double distance) {
        return pointAt(false, Math.toDegrees(yCameraFovRad), null).modelAlpha;
    }

    public double getModelAlphaXFovRad(double xCameraFovRad, double distance, float aspect) {
        return getModelAlphaYFovRad(2 * Math.atan(Math.tan(xCameraFovRad / 2) / aspect), distance);
    }

    public double getDegreeFov(double radFov) {
        return Math.toDegrees(radFov);
    }

    public double getRadiansFov(double degreeFov) {
        return Math.toRadians(degreeFov);
    }

    /** The camera's eye point (y fov, distance, model alpha) that shows realXFovRad. */
    public EyePointManager.EyePoint getCameraYFovRadWithRealXFovRad(double realXFovRad) {
        return pointAt(true, realXFovRad, null);
    }

    /** The real x fov a camera of yFovRad at distance shows on a view of aspect (width / height). */
    public static double getInterpGetRealXFovRadWithYFovRad(double yFovRad, double distance, float aspect) {
        // A camera set back by distance (sphere radius 1) sees, at half angle h, the sphere point
        // at t (cos h, sin h) from it; the real fov is that point's angle at the centre.
        double h = Math.atan(aspect * Math.tan(yFovRad / 2));
        double t = distance * Math.cos(h) + Math.sqrt(Math.max(0, 1 - distance * distance * Math.sin(h) * Math.sin(h)));
        return 2 * Math.atan2(t * Math.sin(h), t * Math.cos(h) - distance);
    }

    /**
     * The eye point at value along the curve (by real x fov in radians, or by camera fov in
     * degrees), the nearest end point outside it; the returned fov is in radians. Without eye
     * points: a camera that shows the value from the centre, with fallback's distance and model alpha.
     */
    EyePointManager.EyePoint pointAt(boolean byRealFov, double value, EyePointManager.EyePoint fallback) {
        ArrayList<EyePointManager.EyePoint> points = mFovInterpCurveConfig == null ? new ArrayList<>() : mFovInterpCurveConfig.eyePointArrayList;
        float aspect = mFovInterpCurveConfig == null || mFovInterpCurveConfig.aspect <= 0 ? 1 : mFovInterpCurveConfig.aspect;
        EyePointManager.EyePoint p = new EyePointManager.EyePoint();
        if (points.isEmpty()) {
            p.fov = byRealFov ? 2 * Math.atan(Math.tan(value / 2) / aspect) : Math.toRadians(value);
            if (fallback != null) {
                p.distance = fallback.distance;
                p.modelAlpha = fallback.modelAlpha;
            }
            return p;
        }
        double[] keys = new double[points.size()];
        for (int i = 0; i < keys.length; i++) {
            EyePointManager.EyePoint e = points.get(i);
            keys[i] = byRealFov ? getInterpGetRealXFovRadWithYFovRad(Math.toRadians(e.fov), e.distance, aspect) : e.fov;
        }
        int i = 0;
        while (i < keys.length - 2 && value > keys[i + 1]) {
            i++;
        }
        EyePointManager.EyePoint a = points.get(i);
        EyePointManager.EyePoint b = points.get(Math.min(i + 1, keys.length - 1));
        double span = keys[Math.min(i + 1, keys.length - 1)] - keys[i];
        double t = span == 0 ? 0 : Math.max(0, Math.min(1, (value - keys[i]) / span));
        p.fov = Math.toRadians(a.fov + (b.fov - a.fov) * t);
        p.distance = a.distance + (b.distance - a.distance) * t;
        p.ratio = a.ratio + (b.ratio - a.ratio) * t;
        p.modelAlpha = a.modelAlpha + (b.modelAlpha - a.modelAlpha) * t;
        return p;
    }

    public static class FovInterpCurveConfig {
        public boolean deDistort;
        public boolean debug;
        public float aspect;
        public double startRealYFovDegree;
        public double endRealYFovDegree;
        public ArrayList<EyePointManager.EyePoint> eyePointArrayList = new ArrayList<>();
    }
}

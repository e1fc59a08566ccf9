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
        nativePtr = nativeCreate(config);
    }

    public FovInterpCurveConfig getmFovInterpCurveConfig() {
        return mFovInterpCurveConfig;
    }

    public double getModelAlphaYFovRad(double yCameraFovRad, double distance) {
        return nativeGetModelAlphaYFovRad(nativePtr, yCameraFovRad, distance);
    }

    public double getModelAlphaXFovRad(double xCameraFovRad, double distance, float aspect) {
        return nativeGetModelAlphaXFovRad(nativePtr, xCameraFovRad, distance, aspect);
    }

    public double getDegreeFov(double radFov) {
        return Math.toDegrees(radFov);
    }

    public double getRadiansFov(double degreeFov) {
        return Math.toRadians(degreeFov);
    }

    /** The camera's eye point (y fov, distance, model alpha) that shows realXFovRad. */
    public EyePointManager.EyePoint getCameraYFovRadWithRealXFovRad(double realXFovRad) {
        return nativeGetCameraYFovRadWithRealXFovRad(nativePtr, realXFovRad);
    }

    /** The real x fov a camera of yFovRad at distance shows on a view of aspect (width / height). */
    public static native double getInterpGetRealXFovRadWithYFovRad(double yFovRad, double distance, float aspect);

    private static native long nativeCreate(FovInterpCurveConfig config);

    private static native double nativeGetModelAlphaYFovRad(long ptr, double yCameraFovRad, double distance);

    private static native double nativeGetModelAlphaXFovRad(long ptr, double xCameraFovRad, double distance, float aspect);

    private static native EyePointManager.EyePoint nativeGetCameraYFovRadWithRealXFovRad(long ptr, double realXFovRad);

    public static class FovInterpCurveConfig {
        public boolean deDistort;
        public boolean debug;
        public float aspect;
        public double startRealYFovDegree;
        public double endRealYFovDegree;
        public ArrayList<EyePointManager.EyePoint> eyePointArrayList = new ArrayList<>();
    }
}

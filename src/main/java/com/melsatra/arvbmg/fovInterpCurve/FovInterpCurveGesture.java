package com.melsatra.arvbmg.fovInterpCurve;

import com.melsatra.arvbmg.util.EyePointManager;

/**
 * A fov curve followed from an eye point a gesture starts at: the eye point (fov, distance, model
 * alpha) that shows a real fov, moving along the curve from the start point.
 */
public class FovInterpCurveGesture {
    private final long nativePtr;

    public FovInterpCurveGesture(FovInterpCurve.FovInterpCurveConfig config, EyePointManager.EyePoint startEyePoint) {
        nativePtr = nativeCreate(config, startEyePoint);
    }

    public EyePointManager.EyePoint getEyePointWithRealFovRad(double realFovRad) {
        return nativeGetEyePointWithRealFovRad(nativePtr, realFovRad);
    }

    private static native long nativeCreate(FovInterpCurve.FovInterpCurveConfig config, EyePointManager.EyePoint startEyePoint);

    private static native EyePointManager.EyePoint nativeGetEyePointWithRealFovRad(long ptr, double realFovRad);
}

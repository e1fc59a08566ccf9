package com.melsatra.arvbmg.fovInterpCurve;

import com.melsatra.arvbmg.util.EyePointManager;

/**
 * The eye points between a start and an end point along a fov curve (the auto-edit camera's zoom).
 */
public class FovInterpCurveApei {
    private final long nativePtr;

    /** curveConfig: null for a straight move between the two points. */
    public FovInterpCurveApei(FovInterpCurve.FovInterpCurveConfig curveConfig, EyePointManager.EyePoint startPoint,
                              EyePointManager.EyePoint endPoint) {
        nativePtr = nativeCreate(curveConfig, startPoint, endPoint);
    }

    /** The eye point at ratio (0: the start point, 1: the end point). */
    public EyePointManager.EyePoint getEyePointWithRatio(float ratio) {
        return nativeGetEyePointWithRatio(nativePtr, ratio);
    }

    private static native long nativeCreate(FovInterpCurve.FovInterpCurveConfig curveConfig,
                                            EyePointManager.EyePoint startPoint, EyePointManager.EyePoint endPoint);

    private static native EyePointManager.EyePoint nativeGetEyePointWithRatio(long ptr, float ratio);
}

// Stand-in for the engine's auto-edit fov curve (the native engine is not rebuilt): the real fov moves linearly from the start to the end point and the curve gives the eye point showing it; without a curve the eye point moves straight.
package com.melsatra.arvbmg.fovInterpCurve;

import com.melsatra.arvbmg.util.EyePointManager;

/**
 * The eye points between a start and an end point along a fov curve (the auto-edit camera's zoom).
 */
public class FovInterpCurveApei {
    private final long nativePtr;
    private final FovInterpCurve mCurve;
    private final EyePointManager.EyePoint mStart;
    private final EyePointManager.EyePoint mEnd;

    /** curveConfig: null for a straight move between the two points. */
    public FovInterpCurveApei(FovInterpCurve.FovInterpCurveConfig curveConfig, EyePointManager.EyePoint startPoint,
                              EyePointManager.EyePoint endPoint) {
        nativePtr = com.melsatra.insbase.nativeref.NativeObjectRef.newNativeRef();
        mCurve = curveConfig == null || curveConfig.eyePointArrayList.isEmpty() ? null : new FovInterpCurve(curveConfig);
        mStart = startPoint;
        mEnd = endPoint;
    }

    /** The eye point at ratio (0: the start point, 1: the end point). */
    public EyePointManager.EyePoint getEyePointWithRatio(float ratio) {
        EyePointManager.EyePoint p;
        if (mCurve == null) {
            p = new EyePointManager.EyePoint();
            p.fov = mStart.fov + (mEnd.fov - mStart.fov) * ratio;
            p.distance = mStart.distance + (mEnd.distance - mStart.distance) * ratio;
            p.modelAlpha = mStart.modelAlpha + (mEnd.modelAlpha - mStart.modelAlpha) * ratio;
        } else {
            float aspect = mCurve.getmFovInterpCurveConfig().aspect <= 0 ? 1 : mCurve.getmFovInterpCurveConfig().aspect;
            double start = FovInterpCurve.getInterpGetRealXFovRadWithYFovRad(mStart.fov, mStart.distance, aspect);
            double end = FovInterpCurve.getInterpGetRealXFovRadWithYFovRad(mEnd.fov, mEnd.distance, aspect);
            p = mCurve.getCameraYFovRadWithRealXFovRad(start + (end - start) * ratio);
        }
        p.ratio = ratio;
        return p;
    }
}

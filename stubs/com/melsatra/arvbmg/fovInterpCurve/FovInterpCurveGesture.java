// Stand-in for the engine's gesture fov curve (the native engine is not rebuilt): the curve's eye point that shows the real fov, or, on a curve without eye points, the start point's camera widened to show it.
package com.melsatra.arvbmg.fovInterpCurve;

import com.melsatra.arvbmg.util.EyePointManager;

/**
 * A fov curve followed from an eye point a gesture starts at: the eye point (fov, distance, model
 * alpha) that shows a real fov, moving along the curve from the start point.
 */
public class FovInterpCurveGesture {
    private final long nativePtr;
    private final FovInterpCurve mCurve;
    private final EyePointManager.EyePoint mStartEyePoint;

    public FovInterpCurveGesture(FovInterpCurve.FovInterpCurveConfig config, EyePointManager.EyePoint startEyePoint) {
        nativePtr = com.melsatra.insbase.nativeref.NativeObjectRef.newNativeRef();
        mCurve = new FovInterpCurve(config);
        mStartEyePoint = startEyePoint;
    }

    public EyePointManager.EyePoint getEyePointWithRealFovRad(double realFovRad) {
        return mCurve.pointAt(true, realFovRad, mStartEyePoint);
    }
}

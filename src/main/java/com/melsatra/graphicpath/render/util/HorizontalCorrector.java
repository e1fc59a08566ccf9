package com.melsatra.graphicpath.render.util;

/**
 * The horizon correction of a flat video, handed to the engine: the roll applied to level it, for
 * the input's size and render aspect.
 */
public class HorizontalCorrector {

    /** A correction: the roll angle that levels the horizon. */
    public static class CorrectResult {
        private final double mRollAngle;

        public CorrectResult(double rollAngle) {
            mRollAngle = rollAngle;
        }

        public double getRollAngle() {
            return mRollAngle;
        }
    }

    private final Object mDetector;
    private final HorizonCorrectInputParam mInputParam;
    private CorrectResult mCurrentResult;

    /** The detector finds the angle automatically; without one only manual results apply. */
    public HorizontalCorrector(Object detector, HorizonCorrectInputParam inputParam) {
        mDetector = detector;
        mInputParam = inputParam;
    }

    /** A result that rolls by the given angle. */
    public CorrectResult getManualAngleResult(double rollAngle) {
        return new CorrectResult(rollAngle);
    }

    public void applyCorrectResult(CorrectResult result) {
        mCurrentResult = result;
    }

    public CorrectResult getCurrentResult() {
        return mCurrentResult;
    }

    /** For a render turned by 90 or 270 degrees: the render aspect becomes its inverse. */
    public void SwapRenderAspect() {
        if (mInputParam.renderAspect != 0) {
            mInputParam.renderAspect = 1f / mInputParam.renderAspect;
        }
    }

    public HorizonCorrectInputParam getInputParam() {
        return mInputParam;
    }
}

package com.melsatra.arvbmg.render.rendermodel;

/**
 * Stand-in for the engine's lottie transition effect (the native renderer is not rebuilt): the
 * gaussian and radial blur of the outgoing (1) and incoming (2) layer at a frame.
 */
public class TransitionEffect {
    public final float gaussLevel1, gaussDimension1, radialLevel1, radialCenterX1, radialCenterY1, radialType1;
    public final float gaussLevel2, gaussDimension2, radialLevel2, radialCenterX2, radialCenterY2, radialType2;

    public TransitionEffect(float gaussLevel1, float gaussDimension1, float radialLevel1, float radialCenterX1, float radialCenterY1, float radialType1,
                            float gaussLevel2, float gaussDimension2, float radialLevel2, float radialCenterX2, float radialCenterY2, float radialType2) {
        this.gaussLevel1 = gaussLevel1; this.gaussDimension1 = gaussDimension1; this.radialLevel1 = radialLevel1;
        this.radialCenterX1 = radialCenterX1; this.radialCenterY1 = radialCenterY1; this.radialType1 = radialType1;
        this.gaussLevel2 = gaussLevel2; this.gaussDimension2 = gaussDimension2; this.radialLevel2 = radialLevel2;
        this.radialCenterX2 = radialCenterX2; this.radialCenterY2 = radialCenterY2; this.radialType2 = radialType2;
    }
}

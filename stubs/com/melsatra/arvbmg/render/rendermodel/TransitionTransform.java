package com.melsatra.arvbmg.render.rendermodel;

/**
 * Stand-in for the engine's lottie transition transform (the native renderer is not rebuilt): the
 * opacity, offset, scale and rotation of the outgoing (1) and incoming (2) layer at a frame.
 */
public class TransitionTransform {
    public final float opacity1, x1, y1, anchorX1, anchorY1, scaleX1, scaleY1, rotation1;
    public final float opacity2, x2, y2, anchorX2, anchorY2, scaleX2, scaleY2, rotation2;

    public TransitionTransform(float opacity1, float x1, float y1, float anchorX1, float anchorY1, float scaleX1, float scaleY1, float rotation1,
                               float opacity2, float x2, float y2, float anchorX2, float anchorY2, float scaleX2, float scaleY2, float rotation2) {
        this.opacity1 = opacity1; this.x1 = x1; this.y1 = y1; this.anchorX1 = anchorX1; this.anchorY1 = anchorY1;
        this.scaleX1 = scaleX1; this.scaleY1 = scaleY1; this.rotation1 = rotation1;
        this.opacity2 = opacity2; this.x2 = x2; this.y2 = y2; this.anchorX2 = anchorX2; this.anchorY2 = anchorY2;
        this.scaleX2 = scaleX2; this.scaleY2 = scaleY2; this.rotation2 = rotation2;
    }
}

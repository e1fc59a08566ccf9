package com.melsatra.arvbmg.render.lottie.transform;

import com.melsatra.arvbmg.render.rendermodel.TransitionEffect;
import com.melsatra.arvbmg.render.rendermodel.TransitionTransform;

/**
 * The per-frame transform of a lottie layer, given to the engine.
 */
public class LottieUpdateInfo {
    public float time;
    public float progress;
    public TransitionTransform transform;
    public TransitionEffect effect;
    public LottieMaskData maskData;

    public LottieUpdateInfo(float time, float progress, TransitionTransform transform, TransitionEffect effect, LottieMaskData maskData) {
        this.time = time;
        this.progress = progress;
        this.transform = transform;
        this.effect = effect;
        this.maskData = maskData;
    }

    /** A width x height alpha mask (a byte a pixel, row by row) of the incoming layer. */
    public static class LottieMaskData {
        public final int width;
        public final int height;
        public final byte[] alpha;

        public LottieMaskData(int width, int height, byte[] alpha) {
            this.width = width;
            this.height = height;
            this.alpha = alpha;
        }
    }
}

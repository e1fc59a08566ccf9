package com.melsatra.arvbmg.render.lottie.utils;

import com.melsatra.arvbmg.render.lottie.data.FloatBezierData;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;

/**
 * Stand-in for the engine's lottie mask rasterizer (not rebuilt): a mask outline (x, y pairs as
 * fractions of the frame) filled (even-odd) into a width x height alpha mask, scaled by the mask
 * opacity (0..100, 100 when missing).
 */
public class MaskPathUtils {
    public static LottieUpdateInfo.LottieMaskData getLottieMaskData(float[] shape, FloatBezierData opacity, int width, int height) {
        byte[] alpha = new byte[width * height];
        int value = Math.round(255 * Math.max(0, Math.min(100, opacity == null ? 100 : opacity.getValue())) / 100);
        int n = shape == null ? 0 : shape.length / 2;
        for (int y = 0; y < height; y++) {
            float py = (y + 0.5f) / height;
            for (int x = 0; x < width; x++) {
                float px = (x + 0.5f) / width;
                boolean inside = false;
                for (int i = 0, j = n - 1; i < n; j = i++) {
                    float xi = shape[2 * i], yi = shape[2 * i + 1], xj = shape[2 * j], yj = shape[2 * j + 1];
                    if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi) {
                        inside = !inside;
                    }
                }
                alpha[y * width + x] = (byte) (inside ? value : 0);
            }
        }
        return new LottieUpdateInfo.LottieMaskData(width, height, alpha);
    }
}

package com.melsatra.insta360.basemedia.ui.player.listener;

/**
 * Given the watermark and video sizes, returns where the watermark rect goes.
 */
public interface IWatermarkRectCalculator {
    // Float array is left top width height
    float[] getWatermarkRect(int watermarkWidth, int watermarkHeight, int videoWidth, int videoHeight);
}

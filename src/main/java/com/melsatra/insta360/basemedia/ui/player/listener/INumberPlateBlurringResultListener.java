/*
 * Callback that reports whether a number plate was detected, along with region data as doubles.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

public interface INumberPlateBlurringResultListener {
    /**
     * 车牌检测结果回调
     * @param isPlateDetected
     * @param roiInfos
     */
    public void onDetectResult(boolean isPlateDetected, double[] roiInfos);
}

/*
 * Callback that receives a RoiDetect detection result, tagged with the id of its frame.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

import com.melsatra.algorithm.RoiDetect;

public interface IDetectResultListener {
    /**
     * 检测结果回调
     * @param frameId
     * @param detectResult
     */
    public void onDetectResult(int frameId, RoiDetect.DetectResult detectResult);
}

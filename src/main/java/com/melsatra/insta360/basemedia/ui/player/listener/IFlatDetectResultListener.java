package com.melsatra.insta360.basemedia.ui.player.listener;

import com.melsatra.algorithm.detect.FlatDetector;

/**
 * Same shape as IDetectResultListener, but it carries a FlatDetector result.
 */
public interface IFlatDetectResultListener {

    /**
     * 平面检测结果回调
     * @param frameId 获取平面检测结果的帧号
     * @param detectResult 平面检测结果
     */
    void onDetectResult(int frameId, FlatDetector.FlatDetectResult detectResult);
}

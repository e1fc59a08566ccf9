package com.melsatra.insta360.basemedia.ui.player.listener;

import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo;

/**
 * Both conversions map a sphere position array to a screen position array. The second overload
 * also takes a rect.
 */
public interface IPositionConvertListener {

    RectInfo getMainRectInfo();

    /**
     * 球面坐标转屏幕坐标
     * @param spherePos 球面坐标
     * @return 屏幕坐标
     */
    double[] spherePointToScreenPoint(double[] spherePos);

    /**
     * 球面坐标转屏幕坐标
     * @param spherePos 球面坐标
     * @param rectInfo 矩形信息
     * @return 屏幕坐标
     */
    double[] spherePointToScreenPoint(double[] spherePos, RectInfo rectInfo);

}

/*
 * Declares five read-only rotation queries; IExtraViewParams and IRenderOptionParams extend this
 * interface and inherit all of them.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

public interface IRotateParams {

    /**
     * 是否要求横竖屏切换的能力
     */
    boolean isRotateScreenRatioEnabled();

    /**
     * 横竖屏翻转的度数
     */
    int getRotateDegree();

    /**
     * LRV内容是否需要旋转
     */
    boolean isRotateContentEnabled();

    /**
     * 获取LVR内容的旋转角度
     */
    int getRotateDegreeContent();

    /**
     * 获取LRV的真实旋转角
     */
    int getContentRealRotate();

}

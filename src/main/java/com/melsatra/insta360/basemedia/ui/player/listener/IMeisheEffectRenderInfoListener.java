/*
 * Callback that delivers the whole list of MeisheRenderInfo rectangles for flat editing each time
 * it is reported.
 */
package com.melsatra.insta360.basemedia.ui.player.listener;

import com.melsatra.insta360.basemedia.ui.player.params.meishe.renderInfo.MeisheRenderInfo;

import java.util.List;

public interface IMeisheEffectRenderInfoListener {
    /**
     * 平面编辑的矩形渲染信息
     *
     * @param renderInfoList
     */
    void onMeisheRectInfoChange(List<MeisheRenderInfo> renderInfoList);
}

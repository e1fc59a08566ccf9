/*
 * Declares getter and setter pairs for a list of FlashData entries and for one IFlashEffect
 * instance.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.insta360.basemedia.ui.player.params.FlashData;
import com.melsatra.insta360.basemedia.ui.player.params.IFlashEffect;

import java.util.List;

public interface IFlashParams {

    List<FlashData> getFlashDataList();

    void setFlashDataList(List<FlashData> flashDataList);

    IFlashEffect getFlashEffect();

    void setFlashEffect(IFlashEffect flashEffect);

}

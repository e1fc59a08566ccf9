/*
 * Extends the IRotateParams rotation queries with a screen ratio array and a replaceable list of
 * IViewDecoration entries.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.insta360.basemedia.ui.player.viewDecoration.IViewDecoration;

import java.util.List;

public interface IExtraViewParams extends IRotateParams {

    int[] getScreenRatio();

    List<IViewDecoration> getViewDecorationList();

    void setViewDecorationList(List<IViewDecoration> list);

}

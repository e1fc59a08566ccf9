/*
 * Defines an overlay data source for the player: it takes params, is initialised with media
 * params, a decoration listener and a sync-render flag, prepares and returns a dashboard image per
 * timestamp, accepts export timestamps, and is released with deinit.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate;

import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.insta360.basemedia.ui.player.IMediaParams;
import com.melsatra.insta360.basemedia.ui.player.delegate.params.IExtraViewParams;
import com.melsatra.insta360.basemedia.ui.player.listener.IViewDecorationListener;

import java.util.List;

public interface IExtraViewDelegate {
    void setExtraViewParams(IExtraViewParams extraViewParams);
    void init(IMediaParams player, IViewDecorationListener listener, boolean syncRender);
    void deinit();
    void setDestExportTimeStampList(List<Double> timeStampList);
    DashBoardImage getExtraViewData(double sp);
    void prepareExtraViewData(double timestamp, int width, int height);
    boolean containsDataForExport();
}

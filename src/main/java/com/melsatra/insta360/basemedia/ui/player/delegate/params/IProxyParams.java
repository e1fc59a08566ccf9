/*
 * Declares what is read about a media file for proxy use: playback parameters per quality type,
 * high quality URLs, format and audio flags, duration, trim, speed, original size, frame rate,
 * track count, name and cache root path.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection;
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;

import java.util.List;

public interface IProxyParams {
    /**
     * Same signature as in IRenderOptionParams, so one method in a class implementing both serves
     * both.
     */
    PlaybackParams getPlaybackParamByType(WorkUrlQualityType qualityType);

    String[] getHighQualityUrls();

    /**
     * @return 是否用转码后的文件
     */
    boolean isNeedProxy();

    /**
     * 设置是否用转码后的文件
     */
    void setNeedProxy(boolean exported);

    boolean isFileDualStream();

    boolean isVideo();

    boolean isMJpeg();

    boolean isHasAudio();

    double getDurationInMs();

    double getTrimStart();

    double getTrimEnd();

    double getSpeedFactor();

    int getWidthOrigin();

    int getHeightOrigin();

    double getFps();

    List<SpeedSection> getSpeedSectionList();

    int getVideoTrackCount();

    String getName();

    String getCacheVideoProxyRootPath();
}

/*
 * Declares what a transcode reads: output size and multipliers, video track count, time scales,
 * frame rate, bitrate, folder, indexed keys, trim start and end arrays, output trim range and
 * proxy URLs, with the target quality type as the only writable value.
 */
package com.melsatra.insta360.basemedia.ui.player.delegate.params;

import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;

import net.ypresto.androidtranscoder.engine.TranscodeInfo;

/**
 * 影像转码时候需要用到的接口
 */
public interface ITranscodeParams {

    boolean isNeedWritePanoInfo();

    boolean isRetryOriginalExportWhenError();

    int getWidth();

    int getWidthMultiplier();

    int getHeight();

    int getHeightMultiplier();

    int getVideoTrackCount();

    TranscodeInfo.TimeScale[] getTimeScales();

    double getOutputFps();

    int getOutputBitrate();

    String getOutputFolder();

    String getKey(int index);

    double[] getTrimStartArray();

    double[] getTrimEndArray();

    /**
     * 目标画质
     */
    WorkUrlQualityType getWorkUrlQualityType();

    double getOutputTrimStart();

    double getOutputTrimEnd();

    String[] getOutputProxyUrls();

    /**
     * Counterpart of getWorkUrlQualityType.
     */
    void setWorkUrlQualityType(WorkUrlQualityType qualityType);
}

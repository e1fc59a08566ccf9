/*
 * Declares the settings one video export reads: output path and size, bitrate and frame rates,
 * codec choices, metadata, resume options, frame input and star-trail settings. Only path, width,
 * height, software decoding, software encoding and 10-bit depth can be changed through it; every
 * other value is read-only here and fixed by whoever builds the implementation. It extends
 * IExportParams and Cloneable, so a caller can copy one set of params and adjust the copy.
 */
package com.melsatra.insta360.basemedia.export.task.single.params.video;

import android.graphics.Color;
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;
import com.melsatra.insta360.basemedia.abtest.SoftDecodeSettingsABExperimentParams;
import com.melsatra.insta360.basemedia.export.task.single.params.IExportParams;
import java.util.List;

/**
 * 视频导出参数：输出路径、尺寸、码率、帧率与编解码选项。
 */
public interface IExportVideoParams extends IExportParams, Cloneable {

    /**
     * Redeclared as public with this interface as its return type, so a caller can copy params
     * without a cast. With no throws clause, an implementation can't throw
     * CloneNotSupportedException from it.
     */
    IExportVideoParams clone();

    String getPath();

    void setPath(String path);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    int getWidthMultiplier();

    int getHeightMultiplier();

    int getBitrate();

    int getFps();

    double getRealExportFps();

    int getPriorityFpsNum();

    int getPriorityFpsDen();

    WorkUrlQualityType getWorkUrlQualityType();

    int getRenderModelType();

    boolean isUseSoftwareDecoder();

    void setUseSoftwareDecoder(boolean useSoftwareDecoder);

    boolean isUseSoftwareEncoder();

    void setUseSoftwareEncoder(boolean useSoftwareEncoder);

    boolean isEnable10bitDepth();

    void setEnable10bitDepth(boolean enable10bitDepth);

    boolean isApplyWatermark();

    boolean isApplyFlash();

    boolean isApplySequenceDenoise();

    boolean isApplyStitchClassify();

    boolean isExportToFlat();

    boolean isProject();

    boolean isReverse();

    boolean isTurnBack();

    String getCachePath();

    String getMetaDataMake();

    String getMetaDataModel();

    String getMetadataAIGC();

    int getMp4Type();

    Color getClearColor();

    int getAudioAmbisonicsChannelsCount();

    String getBlockDenoiseParamsPath();

    boolean getEnableOuputTempInfo();

    boolean getEnableReconnect();

    boolean getEnableReportExportDetails();

    boolean getEnableResumeExporter();

    String getResumeOutputVideoUrl();

    String getResumeTempInfoUrl();

    boolean getQuickReleaseFrame();

    int getRenderExporterVersion();

    int getThumbnailsUpdateGap();

    SoftDecodeSettingsABExperimentParams getSoftDecodeSettings();

    IFrameInput getFrameInput();

    /**
     * SimpleExportVideoParams leaves this null until it is set, and then returns the very list it
     * was given.
     */
    List<Double> getFrameTimestampList();

    IImageDownloader getImageDownloader();

    boolean isStarrySkyEnabled();

    float getStarrySkyK();

    int getStarTailLength();

    boolean isStarPano();

    int getStarImageWidth();

    int getStarImageHeight();

    double getSequentialTimeScaleFactor();
}

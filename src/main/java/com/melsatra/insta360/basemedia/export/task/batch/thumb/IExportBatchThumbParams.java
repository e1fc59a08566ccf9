/*
 * Contract for batch thumbnail export settings: the output folder, the frame size, the time range,
 * the frame and interval selection, the render model, the decoder and source choices, the callback
 * Handler and the work-url quality. Exporters read these values through the getters. Callers set
 * them through the paired setters before the export starts.
 */
package com.melsatra.insta360.basemedia.export.task.batch.thumb;

import android.os.Handler;

import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;

public interface IExportBatchThumbParams {

    String getFolder();

    void setFolder(String folder);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    long getStartTime();

    void setStartTime(long time);

    long getEndTime();

    void setEndTime(long time);

    int getFrameType();

    void setFrameType(int frameType);

    long getTimeInterval();

    /**
     * The interval here is a long, while the frame interval below is an int. The two are stored
     * and read separately.
     */
    void setTimeInterval(long timeIntervalUs);

    int getFrameInterval();

    void setFrameInterval(int frameIntervalIndex);

    int getRenderModelType();

    void setRenderModelType(int renderModelType);

    boolean isUseLrvUrlsIfAvailable();

    void setUseLrvUrlsIfAvailable(boolean useLrvUrlsIfAvailable);

    boolean isUseSoftwareDecoder();

    void setUseSoftwareDecoder(boolean isUseSoftwareDecoder);

    Handler getHandler();

    void setHandler(Handler handler);

    WorkUrlQualityType getWorkUrlQualityType();

    void setWorkUrlQualityType(WorkUrlQualityType workUrlQualityType);

    void setUseOriginalOutput(boolean useOriginalOutput);

    boolean useOriginalOutput();

}

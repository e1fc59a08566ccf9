/*
 * Holds the settings for one progress thumbnail: output width and height in pixels, whether LRV
 * URLs are used when available, and which work URL quality to render from.
 */
package com.melsatra.insta360.basemedia.export.task.batch.progress;

import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType;

public interface IExportProgressThumbParams {
    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    boolean isUseLrvUrlsIfAvailable();

    void setUseLrvUrlsIfAvailable(boolean useLrvUrlsIfAvailable);

    WorkUrlQualityType getWorkUrlQualityType();

    void setWorkUrlQualityType(WorkUrlQualityType type);
}

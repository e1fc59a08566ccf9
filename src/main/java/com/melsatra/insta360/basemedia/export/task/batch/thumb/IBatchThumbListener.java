/*
 * Callback for a batch thumbnail export that reports each thumbnail's path with the current and
 * total time.
 */
package com.melsatra.insta360.basemedia.export.task.batch.thumb;

import com.melsatra.insta360.basemedia.export.IExportListener;

public interface IBatchThumbListener extends IExportListener {
    void onNext(long videoDuration, long current, String thumbPath);
}

package com.melsatra.insta360.basemedia.export.task.single;

import com.melsatra.insta360.basemedia.export.IExportListener;

/**
 * Export listener for a single task. All callbacks are optional defaults except the file-size
 * report.
 */
public interface ISingleExportListener extends IExportListener {

    @Deprecated
    default void onProgress(int eventId, float percentage) {
    }

    /**
     * The default forwards to the deprecated two-argument form. Listeners that override only the
     * old method still get the percentage, and they drop the timing and delay details.
     */
    default void onProgress(int eventId, float percentage, double processTimeUs, double totalDurationUs, boolean isDelayingRender) {
        onProgress(eventId, percentage);
    }

    default void onNotify(int eventId) {

    }

    /**
     * The only abstract method, so every implementation must handle output file size updates.
     */
    void onFileSizeChanged(int eventId, String outputPath, long fileSize);

    default void onGetBreakResumeInfo(int eventId, double breakTimeUs, double currentTimeStampUs, double totalDurationUs) {
    }

    default void onBreakResumeFinish(int eventId, double currentTimeStampUs, double totalDurationUs, double lastPercentage) {
    }

}

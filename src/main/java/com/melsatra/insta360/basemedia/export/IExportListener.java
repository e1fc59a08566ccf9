/*
 * Callback contract for an export task. onComplete, onError and onCancel must be implemented, and
 * each receives the progress at that point. The other events have empty default bodies, so
 * implementers override only the ones they need.
 */
package com.melsatra.insta360.basemedia.export;

import android.graphics.Bitmap;

import com.melsatra.arvbmg.exporter2.ExporterClipAlgoInfo;
import com.melsatra.arvbmg.exporter2.INSSingleExportClipData;
import com.melsatra.arvbmg.exporter2.INSTotalExportVideoData;

public interface IExportListener {

    default void onTaskStarted(int taskId) {

    }

    void onComplete(int progress);

    default void onCompleteParamsPrepare(int progress) {

    }

    void onError(int progress, int errorCode, String errorMsg);

    void onCancel(int progress);

    default void onBadFrameNotify(int clipIdx, long currFrameTimeMs, long pts) {

    }

    default void onCorrectRate(String taskLabel, int currentIndex, int totalTaskCount, int progress) {

    }

    default void onUpdateThumbnail(int clipIdx, Bitmap videoBitmap) {

    }

    default void onExportClipAlgoInfo(ExporterClipAlgoInfo params) {
    }

    default void onExportPerformance(INSTotalExportVideoData totalVideoData, INSSingleExportClipData lastClipData, String ariClipPerformanceParams) {
    }

    /**
     * 可续错误回调。
     */
    default void onResumableError(int taskId, int errorCode, String errorMsg) {
    }
}

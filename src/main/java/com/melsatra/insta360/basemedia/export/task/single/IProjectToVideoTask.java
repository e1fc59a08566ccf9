package com.melsatra.insta360.basemedia.export.task.single;

import com.melsatra.insta360.basemedia.export.task.IResumableExportTask;

/**
 * Export task that can be paused, resumed and cancelled while running. It is fed sync timestamps
 * and camera pose updates during rendering.
 */
public interface IProjectToVideoTask extends IResumableExportTask {

    void pauseExport();

    void resumeExport();

    void cancelExport();

    void sendSyncMessage(double currentTimeStampUs, boolean isModelDelayingRender);

    void sendCameraState(double currentTimeStampUs, float rotationY, float rotationX, float rotationZ, float translateX, float translateY, float zoom);

    /**
     * Releases everything the task holds; implementations are expected to treat it as the final
     * call.
     */
    void releaseAll();

}

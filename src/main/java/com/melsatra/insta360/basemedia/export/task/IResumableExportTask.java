/*
 * Export task that can resume after an error; its progress snapshot defaults to an empty string.
 */
package com.melsatra.insta360.basemedia.export.task;

import com.melsatra.insta360.basemedia.export.IExportTask;

public interface IResumableExportTask extends IExportTask {

    default String getExportProcessSnapshot() {
        return "";
    }

    void errorResumeExport();
}

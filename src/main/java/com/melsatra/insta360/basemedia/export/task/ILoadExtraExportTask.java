/*
 * Export task with an added step that loads extra information and returns an int status.
 */
package com.melsatra.insta360.basemedia.export.task;

import com.melsatra.insta360.basemedia.export.IExportTask;

public interface ILoadExtraExportTask extends IExportTask {

    int loadExtraInfo();
}

/*
 * Holds the result of producing one export: the export object, of unfixed type, next to its
 * ExportResult.
 */
package com.melsatra.insta360.basemedia.export.task;

import com.melsatra.insta360.basemedia.export.IExportTask;

public class GetOneExportResult {
    public Object mOneExport;
    public IExportTask.ExportResult mExportResult;

    public GetOneExportResult(Object oneExport, IExportTask.ExportResult exportResult) {
        mOneExport = oneExport;
        mExportResult = exportResult;
    }
}

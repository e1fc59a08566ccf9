/*
 * Extends ExportParams with an index, default 0, and a timestamp list, default empty.
 */
package com.melsatra.sdk.media.api.params

import com.melsatra.sdk.media.api.work.WorkWrapper

class ImageExportParams(
    workWrapper: WorkWrapper
) : ExportParams(workWrapper) {
    var index = 0
    var timestampList: List<Double> = listOf()
}

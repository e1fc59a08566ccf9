/*
 * Hands the share input and the transcode task model to enqueueDecodeTaskToSilentUploadOnMain with
 * no checks or changes, as the entry point for queuing silent upload.
 */
package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams

/**
 * 入口：将解码任务入队以静默上传。
 */
internal fun KMPSingleShareViewModel.runEnqueueDecodeTaskToSilentUpload(
    input: KMPShareInputParams,
    transcodeTaskModel: KMPExportTaskModel,
) {
    enqueueDecodeTaskToSilentUploadOnMain(input, transcodeTaskModel)
}

/*
 * Ends the thumbnail step for the current task index, then exports media.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.common.KMPCommonImage

/** 回报封面任务结果（封面为空即失败），然后继续导出媒体。 */
internal fun KMPExportShareInteractor.finishThumbnailAndExportMedia(image: KMPCommonImage?) {
    val result = KMPExportShareResult(image != null)
    onExportThumbnailTaskFinish(image, result, currentExportTaskIndex)
    // Runs even after a failed thumbnail.
    doExportMedia()
}

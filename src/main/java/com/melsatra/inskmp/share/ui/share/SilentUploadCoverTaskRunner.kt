/*
 * Passes a non-null cover task model straight to startSilentUploadCoverTaskOnMain.
 */
package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel

/**
 * 入口：启动静默上传社区封面任务。
 */
internal fun KMPSingleShareViewModel.runSilentUploadCoverTask(coverTaskModel: KMPExportTaskModel) {
    startSilentUploadCoverTaskOnMain(coverTaskModel)
}

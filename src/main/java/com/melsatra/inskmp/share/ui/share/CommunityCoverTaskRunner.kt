/*
 * Forwards a community cover task model, which may be null, unchanged to
 * startCommunityCoverTaskOnMain.
 */
package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel

/**
 * 入口：启动社区封面任务。
 */
internal fun KMPSingleShareViewModel.runCommunityCoverTask(coverTaskModel: KMPExportTaskModel?) {
    startCommunityCoverTaskOnMain(coverTaskModel)
}

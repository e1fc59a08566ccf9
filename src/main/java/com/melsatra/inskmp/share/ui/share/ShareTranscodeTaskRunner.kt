/*
 * Passes a possibly null transcode task model and its TranscodeTarget straight to
 * startShareTranscodeTaskOnMain.
 */
package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.share.domain.exportshare.KMPExportTaskModel

/**
 * 入口：启动分享转码任务。
 */
internal fun KMPSingleShareViewModel.runShareTranscodeTask(
    transcodeTaskModel: KMPExportTaskModel?,
    target: KMPSingleShareViewModel.TranscodeTarget,
) {
    startShareTranscodeTaskOnMain(transcodeTaskModel, target)
}

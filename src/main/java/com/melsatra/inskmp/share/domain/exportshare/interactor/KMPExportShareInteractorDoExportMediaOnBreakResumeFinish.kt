/*
 * Removes leftover resume output and temp-info files after logging.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.foundation.log.LogUtil

/** 删除旧续导缓存的输出文件与 TempInfo。 */
internal fun KMPExportShareInteractor.deleteStaleResumeFiles() {
    LogUtil.i("[ExportShareInteractor]", "[onBreakResumeFinish] 删除续导旧缓存文件")
    try {
        // A throw here skips the second delete; errors are printed, never rethrown.
        dependency.delete(totalParams.exportResume.resumeOutputVideoUrl)
        dependency.delete(totalParams.exportResume.resumeTempInfoUrl)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

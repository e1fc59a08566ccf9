/*
 * Throttled end-time refresh plus a one-time resume-data save on each progress tick.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.editsdk.utils.DatetimeUtil

/** 每 5 秒节流更新结束时间与剩余大小，并在首次写帧进度时保存续导数据。 */
internal suspend fun KMPExportShareInteractor.reportExportProgress(
    isWriteFrame: Boolean,
    progress: Double,
    totalDuration: Double
) {
    val now = DatetimeUtil.nowEpochMilliseconds()
    // E.g. last refresh at 0 ms: a write-frame tick at 4999 ms skips, one at 5000 ms refreshes.
    if (now - lastEndTimeUpdateMs >= 5_000) {
        if (isWriteFrame) {
            dependency.updateEndTimeAndRemainingSizeByInteractorId(id)
            lastEndTimeUpdateMs = now
        }
    }
    if (progress > 0.0 && !hasSavedResumeDataToRealm && isWriteFrame) {
        // The flag is set before suspending, so overlapping ticks can't save twice.
        hasSavedResumeDataToRealm = true
        doSaveExportResumeDataByInteractorId(totalDuration)
        dependency.updateEndTimeAndRemainingSizeByInteractorId(id)
    }
}

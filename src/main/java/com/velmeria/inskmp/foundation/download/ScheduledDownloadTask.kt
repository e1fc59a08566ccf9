/*
 * Per-task record for the fallback scheduler; state and enqueueOrder change only under
 * DownloadManager.schedulerLock.
 */
package com.velmeria.inskmp.foundation.download

internal class ScheduledDownloadTask(
    val id: String,
    val config: DownloadConfig,
    val platformTask: PlatformDownloadTaskAdapter,
    val listener: DownloadListener,
) {
    var state: ScheduledTaskState = ScheduledTaskState.PENDING
    var enqueueOrder: Long = 0L
    var hasStarted: Boolean = false
}

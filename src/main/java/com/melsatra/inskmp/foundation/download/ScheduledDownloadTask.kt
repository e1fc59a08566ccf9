/*
 * Per-task scheduler record pairing the platform task and the caller's listener with mutable
 * state.
 */
package com.melsatra.inskmp.foundation.download

internal class ScheduledDownloadTask(
    val id: String,
    val config: DownloadConfig,
    val platformTask: PlatformDownloadTaskAdapter,
    val listener: DownloadListener
) {
    var state: ScheduledTaskState = ScheduledTaskState.PENDING
    /**
     * Zero until the task is first queued.
     */
    var enqueueOrder: Long = 0L
    var hasStarted: Boolean = false
}

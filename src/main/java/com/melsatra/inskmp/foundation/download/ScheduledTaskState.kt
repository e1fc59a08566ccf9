/*
 * The scheduler states a task moves through inside DownloadManager.
 */
package com.melsatra.inskmp.foundation.download

internal enum class ScheduledTaskState {
    PENDING,
    QUEUED,
    RUNNING,
    CANCELING
}

/*
 * Fallback scheduler states; only QUEUED and RUNNING tasks compete for run slots.
 */
package com.velmeria.inskmp.foundation.download

internal enum class ScheduledTaskState {
    PENDING,
    QUEUED,
    RUNNING,
    CANCELING
}

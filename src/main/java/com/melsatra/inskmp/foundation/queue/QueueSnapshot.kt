/*
 * Immutable view of one queue at a moment: its configuration, the ids of pending and running
 * tasks, and counts of finished and rejected tasks.
 */
package com.melsatra.inskmp.foundation.queue

data class QueueSnapshot(
    val name: String,
    val mode: QueueMode,
    val capacity: Int,
    val overflowPolicy: QueueOverflowPolicy,
    val pendingTaskIds: List<String>,
    val runningTaskIds: List<String>,
    val terminalTaskCount: Int,
    val rejectedTaskCount: Int,
)

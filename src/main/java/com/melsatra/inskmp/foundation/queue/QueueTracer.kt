/*
 * Observer for task state changes, where each event carries the queue name, task id and new state.
 * The default method does nothing, so implementations override only what they need, and NONE
 * ignores all events. console() prints one line per event to standard output, prefixed with the
 * tag.
 */
package com.melsatra.inskmp.foundation.queue

interface QueueTracer {
    fun onStateChanged(
        queueName: String,
        taskId: String,
        state: QueueTraceState,
    ) = Unit

    companion object {
        val NONE: QueueTracer = object : QueueTracer {}

        fun console(tag: String = "TaskQueue"): QueueTracer = object : QueueTracer {
            // Prints "[tag] event", with " detail" appended only when detail is non-empty.
            private fun line(event: String, detail: String = "") {
                if (detail.isEmpty()) println("[$tag] $event") else println("[$tag] $event $detail")
            }

            override fun onStateChanged(
                queueName: String,
                taskId: String,
                state: QueueTraceState,
            ) {
                when (state) {
                    is QueueTraceState.Pending -> line(
                        "pending",
                        "queue=$queueName task=$taskId priority=${state.priority} timeoutMs=${state.timeoutMillis}",
                    )
                    QueueTraceState.Running -> line(
                        "running",
                        "queue=$queueName task=$taskId",
                    )
                    is QueueTraceState.Finished -> line(
                        "finished",
                        "queue=$queueName task=$taskId reason=${state.reason} error=${state.failure?.message}",
                    )
                }
            }
        }
    }
}

/*
 * Task priorities with numeric weights LOW=1, MEDIUM=50 and HIGH=100, where MEDIUM is the default.
 */
package com.melsatra.inskmp.foundation.queue

enum class QueueTaskPriority(val value: Int) {
    LOW(1),
    MEDIUM(50),
    HIGH(100),
    ;

    companion object {
        val DEFAULT: QueueTaskPriority = MEDIUM
    }
}

/*
 * Hands out increasing Int event IDs from one atomic counter, starting at 1.
 */
package com.melsatra.inskmp.editsdk.utils

import kotlinx.atomicfu.atomic

object EventIdUtil {
    private val eventId = atomic(0)

    fun getEventId(): Int {
        return eventId.incrementAndGet()
    }
}

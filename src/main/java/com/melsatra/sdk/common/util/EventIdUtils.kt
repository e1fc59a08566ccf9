package com.melsatra.sdk.common.util

import java.util.concurrent.atomic.AtomicInteger

/** Ids for export events: a new one each call. */
object EventIdUtils {
    private val next = AtomicInteger()

    fun getEventId(): Int = next.incrementAndGet()
}

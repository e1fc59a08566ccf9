/*
 * Issues process-wide event ids; each read of eventId atomically increments, the first yielding 1.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils

import kotlin.jvm.JvmStatic

import kotlinx.atomicfu.atomic

object EventIdUtils {
    private val sEventId = atomic(0)
    val eventId: Int
        @JvmStatic get() = sEventId.incrementAndGet()
}
